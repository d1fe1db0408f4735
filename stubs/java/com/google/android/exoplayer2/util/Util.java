/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.google.android.exoplayer2.C;

public final class Util {
    private Util() {
    }

    /**
     * The type of stream from the file name: .m3u8 HLS, .mpd DASH, .ism SmoothStreaming, else other.
     */
    public static int inferContentType(Uri uri) {
        String path = uri.getLastPathSegment();
        if (path == null) {
            return C.TYPE_OTHER;
        }
        path = path.toLowerCase();
        if (path.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (path.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (path.endsWith(".ism") || path.endsWith(".isml")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /**
     * "appName/versionName (Linux; Android release)".
     */
    public static String getUserAgent(Context context, String appName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return appName + "/" + versionName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
