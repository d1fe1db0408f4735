/*
 * Connectivity checks built on the network that ConnectivityManager reports as active. In every
 * method, a missing service or no active network counts as disconnected.
 */
package com.belralin.playersdk.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 没有可用的网络
     */
    public static boolean isNetBad(Context context) {
        return !isConnected(context);
    }

    /**
     * 已连接且使用的是移动网络(非WiFi)
     */
    public static boolean is3GNet(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Only TYPE_MOBILE counts, so any cellular data connection qualifies, while WiFi or
        // Ethernet give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
