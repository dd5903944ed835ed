/*
 * Shows the bank accounts of one DC in a list and lets the bottom bar move to the other customer
 * screens. onCreate copies the customer extras from the launching Intent into fields and starts
 * BankListJSonCall. That task posts the DC id off the main thread, and its onPostExecute turns the
 * answer into rows through returnParsedJsonObject. The home, rate-list and order cases forward the
 * same eleven extras so the next screen can hand them on again, then finish this screen, while
 * logout clears the saved sign-in keys and returns to MainActivity in a fresh task.
 * returnParsedJsonObject is static so OrderActivity can parse the same answer for its bank
 * spinner.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bank accounts of the customer's DC. The bottom bar passes the customer extras on to the other
 * screens.
 */
public class BankList extends AppCompatActivity {

    /**
     * Built in onCreate from the BaseURL string resource and read by BankListJSonCall on its
     * background thread, so it must be set before execute is called.
     */
    private String BANK_LIST_JSON_URL;
    private ListView lvBankList;
    private Toolbar toolbar;

    // Customer Info
    private String sCustomerID, sCustomerName, sCustomerAddress, sDCID, sTradeIncentiveBalance;

    // 1: Order Status On, 0: Order Status Off
    private String sOptionValue;

    /**
     * Sales targets received at sign-in; this screen never reads them and only passes them on in
     * each navigation Intent.
     */
    private String sTargetBulk, sTargetCon, sTargetRSO, sTargetSoap, sTargetWanda;

    /**
     * Filled once by BankListJSonCall.onPostExecute and handed to CustomAdapterBankList; it starts
     * empty, so the list shows nothing until the answer arrives or if the request fails.
     */
    List<ItemObjectBankList> bankListData = new ArrayList<ItemObjectBankList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bank Accounts");
        setSupportActionBar(toolbar);

        Intent iActivity = getIntent();
        sCustomerID = iActivity.getStringExtra("strCustomerID");
        sCustomerName = iActivity.getStringExtra("strCustomerName");
        sCustomerAddress = iActivity.getStringExtra("strCustomerAddress");
        sDCID = iActivity.getStringExtra("strDCID");
        sTradeIncentiveBalance = iActivity.getStringExtra("strTradeIncentiveBalance");
        sOptionValue = iActivity.getStringExtra("strOptionValue");
        sTargetBulk = iActivity.getStringExtra("strTargetBulk");
        sTargetCon = iActivity.getStringExtra("strTargetCon");
        sTargetRSO = iActivity.getStringExtra("strTargetRSO");
        sTargetSoap = iActivity.getStringExtra("strTargetSoap");
        sTargetWanda = iActivity.getStringExtra("strTargetWanda");

        lvBankList = findViewById(R.id.listView);

