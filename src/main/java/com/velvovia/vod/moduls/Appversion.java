package com.velvovia.vod.moduls;

/**
 * The app version the server reports; ActvityLogin compares Apps.versionName against it.
 */
public class Appversion {
    private int version;

    public int getVersion() {
        return version;
    }
}
