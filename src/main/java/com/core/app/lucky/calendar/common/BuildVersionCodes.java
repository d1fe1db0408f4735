/*
 * True when the device's API level is at least apiLevel, equality included.
 */
package com.core.app.lucky.calendar.common;

import android.os.Build;

public class BuildVersionCodes {

    public static boolean isSdkAccessible(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }
}
