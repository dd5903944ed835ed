/*
 * Supplies rows for a list of ItemObjectBankList entries. Each row is inflated from
 * bank_list_textview and filled from the entry at the same position, with text prefixes added to
 * the branch code and account number. Rows are recycled through a ViewHolder stored as the view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package evrodor.aipldigital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterBankList extends BaseAdapter {

    private List<ItemObjectBankList> listStorage;
    private LayoutInflater lInflater;

    public CustomAdapterBankList(final Context context, final List<ItemObjectBankList> customizedListView) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is held by reference, not copied, so getCount and getView always read its
        // current contents.
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(final int position) {
        // Returns the position boxed as an Integer, not the ItemObjectBankList, so callers of
        // getItem receive the index rather than the row data.
        return position;
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final ViewHolder listViewHolder;

        // A null convertView means there is no row to reuse: a new one is inflated with
        // attachToRoot false, because the list view adds it itself, and its five TextViews are
        // cached in the holder tag.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = lInflater.inflate(R.layout.bank_list_textview,
                    parent, false);
            listViewHolder.tvBankName = convertView.findViewById(R.id.tvBankName);
            listViewHolder.tvBranchCode = convertView.findViewById(R.id.tvBranchCode);
            listViewHolder.tvAddress = convertView.findViewById(R.id.tvAddress);
            listViewHolder.tvAccountNo = convertView.findViewById(R.id.tvAccountNo);
            listViewHolder.tvTelephoneNo = convertView.findViewById(R.id.tvTelephoneNo);
            convertView.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        listViewHolder.tvBankName.setText(listStorage.get(position).getBankName());
        // For branch code "123" the row shows "B.Code: 123"; the account number gets an "A/c: "
        // prefix the same way.
        listViewHolder.tvBranchCode.setText("B.Code: " + listStorage.get(position).getBranchCode());
        listViewHolder.tvAddress.setText(listStorage.get(position).getAddress());
        listViewHolder.tvAccountNo.setText("A/c: " + listStorage.get(position).getAccountNo());
        listViewHolder.tvTelephoneNo.setText(listStorage.get(position).getTelephoneNo());

        return convertView;
    }

    static class ViewHolder {
        TextView tvBankName;
        TextView tvBranchCode;
        TextView tvAddress;
        TextView tvAccountNo;
        TextView tvTelephoneNo;
    }
}
