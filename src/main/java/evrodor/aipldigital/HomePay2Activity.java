/*
 * Shows a customer's home dashboard. It reads the customer's identity, trade incentive balance and
 * five operator targets from the launching intent, fetches the achievements against those targets,
 * and lets the user pick a sub-customer whose balance, monthly sale and remaining sale allowance
 * are shown. The tasks started from onCreate share state through activity fields: two
 * system-option calls set sOptionValue and sOptionSaleLimitValue, which the order buttons and the
 * sub-customer selection listener read later, and the achievements call fills the balance rows
 * from the target fields. Each navigation card and the bank, order and rate-list menu items
 * forward the same intent extras, so a new extra must be added to every one of those blocks. A
 * HEAD request checks for an alert image and, when it exists, shows it in a dialog guarded by a
 * flag on the application object.
 */
package evrodor.aipldigital;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;
import com.squareup.picasso.Picasso;

import customfonts.MyTextView_Roboto_Regular;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields because the anonymous listeners and inner task classes all read and write
 * it. When the activity is recreated, onCreate runs again, rereads the intent and repeats every
 * request.
 */
public class HomePay2Activity extends AppCompatActivity {

    /**
     * Must be set before buildSubCustomerDropDown runs, since that method hands it to the
     * sub-customer request.
     */
    private String SUB_CUSTOMER_JSON_URL;
    /**
     * Progress dialog shown by the achievements task in onPreExecute and dismissed in its
     * onPostExecute.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the sub-customer request, whose result handler fills the spinner.
     */
    private BackGroundTask bgt;
    /**
     * sOptionValue and sOptionSaleLimitValue start as empty strings, so the equals and parse calls
     * made before the option replies arrive do not meet null. The other strings stay null until
     * the intent or a reply sets them.
     */
    private String sCustomerID, sCustomerName, sCustomerAddress, sDCID, sToastMessage,
            sSubCustomerID, sSubCustomerSale, sSubCustomerBalance, sSubCustomerIsTaxes,
            sOptionID, sOptionKey, sOptionValue = "", sOptionSaleLimitID, sOptionSaleLimitKey,
            sOptionSaleLimitValue = "", sSubCustomerSaleBalance, GET_WEB_SYSTEM_OPTIONS_JSON_URL,
            APP_SUB_CUSTOMER_ACH_JSON_URL, ALERT_IMAGE_JSON_URL;
    /**
     * Achievement figures from the first element of the achievements reply, one per operator
     * column.
     */
    private String sAchBulk, sAchCon, sAchRSO, sAchSoap, sAchWanda;
    /**
     * Targets come only from the intent extras. They are displayed, used for the balance rows and
     * forwarded to each next screen.
     */
    private String sTargetBulk, sTargetCon, sTargetRSO, sTargetSoap, sTargetWanda;
    private String sTradeIncentiveBalance;
    private CardView cvAddOrder, cvBankAccounts, cvRateList, cvOrderHistory, cvTruckDispatch,
            cvBiltyUpload, cvContact;
    /**
     * Views for the five operator columns, in three rows: the target from the intent, the
     * achievement from the reply, and the balance from their difference.
     */
    private TextView tvTargetBulk, tvTargetCon, tvTargetRSO, tvTargetSoap, tvTargetWanda,
            tvAchBulk, tvAchCon, tvAchRSO, tvAchSoap, tvAchWanda,
            tvBalBulk, tvBalCon, tvBalRSO, tvBalSoap, tvBalWanda;
    /**
     * Customer header views and the three figures for the selected sub-customer.
     */
    private MyTextView_Roboto_Regular tvCustomCustomerName, tvCustomCustomerTIBalance,
            tvCustomCustomerAddress, tvCustomSubCustomerBalance, tvCustomSubCustomerMonthlySale,
            tvCustomSubCustomerSaleBalance;
    Spinner spSubCustomer;
    BottomBar mBottomBar;

