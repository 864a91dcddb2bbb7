/*
 * Stand-in for the PermissionManager library, which no registry serves: only the members this
 * app calls. The subclass names the permissions it needs in setPermission();
 * checkAndRequestPermissions asks the platform for the missing ones, and getStatus reports
 * which are granted and which denied as the platform has them now.
 */
package com.karan.churi.PermissionManager;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionManager {
    private static final int REQUEST_CODE = 1001;

    private Activity activity;

    public abstract List<String> setPermission();

    /**
     * Requests every permission of setPermission() that is not yet granted; true when none is
     * missing.
     */
    public boolean checkAndRequestPermissions(Activity activity) {
        this.activity = activity;
        ArrayList<String> missing = getStatus().get(0).denied;
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
        return missing.isEmpty();
    }

    /**
     * The platform has already recorded the user's answer, which getStatus reads.
     */
    public void checkResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public ArrayList<StatusArray> getStatus() {
        StatusArray status = new StatusArray();
        for (String permission : setPermission()) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                status.granted.add(permission);
            } else {
                status.denied.add(permission);
            }
        }
        ArrayList<StatusArray> list = new ArrayList<>();
        list.add(status);
        return list;
    }

    public static class StatusArray {
        public ArrayList<String> granted = new ArrayList<>();
        public ArrayList<String> denied = new ArrayList<>();
    }
}
