/*
 * Shows a price list for one customer inside an activity. It fetches the list from the server in
 * the background, groups it under section headers, and shows it in a ListView. Customer and target
 * values arrive as Intent extras and are passed on unchanged to the bank, home and order screens
 * from the bottom navigation. Both logout paths remove stored login keys from the "remuidpwd"
 * preferences and open MainActivity. onCreate starts AsynDataClass. Its doInBackground posts dc_id
 * and returns the raw response body. onPostExecute runs on the UI thread and hands that body to
 * returnParsedJsonObject, then binds the result through CustomHeaderRateListAdapter.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every other screen reached from here is started with the same eleven extras it was given, so the
 * customer context travels screen to screen through Intents rather than shared state.
 */
public class RateList extends AppCompatActivity {

    /**
     * Preference file name and keys. Both logout handlers spell "remuidpwd" and the key names as
     * literals, so renaming a constant here does not change what they remove.
     */
    public static String PREFS_NAME = "remuidpwd";
    public static String PREF_USERNAME = "username";
    public static String PREF_PASSWORD = "password";

    public static String PREF_CHECKBOX = "chkrem";

    public static String PREF_STUDENT_NAME = "student_name";
    public static String PREF_STUDENT_SESSION_ID = "session_id";
    public static String PREF_STUDENT_FAMILY_LOGIN = "family_login";

    /**
     * Set in onCreate from the BaseURL string resource, before the task that posts to it is
     * started.
     */
    private String RATE_LIST_JSON_URL;
    private String student_name,session_id,family_login,password;
    private String username,server_id;

    /**
     * All filled from Intent extras in onCreate. sDCID is the only one sent to the server, and
     * sOptionValue decides whether the order tab opens.
     */
    private String sDCID,sOptionValue,sTradeIncentiveBalance;
    private String sCustomerID,sCustomerName,sCustomerAddress,sTargetBulk,sTargetCon,sTargetRSO,sTargetSoap,sTargetWanda;
    private String sSubCustomerBalance,sSubCustomerSaleBalance;
    private String sName,sGroupLogin;

    private ListView rateList;

    private Toolbar toolbar;

    /**
     * Mixed list of section headers and price items in display order. returnParsedJsonObject
     * appends to it and returns this same instance, so it lives as long as the activity.
     */
    List<RateListModelListData> rateListData = new ArrayList<RateListModelListData>();

    private static final String LIST_STATE = "listState";
    private Parcelable mListState = null;

