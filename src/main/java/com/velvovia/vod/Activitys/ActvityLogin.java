/*
 * Startup screen that, once storage permissions are granted, finds a content host and loads three
 * catalogue lists before opening MainActivity. A stored host config is read first. Without a
 * usable one, the screen tries the fallback URLs in Apps.UpdateHost, one per attempt, then stores
 * the reply and reads it again. From the host it builds movie, series and kids URLs and fetches
 * them in a chain keyed by result codes 300, 301 and 302, each reply filling the matching Vods
 * entry. Any reply may instead ask for an update, which downloads an APK and starts the installer,
 * or carry a message that sends the user to EmpttyActivity.
 */
package com.velvovia.vod.Activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.karan.churi.PermissionManager.PermissionManager;
import com.velvovia.vod.Constants.Apps;
import com.velvovia.vod.R;
import com.velvovia.vod.asyncs.GetAsyncTask;
import com.velvovia.vod.moduls.Appversion;
import com.velvovia.vod.moduls.Vod;
import com.velvovia.vod.moduls.Vods;
import com.velvovia.vod.utils.MCrypt;
import com.velvovia.vod.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GetAsyncTask listener so every network reply, tagged by its request code, arrives
 * in onGetResultsData.
 */
public class ActvityLogin extends Activity implements GetAsyncTask.OnGetResultsListener  {

    Context context ;
    PermissionManager permissionManager;

    /**
     * Replaced with a fresh instance each time loading starts; IsUpdateVersion compares against
     * it.
     */
    public static Appversion appversion;
    /**
     * Three category entries at index 0 movie, 1 series and 2 kids, filled by getHost; index plus
     * 300 is the request code used to load each one.
     */
    List<Vods>vods;
    int errorHost=0;
    String hostUpdate ="";
    String version_Update="";
    String App_name = "";
    String App_version = "";
    boolean isRegesterAccount =true;
    /**
     * Counts fallback host attempts; it only grows here, so each failure moves on to the next URL
     * in Apps.UpdateHost.
     */
    int error_count =0;
    int countvod=0;
    /**
     * Set once a reply asks for an update; while true, no further catalogue request starts and
     * gotoHome does nothing.
     */
    boolean isUpdate = false;

    boolean isfirstLoad =true;


