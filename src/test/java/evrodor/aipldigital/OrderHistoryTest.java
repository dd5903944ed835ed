/*
 * Opens order history for a chosen customer id and reads each list row as its order id, date,
 * weight and amount, each followed by a bar. row is static and package-visible so
 * OrderActivityTest can check a newly placed order the same way.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderHistoryTest extends ScreenTest {

    /**
     * The option value is fixed at "1"; only the customer id extra changes.
     */
    private ListView startOrderHistory(String customerId) throws Exception {
        OrderHistory orderHistory = Robolectric.buildActivity(OrderHistory.class,
                customerIntent(OrderHistory.class, "1").putExtra("strCustomerID", customerId)).setup().get();
        finishTasks();
        return orderHistory.findViewById(R.id.listView);
    }

    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tvOrderID, R.id.tvOrderDate, R.id.tvTotalWeight, R.id.tvTotalAmount}) {
            text.append(((TextView) row.findViewById(id)).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void listsTheCustomersOrders() throws Exception {
        ListView list = startOrderHistory("101");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("1001|2026-11-02|1250.00|350000.00|", row(list, 0));
        assertEquals("1002|2026-11-20|980.50|275500.00|", row(list, 1));

        // A customer id with no orders gives an empty adapter rather than an error.
        assertEquals(0, startOrderHistory("999").getAdapter().getCount());
    }
}
