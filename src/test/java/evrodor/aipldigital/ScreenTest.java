package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Each test runs against a fresh stand-in server at R.string.BaseURL, from the data in stubs/data;
 * the screens are started as the app starts them, with customer 101's extras.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    static final String[][] EXTRAS = {
            {"strCustomerID", "101"}, {"strCustomerName", "Ali Traders"},
            {"strCustomerAddress", "Main Bazar, Multan"}, {"strDCID", "1"},
            {"strTradeIncentiveBalance", "1234567.5"}, {"strOptionValue", "1"},
            {"strTargetBulk", "500"}, {"strTargetCon", "300"}, {"strTargetRSO", "200"},
            {"strTargetSoap", "150"}, {"strTargetWanda", "100"}};

    static final String[] LOGIN_KEYS = {"customer_id", "customer_name", "username", "password", "chkrem"};

    StandInServer server;

    @Before
    public void startStandIn() throws Exception {
        server = startStandIn(Paths.get("stubs/data"));
        // The host creates the app's content providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "evrodor.aipldigital.com.squareup.picasso");
    }

    @After
    public void stopStandIn() {
        server.stop();
    }

    static StandInServer startStandIn(Path data) throws Exception {
        StandInServer standIn = new StandInServer(data);
        standIn.start(RuntimeEnvironment.getApplication().getString(R.string.BaseURL));
        return standIn;
    }

    static Intent customerIntent(Class<? extends Activity> screen, String optionValue) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String[] extra : EXTRAS) {
            intent.putExtra(extra[0], extra[1]);
        }
        return intent.putExtra("strOptionValue", optionValue);
    }

    /** Waits for the app's AsyncTasks, which run one after another, then runs their results. */
    static void finishTasks() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen started with every customer extra, as given. */
    static void assertStartedWithExtras(Intent next, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        for (String[] extra : EXTRAS) {
            if (!extra[0].equals("strOptionValue")) {
                assertEquals(extra[0], extra[1], next.getStringExtra(extra[0]));
            }
        }
    }

    /** Taps a bottom-bar tab: it starts the screen with every extra and finishes this one. */
    static void assertTabOpens(Activity activity, int tab, Class<? extends Activity> screen) {
        activity.findViewById(tab).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertStartedWithExtras(next, screen);
        assertEquals("1", next.getStringExtra("strOptionValue"));
        assertTrue(activity.isFinishing());
    }

    /** With AcceptOrders off the order tab shows the suspension toast and stays. */
    static void assertOrderTabSuspended(Activity activity) {
        activity.findViewById(R.id.action_item_order).performClick();
        assertEquals("Alert: Sale is suspended by company.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    static SharedPreferences signedIn() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("remuidpwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : LOGIN_KEYS) {
            editor.putString(key, "x");
        }
        editor.putString("group_login", "x").putString("server_id", "x").commit();
        return preferences;
    }

    /** Logout from the bottom bar removes the five login keys and clears the task for sign-in. */
    static void assertTabLogsOut(Activity activity) {
        SharedPreferences preferences = signedIn();
        activity.findViewById(R.id.action_item_logout).performClick();
        for (String key : LOGIN_KEYS) {
            assertFalse(key, preferences.contains(key));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, next.getFlags() & flags);
        assertTrue(activity.isFinishing());
    }
}
