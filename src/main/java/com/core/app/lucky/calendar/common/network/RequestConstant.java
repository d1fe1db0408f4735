/*
 * Chooses the base host by build mode and builds the User-Agent sent with requests: the platform
 * default agent, reduced to printable ASCII, plus the app name and version.
 */
package com.core.app.lucky.calendar.common.network;

import android.os.Build;
import android.webkit.WebSettings;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.common.BuildVersionCodes;
import com.core.app.lucky.calendar.common.CommonUtils;

public class RequestConstant {

    // Host
    private static final String HOST = "https://api.calendar-service.example";
    private static final String HOST_STAGING ="http://staging.calendar-service.example/";
    private static final String HOST_DEBUG="http://203.0.113.10:8890";

    public static String getHost() {
        // Debug mode takes priority over staging; with neither flag set, the production host is
        // used.
        return CommonUtils.isIsDebugMode() ?
                HOST_DEBUG: CommonUtils.isIsStagingMode() ?
                 HOST_STAGING : HOST;
    }

    public static String getUserAgent() {
        String defUa;
        // getDefaultUserAgent needs API 17; below that, or if it throws, the JVM http.agent
        // property is used instead.
        if (BuildVersionCodes.isSdkAccessible(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            try {
                defUa = WebSettings.getDefaultUserAgent(LCApp.getLCAppContext());
            } catch (Exception e) {
                defUa = System.getProperty("http.agent");
            }
        } else {
            defUa = System.getProperty("http.agent");
        }
        // Characters outside the printable ASCII range are written as \\uXXXX escapes
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = defUa.length(); i < length; i++) {
            char c = defUa.charAt(i);
            // Example: 'é' (0xe9) is written as backslash-u00e9 and a tab (0x09) as
            // backslash-u0009, while a space (0x20) is kept as is.
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        // The suffix is appended after escaping, so it is never escaped.
        sb.append(getExtraUaInfo());
        return sb.toString();
    }

    public static String getExtraUaInfo() {
        return " LuckyCalendar/" + CommonUtils.getVersionName();
    }

    public static String getRequestAppName() {
        return "wannianli";
    }
}
