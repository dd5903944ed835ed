/*
 * Drives BiltyUpload against the local server. startBiltyUpload opens the screen for a customer
 * with option "1" and drains tasks, so the list is filled. switchAt renders a row to reach its
 * switch. posted reads is_posted back from the server's bilty table. Together they check which
 * bilties an upload actually changed on the server, along with the toast and the rows afterwards.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BiltyUploadTest extends ScreenTest {

    private BiltyUpload biltyUpload;
    private ListView list;

    private void startBiltyUpload() throws Exception {
        biltyUpload = Robolectric.buildActivity(BiltyUpload.class,
                customerIntent(BiltyUpload.class, "1")).setup().get();
        finishTasks();
        list = biltyUpload.findViewById(R.id.listView);
    }

    private SwitchMaterial switchAt(int position) {
        // Each call renders a new row, so a choice set through one switch only counts if the
        // adapter keeps it per position, which the upload assertions then rely on.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.switchMaterialBiltyStatus);
    }

    private String posted(String biltyInfoId) {
        // get(0) takes the first matching row and throws if the id is absent.
        return server.rows("bilty", "bilty_info_id", biltyInfoId).get(0).get("is_posted");
    }

    @Test
    public void uploadPostsTheRowsSwitchedOn() throws Exception {
        startBiltyUpload();
        switchAt(1).setChecked(true);
        switchAt(2).setChecked(true);
        // Position 3 (504) is switched on and then off, to check that switching off clears the
        // choice; 505 is never touched.
        SwitchMaterial switchedBack = switchAt(3);
        switchedBack.setChecked(true);
        switchedBack.setChecked(false);
        biltyUpload.findViewById(R.id.btnUpload).performClick();
        finishTasks();

        // Only positions 1 and 2 (502 and 503) remain switched on, so the count is 2.
        assertEquals("2 bilty(s) submitted.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", posted("502"));
        assertEquals("1", posted("503"));
        assertEquals("0", posted("504"));
        assertEquals("0", posted("505"));
        assertEquals("502|SH-7002|2026-12-05|MNB-1187|Rashid|0301-7654321|B-9002|12500|Submitted|",
                TruckDispatchListTest.row(list, 1));
        assertTrue(TruckDispatchListTest.row(list, 2).endsWith("|Submitted|"));
        // A bilty that was not submitted still ends in its switch cell instead of the Submitted
        // text.
        assertTrue(TruckDispatchListTest.row(list, 3).endsWith("|switch"));
    }

    @Test
    public void uploadWithNothingSwitchedOnSendsNothing() throws Exception {
        startBiltyUpload();
        biltyUpload.findViewById(R.id.btnUpload).performClick();
        finishTasks();

        assertEquals("Please switch on a bilty to upload.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", posted("502"));
        assertEquals("0", posted("503"));
    }

    @Test
    public void aReusedRowShowsItsOwnBiltysChoice() throws Exception {
        startBiltyUpload();
        View row = list.getAdapter().getView(1, null, list);
        SwitchMaterial choice = row.findViewById(R.id.switchMaterialBiltyStatus);
        choice.setChecked(true);
        // The adapter must reuse the row it is given; after rebinding to position 2, the same
        // switch shows 503's own off state instead of the leftover on.
        assertSame(row, list.getAdapter().getView(2, row, list));
        assertFalse(choice.isChecked());
        list.getAdapter().getView(1, row, list);
        // Rebinding to position 1 brings back 502's choice, so the choice lives with the bilty and
        // not with the view.
        assertTrue(choice.isChecked());

        biltyUpload.findViewById(R.id.btnUpload).performClick();
        finishTasks();
        // Only 502 is posted, so the rebinding did not leak the choice to 503.
        assertEquals("1", posted("502"));
        assertEquals("0", posted("503"));
    }
}
