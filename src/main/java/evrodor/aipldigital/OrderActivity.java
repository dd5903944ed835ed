/*
 * Builds an order from payment slips and submits it. onCreate reads the customer extras, binds
 * paymentAdapter to paymentListData and starts BankListJSonCall; BankList.returnParsedJsonObject
 * parses that answer, which fills the bank spinner. Add appends a slip for the selected bank and
 * refreshes the list, and Submit posts every slip with the customer and DC ids through
 * OrderSubmitJSonCall. A successful answer opens HomePay2Activity with the same extras plus the
 * server's message, while a failed one leaves the slips in place for another try. The bottom bar
 * forwards the extras to the other screens or logs out.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Add Order: the payment slips paid into the DC's banks, submitted as one order. On success home
 * opens with the server's message.
 */
public class OrderActivity extends AppCompatActivity {

    /**
     * Both are built from the BaseURL resource in onCreate and read by the background tasks, so
     * they must be set before either task runs.
     */
    private String BANK_LIST_JSON_URL, ORDER_SUBMIT_JSON_URL;
    private Toolbar toolbar;
    private Spinner spBank;
    private EditText etSlipNo, etAmount;
    private Button btnAdd, btnSubmit;
    private ListView lvPaymentList;
    /**
     * Holds the same paymentListData instance, so adding to that list and calling
     * notifyDataSetChanged is enough to redraw it.
     */
    private CustomAdapterPaymentList paymentAdapter;

    // Customer Info
    private String sCustomerID, sCustomerName, sCustomerAddress, sDCID, sTradeIncentiveBalance;

    // 1: Order Status On, 0: Order Status Off
    private String sOptionValue;

    /**
     * Not used here except to be forwarded in each Intent.
     */
    private String sTargetBulk, sTargetCon, sTargetRSO, sTargetSoap, sTargetWanda;

    /**
     * Filled once by BankListJSonCall and backing the spinner; empty until the answer arrives.
     */
    List<ItemObjectBankList> bankListData = new ArrayList<ItemObjectBankList>();
    /**
     * Slips in the order they were added; in this class only Add appends to it, and Submit sends
     * them in that order.
     */
    List<ItemObjectPaymentList> paymentListData = new ArrayList<ItemObjectPaymentList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Add Order");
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

        spBank = findViewById(R.id.spBank);
        etSlipNo = findViewById(R.id.etSlipNo);
        etAmount = findViewById(R.id.etAmount);
        lvPaymentList = findViewById(R.id.lvPaymentList);
        // Bound before any slip exists, so later adds need only notifyDataSetChanged.
        paymentAdapter = new CustomAdapterPaymentList(this, paymentListData);
        lvPaymentList.setAdapter(paymentAdapter);

        BANK_LIST_JSON_URL = getString(R.string.BaseURL) + "bank/web_bank_list.php";
        ORDER_SUBMIT_JSON_URL = getString(R.string.BaseURL) + "order/web_order_submit.php";
        // Until this answer arrives the spinner has no adapter and getSelectedItem returns null,
        // which the Add handler rejects.
        new BankListJSonCall().execute();

        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because the spinner's ArrayAdapter is typed to
                // ItemObjectBankList.
                ItemObjectBankList bank = (ItemObjectBankList) spBank.getSelectedItem();
                String sSlipNo = etSlipNo.getText().toString();
                String sAmount = etAmount.getText().toString();
                // The amount is checked only for being non-empty; it is stored as typed, for
                // example "1500", and sent unchanged.
                if (bank == null || TextUtils.isEmpty(sSlipNo) || TextUtils.isEmpty(sAmount)) {
                    Toast.makeText(getApplicationContext(),
                            "Please choose a bank and enter the slip no and amount.", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // Copies the bank's id, name and branch code into the slip, so the row can show
                // the bank and the submit can send its id without looking the bank up again.
                paymentListData.add(new ItemObjectPaymentList(bank.getBankID(), bank.getBankName(),
                        bank.getBranchCode(), sSlipNo, sAmount));
                paymentAdapter.notifyDataSetChanged();
                // Only the text fields are cleared; the chosen bank stays selected for the next
                // slip.
                etSlipNo.setText("");
                etAmount.setText("");
            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit needs at least one slip; the list is not cleared after sending.
                if (paymentListData.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please add a payment slip.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new OrderSubmitJSonCall().execute();
                }
            }
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        // Set before the listener is attached, so marking the order tab does not fire any
        // navigation case.
        bottomNavigationView.setSelectedItemId(R.id.action_item_order);
        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_item_home:
                                // Each tab passes the same eleven extras so the next screen can
                                // build its own bottom bar.
                                Intent iHome = new Intent(OrderActivity.this, HomePay2Activity.class);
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
                                Intent iRateList = new Intent(OrderActivity.this, RateList.class);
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
                                // CLEAR_TOP brings an existing RateList in this task forward and
                                // closes the screens above it; the home and bank cases start their
                                // screens without that flag.
                                iRateList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iRateList);
                                finish();
                                return true;
                            case R.id.action_item_bank:
                                Intent iBank = new Intent(OrderActivity.this, BankList.class);
                                iBank.putExtra("strCustomerID", sCustomerID);
                                iBank.putExtra("strCustomerName", sCustomerName);
                                iBank.putExtra("strCustomerAddress", sCustomerAddress);
                                iBank.putExtra("strDCID", sDCID);
                                iBank.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                                iBank.putExtra("strOptionValue", sOptionValue);
                                iBank.putExtra("strTargetBulk", sTargetBulk);
                                iBank.putExtra("strTargetCon", sTargetCon);
                                iBank.putExtra("strTargetRSO", sTargetRSO);
                                iBank.putExtra("strTargetSoap", sTargetSoap);
                                iBank.putExtra("strTargetWanda", sTargetWanda);
                                startActivity(iBank);
                                finish();
                                return true;
                            case R.id.action_item_logout:
                                // Cleared with a synchronous commit, so MainActivity, reading
                                // "remuidpwd" in its onCreate, finds no remembered sign-in.
                                SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
                                SharedPreferences.Editor editor = mPreferences.edit();
                                editor.remove("customer_id");
                                editor.remove("customer_name");
                                editor.remove("username");
                                editor.remove("password");
                                editor.remove("chkrem");
                                editor.commit();

