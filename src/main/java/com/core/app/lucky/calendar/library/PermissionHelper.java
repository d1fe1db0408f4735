/*
 * Checks and requests runtime permissions through the support library. requestPermission shows the
 * system dialog for every entry in PERMS if at least one of them is not granted, and the activity
 * receives the result under the request code it passed. Checks use the application context, so
 * they need no activity.
 */
package com.core.app.lucky.calendar.library;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.core.app.lucky.calendar.LCApp;

/**
 * @description permission helper
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    public static final String PERM_READ_PHONE = Manifest.permission.READ_PHONE_STATE;

    public static final String[] CAMERA_REQUIRE_PERMISSION_LIST = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Only this array is checked and requested by requestPermission;
     * CAMERA_REQUIRE_PERMISSION_LIST is not included in it.
     */
    private static final String[] PERMS = {
            PERM_READ_PHONE
    };

    /**
     * 请求全局权限
     */
    public static void requestPermission(final Activity activity, final int requestCode) {
        if (!checkPermission()) {
            // All entries in PERMS are requested, including any that are already granted.
            ActivityCompat.requestPermissions(activity, PERMS, requestCode);
        }
    }

    private static boolean checkPermission() {
        // Stops at the first permission that is not granted. An empty PERMS would count as fully
        // granted.
        for (String perm : PERMS) {
            if (!checkPermission(perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查某个权限是否被授予
     */
    public static boolean checkPermission(final String perm) {
        return ContextCompat.checkSelfPermission(LCApp.getLCAppContext(), perm) == PackageManager.PERMISSION_GRANTED;
    }
}
