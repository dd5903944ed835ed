/*
 * Fills rows from payment_list_item with five string fields of each ItemObjectPaymentList: bank
 * ID, bank name, branch code, slip number and amount. As in the other list adapters, a ViewHolder
 * kept in each row's tag avoids repeated findViewById calls when rows are reused.
 */
package evrodor.aipldigital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapterPaymentList extends BaseAdapter {

    private List<ItemObjectPaymentList> listStorage;
    private LayoutInflater lInflater;

    public CustomAdapterPaymentList(final Context context, final List<ItemObjectPaymentList> customizedListView) {
        lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list reference is kept, not copied, so the row count and contents follow later
        // changes to the caller's list.
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer rather than the payment entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final ViewHolder listViewHolder;

        // Only a newly inflated row looks up its five TextViews; a recycled row reuses the holder
        // from its tag.
        if (view == null) {
            listViewHolder = new ViewHolder();
            view = lInflater.inflate(R.layout.payment_list_item,
                    parent, false);
            listViewHolder.tvBankID = view.findViewById(R.id.tvBankID);
            listViewHolder.tvBankName = view.findViewById(R.id.tvBankName);
            listViewHolder.tvBranchCode = view.findViewById(R.id.tvBranchCode);
            listViewHolder.tvSlipNo = view.findViewById(R.id.tvSlipNo);
            listViewHolder.tvBankAmount = view.findViewById(R.id.tvBankAmount);
            view.setTag(listViewHolder);
        } else {
            listViewHolder = (ViewHolder) view.getTag();
        }

        // Each field is shown as the raw string from the entry, with no label or formatting added.
        listViewHolder.tvBankID.setText(listStorage.get(position).getBankID());
        listViewHolder.tvBankName.setText(listStorage.get(position).getBankName());
        listViewHolder.tvBranchCode.setText(listStorage.get(position).getBranchCode());
        listViewHolder.tvSlipNo.setText(listStorage.get(position).getSlipNo());
        listViewHolder.tvBankAmount.setText(listStorage.get(position).getBankAmount());

        return view;
    }

    static class ViewHolder {
        TextView tvBankID;
        TextView tvBankName;
        TextView tvBranchCode;
        TextView tvSlipNo;
        TextView tvBankAmount;
    }
}
