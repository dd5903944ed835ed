/*
 * Signs the customer in and starts the home screen. onCreate refills the form from the "remuidpwd"
 * preferences when "chkrem" is set. Login copies the fields into sUsername and sPassword and
 * starts UserLoginJSonCall, which posts them in the background. On success, onPostExecute saves
 * the customer and remember-me state, then opens HomePay2Activity with the customer, DC, balance
 * and target values from the answer and finishes this screen.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen and launcher. A successful login opens the home screen with the customer extras
 * that the server gives; "Remember me" keeps the username and password in "remuidpwd".
 */
public class MainActivity extends AppCompatActivity {

    private String LOGIN_JSON_URL;
    /**
     * Set by the Login click just before execute and read by the background task when it builds
     * the request body.
     */
    private String sUsername, sPassword;
    private EditText etUsername, etPassword;
    private CheckBox chkRememberMe;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LOGIN_JSON_URL = getString(R.string.BaseURL) + "customer/app_login.php";

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        chkRememberMe = findViewById(R.id.chkRememberMe);
        btnLogin = findViewById(R.id.btnLogin);

        // Logout removes these keys, so the form is filled only while the user is remembered.
        SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
        // Only the chkrem flag decides whether the form is refilled; a missing username or
        // password falls back to an empty string.
        if (mPreferences.getBoolean("chkrem", false)) {
            etUsername.setText(mPreferences.getString("username", ""));
            etPassword.setText(mPreferences.getString("password", ""));
            chkRememberMe.setChecked(true);
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sUsername = etUsername.getText().toString();
                sPassword = etPassword.getText().toString();
                // Empty fields are rejected here and no request is made.
                if (TextUtils.isEmpty(sUsername) || TextUtils.isEmpty(sPassword)) {
                    Toast.makeText(getApplicationContext(),
                            "Please enter username and password.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new UserLoginJSonCall().execute();
                }
            }
        });
    }

    // LOGIN_JSON_URL
    private class UserLoginJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("username", sUsername)
                        .appendQueryParameter("password", sPassword);

                // Uri.Builder percent-encodes both values, so a password "a&b" goes out as
                // password=a%26b and symbols cannot split the form fields.
                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(LOGIN_JSON_URL, postDataParams);

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                JSONObject obj = new JSONObject(message);
                // A success value other than 1 shows the server's message and stays on this
                // screen; a missing "success" key throws and ends in the catch below.
                if (obj.getInt("success") != 1) {
                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
                SharedPreferences.Editor editor = mPreferences.edit();
                // customer_id and customer_name are saved on every successful login, whether or
                // not Remember me is checked.
                editor.putString("customer_id", obj.getString("cust_id"));
                editor.putString("customer_name", obj.getString("cust_name"));
                // An unchecked box removes the stored credentials, so a user who opts out is not
                // refilled at the next launch.
                if (chkRememberMe.isChecked()) {
                    editor.putString("username", sUsername);
                    editor.putString("password", sPassword);
                    editor.putBoolean("chkrem", true);
                } else {
                    editor.remove("username");
                    editor.remove("password");
                    editor.remove("chkrem");
                }
                // commit writes synchronously before the next screen starts.
                editor.commit();

                // Every extra comes straight from the answer; getString throws for any missing
                // key, which ends in the catch and shows the raw answer instead of opening home.
                Intent iHome = new Intent(MainActivity.this, HomePay2Activity.class);
                iHome.putExtra("strCustomerID", obj.getString("cust_id"));
                iHome.putExtra("strCustomerName", obj.getString("cust_name"));
                iHome.putExtra("strCustomerAddress", obj.getString("cust_address"));
                iHome.putExtra("strDCID", obj.getString("dc_id"));
                iHome.putExtra("strTradeIncentiveBalance", obj.getString("ti_balance"));
                //OPERATOR TARGETS
                iHome.putExtra("strTargetBulk", obj.getString("target_b"));
                iHome.putExtra("strTargetCon", obj.getString("target_c"));
                iHome.putExtra("strTargetRSO", obj.getString("target_r"));
                iHome.putExtra("strTargetSoap", obj.getString("target_soap"));
                iHome.putExtra("strTargetWanda", obj.getString("target_wanda"));
                iHome.putExtra("strMessage", obj.getString("message"));
                startActivity(iHome);
                // finish removes the sign-in screen, so Back from home does not return to it.
                finish();

            } catch (JSONException e) {
                // Not the server's JSON, e.g. "Exception: ..." when it can't be reached.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