                                Intent iMainActivity = new Intent(OrderActivity.this, MainActivity.class);
                                // CLEAR_TASK with NEW_TASK drops every screen in the task before
                                // MainActivity starts, so Back cannot reach the customer screens.
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iMainActivity);
                                finish();
                                return true;
                        }
                        // The order tab keeps the user here.
                        return true;
                    }
                }
        );
    }

    // BANK_LIST_JSON_URL
    private class BankListJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dc_id", sDCID);

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(BANK_LIST_JSON_URL, postDataParams);

            } catch (Exception e) {
                // The failure text goes to the parser, which finds no banks in it.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // An answer that fails to parse gives an empty list, leaving the spinner empty and Add
            // refusing every slip.
            bankListData.addAll(BankList.returnParsedJsonObject(message));
            // ArrayAdapter draws each bank with its toString, which is the bank name.
            spBank.setAdapter(new ArrayAdapter<ItemObjectBankList>(OrderActivity.this,
                    R.layout.custom_spinner_item, bankListData));
        }
    }

    // ORDER_SUBMIT_JSON_URL
    private class OrderSubmitJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // The customer and DC ids are sent once, then each slip adds one value to each of
                // three repeated keys.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cust_id", sCustomerID)
                        .appendQueryParameter("dc_id", sDCID);
                // Slips stay aligned by position: with slips (bank 3, slip A1, 500) and (bank 7,
                // slip B2, 250), the body carries bank_id[] 3 then 7, slip_no[] A1 then B2 and
                // amount[] 500 then 250.
                for (ItemObjectPaymentList payment : paymentListData) {
                    builder.appendQueryParameter("bank_id[]", payment.getBankID());
                    builder.appendQueryParameter("slip_no[]", payment.getSlipNo());
                    builder.appendQueryParameter("amount[]", payment.getBankAmount());
                }

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(ORDER_SUBMIT_JSON_URL, postDataParams);

            } catch (Exception e) {
                // Returned as text so onPostExecute still runs and shows it through the catch.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                JSONObject obj = new JSONObject(message);
                // A success value other than 1 keeps the user here with the slips intact, showing
                // the server's message.
                if (obj.getInt("success") != 1) {
                    Toast.makeText(getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                // Home receives the same eleven extras this screen got, plus strMessage with the
                // server's text.
                Intent iHome = new Intent(OrderActivity.this, HomePay2Activity.class);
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
                iHome.putExtra("strMessage", obj.getString("message"));
                startActivity(iHome);
                // finish removes the order screen, so Back from home does not return to the
                // submitted slips.
                finish();

            } catch (JSONException e) {
                // Reached when the answer is not JSON, such as "Exception: ..." from
                // doInBackground, or when it lacks success or message; the raw answer is shown.
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
