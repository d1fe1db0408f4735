/*
 * Screen size in pixels from the application context's display metrics, plus small helpers for
 * views and windows.
 */
package com.core.app.lucky.calendar.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.core.app.lucky.calendar.LCApp;

public class UiUtil {

    public static int getScreenWidth() {
        return LCApp.getLCAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return LCApp.getLCAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * view是否真正显示在屏幕上：已attach、可见，且有可见区域
     */
    public static boolean isViewShowReally(View view) {
        // isShown also requires every ancestor to be visible, so a view inside a hidden parent
        // fails here.
        if (view == null || !view.isAttachedToWindow() || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        // getGlobalVisibleRect returns false when the view is clipped away entirely, such as when
        // it is scrolled out of its parent.
        return view.getGlobalVisibleRect(rect) && !rect.isEmpty();
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        // The navigation bar color setter exists only from API 21, so older devices keep their
        // default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