    /**
     * Labels are paired by index with fieldImage. Both arrays hold five entries, so an added label
     * needs a matching drawable at the same index.
     */
    String[] fieldName = {"Add Order", "Rate List", "Truck Dispatch", "Bank Accounts", "Order History"};
    Integer[] fieldImage = {R.drawable.mobile, R.drawable.dth, R.drawable.data_card,
            R.drawable.landlne, R.drawable.broadband};

    // Arraylist for Spinner Sub Customer
    ArrayList<SubCustomerObject> subCustomerList = new ArrayList<>();

    /**
     * Sets everything up in one pass: intent fields first, then the views that show them, then the
     * network calls. The result handlers of those calls rely on the fields and views already being
     * assigned.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_pay2);

        //Get Intent Parameters
        Intent iCustomer = getIntent();
        // getStringExtra gives null for any key the caller did not put. Several of these values
        // are later parsed as numbers.
        sCustomerID = iCustomer.getStringExtra("strCustomerID");
        sCustomerName = iCustomer.getStringExtra("strCustomerName");
        sCustomerAddress = iCustomer.getStringExtra("strCustomerAddress");
        sDCID = iCustomer.getStringExtra("strDCID");
        sTradeIncentiveBalance = iCustomer.getStringExtra("strTradeIncentiveBalance");
        sToastMessage = iCustomer.getStringExtra("strMessage");
        // An optional message from the previous screen is shown once as a toast. Null or empty
        // text is skipped.
        if (!TextUtils.isEmpty(sToastMessage)) {
            Toast.makeText(getApplicationContext(), sToastMessage, Toast.LENGTH_SHORT)
                    .show();
        }
        sTargetBulk = iCustomer.getStringExtra("strTargetBulk");
        sTargetCon = iCustomer.getStringExtra("strTargetCon");
        sTargetRSO = iCustomer.getStringExtra("strTargetRSO");
        sTargetSoap = iCustomer.getStringExtra("strTargetSoap");
        sTargetWanda = iCustomer.getStringExtra("strTargetWanda");

        tvCustomCustomerName = findViewById(R.id.tvCustomCustomerName);
        tvCustomCustomerTIBalance = findViewById(R.id.tvCustomCustomerTIBalance);
        tvCustomSubCustomerBalance = findViewById(R.id.tvCustomSubCustomerBalance);
        tvCustomSubCustomerMonthlySale = findViewById(R.id.tvCustomSubCustomerMonthlySale);
        tvCustomSubCustomerSaleBalance = findViewById(R.id.tvCustomSubCustomerSaleBalance);

        tvCustomCustomerName.setText(sCustomerName);
        // The trade incentive extra must be numeric text, because parseDouble throws on null or
        // any other text, which ends onCreate. With grouping in an English locale, "12345.6" is
        // shown as "TD: 12,345.60".
        tvCustomCustomerTIBalance.setText("TD: "+String.format("%,.2f", Double.parseDouble(sTradeIncentiveBalance)));

        tvTargetBulk = findViewById(R.id.tvTargetBulk);
        tvTargetCon = findViewById(R.id.tvTargetCon);
        tvTargetRSO = findViewById(R.id.tvTargetRSO);
        tvTargetSoap = findViewById(R.id.tvTargetSoap);
        tvTargetWanda = findViewById(R.id.tvTargetWanda);

        tvAchBulk = findViewById(R.id.tvAchievementBulk);
        tvAchCon = findViewById(R.id.tvAchievementCon);
        tvAchRSO = findViewById(R.id.tvAchievementRSO);
        tvAchSoap = findViewById(R.id.tvAchievementSoap);
        tvAchWanda = findViewById(R.id.tvAchievementWanda);

        tvBalBulk = findViewById(R.id.tvBalanceBulk);
        tvBalCon = findViewById(R.id.tvBalanceCon);
        tvBalRSO = findViewById(R.id.tvBalanceRSO);
        tvBalSoap = findViewById(R.id.tvBalanceSoap);
        tvBalWanda = findViewById(R.id.tvBalanceWanda);

        //OPERATOR TARGETS
        tvTargetBulk.setText(sTargetBulk);
        tvTargetCon.setText(sTargetCon);
        tvTargetRSO.setText(sTargetRSO);
        tvTargetSoap.setText(sTargetSoap);
        tvTargetWanda.setText(sTargetWanda);


        //LOAD OPERATOR ACHIEVEMENTS
        new AppSubCustomerAchJSonCall().execute();


        //CONFIG DROP DOWN SUB CUSTOMER
        SUB_CUSTOMER_JSON_URL = this.getString(R.string.BaseURL) +
                "customer/web_sub_customer.php";
        // The spinner stays empty until the sub-customer reply arrives. The three AsyncTask calls
        // around here use execute(), which runs AsyncTasks one after another on a single
        // background queue: achievements first, then the accept-orders option, then the sale-limit
        // option.
        spSubCustomer = findViewById(R.id.spSubCustomer);

        //GET WEB SYSTEM OPTION ACCEPT ORDERS
        new GetWebSystemOptionAcceptOrdersJSonCall().execute();
        //GET WEB SYSTEM OPTION SALE LIMIT
        new GetWebSystemOptionSaleLimitJSonCall().execute();
        //BUILD DROP DOWN
        buildSubCustomerDropDown();


        cvAddOrder = findViewById(R.id.cvAddOrder);
        cvAddOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders are allowed only when the accept-orders option reads "1". Until
                // GetWebSystemOptionAcceptOrdersJSonCall has stored a reply, or if it could not, a
                // tap shows the suspension toast instead.
                if (sOptionValue.equals("1")) {
                    Intent iOrderActivity = new Intent(HomePay2Activity.this, OrderActivity.class);
                    iOrderActivity.putExtra("strCustomerID", sCustomerID);
                    iOrderActivity.putExtra("strCustomerName", sCustomerName);
                    iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                    iOrderActivity.putExtra("strDCID", sDCID);
                    iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                    iOrderActivity.putExtra("strOptionValue", sOptionValue);
                    iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                    //OPERATOR TARGETS
                    iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                    iOrderActivity.putExtra("strTargetCon", sTargetCon);
                    iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                    iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                    iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                    // With CLEAR_TOP, if an OrderActivity is already in the task, the activities
                    // above it are finished and that instance receives the intent. Otherwise a new
                    // one starts on top of this screen, which is not finished here.
                    iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(iOrderActivity);
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Alert: Sale is suspended by company.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Opens the bank list without any option check, forwarding the same extras and flag as the
        // order card.
        cvBankAccounts = findViewById(R.id.cvBankAccounts);
        cvBankAccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, BankList.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        // Rate list opens unconditionally with the same extras and CLEAR_TOP.
        cvRateList = findViewById(R.id.cvRateList);
        cvRateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, RateList.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        // Order history opens unconditionally with the same extras and CLEAR_TOP.
        cvOrderHistory = findViewById(R.id.cvOrderHistory);
        cvOrderHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, OrderHistory.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        // Truck dispatch list opens unconditionally with the same extras and CLEAR_TOP.
        cvTruckDispatch = findViewById(R.id.cvTruckDispatch);
        cvTruckDispatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, TruckDispatchList.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        // Bilty upload opens unconditionally with the same extras and CLEAR_TOP.
        cvBiltyUpload = findViewById(R.id.cvBiltyUpload);
        cvBiltyUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, BiltyUpload.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        // Contact screen opens unconditionally with the same extras and CLEAR_TOP.
        cvContact = findViewById(R.id.cvContact);
        cvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iOrderActivity = new Intent(HomePay2Activity.this, ContactActivity.class);
                iOrderActivity.putExtra("strCustomerID", sCustomerID);
                iOrderActivity.putExtra("strCustomerName", sCustomerName);
                iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                iOrderActivity.putExtra("strDCID", sDCID);
                iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                iOrderActivity.putExtra("strOptionValue", sOptionValue);
                iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                //OPERATOR TARGETS
                iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                iOrderActivity.putExtra("strTargetCon", sTargetCon);
                iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(iOrderActivity);
            }
        });

        BottomNavigationView navigation = findViewById(R.id.navigation);
        // Home is marked selected before the listener is attached, so this call does not run the
        // listener.
        navigation.setSelectedItemId(R.id.action_item_home);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Menu cases that leave the screen call finish(), so Back from the next screen
                // does not return here. The card clicks above leave this screen in place.
                switch (item.getItemId()) {
                    // Unlike the bank card, this intent carries no CLEAR_TOP flag.
                    case R.id.action_item_bank:
                        Intent iBank = new Intent(HomePay2Activity.this, BankList.class);
                        iBank.putExtra("strCustomerID", sCustomerID);
                        iBank.putExtra("strCustomerName", sCustomerName);
                        iBank.putExtra("strCustomerAddress", sCustomerAddress);
                        iBank.putExtra("strDCID", sDCID);
                        iBank.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                        iBank.putExtra("strOptionValue", sOptionValue);
                        iBank.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                        //OPERATOR TARGETS
                        iBank.putExtra("strTargetBulk", sTargetBulk);
                        iBank.putExtra("strTargetCon", sTargetCon);
                        iBank.putExtra("strTargetRSO", sTargetRSO);
                        iBank.putExtra("strTargetSoap", sTargetSoap);
                        iBank.putExtra("strTargetWanda", sTargetWanda);
                        startActivity(iBank);
                        finish();
                        break;
                    case R.id.action_item_home:
                        // Choosing home again only shows a toast.
                        Toast.makeText(getApplicationContext(),
                                "You are already at Home.", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case R.id.action_item_logout:
                        // Logout removes the saved login keys from the "remuidpwd" preferences.
                        // commit() writes synchronously, so the keys are already gone when
                        // MainActivity starts.
                        SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.remove("customer_id");
                        editor.remove("customer_name");
                        editor.remove("username");
                        editor.remove("password");
                        editor.remove("chkrem");
                        editor.commit();

                        Intent iMainActivity = new Intent(HomePay2Activity.this, MainActivity.class);
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // CLEAR_TASK together with NEW_TASK empties the task before MainActivity
                        // starts, so no screen of the old task remains behind it for Back to
                        // reach.
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(iMainActivity);
                        finish();
                        break;
                    case R.id.action_item_order:
                        // Same rule as the Add Order card. When orders are refused, nothing is
                        // finished and the screen stays.
                        if (sOptionValue.equals("1")) {
                            Intent iOrderActivity = new Intent(HomePay2Activity.this, OrderActivity.class);
                            iOrderActivity.putExtra("strCustomerID", sCustomerID);
                            iOrderActivity.putExtra("strCustomerName", sCustomerName);
                            iOrderActivity.putExtra("strCustomerAddress", sCustomerAddress);
                            iOrderActivity.putExtra("strDCID", sDCID);
                            iOrderActivity.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                            iOrderActivity.putExtra("strOptionValue", sOptionValue);
                            iOrderActivity.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                            //OPERATOR TARGETS
                            iOrderActivity.putExtra("strTargetBulk", sTargetBulk);
                            iOrderActivity.putExtra("strTargetCon", sTargetCon);
                            iOrderActivity.putExtra("strTargetRSO", sTargetRSO);
                            iOrderActivity.putExtra("strTargetSoap", sTargetSoap);
                            iOrderActivity.putExtra("strTargetWanda", sTargetWanda);
                            iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(iOrderActivity);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "Alert: Sale is suspended by company.", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case R.id.action_item_rate_list:
                        Intent iRateList = new Intent(HomePay2Activity.this, RateList.class);
                        iRateList.putExtra("strCustomerID", sCustomerID);
                        iRateList.putExtra("strCustomerName", sCustomerName);
                        iRateList.putExtra("strCustomerAddress", sCustomerAddress);
                        iRateList.putExtra("strDCID", sDCID);
                        iRateList.putExtra("strTradeIncentiveBalance", sTradeIncentiveBalance);
                        iRateList.putExtra("strOptionValue", sOptionValue);
                        iRateList.putExtra("strOptionSaleLimitValue", sOptionSaleLimitValue);
                        //OPERATOR TARGETS
                        iRateList.putExtra("strTargetBulk", sTargetBulk);
                        iRateList.putExtra("strTargetCon", sTargetCon);
                        iRateList.putExtra("strTargetRSO", sTargetRSO);
                        iRateList.putExtra("strTargetSoap", sTargetSoap);
                        iRateList.putExtra("strTargetWanda", sTargetWanda);
                        iRateList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(iRateList);
                        finish();
                        break;
                }
                // Returning true for every id marks the tapped item as selected, including home
                // and a refused order.
                return true;
            }
        });



        // Kept in a field because the alert task's onPostExecute loads the same address again with
        // Picasso after the HEAD check succeeds.
        ALERT_IMAGE_JSON_URL = this.getString(R.string.BaseURL) +
                "AppMessageImage/appalert.jpg";
        new AlertMessageExistAsyncTask().execute(ALERT_IMAGE_JSON_URL);

    }

    /**
     * Centres each tab, removes the icon's horizontal padding, sets its bottom padding equal to
     * its top padding, and forces the title visible. mBottomBar must already refer to a bar with
     * its tabs when this runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupBottomBar() {
        for (int i = 0; i < mBottomBar.getTabCount(); i++) {
            BottomBarTab tab = mBottomBar.getTabAtPosition(i);
            tab.setGravity(Gravity.CENTER);
            View icon = tab.findViewById(R.id.bb_bottom_bar_icon);
            icon.setPadding(0, icon.getPaddingTop(), 0, icon.getPaddingTop());
            View title = tab.findViewById(R.id.bb_bottom_bar_title);
            title.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the customer id as cust_id and builds the sub-customer spinner from the reply. The
     * adapter and selection listener are set only after the whole array parses, so the spinner
     * shows rows and figures only after a successful reply.
     */
    public void buildSubCustomerDropDown() {

                List<NameValuePair> params = new ArrayList<NameValuePair>(1);
                params.add(new BasicNameValuePair("cust_id", sCustomerID));

                // The spinner is filled in onPostExecute, on the main thread once the answer has
                // come, so onCreate does not wait for the network.
                bgt = new BackGroundTask(SUB_CUSTOMER_JSON_URL, "POST", params) {
                    @Override
                    protected void onPostExecute(JSONObject json) {
                        try {
                            // getJSONArray throws if "SubCustomer" is missing; the catch below
                            // prints the trace and leaves the spinner empty.
                            JSONArray subCustomerJSONArray = json.getJSONArray("SubCustomer");

                            // A zero-length array leaves the list empty. The adapter and listener
                            // are still set, but the spinner has no rows and no figures change.
                            for (int i = 0; i < subCustomerJSONArray.length(); i++) {
                                JSONObject c = subCustomerJSONArray.getJSONObject(i);

                                // getString throws on a missing key, which aborts the loop. Rows
                                // added before it stay in the list, but no adapter is set.
                                String id = c.getString("cust_id");
                                String name = c.getString("cust_name");
                                String is_taxes = c.getString("is_taxes");
                                String sale = c.getString("cust_sale");
                                String balance = c.getString("current_balance");

                                // Rows are appended and the list is not cleared here, so running
                                // this method again would add the same rows a second time. Names
                                // are upper-cased for display; the other fields keep the server's
                                // text.
                                subCustomerList.add(new SubCustomerObject(id, name.toUpperCase(), is_taxes, sale, balance));
                            }

                            // The adapter gets the same list that the listener indexes, so a
                            // spinner position maps directly to a list entry.
                            SubCustomerAdapter cAdapter = new SubCustomerAdapter(HomePay2Activity.this,
                                    R.layout.custom_spinner_item, subCustomerList);
                            cAdapter.notifyDataSetChanged();
                            spSubCustomer.setAdapter(cAdapter);

                            // Once an adapter with rows is set, the spinner selects position 0 on
                            // its next layout. That calls this listener once and fills the three
                            // sub-customer views for the first row without a tap.
                            spSubCustomer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    SubCustomerObject selectedSubCustomer = subCustomerList.get(position);
                                    sSubCustomerID = selectedSubCustomer.getId();
                                    sSubCustomerSale = selectedSubCustomer.getSale();
                                    sSubCustomerBalance = selectedSubCustomer.getBalance();
                                    sSubCustomerIsTaxes = selectedSubCustomer.getIs_taxes();

                                    // Only rows whose is_taxes is "0" get a computed remaining
                                    // allowance. Any other value shows "No Sale Limit".
                                    if (sSubCustomerIsTaxes.equals("0")) {
                                        // sOptionSaleLimitValue starts as "" and changes only when
                                        // GetWebSystemOptionSaleLimitJSonCall has parsed a reply; without
                                        // a numeric limit the remaining allowance is left blank.
                                        try {
                                            double dSaleLimit = Double.parseDouble(sOptionSaleLimitValue);
                                            // BigDecimal.valueOf goes through Double.toString, so
                                            // a limit of 500000 minus a sale of 125000.5 gives
                                            // exactly 374999.5, shown as "374,999.50". A sale
                                            // above the limit gives a negative result, such as
                                            // "-2,500.00".
                                            BigDecimal bdSaleBalance = BigDecimal.valueOf(dSaleLimit).subtract(BigDecimal.valueOf(Double.parseDouble(sSubCustomerSale)));
                                            sSubCustomerSaleBalance = String.format("%,.2f", bdSaleBalance);
                                        } catch (NumberFormatException e) {
                                            // A non-numeric sale string in this branch also lands
                                            // here, leaving the allowance blank.
                                            sSubCustomerSaleBalance = "";
                                        }
                                    } else {
                                        sSubCustomerSaleBalance = "No Sale Limit";
                                    }

                                    // Balance and sale are parsed outside the try, so each row
                                    // needs numeric current_balance and cust_sale text. For
                                    // example, "-1500" is shown as "-1,500.00".
                                    tvCustomSubCustomerBalance.setText(String.format("%,.2f", Double.parseDouble(sSubCustomerBalance)));
                                    tvCustomSubCustomerMonthlySale.setText(String.format("%,.2f", Double.parseDouble(sSubCustomerSale)));
                                    tvCustomSubCustomerSaleBalance.setText(sSubCustomerSaleBalance);

                                }

                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                        } catch (JSONException e1) {
                            // Parse failures are only printed. The spinner keeps whatever adapter
                            // it had before.
                            e1.printStackTrace();
                        }
                    }
                };
                // execute() only starts the request. This method returns before the spinner is
                // filled.
                bgt.execute();

            }

    // APP_SUB_CUSTOMER_ACH_JSON_URL
    class AppSubCustomerAchJSonCall extends AsyncTask<String, String, String> {

        // Defining Variables.
        boolean failure = false;
        private JSONArray saleOrderJSONArrary = null;
        private String Success;

        /**
         * Shows a cancelable progress dialog through the shared pDialog field while the
         * achievements load, so Back can close it before the reply arrives.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog
            pDialog = new ProgressDialog(HomePay2Activity.this);
            pDialog.setMessage("Loading...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                APP_SUB_CUSTOMER_ACH_JSON_URL = HomePay2Activity.this.getString(R.string.BaseURL) +
                        "customer/app_sub_customer_ach.php";

                // Uri.Builder percent-encodes the id, so getEncodedQuery yields a form body such
                // as cust_parent_id=42, which is sent to RequestHandler.sendPost.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cust_parent_id", sCustomerID);

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(APP_SUB_CUSTOMER_ACH_JSON_URL, postDataParams);

            } catch (Exception e) {
                // Any exception becomes text starting with "Exception:". That text is not JSON, so
                // the parse in onPostExecute throws, is caught, and the achievement views are left
                // unchanged.
                return "Exception: " + e.getMessage();
            }
        }

        /**
         * Runs on the main thread, so it may update views. The dialog is dismissed before parsing,
         * so it closes even when the reply cannot be read.
         */
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog once done
            pDialog.dismiss();

            if (message != null) {
                try {
                    JSONObject obj = new JSONObject(message);
                    JSONArray saleOrderJSONArrary = obj.getJSONArray("AppSubCustomerAch");
                    // Only the first array element is read. An empty array throws JSONException,
                    // and no view changes.
                    JSONObject jsonNode = saleOrderJSONArrary.getJSONObject(0);

                    // org.json getString returns a numeric value as its text, so both quoted and
                    // unquoted numbers from the server work here.
                    sAchBulk = jsonNode.getString("ach_b");
                    sAchCon = jsonNode.getString("ach_c");
                    sAchRSO = jsonNode.getString("ach_r");
                    sAchSoap = jsonNode.getString("ach_soap");
                    sAchWanda = jsonNode.getString("ach_wanda");



                    //Update UI
                    tvAchBulk.setText(sAchBulk);
                    tvAchCon.setText(sAchCon);
                    tvAchRSO.setText(sAchRSO);
                    tvAchSoap.setText(sAchSoap);
                    tvAchWanda.setText(sAchWanda);

                    // Each balance is target minus achievement; for example, target "500" and
                    // achievement "320.5" give "179.50". Non-numeric text stops the updates at
                    // that row, as a JSONException does; a null target extra still throws.
                    tvBalBulk.setText(String.format("%,.2f", Double.parseDouble(sTargetBulk)-Double.parseDouble(sAchBulk)));
                    tvBalCon.setText(String.format("%,.2f", Double.parseDouble(sTargetCon)-Double.parseDouble(sAchCon)));
                    tvBalRSO.setText(String.format("%,.2f", Double.parseDouble(sTargetRSO)-Double.parseDouble(sAchRSO)));
                    tvBalSoap.setText(String.format("%,.2f", Double.parseDouble(sTargetSoap)-Double.parseDouble(sAchSoap)));
                    tvBalWanda.setText(String.format("%,.2f", Double.parseDouble(sTargetWanda)-Double.parseDouble(sAchWanda)));


                } catch (JSONException | NumberFormatException e) {
                    // Failures are only printed. Views already updated before the failing line
                    // keep their new text, and the rest keep their old text.
                    e.printStackTrace();
                }
            }
        }
    }

    // GET_WEB_SYSTEM_OPTIONS_JSON_URL
    private class GetWebSystemOptionAcceptOrdersJSonCall extends AsyncTask<String, String, String> {

        // Defining Variables.
        boolean failure = false;
        private JSONArray saleOrderJSONArrary = null;
        private String Success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Both option tasks assign this one field with the same value, so their order does
                // not matter for it.
                GET_WEB_SYSTEM_OPTIONS_JSON_URL = HomePay2Activity.this.getString(R.string.BaseURL) +
                        "config/web_system_options.php";

                // Asks the options endpoint for the AcceptOrders key only.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("OptionKey", "AcceptOrders");

                String postDataParams = builder.build().getEncodedQuery();
                String jResult = RequestHandler.sendPost(GET_WEB_SYSTEM_OPTIONS_JSON_URL, postDataParams);

                // Parsing happens here on the background thread and writes the activity fields
                // directly. onPostExecute is empty, so nothing on screen reacts when the value
                // arrives; the order handlers read it when tapped.
                if (jResult != null) {
                    try {
                        JSONObject obj = new JSONObject(jResult);
                        JSONArray saleOrderJSONArrary = obj.getJSONArray("SystemOptions");
                        // Only the first SystemOptions entry is used. A missing or empty array is
                        // printed, and the fields keep their earlier values.
                        JSONObject jsonNode = saleOrderJSONArrary.getJSONObject(0);

                        sOptionID = jsonNode.getString("OptionID");
                        sOptionKey = jsonNode.getString("OptionKey");
                        sOptionValue = jsonNode.getString("OptionValue");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Returns "ok" whether or not parsing succeeded. Nothing reads the result.
                return "ok";

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
        }
    }

    // GET_WEB_SYSTEM_OPTIONS_JSON_URL
    private class GetWebSystemOptionSaleLimitJSonCall extends AsyncTask<String, String, String> {

        // Defining Variables.
        boolean failure = false;
        private JSONArray saleOrderJSONArrary = null;
        private String Success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                GET_WEB_SYSTEM_OPTIONS_JSON_URL = HomePay2Activity.this.getString(R.string.BaseURL) +
                        "config/web_system_options.php";

                // Same request as the accept-orders task, but for the SUB_CUSTOMER_SALE_LIMIT key.
                // Its value feeds the allowance calculation in the spinner listener.
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("OptionKey", "SUB_CUSTOMER_SALE_LIMIT");

                String postDataParams = builder.build().getEncodedQuery();
                String jResult = RequestHandler.sendPost(GET_WEB_SYSTEM_OPTIONS_JSON_URL, postDataParams);

                if (jResult != null) {
                    try {
                        JSONObject obj = new JSONObject(jResult);
                        JSONArray saleOrderJSONArrary = obj.getJSONArray("SystemOptions");
                        JSONObject jsonNode = saleOrderJSONArrary.getJSONObject(0);

                        sOptionSaleLimitID = jsonNode.getString("OptionID");
                        sOptionSaleLimitKey = jsonNode.getString("OptionKey");
                        // The listener reads this field only when a row is selected. If the value
                        // arrives after the first automatic selection, that row's allowance stays
                        // blank until a row is chosen again.
                        sOptionSaleLimitValue = jsonNode.getString("OptionValue");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                return "ok";

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
        }
    }


    /**
     * Checks with a HEAD request whether the alert image exists and, if it does, shows it in a
     * dialog. Once the application-level flag is true, the dialog is not shown again.
     */
    private class AlertMessageExistAsyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // setFollowRedirects is static, so it turns off redirects for HttpURLConnection
                // instances created afterwards anywhere in the process. Here a redirect returns a
                // 3xx code, which counts as no image.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                // HEAD fetches only the status line and headers, not the image bytes.
                con.setRequestMethod("HEAD");
                System.out.println(con.getResponseCode());
                // The second getResponseCode call reuses the response already read. Only 200
                // counts as present, so 404 or any other code returns false.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                // Network or address errors also give false, so no dialog appears without a
                // connection.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The cast requires the application class to be GlobalClass. Its alert flag outlives
            // this activity, so reopening home while the flag is true skips the dialog.
            GlobalClass globalVariable = (GlobalClass) getApplicationContext();

            if (result) {
                if (globalVariable.isAlertMessage() == false ) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(HomePay2Activity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    builder.setTitle("Northwind Alert");
                    // Not cancelable, so only the Close button dismisses the dialog; its handler
                    // does nothing beyond that.
                    builder.setCancelable(false);
                    builder.setIcon(R.drawable.aipl_logo);

                    //Config Custom Dialog view
                    View view = inflater.inflate(R.layout.custom_dialog_image, null);
                    //Config builder
                    builder.setView(view)
                            // Add action buttons
                            .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create();

                    ImageView alertImageView = view.findViewById(R.id.alertImageView);
                    // The image view belongs to the already inflated layout, so Picasso can start
                    // loading into it before the dialog is shown. The load runs asynchronously and
                    // fills the view when the image arrives.
                    Picasso.get().load(ALERT_IMAGE_JSON_URL).into(alertImageView);
                    builder.show();

                    // The flag is set as soon as the dialog is shown, not when it is closed.
                    globalVariable.setAlertMessage(true);

                }
            }
        }
    }

}
