/*
 * Keeps small app settings in one private preferences file and opens it again on every call.
 * Writes use apply, so they reach the disk in the background and the caller does not wait for
 * them.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small settings, kept in one preferences file.
 */
public class SharedPrefsUtil {

    private static final String PREFS_NAME = "lucky_calendar_prefs";
    private static final String KEY_VIDEO_MOBILE_DATA_PLAY = "video_mobile_data_play";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or 0 when there is none
     */
    public static int getInt(Context context, String key) {
        // This form defaults to 0, so a stored 0 and a missing key read the same. Use the
        // three-argument form when the two must be told apart.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void setVideoMobileDataPlay(Context context, boolean play) {
        getPrefs(context).edit().putBoolean(KEY_VIDEO_MOBILE_DATA_PLAY, play).apply();
    }

    public static boolean isVideoMobileDataPlay(Context context) {
        // Returns false until setVideoMobileDataPlay has stored a value.
        return getPrefs(context).getBoolean(KEY_VIDEO_MOBILE_DATA_PLAY, false);
    }
}
