/*
 * POSTs an already url-encoded form body over HttpURLConnection and returns the UTF-8 response
 * body as a single string. The list screens call it from their background tasks.
 */
package evrodor.aipldigital;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends url-encoded POST requests to the server.
 */
public class RequestHandler {

    /**
     * POSTs postDataParams (already url-encoded, e.g. "cust_id=12") to url and returns the
     * response body.
     */
    public static String sendPost(String url, String postDataParams) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

        OutputStream os = conn.getOutputStream();
        // The body is written and the stream closed before the reply is read, because
        // getInputStream sends the request and waits for the response.
        os.write(postDataParams.getBytes("UTF-8"));
        os.close();

        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            // readLine drops line breaks, so a multi-line body comes back joined with no
            // separators; an error status makes getInputStream throw IOException instead.
            sb.append(line);
        }
        in.close();
        conn.disconnect();
        return sb.toString();
    }
}
