package evrodor.aipldigital;

import android.os.AsyncTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

import java.util.List;

/**
 * Sends one request with the given parameters; its result is the JSONObject of the server's
 * answer, or an empty JSONObject when the request fails or the answer is not JSON.
 */
public class BackGroundTask extends AsyncTask<String, Void, JSONObject> {

    private String url;
    private List<NameValuePair> params;

    /**
     * The request goes out as a POST, the one method the app asks for.
     */
    public BackGroundTask(String url, String method, List<NameValuePair> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        try {
            return new JSONObject(RequestHandler.sendPost(url, URLEncodedUtils.format(params, "UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }
}
