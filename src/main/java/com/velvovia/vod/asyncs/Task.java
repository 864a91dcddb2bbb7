/*
 * Performs an HTTP GET with Apps.USER_AGENT and 8-second timeouts, where the first argument is the
 * URL and the second is a task number in decimal. The body text, or "No_Data" on a URL or I/O
 * failure, is passed with that number to the activity given at construction, which must implement
 * TaskListner.
 */
package com.velvovia.vod.asyncs;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.velvovia.vod.Constants.Apps;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Task extends AsyncTask<String, Void, String> {

    private final TaskListner taskListner;
    String data = "";
    int taskNomber = 0;

    public Task(Activity activity) {
        // Throws ClassCastException at once if the activity does not implement TaskListner.
        taskListner = (TaskListner) activity;
    }


    @Override
    protected String doInBackground(String... strings) {

        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strings[0]);
            // The number is parsed before connecting, so it is already set when a network failure
            // reaches onPostExecute. A non-numeric value throws NumberFormatException, which
            // neither catch handles.
            taskNomber = Integer.parseInt(strings[1]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("User-Agent", Apps.USER_AGENT);
            urlConnection.setConnectTimeout(8000);
            urlConnection.setReadTimeout(8000);
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, so "a\nb" becomes "ab".
                data = data + line;
            }
            bufferedReader.close();

            return data;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e("MalformedURLException:", e + "");
            // Failures return the string "No_Data" rather than null, so the listener always gets a
            // non-null value on these paths.
            return "No_Data";
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("IOException:", e + "");
            return "No_Data";
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {

        // Runs on the UI thread, so the activity can update views inside onTaskFinish.
        taskListner.onTaskFinish(s, taskNomber);
        super.onPostExecute(s);
    }
}
