/*
 * Covers the payment-order screen, where slips are added one at a time to a list from a bank
 * spinner, a slip number field and an amount field, and submit sends them to the server as one
 * order. The field order holds the screen that the helpers act on, so startOrder or a direct build
 * must set it before addSlip or row are called. Results are read from the list rows, the toast,
 * the intent back to home and the server's orders table.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderActivityTest extends ScreenTest {

    /**
     * Shared by addSlip and row; each test sets it before using either one.
     */
    private OrderActivity order;

    private OrderActivity startOrder(String optionValue) throws Exception {
        order = Robolectric.buildActivity(OrderActivity.class, customerIntent(OrderActivity.class, optionValue))
                .setup().get();
        finishTasks();
        return order;
    }

    /**
     * bank is a spinner position, not a bank id: position 0 appears as bank 11 in the list.
     */
    private void addSlip(int bank, String slipNo, String amount) {
        ((Spinner) order.findViewById(R.id.spBank)).setSelection(bank);
        ((EditText) order.findViewById(R.id.etSlipNo)).setText(slipNo);
        ((EditText) order.findViewById(R.id.etAmount)).setText(amount);
        order.findViewById(R.id.btnAdd).performClick();
    }

    /**
     * Renders one list row with no recycled view and joins its five texts, each followed by a bar,
     * so a row reads like 11|...|S-1|1500|.
     */
    private String row(int position) {
        ListView list = order.findViewById(R.id.lvPaymentList);
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tvBankID, R.id.tvBankName, R.id.tvBranchCode, R.id.tvSlipNo, R.id.tvBankAmount}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    /**
     * The order total is the sum of the slip amounts, 1500 + 2500.5 = 4000.50, stored with two
     * decimals. The table then holds the customer's two earlier orders plus this one, and order
     * history lists it third with a weight of 0.00.
     */
    @Test
    public void submittedSlipsBecomeAnOrder() throws Exception {
        startOrder("1");
        addSlip(0, "S-1", "1500");
        addSlip(1, "S-2", "2500.5");
        assertEquals(2, ((ListView) order.findViewById(R.id.lvPaymentList)).getAdapter().getCount());
        assertEquals("11|Habib Bank|0123|S-1|1500|", row(0));
        assertEquals("12|United Bank|0456|S-2|2500.5|", row(1));

        order.findViewById(R.id.btnSubmit).performClick();
        finishTasks();
        Intent home = shadowOf(order).getNextStartedActivity();
        assertStartedWithExtras(home, HomePay2Activity.class);
        assertEquals("Order 1004 has been placed.", home.getStringExtra("strMessage"));
        List<Map<String, String>> orders = server.rows("orders", "cust_id", "101");
        assertEquals(3, orders.size());
        assertEquals("4000.50", orders.get(2).get("total_amount"));

        // Opened with the intent that was sent home, so history gets the same customer extras.
        OrderHistory history = Robolectric.buildActivity(OrderHistory.class, home).setup().get();
        finishTasks();
        assertEquals("1004|" + orders.get(2).get("order_date") + "|0.00|4000.50|",
                OrderHistoryTest.row(history.findViewById(R.id.listView), 2));
    }

    /**
     * An empty amount keeps the slip out of the list. Submitting the empty list is refused, and
     * the orders table keeps its two rows.
     */
    @Test
    public void missingFieldsOrSlipsSendNothing() throws Exception {
        startOrder("1");
        addSlip(0, "S-1", "");
        assertEquals("Please choose a bank and enter the slip no and amount.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) order.findViewById(R.id.lvPaymentList)).getAdapter().getCount());

        order.findViewById(R.id.btnSubmit).performClick();
        finishTasks();
        assertEquals("Please add a payment slip.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals(2, server.rows("orders", "cust_id", "101").size());
    }

    /**
     * The server does not save an order for customer 999. The toast reports the failure, no screen
     * starts, and the slip stays in the list.
     */
    @Test
    public void anOrderTheServerRefusesKeepsItsSlips() throws Exception {
        order = Robolectric.buildActivity(OrderActivity.class,
                customerIntent(OrderActivity.class, "1").putExtra("strCustomerID", "999")).setup().get();
        finishTasks();
        addSlip(0, "S-1", "1500");
        order.findViewById(R.id.btnSubmit).performClick();
        finishTasks();

        assertEquals("The order was not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("11|Habib Bank|0123|S-1|1500|", row(0));
    }

    /**
     * Each tab finishes the screen it was tapped on, so every check uses a new one.
     */
    @Test
    public void bottomBarForwardsTheCustomer() throws Exception {
        assertTabOpens(startOrder("1"), R.id.action_item_home, HomePay2Activity.class);
        assertTabOpens(startOrder("1"), R.id.action_item_rate_list, RateList.class);
        assertTabOpens(startOrder("1"), R.id.action_item_bank, BankList.class);
        assertTabLogsOut(startOrder("1"));
    }
}
