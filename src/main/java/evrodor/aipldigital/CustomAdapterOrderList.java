/*
 * Supplies rows for a list of ItemObjectOrderList entries, showing each entry's ID, date, total
 * weight and total amount exactly as its getters return them. Inflated rows keep a ViewHolder in
 * their tag, so reused rows skip the findViewById lookups.
 */
package evrodor.aipldigital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterOrderList extends BaseAdapter {

    private List<ItemObjectOrderList> listStorage;
    private LayoutInflater lInflater;

    public CustomAdapterOrderList(final Context context, final List<ItemObjectOrderList> customizedListView) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        // Size of the list passed to the constructor, read on every call because the list is held
        // by reference.
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the order entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final ViewHolder listViewHolder;
        // A null view means a new row is needed; otherwise its cached holder is reused and only
        // the four texts are overwritten.
        if (view == null) {
            listViewHolder = new ViewHolder();
            view = lInflater.inflate(R.layout.order_list_textview, parent, false);

            listViewHolder.tvOrderID = view.findViewById(R.id.tvOrderID);
            listViewHolder.tvOrderDate = view.findViewById(R.id.tvOrderDate);
            listViewHolder.tvTotalWeight = view.findViewById(R.id.tvTotalWeight);
            listViewHolder.tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
            view.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) view.getTag();
        }

        // Values are set with no formatting, so any units or currency text must already be part of
        // the strings.
        listViewHolder.tvOrderID.setText(listStorage.get(position).getOrderID());
        listViewHolder.tvOrderDate.setText(listStorage.get(position).getOrderDate());
        listViewHolder.tvTotalWeight.setText(listStorage.get(position).getTotalWeight());
        listViewHolder.tvTotalAmount.setText(listStorage.get(position).getTotalAmount());

        return view;
    }

    static class ViewHolder {
        TextView tvOrderID;
        TextView tvOrderDate;
        TextView tvTotalWeight;
        TextView tvTotalAmount;
    }
}
