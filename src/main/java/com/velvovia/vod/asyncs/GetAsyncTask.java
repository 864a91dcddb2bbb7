/*
 * Performs an HTTP GET on the first URL argument and hands the response body, or null, to the
 * listener together with the request code. A blocking "Loading..." dialog is shown for request
 * codes below 1000 and for exactly 2000. Every request carries Apps.USER_AGENT and a DNM header
 * set to the URL's host, plus a CLIENT-MATCH-V2 header when addr is non-empty.
 */
package com.velvovia.vod.asyncs;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.velvovia.vod.Constants.Apps;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetAsyncTask extends AsyncTask<String, Void, String> {
    private Context context;
    int request_code;
    OnGetResultsListener listener;
    ProgressDialog progressDialog;
    String addr;

    public GetAsyncTask(Context context, int request_code, String addr) {
        this.context = context;
        this.request_code = request_code;
        this.addr = addr;
    }

    public interface OnGetResultsListener {
        void onGetResultsData(String str, int request_code);

    }

    public void onGetResultsData(OnGetResultsListener onGetResultsListener) {
        listener = onGetResultsListener;
    }

    @Override
    protected void onPreExecute() {
        if (request_code < 1000 || request_code == 2000) {
            // The dialog is created at most once for each task instance.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected String doInBackground(String... sUrl) {
        StringBuffer result = new StringBuffer();
        String line = null;
        HttpURLConnection connection = null;

        try {
            URL url = new URL(sUrl[0]);
            Log.e("URL", "URL======" + url);

            connection = (HttpURLConnection) url.openConnection();
            // The header is left out when addr is null or empty.
            if (addr != null && !addr.isEmpty()) {
                connection.setRequestProperty("CLIENT-MATCH-V2", addr);
            }
            connection.setRequestProperty("User-Agent", Apps.USER_AGENT);
            connection.setRequestMethod("GET");
            connection.setRequestProperty("DNM", url.getHost());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            Log.e("ResponseCode", "ResponseCode ===" + responseCode);
            // Only 404 returns null directly. For other error statuses, getInputStream throws, and
            // the catch below also returns null.
            if (responseCode != 404) {

                InputStream stream = connection.getInputStream();
                InputStreamReader streamReader = new InputStreamReader(stream,
                        "utf-8");
                BufferedReader reader = new BufferedReader(streamReader);
                // readLine strips line breaks, so a body of "a\nb" is returned as "ab".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                reader.close();
                streamReader.close();
                stream.close();
                // The connection is disconnected here and again in finally, and disconnecting
                // twice is harmless.
                connection.disconnect();
                return result.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The same request-code test as onPreExecute, so dismiss is only tried when a dialog may
        // exist.
        if (request_code < 1000 || request_code == 2000) {
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // A listener must be registered through onGetResultsData before the task finishes,
        // otherwise this throws.
        listener.onGetResultsData(result, request_code);
    }

}