        // The path is appended directly to the BaseURL resource, so that resource must end with a
        // slash for the URL to be well formed.
        BANK_LIST_JSON_URL = getString(R.string.BaseURL) + "bank/web_bank_list.php";
        // Runs asynchronously; onCreate carries on and the rows appear only when onPostExecute
        // runs on the main thread.
        new BankListJSonCall().execute();

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        // The bank tab is marked before the listener is attached, so this call does not trigger
        // any of the navigation cases below.
        bottomNavigationView.setSelectedItemId(R.id.action_item_bank);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item_home:
                                // Home gets the full set of extras so it can build its own
                                // bottom-bar Intents; finish keeps the screens from piling up on
                                // the back stack.
                                Intent iHome = new Intent(BankList.this, HomePay2Activity.class);
                                iHome.putExtra("strCustomerID", sCustomerID);
                                iHome.putExtra("strCustomerName", sCustomerName);
                                iHome.putExtra("strCustomerAddress", sCustomerAddress);
                                iHome.putExtra("strDCID", sDCID);
                                iHome.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iHome.putExtra("strOptionValue", sOptionValue);
                                iHome.putExtra("strTargetBulk", sTargetBulk);
                                iHome.putExtra("strTargetCon", sTargetCon);
                                iHome.putExtra("strTargetRSO", sTargetRSO);
                                iHome.putExtra("strTargetSoap", sTargetSoap);
                                iHome.putExtra("strTargetWanda", sTargetWanda);
                                startActivity(iHome);
                                finish();
                                return true;
                            case R.id.action_item_rate_list:
                                Intent iRateList = new Intent(BankList.this, RateList.class);
                                iRateList.putExtra("strCustomerID", sCustomerID);
                                iRateList.putExtra("strCustomerName", sCustomerName);
                                iRateList.putExtra("strCustomerAddress", sCustomerAddress);
                                iRateList.putExtra("strDCID", sDCID);
                                iRateList.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iRateList.putExtra("strOptionValue", sOptionValue);
                                iRateList.putExtra("strTargetBulk", sTargetBulk);
                                iRateList.putExtra("strTargetCon", sTargetCon);
                                iRateList.putExtra("strTargetRSO", sTargetRSO);
                                iRateList.putExtra("strTargetSoap", sTargetSoap);
                                iRateList.putExtra("strTargetWanda", sTargetWanda);
                                // CLEAR_TOP makes an existing RateList in this task come forward
                                // with the screens above it closed, instead of a second copy being
                                // stacked.
                                iRateList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iRateList);
                                finish();
                                return true;
                            case R.id.action_item_order:
                                // Only the exact string "1" opens ordering; "0" or any other
                                // string leaves the user here with a toast and still reports the
                                // item as handled.
                                if (sOptionValue.equals("1")) {
                                    Intent iOrderActivity = new Intent(BankList.this, OrderActivity.class);
                                    iOrderActivity.putExtra("strCustomerID", sCustomerID);
                                    iOrderActivity.putExtra("strCustomerName", sCustomerName);
                                    iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                                    iOrderActivity.putExtra("strDCID", sDCID);
                                    iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                    iOrderActivity.putExtra("strOptionValue", sOptionValue);
                                    iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                                    iOrderActivity.putExtra("strTargetCon", sTargetCon);
                                    iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                                    iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                                    iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                                    iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(iOrderActivity);
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Alert: Sale is suspended by company.",
                                            Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            case R.id.action_item_logout:
                                // The keys are removed and written with commit, which is
                                // synchronous, so MainActivity finds the "chkrem" flag gone when
                                // it reads the same file in its onCreate and starts with an empty
                                // form.
                                SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.remove("customer_id");
                                editor.remove("customer_name");
                                editor.remove("username");
                                editor.remove("password");
                                editor.remove("chkrem");
                                editor.commit();

                                Intent iMainActivity = new Intent(BankList.this, MainActivity.class);
                                // CLEAR_TASK together with NEW_TASK empties the whole task before
                                // MainActivity starts, so Back cannot return to any signed-in
                                // screen.
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iMainActivity);
                                finish();
                                return true;
                        }
                        // Reached for the bank tab itself or any other id; returning true keeps
                        // that item shown as selected without leaving.
                        return true;
                    }
                }
        );
    }

    /**
     * The banks of a BankList answer; an answer that is not that JSON gives none.
     */
    static List<ItemObjectBankList> returnParsedJsonObject(String result) {
        // Returned even when parsing fails, so callers get a list and never null.
        List<ItemObjectBankList> banks = new ArrayList<ItemObjectBankList>();
        try {
            // A string that is not a JSON object, such as the "Exception: ..." text the background
            // tasks return on failure, throws here and leaves the list empty.
            JSONArray jsonArray = new JSONObject(result).getJSONArray("BankList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // Each entry must have all six keys; for example an entry with "bank_id":"3"
                // becomes an item whose bankID is "3". A missing key throws and ends the loop,
                // keeping only the entries read before it.
                banks.add(new ItemObjectBankList(c.getString("bank_id"), c.getString("bank_name"),
                        c.getString("branch_code"), c.getString("address"), c.getString("account_no"),
                        c.getString("telephone_no")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return banks;
    }

    // BANK_LIST_JSON_URL
    private class BankListJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // The DC id goes out as a form-encoded body such as dc_id=12, built with
                // Uri.Builder so that special characters are percent-encoded.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dc_id", sDCID);

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(BANK_LIST_JSON_URL, postDataParams);

            } catch (Exception e) {
                // Failures come back as text instead of an exception so onPostExecute still runs;
                // the parser then yields no banks.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Adds to the list the adapter is created with; the task runs once per onCreate, so
            // rows are not duplicated.
            bankListData.addAll(returnParsedJsonObject(message));
            lvBankList.setAdapter(new CustomAdapterBankList(BankList.this, bankListData));
        }
    }
}
