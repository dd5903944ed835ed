/*
 * Exercises the sign-in screen. signIn fills the username and password fields and the remember-me
 * box, taps login and waits for the request; the tests then check the started intent, the toast
 * and the remuidpwd preferences. One test carries a remembered sign-in through a new sign-in
 * screen and then a home screen's logout tab, showing that the saved fields are first filled in
 * and then cleared.
 */
package evrodor.aipldigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ScreenTest {

    /**
     * Builds its own activity, and its finishTasks makes the server's reply and any resulting
     * navigation happen before it returns.
     */
    private static MainActivity signIn(String username, String password, boolean remember) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.etUsername)).setText(username);
        ((EditText) main.findViewById(R.id.etPassword)).setText(password);
        ((CheckBox) main.findViewById(R.id.chkRememberMe)).setChecked(remember);
        main.findViewById(R.id.btnLogin).performClick();
        finishTasks();
        return main;
    }

    private static String field(MainActivity main, int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    @Test
    public void correctCredentialsOpenHomeAndAreRemembered() throws Exception {
        // The server's customer record supplies the id, name and welcome message. With remember
        // checked, those values and the typed credentials are written to remuidpwd and the screen
        // finishes.
        MainActivity main = signIn("ali", "ali123", true);

        Intent home = shadowOf(main).getNextStartedActivity();
        assertStartedWithExtras(home, HomePay2Activity.class);
        assertEquals("Welcome Ali Traders.", home.getStringExtra("strMessage"));
        assertTrue(main.isFinishing());
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("remuidpwd", 0);
        assertEquals("101", preferences.getString("customer_id", null));
        assertEquals("Ali Traders", preferences.getString("customer_name", null));
        assertEquals("ali", preferences.getString("username", null));
        assertEquals("ali123", preferences.getString("password", null));

        // A new sign-in screen reads the saved values back into its fields and ticks the box
        // again.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("ali", field(next, R.id.etUsername));
        assertEquals("ali123", field(next, R.id.etPassword));
        assertTrue(((CheckBox) next.findViewById(R.id.chkRememberMe)).isChecked());

        // Logout from home forgets them.
        HomePay2Activity homeScreen = Robolectric.buildActivity(HomePay2Activity.class, home).setup().get();
        finishTasks();
        homeScreen.findViewById(R.id.action_item_logout).performClick();
        // Logout removed the saved keys, so a fresh screen has nothing to fill in.
        MainActivity afterLogout = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("", field(afterLogout, R.id.etUsername));
        assertFalse(((CheckBox) afterLogout.findViewById(R.id.chkRememberMe)).isChecked());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        MainActivity main = signIn("ali", "wrong", true);
        assertEquals("Invalid username or password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        MainActivity main = signIn("ali", "", false);
        assertEquals("Please enter username and password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
