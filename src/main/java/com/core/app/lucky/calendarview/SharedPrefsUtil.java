package com.core.app.lucky.calendarview;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class SharedPrefsUtil {
    private static final String PREFS_NAME = "calendar_prefs";
    private static final String KEY_VIDEO_MOBILE_DATA_PLAY = "video_mobile_data_play";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Whether the user chose to play videos on mobile data.
     */
    public static boolean isVideoMobileDataPlay(Context context) {
        return getPrefs(context).getBoolean(KEY_VIDEO_MOBILE_DATA_PLAY, false);
    }

    public static void setVideoMobileDataPlay(Context context, boolean play) {
        getPrefs(context).edit().putBoolean(KEY_VIDEO_MOBILE_DATA_PLAY, play).apply();
    }
}
