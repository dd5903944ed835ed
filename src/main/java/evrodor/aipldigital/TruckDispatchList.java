/*
 * Shows the signed-in customer's truck dispatches. onCreate takes the customer id from the intent,
 * builds the bilty-list URL and starts BiltyListJSonCall. That task posts cust_id through
 * RequestHandler.sendPost in the background. onPostExecute passes the reply to the static
 * returnParsedJsonObject, which depends only on its argument and always returns a list, empty on
 * failure. The rows are appended to biltyListData, which then backs the ListView's adapter.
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
 * The customer's truck dispatches, each with its bilty. Opened from a home card, so Back returns
 * to home.
 */
public class TruckDispatchList extends AppCompatActivity {

    /**
     * Assigned in onCreate before the task starts, since the background thread reads it.
     */
    private String BILTY_LIST_JSON_URL;
    private String sCustomerID;
    private ListView lvBiltyList;
    private Toolbar toolbar;

    List<ItemObjectBiltyList> biltyListData = new ArrayList<ItemObjectBiltyList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_truck_dispatch_list);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Truck Dispatch");
        setSupportActionBar(toolbar);

        Intent iActivity = getIntent();
        sCustomerID = iActivity.getStringExtra("strCustomerID");

        lvBiltyList = findViewById(R.id.listView);

        BILTY_LIST_JSON_URL = getString(R.string.BaseURL) + "bilty/web_bilty_list.php";
        // Runs after both fields are set, because doInBackground reads sCustomerID and
        // BILTY_LIST_JSON_URL.
        new BiltyListJSonCall().execute();
    }

    /**
     * The bilties of a BiltyList answer, none switched on for upload; an answer that is not that
     * JSON gives none.
     */
    static List<ItemObjectBiltyList> returnParsedJsonObject(String result) {
        List<ItemObjectBiltyList> bilties = new ArrayList<ItemObjectBiltyList>();
        try {
            // Expects the shape {"BiltyList":[{...},...]}; a missing key or a reply that is not
            // JSON throws here, before any row is added.
            JSONArray jsonArray = new JSONObject(result).getJSONArray("BiltyList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject c = jsonArray.getJSONObject(i);
                // The trailing "0" is each row's upload choice, so every bilty starts switched
                // off.
                bilties.add(new ItemObjectBiltyList(c.getString("bilty_info_id"),
                        c.getString("shipment_no"), c.getString("shipment_date"),
                        c.getString("vehicle_no"), c.getString("driver_name"),
                        c.getString("driver_mobile"), c.getString("bilty_no"), c.getString("freight"),
                        c.getString("is_posted"), "0"));
            }
        } catch (JSONException e) {
            // The rows parsed before the failing element are kept; for example, if the third
            // element lacks "freight", two rows are returned.
            e.printStackTrace();
        }
        return bilties;
    }

    // BILTY_LIST_JSON_URL
    private class BiltyListJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("cust_id", sCustomerID);

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(BILTY_LIST_JSON_URL, postDataParams);

            } catch (Exception e) {
                // This text is not JSON, so returnParsedJsonObject turns it into an empty list.
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // addAll appends to the field, so rows build up if this runs more than once on the
            // same activity.
            biltyListData.addAll(returnParsedJsonObject(message));
            lvBiltyList.setAdapter(new CustomAdapterBiltyList(TruckDispatchList.this, biltyListData));
        }
    }
}
