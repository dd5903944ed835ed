/*
 * Shows the signed-in customer's orders in a list. onCreate takes the customer id from the
 * launching intent, builds the order-list URL from the BaseURL resource and starts
 * OrderListJSonCall. That task posts the id as cust_id through RequestHandler.sendPost on a
 * background thread. On the UI thread, onPostExecute parses the reply's OrderList array into
 * orderListData and gives that list to the ListView's adapter.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's orders. Opened from a home card, so Back returns to home.
 */
public class OrderHistory extends AppCompatActivity {

    /**
     * Set in onCreate before the task starts, because doInBackground reads it from the background
     * thread.
     */
    private String ORDER_LIST_JSON_URL;
    private String sCustomerID;
    private ListView lvOrderList;
    private Toolbar toolbar;

    /**
     * Filled only in onPostExecute, on the UI thread, and then handed to the adapter.
     */
    List<ItemObjectOrderList> orderListData = new ArrayList<ItemObjectOrderList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Order History");
        setSupportActionBar(toolbar);

        Intent iActivity = getIntent();
        sCustomerID = iActivity.getStringExtra("strCustomerID");

        lvOrderList = findViewById(R.id.listView);

        // This is plain concatenation, so BaseURL itself has to end where the path can be
        // appended.
        ORDER_LIST_JSON_URL = getString(R.string.BaseURL) + "order/web_order_list.php";
        // Started last, so that both fields read in doInBackground are already set.
        new OrderListJSonCall().execute();
    }

    // ORDER_LIST_JSON_URL
    private class OrderListJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                // Encodes the form body; for example, an id of 12 gives "cust_id=12".
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cust_id", sCustomerID);

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(ORDER_LIST_JSON_URL, postDataParams);

            } catch (Exception e) {
                // Failures come back as text instead of being thrown, so onPostExecute still runs;
                // this text is not JSON, so parsing fails there.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                JSONArray jsonArray = new JSONObject(message).getJSONArray("OrderList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    // A missing key throws and ends the loop, and the rows added before it stay in
                    // the list.
                    orderListData.add(new ItemObjectOrderList(c.getString("order_id"),
                            c.getString("order_date"), c.getString("total_weight"),
                            c.getString("total_amount")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Kept outside the try, so the list gets an adapter even when parsing failed, possibly
            // with no rows.
            lvOrderList.setAdapter(new CustomAdapterOrderList(OrderHistory.this, orderListData));
        }
    }
}
