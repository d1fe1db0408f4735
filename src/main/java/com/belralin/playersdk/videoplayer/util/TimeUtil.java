package com.belralin.playersdk.videoplayer.util;

import java.util.Locale;

public class TimeUtil {

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss from one hour on. A negative or unknown time
     * gives 00:00.
     */
    public static String getFormatTimeStr(long ms) {
        long totalSeconds = ms > 0 ? ms / 1000 : 0;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
