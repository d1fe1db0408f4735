/*
 * Static view and display helpers for the player: visibility and text setters that ignore a null
 * view, dp-to-pixel conversion, screen metric readers and a multi-window check. Every metric
 * helper reads the DisplayMetrics of the given context's resources.
 */
package com.belralin.playersdk.videoplayer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PlayerViewUtil {
    private static final String TAG = "PlayerViewUtil";

    private PlayerViewUtil() {
    }

    /**
     * true shows the view; false uses GONE, so the view also gives up its layout space.
     */
    public static void setViewVisibility(View view, boolean visibility) {
        if (view == null) {
            return;
        }
        if (visibility) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public static void setTextContent(TextView view, CharSequence cb) {
        if (view == null) {
            return;
        }
        // Empty, null and the String "null" all hide the view instead of showing text.
        if (TextUtils.isEmpty(cb) || "null".equals(cb)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(cb);
        }
    }

    public static int dip2px(Context ctx, float dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10 dp gives
        // 27.5 + 0.5 = 28 px.
        return (int) (ctx.getResources().getDisplayMetrics().density * dip + 0.5f);

    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * densityDpi is an int, widened to float on return.
     */
    public static float getScreenDpi(Context context) {
        //屏幕dpi
        return getDisplayMetrics(context).densityDpi;
    }

    public static float getScreenDensity(Context context) {
        //屏幕密度
        return getDisplayMetrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * Calls isInMultiWindowMode by reflection only on API 24 (N) and above. Below that, for a null
     * activity, or when one of the caught reflection exceptions occurs, the result is false.
     */
    public static boolean isInMultiWindowMode(Activity activity) {
        boolean isInMultiWindowMode = false;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method method = activity.getClass().getMethod("isInMultiWindowMode");
                isInMultiWindowMode = (Boolean) method.invoke(activity);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "", e);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "", e);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "", e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "", e);
            }
        }
        if (activity != null && isInMultiWindowMode) {
            return true;
        }
        return false;
    }
}
