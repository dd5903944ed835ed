/*
 * Checks BankList against the local server. startBankList opens the screen with ScreenTest's
 * customer intent plus a "strDCID" extra and drains its tasks, so the list is filled. rows renders
 * every adapter row's five text fields, each followed by '|', with one line per row. That lets a
 * whole list be compared as a single string.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BankListTest extends ScreenTest {

    /**
     * optionValue goes to customerIntent; "0" is the value under which the order tab is asserted
     * suspended.
     */
    private BankList startBankList(String dcId, String optionValue) throws Exception {
        BankList bankList = Robolectric.buildActivity(BankList.class,
                customerIntent(BankList.class, optionValue).putExtra("strDCID", dcId)).setup().get();
        finishTasks();
        return bankList;
    }

    private static String rows(BankList bankList) {
        ListView list = bankList.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a fresh row, so each row shows only its own
            // position's data.
            View row = adapter.getView(i, null, list);
            for (int id : new int[]{R.id.tvBankName, R.id.tvBranchCode, R.id.tvAddress, R.id.tvAccountNo,
                    R.id.tvTelephoneNo}) {
                rows.append(((TextView) row.findViewById(id)).getText()).append('|');
            }
            rows.append('\n');
        }
        return rows.toString();
    }

    @Test
    public void listsTheBanksOfTheCustomersDc() throws Exception {
        // DC "1" and DC "2" give different pairs of banks, which shows the list follows the
        // "strDCID" extra.
        assertEquals("Habib Bank|B.Code: 0123|Chowk Bazar, Multan|A/c: 0123-456789-01|061-4512345|\n"
                        + "United Bank|B.Code: 0456|Cantt, Multan|A/c: 0456-987654-02|061-4567890|\n",
                rows(startBankList("1", "1")));
        assertEquals("Allied Bank|B.Code: 0789|Shah Rukn-e-Alam, Multan|A/c: 0789-112233-03|061-6543210|\n"
                        + "Meezan Bank|B.Code: 0912|Bosan Road, Multan|A/c: 0912-445566-04|061-6234567|\n",
                rows(startBankList("2", "1")));
    }

    @Test
    public void bottomBarForwardsTheCustomer() throws Exception {
        // Each assertion starts its own BankList, so navigation from one tab cannot affect the
        // next assertion.
        assertTabOpens(startBankList("1", "1"), R.id.action_item_home, HomePay2Activity.class);
        assertTabOpens(startBankList("1", "1"), R.id.action_item_rate_list, RateList.class);
        assertTabOpens(startBankList("1", "1"), R.id.action_item_order, OrderActivity.class);
        assertOrderTabSuspended(startBankList("1", "0"));
        assertTabLogsOut(startBankList("1", "1"));
    }
}
