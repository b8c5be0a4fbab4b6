/*
 * Uploads a single file in the background as a multipart POST. It sends a bearer token read from
 * the local database and returns the server's reply as a string from doInBackground. The pre- and
 * post-execute hooks only delegate to AsyncTask. The outcome is logged through showMessage, while
 * the returned string is left to AsyncTask's normal result handling.
 */
package helper;

import activity.DashboardActivity;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.internal.http.multipart.FilePart;
import com.android.internal.http.multipart.MultipartEntity;
import com.android.internal.http.multipart.Part;

import galneria.ir.arm.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHelper extends AsyncTask<Void, Integer, String> {
    public static boolean COMPLETE_STATE;
    Context context;
    long contentLength = 0;
    ProgressBar progressBar;
    TextView textView;
    private String filePath;
    private Integer progress;
    private final String uploadUrl;

    public UploadHelper(Context context, ProgressBar progressBar, TextView textView, String uploadUrl, String filePath) {
        this.context = context;
        this.progressBar = progressBar;
        this.textView = textView;
        this.uploadUrl = uploadUrl;
        this.filePath = filePath;
    }

    /**
     * Returns the "success" boolean from a JSON body. Non-JSON text, or a missing or non-boolean
     * key, yields false rather than an exception.
     */
    private boolean pars(String result) {
        try {
            return new JSONObject(result).getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... args) {
        return uploadFile();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
    }

    /**
     * Posts the message to the UI thread only to log it. This needs the context to be a
     * DashboardActivity. Any other context raises ClassCastException, which is caught and logged,
     * so the message is lost.
     */
    private void showMessage(final String mess) {
        try {
            ((DashboardActivity) this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("LOG", mess);
                }
            });
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.i("LOG", "Upload Helper ! Can't getGateWay the fragment manager with this");
        }
    }

    /**
     * Builds the request, attaches the token header and executes it synchronously, then turns the
     * status and body into the returned string. It returns a non-200 status or a network failure
     * as text rather than throwing.
     */
    private String uploadFile() {
        String responseString;
        HttpClient dfhc = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(this.uploadUrl);
        try {
            String token = LocalDatabaseHelper.getInstance(this.context).getLastToken();
            try {
                // The file is sent under the part name "data". If building the part fails, the
                // exception is only printed and the POST goes out with no body.
                MultipartEntity entity = new MultipartEntity(new Part[]{new FilePart("data", new File(this.filePath))});
                this.contentLength = entity.getContentLength();
                httppost.setEntity(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The token comes from LocalDatabaseHelper.getLastToken, so a missing token is sent as
            // "bearer null".
            httppost.setHeader("Authorization", "bearer " + token);
            HttpResponse response = dfhc.execute(httppost);
            HttpEntity resEntity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            String message;
            if (statusCode == 200) {
                responseString = EntityUtils.toString(resEntity);
                // Unsuccessful responses are returned without a message
                if (!pars(responseString)) {
                    return responseString;
                }
                // Successful replies are logged with the localized success label in front of the
                // raw body.
                message = this.context.getString(R.string.success) + " " + responseString;
            } else {
                // For example, a 404 status produces "Error occurred! Http Status Code: 404",
                // which is both returned and logged.
                responseString = "Error occurred! Http Status Code: " + statusCode;
                message = this.context.getString(R.string.error) + " " + responseString;
            }
            showMessage(message);
            return responseString;
        } catch (ClientProtocolException ex) {
            // For each caught failure, the returned string is the throwable's toString, while the
            // logged text uses only its message.
            responseString = ex.toString();
            showMessage(this.context.getString(R.string.error) + " " + ex.getMessage());
        } catch (IOException ex2) {
            responseString = ex2.toString();
            showMessage(this.context.getString(R.string.error) + " " + ex2.getMessage());
        } catch (NoSuchFieldError err) {
            responseString = err.toString();
            showMessage(this.context.getString(R.string.error) + " " + err.getMessage());
        } finally {
            // Runs on every path, including the early returns above, so the client's connections
            // are released after each upload.
            dfhc.getConnectionManager().shutdown();
        }
        return responseString;
    }
}
