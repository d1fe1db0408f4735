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
     * The type of stream from the file name: .m3u8 HLS, else other.
     */
    public static int inferContentType(Uri uri) {
        String path = uri.getLastPathSegment();
        return path != null && path.toLowerCase().endsWith(".m3u8") ? C.TYPE_HLS : C.TYPE_OTHER;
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
