/*
 * Opens the truck dispatch list for customer 101 and reads each row as its visible texts, each
 * followed by a bar, ending in "switch" when the status switch shows instead of the submitted
 * label. One string therefore holds both a row's data and the status control it offers.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TruckDispatchListTest extends ScreenTest {

    /** A bilty row's texts, then "switch" where its switch shows. */
    static String row(ListView list, int position) {
        // Rendered with no recycled view, so the row reflects only its own item.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.tvBiltyInfoID, R.id.tvShipmentNo, R.id.tvShipmentDate, R.id.tvVehicleNo,
                R.id.tvDriverName, R.id.tvDriverMobile, R.id.tvBiltyNo, R.id.tvFreight,
                R.id.tvBiltyStatusSubmitted, R.id.switchMaterialBiltyStatus}) {
            View view = row.findViewById(id);
            // Hidden views are skipped, so a submitted row ends with its status text and an open
            // row ends with switch.
            if (view.getVisibility() == View.VISIBLE) {
                // The switch gets no trailing bar, so it has to stay last in the id list.
                text.append(id == R.id.switchMaterialBiltyStatus ? "switch" : ((TextView) view).getText() + "|");
            }
        }
        return text.toString();
    }

    @Test
    public void listsTheCustomersDispatches() throws Exception {
        TruckDispatchList dispatches = Robolectric.buildActivity(TruckDispatchList.class,
                customerIntent(TruckDispatchList.class, "1")).setup().get();
        finishTasks();
        ListView list = dispatches.findViewById(R.id.listView);

        // Four dispatches are listed; the assertions check only the first two, one of each status.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("501|SH-7001|2026-12-01|MNA-4521|Aslam|0300-1234567|B-9001|15000|Submitted|", row(list, 0));
        assertEquals("502|SH-7002|2026-12-05|MNB-1187|Rashid|0301-7654321|B-9002|12500|switch", row(list, 1));
    }
}
