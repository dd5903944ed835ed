/*
 * Adapts one flat list that mixes RateListModelListSection headers and ItemObjectRateList rows to
 * a ListView. getItemViewType picks the type from the element's class, and getView inflates and
 * fills the matching layout, reusing convertView when the ListView offers one.
 */
package evrodor.aipldigital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the rate list: each RateListModelListSection as a group header of rate_list_section and
 * each ItemObjectRateList as a row of rate_list_item.
 */
public class CustomHeaderRateListAdapter extends BaseAdapter {

    /**
     * Returned by getItemViewType; because getViewTypeCount is 2, the values must stay within 0
     * and 1.
     */
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ITEM = 1;

    private List<RateListModelListData> listStorage;
    private LayoutInflater lInflater;

    public CustomHeaderRateListAdapter(final Context context, final List<RateListModelListData> customizedListView) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        return listStorage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle a convertView only into a position of the same type,
        // which the casts in getView rely on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return listStorage.get(position) instanceof RateListModelListSection ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The root view of rate_list_section must itself be a TextView, since the recycled or
        // inflated view is cast to one directly.
        if (getItemViewType(position) == TYPE_SECTION) {
            if (convertView == null) {
                convertView = lInflater.inflate(R.layout.rate_list_section, parent, false);
            }
            ((TextView) convertView).setText(((RateListModelListSection) listStorage.get(position)).getTitle());
            return convertView;
        }

        // Item rows cache their three TextViews in a ViewHolder stored as the view's tag, so
        // findViewById runs only when a row is first inflated.
        final ViewHolder listViewHolder;
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.rate_list_item, parent, false);
            listViewHolder.tvFGCode = convertView.findViewById(R.id.tvFGCode);
            listViewHolder.tvFGName = convertView.findViewById(R.id.tvFGName);
            listViewHolder.tvFGPrice = convertView.findViewById(R.id.tvFGPrice);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        // Any element that is not a section is cast to ItemObjectRateList here.
        ItemObjectRateList item = (ItemObjectRateList) listStorage.get(position);
        listViewHolder.tvFGCode.setText(item.getFGCode());
        listViewHolder.tvFGName.setText(item.getFGName());
        listViewHolder.tvFGPrice.setText(item.getFGPrice());

        return convertView;
    }

    static class ViewHolder {
        TextView tvFGCode;
        TextView tvFGName;
        TextView tvFGPrice;
    }
}