    int count_isreload = 0;


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Lets the manager record the user's answers before its status is read below.
        permissionManager.checkResult(requestCode,permissions, grantResults);
        //Ensuring that all permissions has been checked
        if (permissionManager.getStatus().get(0).denied.size()==0){
            getdataAfterPermession();
        }
    }

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.actvity_login);
            context  = this;
            // Anonymous subclass supplies the permissions to request: write and read access to
            // external storage, which the update download uses when it writes to the public DCIM
            // directory.
            permissionManager = new PermissionManager() {
                @Override
                public List<String> setPermission() {
                    List<String> list_permission = new ArrayList<>();
                    list_permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    list_permission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    return list_permission;
                }
            };
            permissionManager.checkAndRequestPermissions(this);
            try {
                // Loading starts here only if nothing is denied at this point; otherwise
                // onRequestPermissionsResult starts it once the user answers. An exception from
                // the status check is swallowed.
                if (permissionManager.getStatus().get(0).denied.size()==0){
                    getdataAfterPermession();
                }
            }catch (Exception e){

            }

        }
    public  void getdataAfterPermession(){
        // A new list is created so getHost fills it from empty.
        appversion = new Appversion();
        vods = new ArrayList<>();
        getHost();
    }
    /**
     * checknum is only logged; finishing this screen means back navigation from the message screen
     * does not come back here.
     */
    public void gotoEmpty(String msg , int checknum){
        Log.e("gotoEmpty:" , "" +checknum);
        Intent  mainIntent = new Intent(ActvityLogin.this,EmpttyActivity.class);
        mainIntent.putExtra("msg" , msg);
        startActivity(mainIntent);
        finish();
    }
    public  void gethostrequest(int countset){
        Log.e("gethostrequest:", countset + " "+error_count);
        error_count +=1;
        Log.e("error_count","" +error_count);
        // Worked example: with three URLs in Apps.UpdateHost, calls one to three fetch indexes 0,
        // 1 and 2, and the fourth call opens the message screen. countset is only logged.
        if (error_count<=Apps.UpdateHost.length){
            Apps.deletString(this);
            GetAsyncTask getAsyncTask = new GetAsyncTask(this, 100,null);
            // The device MAC is appended to the fallback URL; code 100 routes the reply to
            // getdataHost.
            getAsyncTask.execute(Apps.UpdateHost[error_count-1] + Utils.getPhoneMac(getApplicationContext()));
            getAsyncTask.onGetResultsData(this);
        }else{
            gotoEmpty("Canot Load Any Data  " , 3 );
        }
    }
    private String isRegester(String response) {
        try {
            response = response.replace("null", "");
            Object json = new JSONObject("{\"isJson\":" + response + "}").get("isJson");

            if (!(json instanceof JSONArray) && json instanceof JSONObject) {
                // Is a json
                Log.e("isRegester", "(" + response + ")");
                if (response==null){
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject( response);
                    if ( jsonObject.has("message")){
                        isRegesterAccount = false;
                        return jsonObject.getString("message");
                    }else{
                        return null;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }}
        } catch (JSONException e) { e.printStackTrace();
        }
        return null;
    }
    public boolean IsUpdateVersion(){
       // Dots are stripped and the rest is read as one integer, so "2.1.0" becomes 210, and the
       // result is true only if the server version is above 210. A non-numeric part makes parseInt
       // throw.
       return Integer.parseInt(Apps.versionName.replace(".","")) < appversion.getVersion() ;
    }
    public void getdata(){

        // Starts the chain with the movie entry at index 0 using code 300; nothing happens if
        // getHost added no entries or an update is pending.
        if (vods.size()>0) {
            String url = ""+vods.get(0).getUrlVod();
            Log.e("getdata:", "0 " + url);
            if (!isUpdate) {
                GetAsyncTask getAsyncTask = new GetAsyncTask(this, 300, null);
                getAsyncTask.execute(url);
                getAsyncTask.onGetResultsData(this);
            }
        }
    }
    @Override
    public void onGetResultsData(String response, int code) {
        // A null reply, or one containing the text error anywhere, clears the host_validate entry.
        // Through isError it then retries with the next fallback host, whatever request failed.
        if (response == null) {
            Apps.writeString(this,"host_validate",null);
            isError(1);
            return;
        } else if (response.contains("error")) {
            Log.e("ConnectionLog", "" + response);
            Apps.writeString(this,"host_validate",null);
            isError(2);
            return;
        }
        // Codes: 100 is the host config, 200 the version check, and 300 and up the catalogue
        // lists.
        if (code==100) {
            getdataHost(response);
        } else if (code==200){
            getdataVesion(response);
        } else if(code>=300){
            getdataMoves(response, code);
        }
    }
    private void getdataMoves(String response, int code) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            if (jsonArray.length()>0){
                JSONObject rootJson = jsonArray.getJSONObject(0);
                // Only the first element is checked for versionStatus; false together with a url
                // marks an update.
                if (rootJson.has("versionStatus")){
                    if (!(rootJson.getBoolean("versionStatus"))) {
                        if (rootJson.has("url")) {
                            version_Update = rootJson.getString("url");
                            isUpdate  = true ;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isUpdate)   {
                Log.e("version_Update:" ,""   + version_Update);
                appUpdate(version_Update);
            } else {
                // Code minus 300 gives the category index; 303 or more matches no branch and the
                // reply is dropped.
                int c = code - 300;
                if (c == 0) {
                    getdataMove(response, 0);
                } else if (c == 1) {
                    getdataMove(response, 1);
                } else if (c == 2) {
                    getdataMove(response, 2);
                }
            }
    }

    /**
     * Turns one catalogue reply into Vod items for vods[index], then requests index plus one, or
     * opens MainActivity after index 2.
     */
    private void getdataMove(String response, int index) {
        Log.e("getdataMove:" , " " + response);
        if (response!=null) {
            try {
                JSONArray jsonArray = new JSONArray(response);
                int length = jsonArray.length();
                List<Vod> vodList = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject c = jsonArray.getJSONObject(i);
                    // An element with both version and url stops the list and offers the update.
                    // One with version but no url is skipped, and a message element ends loading
                    // on the message screen.
                    if (c.has("version")) {
                        if (c.has("url")) {
                            isUpdate = true;
                            version_Update = c.getString("url");
                            Log.e("version_Update:", "" + version_Update);
                            appUpdate(version_Update);
                            return;
                        }
                    } else  if (c.has("message")){
                            gotoEmpty(c.getString("message"), 0);
                            return;
                    } else {
                            String name = "";
                            String download = "";
                            String prefix = "";
                            String domain = "";
                            if (c.has("name")) {
                                name = c.getString("name");
                            }
                            if (c.has("download")) {
                                download = c.getString("download");
                            }
                            if (c.has("prefix")) {
                                prefix = c.getString("prefix");
                            }
                            if (c.has("domain")) {
                                domain = c.getString("domain");
                            }
                            // Missing fields default to empty strings; the third and last Vod
                            // arguments are fixed values.
                            vodList.add(new Vod(domain, prefix, "", name, "" + download, null));
                    }
                }
                if (!isUpdate) {
                    vods.get(index).setLanguegs(vodList);
                    // Chain trace: reply 300 stores movies and requests series with 301, reply 301
                    // stores series and requests kids with 302, and reply 302 calls gotoHome.
                    if (index != 2) {
                        String url =   "" + vods.get(index + 1).getUrlVod();
                        Log.e("getdata:" , "1 " + url);
                        if (!isUpdate) {
                            GetAsyncTask getAsyncTask = new GetAsyncTask(this, 300 + index + 1, null);
                            getAsyncTask.execute(url);
                            getAsyncTask.onGetResultsData(this);
                        }
                    } else if (index == 2) {
                        gotoHome();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A malformed list restarts from the next fallback host through isError.
                isError(6);
            }
        }
    }

    private void gotoHome() {
        if (!isUpdate) {
            // The list is handed over through a static field before MainActivity starts.
            MainActivity.vods = vods;
            startActivity(new Intent(ActvityLogin.this, MainActivity.class));
            finish();
        }
    }
    public void getdataHost(String response) {
        try {
            if (response==null){
                isError(4);
                return;
            }
            // The raw reply is stored before decryption is tried, so getHost reads this stored
            // text next.
            Apps.writeHostConfig(this,response);
            String decrept = null;
           try{

                // getHost runs only if decryption does not throw, and the decrypted text feeds
                // only the log line below.
                MCrypt mcrypt = new MCrypt(true,true);
                decrept = new String(mcrypt.decrypt(response));
               getHost();
            }catch (Exception e){
                e.printStackTrace();
                isError(4);
                Log.e("decrept:" ,""+e )  ;
            }

            Log.e("getdataHost:", ""+decrept);

        } catch (Exception e) {
            e.printStackTrace();
            isError(4);
        }
    }



    /**
     * Builds the three category URLs from vod.host in the stored config by appending the query and
     * a target per category. A missing key, a parse error or an absent config moves to the next
     * fallback host.
     */
    public void getHost(){
        String data  = Apps.readHostConfig(this);
        if (data !=null){
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("vod")){
                    if (jsonObject.getJSONObject("vod").has("host")){
                        hostUpdate = jsonObject.getJSONObject("vod").getString("host") +"?app=voxa_v2&type=language&version="+Apps.versionName+"&mac="+Utils.getPhoneMac(this);
                        vods.add(0,new Vods(null,"movie",hostUpdate+"&target=movie" , ""));
                        vods.add(1,new Vods(null,"series",hostUpdate+"&target=series" , ""));
                        vods.add(2,new Vods(null,"kids",hostUpdate+"&target=movie_kid" , ""));
                    }else {
                        gethostrequest(1);
                    }
                } else {
                    gethostrequest(2);
                }
            } catch (JSONException e){
                e.printStackTrace();
                gethostrequest(3);
            }
            // hostUpdate starts empty, so this length check passes only once a host was read.
            if (hostUpdate!=null&&hostUpdate.length()>5){
                getdata();
            }

        }else{
            gethostrequest(4);
        }
    }



    private void startInstall(File file) {
        try {
           // From Android N, a file URI cannot be passed to another app. The APK is therefore
           // shared through the FileProvider, using the package name plus .provider as authority,
           // together with a read grant.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
               Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
               intent.setData(FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file));
               intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
               startActivity(intent);
            } else {
                // Older versions open the file URI directly with the APK MIME type.
                Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(promptInstall);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Cannot Install Application", Toast.LENGTH_SHORT).show();
        }
    }
    public void appUpdate(String url){
        AlertDialog.Builder alert = new AlertDialog.Builder(ActvityLogin.this);
        // Not cancelable, so the user must pick Yes to download, or Close, which finishes this
        // screen.
        alert.setTitle("Update VOD").setMessage("Are you sure you want to update VOD ?").setCancelable(false);
        alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                new versionUpdate().execute(url);
            }
        }).setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                finish();
            }
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * Downloads the APK on a background thread while showing progress, then hands the file to
     * startInstall.
     */
    class versionUpdate extends AsyncTask<String, Integer, String> {
        ProgressDialog mProgressDialog;
        File file;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(ActvityLogin.this);
            mProgressDialog.setMessage(getResources().getString(R.string.request_download));
            // Stays indeterminate until the first progress value arrives, which only happens when
            // the server sends a content length.
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                String PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // Fixed file name in the public DCIM directory; an old copy is deleted and the
                // stream is opened with append false.
                file = new File(PATH, "onlineTV.apk");
                if (file.exists()) {
                    file.delete();
                }

                output = new FileOutputStream(file, false);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        // A cancelled task returns null, but AsyncTask then calls onCancelled
                        // instead of onPostExecute, so no install starts.
                        input.close();
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                // Any failure returns the exception text, which onPostExecute treats as failure;
                // null means success.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();

                } catch (IOException ignored) {

                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            mProgressDialog.dismiss();
            // Non-null means doInBackground caught an exception, so the message screen shows
            // Update failed.
            if (s != null) {
                Intent intent = new Intent(ActvityLogin.this, EmpttyActivity.class);
                intent.putExtra("msg", "Update failed.");
                ActvityLogin.this.startActivity(intent);
                ActvityLogin.this.finish();
            } else {
                startInstall(file);
            }

        }
    }

    /**
     * Reply to code 200: a url key opens the update dialog, and without it nothing happens.
     */
    public void getdataVesion(String response){
        try {
            JSONObject rootJson = new JSONObject(response);
            if (rootJson.has("url")){
                appUpdate(rootJson.getString("url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            isError(5);
        }
    }
    /**
     * The code is only logged; every error moves to the next fallback host.
     */
    public void isError(int code){
        Log.e("isError"," x:"+code+" "+ error_count );
        gethostrequest(5);

    }
    @Override
    public void onBackPressed() {
        exitapp();
    }
    /**
     * Starts MainActivity with CLEAR_TOP, which removes activities above an existing instance in
     * the task, passes the Exit me extra and finishes this screen.
     */
    public void exitapp(){
        Intent intent = new Intent(this, MainActivity.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("Exit me", true);

        startActivity(intent);
        finish();
    }
}
