/*
 * Downloads the file at the first URL argument into the public DCIM directory, naming it after the
 * last path segment of the URL. For request codes below 1000, a horizontal progress dialog shows
 * the percentage received. On the UI thread, the listener then receives the saved File, or null if
 * the download failed. doInBackground always returns null and the result travels in the file field
 * instead, so onDownResultsData must be called to register a listener before the task finishes.
 */
package com.velvovia.vod.asyncs;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.velvovia.vod.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DownloadAsyncTask extends AsyncTask<String, Integer, Map> {

    private File file;
    private Context context;
    private ProgressDialog progressDialog;
    OnDownResultsListener listener;
    private int request_code;

    public DownloadAsyncTask(Context context, int request_code) {
        this.context = context;
        this.request_code = request_code;

    }


    public interface OnDownResultsListener {
        void onDownResultsData(File file);
    }

    public void onDownResultsData(OnDownResultsListener onDownResultsListener) {
        this.listener = onDownResultsListener;
    }

    @Override
    protected void onPreExecute() {
        // Request codes of 1000 and above download silently, and onPostExecute checks the same
        // bound before dismissing.
        if (request_code < 1000) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.progress_msg));
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected Map doInBackground(String... sUrl) {
        String url = sUrl[0];
        String[] url_name = url.split("/");

        String saveDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getPath();
        HttpURLConnection connection = null;
        BufferedOutputStream bos = null;
        try {
            URL Url = new URL(url);
            connection = (HttpURLConnection) Url
                    .openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // The value is -1 when the server sends no length, and then progress is not published.
            long fileLength = connection.getContentLength();
            InputStream input = connection.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(input);
            File dir = new File(saveDir);
            file = new File(dir,
                    url_name[url_name.length - 1]);
            // false truncates any existing file with the same name instead of appending to it.
            FileOutputStream fileOutputStream = new FileOutputStream(file,
                    false);
            bos = new BufferedOutputStream(
                    fileOutputStream);
            // A 4 MB buffer, allocated for each download.
            byte[] buffer = new byte[4 * 1024 * 1024];
            long total = 0;
            int size = 0;
            while ((size = bis.read(buffer)) != -1) {
                total += size;
                if (fileLength > 0) {
                    // The multiplication is done in long so large files do not overflow: 512 bytes
                    // of 2048 gives 25.
                    publishProgress((int) (total * 100 / fileLength));
                }
                bos.write(buffer, 0, size);
            }
            bos.flush();

            bos.close();
            input.close();
        } catch (IOException e) {
            // A failed download hands the listener no file rather than a missing or partial one.
            file = null;
            Log.e("IOException", "" + e);
        } catch (Exception e) {
            file = null;
            Log.e("Exception", "" + e);
        } finally {
            // Closing the stream again after a successful close does nothing. This close covers
            // the failure paths, where the stream is still open.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // No dialog is shown for request codes of 1000 and above
        if (progressDialog == null) {
            return;
        }
        progressDialog.setProgress(progress[0]);
        progressDialog.setMessage(context
                .getString(R.string.progress_download)
                + "("
                + progress[0]
                + "%)");
    }

    @Override
    protected void onPostExecute(Map result) {
        if (request_code < 1000) {
            progressDialog.dismiss();
        }
        // The listener must have been registered, otherwise this call throws.
        listener.onDownResultsData(file);
    }


}
