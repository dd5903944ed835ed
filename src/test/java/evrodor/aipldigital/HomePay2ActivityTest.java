/*
 * Drives the home screen under Robolectric against the test server that ScreenTest starts, and
 * checks what the screen shows and where its controls lead. A test either edits a server table row
 * before calling startHome or replaces the server, so the screen loads the altered data. startHome
 * builds the activity with customer 101's extras plus a welcome message, then waits out the app's
 * background tasks through finishTasks. Assertions read view texts, the latest toast, the next
 * started intent and the shown dialogs, and several use the ScreenTest helpers that check
 * forwarded extras, tab navigation and logout.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomePay2ActivityTest extends ScreenTest {

    /**
     * Builds and fully sets up the activity, then runs finishTasks so the server's answers have
     * reached the views before any assertion; without it the figures would still be empty. The
     * welcome extra is the text the toast assertion reads back.
     */
    private HomePay2Activity startHome() throws Exception {
        Intent intent = customerIntent(HomePay2Activity.class, null).putExtra("strMessage", "Welcome Ali Traders.");
        HomePay2Activity home = Robolectric.buildActivity(HomePay2Activity.class, intent).setup().get();
        finishTasks();
        return home;
    }

    /**
     * Reads a TextView's text by id; the cast throws ClassCastException if the id belongs to a
     * view of another type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The trade incentive extra 1234567.5 comes out grouped and with two decimals, the targets
     * pass through as given, and each balance is the target less the achievement, shown with two
     * decimals: bulk 500 minus 320.5 gives 179.50. A balance can also be negative, as RSO's is.
     */
    @Test
    public void showsCustomerTargetsAchievementsAndBalances() throws Exception {
        HomePay2Activity home = startHome();

        assertEquals("Welcome Ali Traders.", ShadowToast.getTextOfLatestToast());
        assertEquals("Ali Traders", text(home, R.id.tvCustomCustomerName));
        assertEquals("TD: 1,234,567.50", text(home, R.id.tvCustomCustomerTIBalance));
        assertEquals("500", text(home, R.id.tvTargetBulk));
        assertEquals("100", text(home, R.id.tvTargetWanda));
        assertEquals("320.5", text(home, R.id.tvAchievementBulk));
        assertEquals("179.50", text(home, R.id.tvBalanceBulk));
        assertEquals("150.00", text(home, R.id.tvBalanceCon));
        assertEquals("-10.00", text(home, R.id.tvBalanceRSO));
        assertEquals("74.75", text(home, R.id.tvBalanceSoap));
        assertEquals("60.00", text(home, R.id.tvBalanceWanda));
    }

    /**
     * One non-numeric achievement is shown as it stands and does not stop the other rows: the bulk
     * balance is still worked out and the screen stays open.
     */
    @Test
    public void anAchievementThatIsNotANumberLeavesTheScreenOpen() throws Exception {
        // The put edits a row the server answers from, so it has to come before startHome for the
        // screen to load it.
        server.rows("achievements", "cust_parent_id", "101").get(0).put("ach_c", "n/a");
        HomePay2Activity home = startHome();
        assertEquals("n/a", text(home, R.id.tvAchievementCon));
        assertEquals("179.50", text(home, R.id.tvBalanceBulk));
    }

    /**
     * The spinner lists the two sub-customers in the server's order, and selecting one refreshes
     * three figures. The sale balance is the sale limit less the monthly sale: 10000000 (the limit
     * that OrderActivity receives in the add-order test) minus 2,500,000.50 gives 7,499,999.50.
     * The second sub-customer is not held to the limit and shows No Sale Limit instead.
     */
    @Test
    public void subCustomerSpinnerShowsTheChosenOnesFigures() throws Exception {
        HomePay2Activity home = startHome();
        Spinner spinner = home.findViewById(R.id.spSubCustomer);

        assertEquals(2, spinner.getCount());
        assertEquals("ZAFAR STORE", spinner.getItemAtPosition(0).toString());
        assertEquals("NOOR MART", spinner.getItemAtPosition(1).toString());
        // The first is selected at once; its is_taxes "0" holds it to the sale limit.
        assertEquals("15,000.75", text(home, R.id.tvCustomSubCustomerBalance));
        assertEquals("2,500,000.50", text(home, R.id.tvCustomSubCustomerMonthlySale));
        assertEquals("7,499,999.50", text(home, R.id.tvCustomSubCustomerSaleBalance));

        // setSelection only queues the selection callback; idling the main looper runs it, so the
        // new figures are in place before they are read.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-2,500.50", text(home, R.id.tvCustomSubCustomerBalance));
        assertEquals("1,800,000.00", text(home, R.id.tvCustomSubCustomerMonthlySale));
        assertEquals("No Sale Limit", text(home, R.id.tvCustomSubCustomerSaleBalance));
    }

    /**
     * Renaming the SUB_CUSTOMER_SALE_LIMIT key means the screen's lookup finds no limit. The
     * balance is still shown, a limited sub-customer's sale balance stays empty, and an unlimited
     * one still shows No Sale Limit.
     */
    @Test
    public void withoutTheSaleLimitOnlyItsBalanceStaysBlank() throws Exception {
        server.rows("system_options", "OptionKey", "SUB_CUSTOMER_SALE_LIMIT").get(0).put("OptionKey", "gone");
        HomePay2Activity home = startHome();
        assertEquals("15,000.75", text(home, R.id.tvCustomSubCustomerBalance));
        assertEquals("", text(home, R.id.tvCustomSubCustomerSaleBalance));

        ((Spinner) home.findViewById(R.id.spSubCustomer)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Sale Limit", text(home, R.id.tvCustomSubCustomerSaleBalance));
    }

    /**
     * A thread takes the server object's monitor and holds it until the test signals that the
     * screen is up, or until five seconds pass. While the server is held, the activity is built
     * without finishTasks, and an empty spinner proves that loading does not block the main
     * thread.
     */
    @Test
    public void aSlowServerDoesNotHoldUpTheHomeScreen() throws Exception {
        // The stand-in answers one request at a time, so holding it stands for a slow network.
        CountDownLatch holding = new CountDownLatch(1);
        // Counted down by the test once it has seen the screen without sub-customers; this
        // releases the held thread.
        CountDownLatch shown = new CountDownLatch(1);
        // A one-element array lets the lambda write a result that the test thread reads after
        // join. It is true only if the release came from the test and not from the timeout.
        boolean[] shownFirst = {false};
        Thread slowNetwork = new Thread(() -> {
            synchronized (server) {
                holding.countDown();
                try {
                    shownFirst[0] = shown.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        slowNetwork.start();
        // Waits until the thread really holds the monitor, so the screen's requests are sure to be
        // held up.
        holding.await();
        // Uses option value "1" directly and no welcome message, and skips finishTasks so the
        // assertion sees the screen before any answer arrives.
        HomePay2Activity home = Robolectric.buildActivity(HomePay2Activity.class,
                customerIntent(HomePay2Activity.class, "1")).setup().get();
        Spinner spinner = home.findViewById(R.id.spSubCustomer);
        // The screen is up while the sub-customers are still on their way.
        assertNull(spinner.getAdapter());
        // Releasing the latch lets the thread leave the monitor; join then makes its write to
        // shownFirst visible here.
        shown.countDown();
        slowNetwork.join();
        // False here would mean that five seconds passed before the screen came up.
        assertTrue(shownFirst[0]);

        // Only once the server is free can the queued tasks finish and fill the spinner and the
        // sale balance.
        finishTasks();
        assertEquals(2, spinner.getCount());
        assertEquals("7,499,999.50", text(home, R.id.tvCustomSubCustomerSaleBalance));
    }

    /**
     * With AcceptOrders at 1, the add-order card starts OrderActivity with every customer extra
     * plus the option value and the sale limit. After the option is set to 0, a fresh screen shows
     * the suspension toast and starts nothing, from the card and from the bottom bar alike.
     */
    @Test
    public void addOrderFollowsTheAcceptOrdersOption() throws Exception {
        HomePay2Activity home = startHome();
        home.findViewById(R.id.cvAddOrder).performClick();
        Intent order = shadowOf(home).getNextStartedActivity();
        assertStartedWithExtras(order, OrderActivity.class);
        assertEquals("1", order.getStringExtra("strOptionValue"));
        assertEquals("10000000", order.getStringExtra("strOptionSaleLimitValue"));
        assertTabOpens(home, R.id.action_item_order, OrderActivity.class);

        // The first screen has already read the option, so the edit only affects the screen built
        // after it.
        server.rows("system_options", "OptionKey", "AcceptOrders").get(0).put("OptionValue", "0");
        HomePay2Activity suspended = startHome();
        suspended.findViewById(R.id.cvAddOrder).performClick();
        assertEquals("Alert: Sale is suspended by company.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(suspended).getNextStartedActivity());
        assertOrderTabSuspended(suspended);
    }

    /**
     * The cards do not finish the home screen, but the bank tab does, so each later tab check
     * starts a new screen.
     */
    @Test
    public void cardsAndBottomBarOpenTheirScreens() throws Exception {
        HomePay2Activity home = startHome();
        int[] cards = {R.id.cvBankAccounts, R.id.cvRateList, R.id.cvOrderHistory, R.id.cvTruckDispatch,
                R.id.cvBiltyUpload, R.id.cvContact};
        Class<?>[] screens = {BankList.class, RateList.class, OrderHistory.class, TruckDispatchList.class,
                BiltyUpload.class, ContactActivity.class};
        // cards and screens are paired by index, so the two arrays must keep the same order and
        // length.
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            assertStartedWithExtras(shadowOf(home).getNextStartedActivity(), screens[i].asSubclass(Activity.class));
        }
        assertFalse(home.isFinishing());

        home.findViewById(R.id.action_item_home).performClick();
        assertEquals("You are already at Home.", ShadowToast.getTextOfLatestToast());
        assertTabOpens(home, R.id.action_item_bank, BankList.class);
        assertTabOpens(startHome(), R.id.action_item_rate_list, RateList.class);
        assertTabLogsOut(startHome());
    }

    /**
     * Keeps only the AlertDialogs among every dialog that Robolectric has recorded as shown in
     * this test.
     */
    private static List<AlertDialog> alertDialogs() {
        List<AlertDialog> alerts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                alerts.add((AlertDialog) dialog);
            }
        }
        return alerts;
    }

    /**
     * The first home screen in a test shows one alert with an image; a second screen in the same
     * test adds no alert, so the count stays at 1.
     */
    @Test
    public void alertImageShowsOncePerRun() throws Exception {
        startHome();
        assertEquals(1, alertDialogs().size());
        ImageView image = alertDialogs().get(0).findViewById(R.id.alertImageView);
        // The image loads off the main thread. Each round sleeps 20 ms and advances the main
        // looper by 100 ms, for at most 200 rounds, which is about 4 s of real waiting before the
        // non-null assertion.
        for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());

        startHome();
        assertEquals(1, alertDialogs().size());
    }

    /**
     * Restarts the server from a temporary copy that holds only the .tsv files of stubs/data, so
     * any other file there is absent. The figures still load, but no alert is shown.
     */
    @Test
    public void noAlertWithoutTheImage() throws Exception {
        // Stopped first, because the new server starts at the same BaseURL.
        server.stop();
        Path data = Files.createTempDirectory("stand-in");
        try (var files = Files.newDirectoryStream(Paths.get("stubs/data"), "*.tsv")) {
            for (Path file : files) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        // Assigned to the field so that the @After method stops this server and not the one
        // already stopped.
        server = startStandIn(data);
        HomePay2Activity home = startHome();
        assertEquals("179.50", text(home, R.id.tvBalanceBulk));
        assertTrue(alertDialogs().isEmpty());
    }
}
