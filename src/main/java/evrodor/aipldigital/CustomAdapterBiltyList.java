/*
 * Supplies rows for a list of ItemObjectBiltyList records, showing each field as text and, for
 * records that are not posted, a switch that sets a submitted flag. The switch writes "1" or "0"
 * both to the row's status text and back into the list item, so the list passed to the constructor
 * holds the user's choices for any code that reads it later. Rows are recycled through a
 * ViewHolder tag, which is why visibility, the listener and the checked state are all reset on
 * every getView call.
 */
package evrodor.aipldigital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

public class CustomAdapterBiltyList extends BaseAdapter {

    private List<ItemObjectBiltyList> listStorage;
    private LayoutInflater lInflater;
    /**
     * Scratch copy of the current row's posted flag, overwritten on each getView call; it carries
     * nothing between rows.
     */
    private String sIsPosted;

    public CustomAdapterBiltyList(final Context context, final List<ItemObjectBiltyList> customizedListView) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the ItemObjectBiltyList at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder holder;

        // New rows cache all eleven child views in the holder; reused rows get the holder back
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.bilty_list_textview, parent, false);
            holder.tvBiltyInfoID = convertView.findViewById(R.id.tvBiltyInfoID);
            holder.tvShipmentNo = convertView.findViewById(R.id.tvShipmentNo);
            holder.tvShipmentDate = convertView.findViewById(R.id.tvShipmentDate);
            holder.tvVehicleNo = convertView.findViewById(R.id.tvVehicleNo);
            holder.tvDriverName = convertView.findViewById(R.id.tvDriverName);
            holder.tvDriverMobile = convertView.findViewById(R.id.tvDriverMobile);
            holder.tvBiltyNo = convertView.findViewById(R.id.tvBiltyNo);
            holder.tvFreight = convertView.findViewById(R.id.tvFreight);
            holder.tvIsPosted = convertView.findViewById(R.id.tvIsPosted);
            holder.tvBiltyStatusSubmitted = convertView.findViewById(R.id.tvBiltyStatusSubmitted);
            holder.switchMaterialBiltyStatus = convertView.findViewById(R.id.switchMaterialBiltyStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvBiltyInfoID.setText(listStorage.get(position).getBiltyInfoID());
        holder.tvShipmentNo.setText(listStorage.get(position).getShipmentNo());
        holder.tvShipmentDate.setText(listStorage.get(position).getShipmentDate());
        holder.tvVehicleNo.setText(listStorage.get(position).getVehicleNo());
        holder.tvDriverName.setText(listStorage.get(position).getDriverName());
        holder.tvDriverMobile.setText(listStorage.get(position).getDriverMobile());
        holder.tvBiltyNo.setText(listStorage.get(position).getBiltyNo());
        holder.tvFreight.setText(listStorage.get(position).getFreight());
        holder.tvIsPosted.setText(listStorage.get(position).getIsPosted());
        // The status text is first set to the stored submitted flag, then replaced with
        // "Submitted" below when the row is posted.
        holder.tvBiltyStatusSubmitted.setText(listStorage.get(position).getIsBiltyStatusSubmitted());

        sIsPosted = listStorage.get(position).getIsPosted();

        // Posted bilties show a label instead of the switch
        if (sIsPosted.equals("1")) {
            holder.tvBiltyStatusSubmitted.setVisibility(View.VISIBLE);
            holder.switchMaterialBiltyStatus.setVisibility(View.GONE);
            holder.tvBiltyStatusSubmitted.setText("Submitted");
        } else {
            // Unposted rows hide the status text, so the "1" or "0" that the switch listener
            // writes into it is stored but not shown.
            holder.tvBiltyStatusSubmitted.setVisibility(View.GONE);
            holder.switchMaterialBiltyStatus.setVisibility(View.VISIBLE);
        }

        // The new listener replaces the one left from the row this view showed before, so it
        // always writes to the item at this call's position.
        holder.switchMaterialBiltyStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                // The listener acts only while the row's posted text is "0"; for a posted row, a
                // change of switch state alters neither the text nor the item.
                if (holder.tvIsPosted.getText().equals("0")) {
                    if (isChecked) {
                        holder.tvBiltyStatusSubmitted.setText("1");
                        // Writing to the list item keeps the choice when the view is recycled,
                        // because setChecked below restores it from the item.
                        listStorage.get(position).setIsBiltyStatusSubmitted("1");
                    } else {
                        holder.tvBiltyStatusSubmitted.setText("0");
                        listStorage.get(position).setIsBiltyStatusSubmitted("0");
                    }
                }

            }
        });
        // Set after the listener is replaced, so a reused view shows this item's choice.
        holder.switchMaterialBiltyStatus.setChecked(listStorage.get(position).getIsBiltyStatusSubmitted().equals("1"));

        return convertView;

    }

    static class ViewHolder {
        TextView tvBiltyInfoID;
        TextView tvShipmentNo;
        TextView tvShipmentDate;
        TextView tvVehicleNo;
        TextView tvDriverName;
        TextView tvDriverMobile;
        TextView tvBiltyNo;
        TextView tvFreight;
        TextView tvIsPosted;
        TextView tvBiltyStatusSubmitted;
        SwitchMaterial switchMaterialBiltyStatus;
    }
}