    ArrayList<HashMap<String, String>> rateArrayList = new ArrayList<HashMap<String, String>>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_list);
        rateList=findViewById(R.id.listView);

        // Must be assigned before execute() below, because doInBackground reads this field from
        // another thread.
        RATE_LIST_JSON_URL = getString(R.string.BaseURL)+"fg/web_order_fg_list.php";

        Intent iActivity = getIntent();

        // getStringExtra gives null for any extra the caller did not supply, and that null is
        // forwarded as is by the navigation cases below.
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

        toolbar = findViewById(R.id.toolbar);
        // setTitle is called before setSupportActionBar so the toolbar starts with this title.
        toolbar.setTitle("AIPL Digital");
        // The toolbar carries the options menu (menu_main), as the theme has no action bar.
        setSupportActionBar(toolbar);

        // Started before the preferences are read; the task only needs sDCID and
        // RATE_LIST_JSON_URL, which are already set above.
        new AsynDataClass().execute();

        SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        username = pref.getString(PREF_USERNAME, null);
        password = pref.getString(PREF_PASSWORD,null);
        student_name = pref.getString(PREF_STUDENT_NAME,null);
        session_id = pref.getString(PREF_STUDENT_SESSION_ID,null);
        family_login = pref.getString(PREF_STUDENT_FAMILY_LOGIN,null);

        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);

        // Selecting the current tab before the listener is attached keeps this call from running
        // the listener and showing the "already at Home" toast.
        bottomNavigationView.setSelectedItemId(R.id.action_item_rate_list);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each navigation case rebuilds the same extras for its target and calls finish(),
                // so these screens replace one another instead of stacking up.
                switch (item.getItemId()) {
                    case R.id.action_item_bank:

                        Intent iBank=new Intent(RateList.this,BankList.class);

                        iBank.putExtra("strCustomerID",sCustomerID);
                        iBank.putExtra("strCustomerName",sCustomerName);
                        iBank.putExtra("strCustomerAddress",sCustomerAddress);

                        iBank.putExtra("strDCID",sDCID);
                        iBank.putExtra("strTradeIncentiveBalance",sTradeIncentiveBalance);
                        iBank.putExtra("strOptionValue",sOptionValue);

                        iBank.putExtra("strTargetBulk",sTargetBulk);
                        iBank.putExtra("strTargetCon",sTargetCon);
                        iBank.putExtra("strTargetRSO",sTargetRSO);
                        iBank.putExtra("strTargetSoap",sTargetSoap);
                        iBank.putExtra("strTargetWanda",sTargetWanda);

                        startActivity(iBank);
                        // break is required after finish(); without it the switch would fall into
                        // the home case and start a second activity.
                        finish();
                        break;
                    case R.id.action_item_home:

                        Intent iHome=new Intent(RateList.this,HomePay2Activity.class);

                        iHome.putExtra("strCustomerID",sCustomerID);
                        iHome.putExtra("strCustomerName",sCustomerName);
                        iHome.putExtra("strCustomerAddress",sCustomerAddress);

                        iHome.putExtra("strDCID",sDCID);
                        iHome.putExtra("strTradeIncentiveBalance",sTradeIncentiveBalance);
                        iHome.putExtra("strOptionValue",sOptionValue);

                        iHome.putExtra("strTargetBulk",sTargetBulk);
                        iHome.putExtra("strTargetCon",sTargetCon);
                        iHome.putExtra("strTargetRSO",sTargetRSO);
                        iHome.putExtra("strTargetSoap",sTargetSoap);
                        iHome.putExtra("strTargetWanda",sTargetWanda);

                        startActivity(iHome);
                        finish();
                        break;
                    // Removes the login keys, then clears the whole task with CLEAR_TASK and
                    // NEW_TASK so Back cannot return to any earlier screen.
                    case R.id.action_item_logout:
                        SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);

                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.remove("customer_id");
                        editor.remove("customer_name");
                        editor.remove("username");
                        editor.remove("password");
                        editor.remove("chkrem");
                        // commit() writes synchronously, so the keys are gone before MainActivity
                        // starts and reads the preferences.
                        editor.commit();

                        Intent iMainActivity = new Intent(RateList.this,MainActivity.class);
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        iMainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(iMainActivity);
                        finish();
                        break;
                    case R.id.action_item_order:
                        // Only the exact string "1" opens the order screen. Any other value shows
                        // the suspension toast and leaves this screen open.
                        if(sOptionValue.equals("1")){
                            Intent iOrderActivity = new Intent(RateList.this,OrderActivity.class);

                            iOrderActivity.putExtra("strCustomerID",sCustomerID);
                            iOrderActivity.putExtra("strCustomerName",sCustomerName);
                            iOrderActivity.putExtra("strCustomerAddress",sCustomerAddress);

                            iOrderActivity.putExtra("strDCID",sDCID);
                            iOrderActivity.putExtra("strTradeIncentiveBalance",sTradeIncentiveBalance);
                            iOrderActivity.putExtra("strOptionValue",sOptionValue);

                            iOrderActivity.putExtra("strTargetBulk",sTargetBulk);
                            iOrderActivity.putExtra("strTargetCon",sTargetCon);
                            iOrderActivity.putExtra("strTargetRSO",sTargetRSO);
                            iOrderActivity.putExtra("strTargetSoap",sTargetSoap);
                            iOrderActivity.putExtra("strTargetWanda",sTargetWanda);

                            // CLEAR_TOP reuses an OrderActivity already in the back stack and
                            // drops the screens above it.
                            iOrderActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(iOrderActivity);
                            finish();
                        }else{
                            Toast.makeText(RateList.this.getApplicationContext(), "Alert: Sale is suspended by company.", Toast.LENGTH_SHORT).show();
                        }


                        break;
                    case R.id.action_item_rate_list:

                        Toast.makeText(RateList.this.getApplicationContext(), "You are already at Home.", Toast.LENGTH_SHORT).show();

                        break;
                }
                // Returning true for every id marks the tapped tab as selected, including the
                // toast-only cases.
                return true;
            }

        });

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.v("###", "onDestroy");
    }

    @Override
    public void onRestart(){
        Log.v("###", "onRestart");
        super.onRestart();
    }

    @Override
    public void onPause(){
        Log.v("###", "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the overflow items from menu_main. Settings is consumed with no action.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // Overflow logout removes a different set of keys than the bottom-navigation logout and
        // starts MainActivity without task flags. After finish() it still falls through to the
        // superclass call.
        if (id == R.id.action_logout) {

            SharedPreferences mPreferences = getSharedPreferences("remuidpwd", MODE_PRIVATE);

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.remove("username");
            editor.remove("password");
            editor.remove("group_login");
            editor.remove("server_id");
            editor.remove("chkrem");
            editor.commit();

            Intent iMainActivity = new Intent(this,MainActivity.class);
            startActivity(iMainActivity);
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * doInBackground runs off the main thread and only fetches text. Parsing and touching the
     * ListView happen in onPostExecute on the UI thread.
     */
    private class AsynDataClass extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... args) {
            // The capacity of 1 matches the single dc_id field posted.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            // Builds the elements you want to send via POST
            nameValuePairs.add(new BasicNameValuePair("dc_id", sDCID));
            // instantiates httpclient to make request
            HttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
            HttpPost httpPost = new HttpPost(RATE_LIST_JSON_URL);
            // Stays empty when the request throws. The parser then fails on "" and returns
            // rateListData unchanged, which is empty on the first run.
            String jsonResult = "";
            try {
                // Add post parameters
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                // Makes httpCall and collects response in HttpResponse object
                HttpResponse response = httpClient.execute(httpPost);
                // Reads the whole body as text without checking the HTTP status code.
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();
                System.out.println("Returned Json object " + jsonResult);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs in finally so the client's connections are released whether the call
                // succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
            return jsonResult;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Once JSON is returned, the following function will parse it.
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            System.out.println("Resulted Value test: " + result);
            List<RateListModelListData> parsedObject = returnParsedJsonObject(result);
            // A new adapter is built for each result. Because parsed items are appended to
            // rateListData, it holds everything parsed so far.
            CustomHeaderRateListAdapter jsonCustomAdapter = new CustomHeaderRateListAdapter(RateList.this, parsedObject);

            rateList.setAdapter(jsonCustomAdapter);
            jsonCustomAdapter.notifyDataSetChanged();
        }
        /**
         * Rebuilds the body line by line and appends "\n" after each line, so the text always ends
         * with a newline. An IOException mid-read keeps the lines already read.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            StringBuilder answer = new StringBuilder();
            try{
                // ISO-8859-1 maps each byte to one char, so decoding never fails whatever bytes
                // arrive.
                BufferedReader br = new BufferedReader( new InputStreamReader(is, "iso-8859-1"), 1024);
                String rLine;
                while ((rLine = br.readLine()) != null) {
                    answer.append(rLine + "\n");
                }
                is.close();
            }catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }
    }

    /**
     * Expects an object holding an "OrderFGList" array whose entries carry code, name, Price,
     * fgg_id and fgg_name. It emits entries in arrival order and inserts a header whenever
     * fgg_name differs from the last header's. For groups A, A, B, A it yields: header A, item,
     * item, header B, item, header A, item. Groups are not merged, so the server must send each
     * group's entries together.
     */
    private List<RateListModelListData> returnParsedJsonObject(String result){

        JSONArray jsonArray = null;
        try {
            JSONObject resultObject = new JSONObject(result);
            System.out.println("Testing the water "+resultObject.toString());
            // optJSONArray returns null when the key is missing or not an array, which the check
            // below handles.
            jsonArray = resultObject.optJSONArray("OrderFGList");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Response was not JSON or had no list
        if(jsonArray == null){
            return rateListData;
        }

        // Title of the most recent header, compared with each entry's group to detect a change.
        String sFirstFGGName = "";

        // A section header is added before the first item of each group
        for(int i=0; i< jsonArray.length(); i++){
            try {
                // Every field is read before anything is added. An entry missing any key, or whose
                // price is not a number, is skipped whole, leaving no orphan header.
                JSONObject jsonChildNode = jsonArray.getJSONObject(i);
                String sFGCode = jsonChildNode.getString("code");
                String sFGName = jsonChildNode.getString("name");
                String sFGPrice = jsonChildNode.getString("Price");
                // Reformats with thousands grouping and two decimals: "1234.5" becomes "1,234.50".
                // String.format uses the device's default locale, so separators may differ.
                sFGPrice = String.format("%,.2f", Double.parseDouble(sFGPrice));

                // The value is discarded; the call only ensures an entry lacking fgg_id throws and
                // is skipped.
                jsonChildNode.getString("fgg_id");
                String sFGGName = jsonChildNode.getString("fgg_name");

                // The first entry always opens a section, whatever its group name.
                if(i == 0){
                    sFirstFGGName = sFGGName;
                    RateListModelListSection section = new RateListModelListSection();
                    section.setTitle(sFGGName);
                    rateListData.add(section);

                    ItemObjectRateList item = new ItemObjectRateList();
                    item.setFGCode(sFGCode);
                    item.setFGName(sFGName);
                    item.setFGPrice(sFGPrice);
                    rateListData.add(item);

                }else if (!sFirstFGGName.equals(sFGGName)){
                    RateListModelListSection section = new RateListModelListSection();
                    section.setTitle(sFGGName);
                    rateListData.add(section);
                    sFirstFGGName = sFGGName;
                    ItemObjectRateList item = new ItemObjectRateList();
                    item.setFGCode(sFGCode);
                    item.setFGName(sFGName);
                    item.setFGPrice(sFGPrice);
                    rateListData.add(item);

                }else{
                    ItemObjectRateList item = new ItemObjectRateList();
                    item.setFGCode(sFGCode);
                    item.setFGName(sFGName);
                    item.setFGPrice(sFGPrice);
                    rateListData.add(item);

                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Returns the shared field, not a fresh list.
        return rateListData;
    }
}
