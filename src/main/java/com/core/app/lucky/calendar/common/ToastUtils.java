/*
 * Shows toasts through one shared Toast instance, so a new message replaces the text of the one on
 * screen instead of queuing behind it. The resource-id overloads resolve the string and delegate
 * to show.
 */
package com.core.app.lucky.calendar.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * @describe Toast
 **/
public class ToastUtils {
    /**
     * Created on the first show call and reused for the life of the process.
     */
    private static Toast sToast = null;

    public static void showShort(final Context context, final CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void showShort(final Context context, final int message) {
        showShort(context, context.getResources().getString(message));
    }

    public static void showLong(final Context context, final CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    public static void showLong(final Context context, final int message) {
        showLong(context, context.getResources().getString(message));
    }

    public static void show(final Context context, final CharSequence message, final int duration) {
        if (sToast == null) {
            // The application context is used so the shared toast does not hold on to the first
            // caller's Activity.
            sToast = Toast.makeText(context.getApplicationContext(), null, duration);
            // The duration is fixed when the toast is created; later calls pass a duration that is
            // never applied to the existing instance.
            sToast.setText(message);
        } else {
            sToast.setText(message);
        }
        // Gravity is set on every call so each toast is centred.
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    public static void show(final Context context, final int message, final int duration) {
        show(context, context.getResources().getString(message), duration);
    }
}
