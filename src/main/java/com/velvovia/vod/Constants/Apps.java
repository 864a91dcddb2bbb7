/*
 * Holds app-wide constants and SharedPreferences helpers. The user agent and four update-host URLs
 * are built from the model, version and target values, and each URL ends with an empty mac_address
 * parameter for the caller to fill in. Most helpers read and write the "MyPref" preferences file.
 * The host configuration is stored there under "hostdata" as given and is decrypted with MCrypt
 * when read. Two generic helpers store any object as Gson JSON in a named preferences file.
 */
package com.velvovia.vod.Constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.velvovia.vod.utils.MCrypt;

public class Apps {

    public static String versionName = "1.1";

    public static final String KEY_TARGET = "vod";
    public static final String KEY_MODEL = "voxa_v2";

    public static final String KEY_APP = "voxa_v2";//Application info

    /**
     * Evaluates to "voxa_v2_vod_1.1". GetAsyncTask and Task send it as the User-Agent header.
     */
    public final static String USER_AGENT = KEY_MODEL + "_" + KEY_TARGET + "_" + versionName;

    /**
     * The query ends in "mac_address=", so a caller appends the address value directly to this
     * string.
     */
    public static final String URL_GET_HOST_ONE = "http://update-one.example/Nuc7RtVp/?app=" + KEY_MODEL + "&version=" + versionName + "&target=" + KEY_TARGET
            + "&mac_address=";
    public static final String URL_GET_HOST_THREE = "http://update-three.example/Nuc7RtVp/?app=" + KEY_MODEL + "&version=" + versionName + "&target=" + KEY_TARGET
            + "&mac_address=";
    public static final String URL_GET_HOST_TWO = "http://update-two.example/Nuc7RtVp/?app=" + KEY_MODEL + "&version=" + versionName + "&target=" + KEY_TARGET
            + "&mac_address=";
    public static final String URL_GET_HOST_FOUR = "http://update-four.example/Nuc7RtVp/?app=" + KEY_MODEL + "&version=" + versionName + "&target=" + KEY_TARGET
            + "&mac_address=";
    /**
     * Array order is ONE, TWO, THREE, FOUR, which differs from the declaration order above.
     */
    public static String[] UpdateHost = new String[]{URL_GET_HOST_ONE, URL_GET_HOST_TWO, URL_GET_HOST_THREE, URL_GET_HOST_FOUR};


    public static final int KEY_PREVIEW = 88;
    public static final int KEY_NEXT = 87;
    public static final int KEY_INFO = 165;
    public static final int KEY_Play = 2012;
    public static final int KEY_STOP = 2006;
    public static final int KEY_MENU = 184;
    public static final int KEY_GOTO= 186;
    public static final int KEY_Serch = 183;
    public static final int KEY_SPEED=183;

    /**
     * The string is stored unchanged. readHostConfig decrypts it, so it must be in the form that
     * MCrypt.decrypt accepts.
     */
    public static void writeHostConfig(Context context, String encoded) {
        writeString(context, "hostdata", encoded);

    }
    /**
     * Any exception during the read or decrypt is logged and yields null, so callers must handle a
     * null result.
     */
    public static String readHostConfig(Context context) {

        String decrypted = null;
        try {
            String encrypted = readString(context, "hostdata");

            MCrypt mcrypt = new MCrypt(true, true);
            // new String(byte[]) decodes with the platform default charset.
            decrypted = new String(mcrypt.decrypt(encrypted));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("decrept:", ex + "");
        }
        return decrypted;
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, unlike the apply used in
        // saveObjectToSharedPreference.
        editor.commit();
    }

    public static void writeInt(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String readString(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Returns null when the key has never been written.
        return pref.getString(key, null);
    }

    public static int readint(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, which cannot be told apart from a stored 0.
        return pref.getInt(key, 0);
    }
    public static void deletString(Context context) {
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        editor.clear();
    }

    /**
     * Removes every key in "MyPref", including "hostdata", and commits synchronously.
     */
    public static void clearString(Context context) {
        SharedPreferences sp = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String serializedObjectKey, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        final Gson gson = new Gson();
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        // apply queues the write in the background and returns at once.
        sharedPreferencesEditor.apply();
    }


    /**
     * Returns null when the key is missing. Otherwise Gson maps the stored JSON onto classType,
     * which must match the type that was saved.
     */
    public static <GenericClass> GenericClass getSavedObjectFromPreference(Context context, String preferenceFileName, String preferenceKey, Class<GenericClass> classType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(preferenceKey)) {
            final Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(preferenceKey, ""), classType);
        }
        return null;
    }


}
