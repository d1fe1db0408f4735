/*
 * Tracked pages and events go through record, which logs only while setStatisticEnabled has left
 * logging on. getDeviceId reaches the preferences only after initialize, then makes a random UUID
 * once and reuses it. The other setters ignore their arguments.
 */
package com.xiaomi.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the stats SDK, which no registry serves. It keeps a stable device id in the app's
 * preferences and writes each tracked page and event to the log under the tag "MiStat" instead of
 * uploading it.
 */
public class MiStat {
    private static final String TAG = "MiStat";
    private static final String PREFS = "mistat";
    private static final String KEY_DEVICE_ID = "device_id";

    private static Context sContext;
    private static boolean sEnabled = true;

    public static void initialize(Context context, String appId, String appKey, boolean useCustomPrivacy,
            String channel) {
        sContext = context.getApplicationContext();
        Log.i(TAG, "initialize appId=" + appId + " channel=" + channel);
    }

    public static void setCustomPrivacyState(boolean agreed) {
    }

    public static void setStatisticEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setNetworkAccessEnabled(boolean enabled) {
    }

    public static void setUploadNetworkType(int networkTypes) {
    }

    public static void setExceptionCatcherEnabled(boolean enabled) {
    }

    public static void setDebugModeEnabled(boolean enabled) {
    }

    public static void trackPageStart(String pageName) {
        record("page_start " + pageName);
    }

    public static void trackPageEnd(String pageName) {
        record("page_end " + pageName);
    }

    public static void trackPageEnd(String pageName, MiStatParams params) {
        record("page_end " + pageName + " " + params);
    }

    public static void trackEvent(String key) {
        record("event " + key);
    }

    public static void trackEvent(String key, MiStatParams params) {
        record("event " + key + " " + params);
    }

    public static synchronized String getDeviceId() {
        if (sContext == null) {
            return "";
        }
        SharedPreferences prefs = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static void record(String what) {
        if (sEnabled) {
            Log.i(TAG, what);
        }
    }
}
