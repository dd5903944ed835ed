/*
 * Checks the rate list for one distribution centre. Its adapter mixes single-text group header
 * rows with item rows of code, name and price; in the expected strings a header has one cell and
 * an item has three bar-separated cells. Other tests edit the fg table before opening the list,
 * use a centre with no items, and follow the bottom-bar tabs and the toolbar logout item.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RateListTest extends ScreenTest {

    /**
     * dcId replaces the customer's strDCID extra, and optionValue decides whether the order tab
     * opens.
     */
    private RateList startRateList(String dcId, String optionValue) throws Exception {
        RateList rateList = Robolectric.buildActivity(RateList.class,
                customerIntent(RateList.class, optionValue).putExtra("strDCID", dcId)).setup().get();
        finishTasks();
        return rateList;
    }

    /**
     * Renders the row once without a parent only to get a context, renders it again under a
     * ListView built from that context, and reads one TextView of the second view.
     */
    private static String row(ListAdapter adapter, int position, int id) {
        ListView parent = new ListView(adapter.getView(position, null, null).getContext());
        return ((TextView) adapter.getView(position, null, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDcsItemsUnderGroupHeaders() throws Exception {
        ListAdapter adapter = ((ListView) startRateList("1", "1").findViewById(R.id.listView)).getAdapter();

        // S-201 lacks fgg_id and is left out whole.
        String[] expected = {"Bulk", "B-101|Bulk Ghee 16kg|4,250.00", "B-102|Bulk Oil 16L|4,410.50",
                "Soap", "S-202|Beauty Soap 100g|1,560.00", "S-203|Beauty Soap 150g|2,100.00",
                "Consumer", "C-301|Cooking Oil 1L|5,400.00"};
        // The count includes the headers: 3 headers plus 5 items gives 8.
        assertEquals(expected.length, adapter.getCount());
        for (int i = 0; i < expected.length; i++) {
            String[] cells = expected[i].split("\\|");
            // A header row is itself a TextView, so it is read directly rather than by a child id.
            if (cells.length == 1) {
                assertEquals(cells[0], ((TextView) adapter.getView(i, null, null)).getText().toString());
            } else {
                assertEquals(cells[0], row(adapter, i, R.id.tvFGCode));
                assertEquals(cells[1], row(adapter, i, R.id.tvFGName));
                assertEquals(cells[2], row(adapter, i, R.id.tvFGPrice));
            }
        }
    }

    @Test
    public void anEntryWhosePriceIsNotANumberIsLeftOut() throws Exception {
        // With B-102's price not a number, that item is dropped: 8 rows become 7, and the first
        // soap item moves up from index 4 to 3.
        server.rows("fg", "code", "B-102").get(0).put("Price", "n/a");
        ListAdapter adapter = ((ListView) startRateList("1", "1").findViewById(R.id.listView)).getAdapter();
        assertEquals(7, adapter.getCount());
        assertEquals("S-202", row(adapter, 3, R.id.tvFGCode));
    }

    @Test
    public void aDcWithNoItemsGivesAnEmptyList() throws Exception {
        // Centre 9 has no items, so not even the headers are listed.
        ListView list = startRateList("9", "1").findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void bottomBarAndMenuForwardTheCustomer() throws Exception {
        assertTabOpens(startRateList("1", "1"), R.id.action_item_home, HomePay2Activity.class);
        assertTabOpens(startRateList("1", "1"), R.id.action_item_bank, BankList.class);
        assertTabOpens(startRateList("1", "1"), R.id.action_item_order, OrderActivity.class);
        // Option "0" gives a list whose order tab is suspended.
        assertOrderTabSuspended(startRateList("1", "0"));
        assertTabLogsOut(startRateList("1", "1"));

        // The toolbar logout item is checked against its own key set. It includes group_login and
        // server_id, which the bottom-bar helper does not check, and it leaves out the customer id
        // and name.
        RateList rateList = startRateList("1", "1");
        Toolbar toolbar = rateList.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_logout));
        // signedIn writes every key first, so contains shows which keys logout removed.
        SharedPreferences preferences = signedIn();
        shadowOf(rateList).clickMenuItem(R.id.action_logout);
        for (String key : new String[]{"username", "password", "group_login", "server_id", "chkrem"}) {
            assertFalse(key, preferences.contains(key));
        }
        assertEquals(MainActivity.class.getName(),
                shadowOf(rateList).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rateList.isFinishing());
    }
}
