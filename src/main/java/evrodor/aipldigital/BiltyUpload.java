/*
 * Lists the customer's bilties and uploads the ones the user marked. onCreate starts
 * BiltyListJSonCall with the customer id; its answer is parsed through
 * TruckDispatchList.returnParsedJsonObject and shown by CustomAdapterBiltyList. The Upload button
 * collects the ids of rows whose submitted flag is "1" into biltyInfoIDs. BiltySubmitJSonCall
 * posts those ids and then starts the list call again, so the screen reflects the server's new
 * state.
 */
package evrodor.aipldigital;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer's bilties; Upload posts those whose switch the user turned on, and the list is
 * fetched again so they read "Submitted".
 */
public class BiltyUpload extends AppCompatActivity {

    private String BILTY_LIST_JSON_URL, BILTY_SUBMIT_JSON_URL;
    private String sCustomerID;
    private ListView lvBiltyList;
    private Button btnUpload;
    private Toolbar toolbar;

    /**
     * The same list object is given to the adapter, so flags changed on its rows are seen here
     * when Upload is pressed.
     */
    List<ItemObjectBiltyList> biltyListData = new ArrayList<ItemObjectBiltyList>();
    /**
     * Rebuilt on each Upload click and read by BiltySubmitJSonCall on its background thread.
     */
    List<String> biltyInfoIDs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bilty_upload);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Bilty Upload");
        setSupportActionBar(toolbar);

        Intent iActivity = getIntent();
        sCustomerID = iActivity.getStringExtra("strCustomerID");

        lvBiltyList = findViewById(R.id.listView);

        BILTY_LIST_JSON_URL = getString(R.string.BaseURL) + "bilty/web_bilty_list.php";
        BILTY_SUBMIT_JSON_URL = getString(R.string.BaseURL) + "bilty/web_bilty_submit.php";
        new BiltyListJSonCall().execute();

        btnUpload = findViewById(R.id.btnUpload);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's switch sets the submitted flag of unposted rows only.
                biltyInfoIDs.clear();
                for (ItemObjectBiltyList bilty : biltyListData) {
                    // Compared with the string "1"; a row holding "0" or any other text is left
                    // out.
                    if (bilty.getIsBiltyStatusSubmitted().equals("1")) {
                        biltyInfoIDs.add(bilty.getBiltyInfoID());
                    }
                }
                // With nothing marked, no request is sent.
                if (biltyInfoIDs.isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Please switch on a bilty to upload.", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    new BiltySubmitJSonCall().execute();
                }
            }
        });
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
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            // Cleared first because this task runs again after each submit; without the clear the
            // refreshed rows would be appended after the old ones.
            biltyListData.clear();
            biltyListData.addAll(TruckDispatchList.returnParsedJsonObject(message));
            lvBiltyList.setAdapter(new CustomAdapterBiltyList(BiltyUpload.this, biltyListData));
        }
    }

    // BILTY_SUBMIT_JSON_URL
    private class BiltySubmitJSonCall extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                Uri.Builder builder = new Uri.Builder();
                for (String sBiltyInfoID : biltyInfoIDs) {
                    // The same key repeats once per id, so ids 5 and 9 give
                    // bilty_info_id%5B%5D=5&bilty_info_id%5B%5D=9 once encoded; the trailing []
                    // lets the PHP script read them as an array.
                    builder.appendQueryParameter("bilty_info_id[]", sBiltyInfoID);
                }

                String postDataParams = builder.build().getEncodedQuery();
                return RequestHandler.sendPost(BILTY_SUBMIT_JSON_URL, postDataParams);

            } catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String message) {
            try {
                // If the answer is not JSON or has no "message", the raw answer, such as
                // "Exception: ...", is shown instead.
                message = new JSONObject(message).getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            // The list is fetched again whether or not the submit succeeded.
            new BiltyListJSonCall().execute();
        }
    }
}
