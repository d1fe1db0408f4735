/*
 * App-wide connectivity check that passes the application context to the SDK helper, so callers
 * need no Context of their own.
 */
package com.core.app.lucky.calendar.common;

import com.core.app.lucky.calendar.LCApp;

public class NetworkUtils {

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkReady() {
        return com.belralin.playersdk.videoplayer.util.NetworkUtils.isConnected(LCApp.getLCAppContext());
    }
}
