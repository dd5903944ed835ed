/*
 * Runs the app's sign-in path under Robolectric against a local server that
 * ScreenTest.startStandIn serves from stubs/data. It fills MainActivity's login fields from the
 * username and password system properties, or from defaults when they are not given, and clicks
 * login. It then drains the background tasks. If no activity was started, it prints the sign-in
 * toast. Otherwise it builds HomePay2Activity from the intent that login produced and prints the
 * customer, target and sub-customer texts. The server is stopped in finally, even when a step
 * throws.
 */
package evrodor.aipldigital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The app's start, as its host would run it (not a test; it runs only when named): starts the
 * stand-in server, opens the launcher, signs in and prints what the home screen then shows.
 * mvn -B test -Dtest=AppStart [-Dusername=bilal -Dpassword=bilal123]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /**
     * Casts the view to TextView, so the id passed must name a TextView.
     */
    private static void print(Activity activity, String label, int id) {
        System.out.println(label + ((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void start() throws Exception {
        StandInServer server = ScreenTest.startStandIn(Paths.get("stubs/data"));
        // Registers Picasso's provider under the app's authority, so Picasso has a context when
        // the screens use it.
        Robolectric.setupContentProvider(PicassoProvider.class, "evrodor.aipldigital.com.squareup.picasso");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((EditText) main.findViewById(R.id.etUsername)).setText(System.getProperty("username", "ali"));
            ((EditText) main.findViewById(R.id.etPassword)).setText(System.getProperty("password", "ali123"));
            main.findViewById(R.id.btnLogin).performClick();
            // Login's request runs as a background task; draining it here lets its callback start
            // the next activity before the check below.
            ScreenTest.finishTasks();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // No started activity means the sign-in was refused, and the latest toast carries the
            // message shown.
            if (intent == null) {
                System.out.println("Sign-in: " + ShadowToast.getTextOfLatestToast());
                return;
            }

            // Home is built from the exact intent that login started, so it receives the extras
            // login put in it.
            HomePay2Activity home = Robolectric.buildActivity(HomePay2Activity.class, intent).setup().get();
            // Drains home's own loading tasks, so the printed views hold the server's data instead
            // of their initial text.
            ScreenTest.finishTasks();
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            print(home, "Customer: ", R.id.tvCustomCustomerName);
            print(home, "", R.id.tvCustomCustomerTIBalance);
            String[] operators = {"Bulk", "Con", "RSO", "Soap", "Wanda"};
            // Row i holds the target, achievement and balance ids for operators[i], so the two
            // arrays must stay the same length and in the same order.
            int[][] figures = {
                    {R.id.tvTargetBulk, R.id.tvAchievementBulk, R.id.tvBalanceBulk},
                    {R.id.tvTargetCon, R.id.tvAchievementCon, R.id.tvBalanceCon},
                    {R.id.tvTargetRSO, R.id.tvAchievementRSO, R.id.tvBalanceRSO},
                    {R.id.tvTargetSoap, R.id.tvAchievementSoap, R.id.tvBalanceSoap},
                    {R.id.tvTargetWanda, R.id.tvAchievementWanda, R.id.tvBalanceWanda}};
            for (int i = 0; i < operators.length; i++) {
                System.out.println(operators[i] + ": target " + ((TextView) home.findViewById(figures[i][0])).getText()
                        + ", achieved " + ((TextView) home.findViewById(figures[i][1])).getText()
                        + ", balance " + ((TextView) home.findViewById(figures[i][2])).getText());
            }
            // The selected item prints through its toString; for a SubCustomerObject, that is its
            // name.
            System.out.println("Sub-customer: " + ((Spinner) home.findViewById(R.id.spSubCustomer)).getSelectedItem());
            print(home, "  balance: ", R.id.tvCustomSubCustomerBalance);
            print(home, "  monthly sale: ", R.id.tvCustomSubCustomerMonthlySale);
            print(home, "  sale limit balance: ", R.id.tvCustomSubCustomerSaleBalance);
        } finally {
            server.stop();
        }
    }
}
