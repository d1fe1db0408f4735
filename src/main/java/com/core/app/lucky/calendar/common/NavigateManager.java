package com.core.app.lucky.calendar.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

public class NavigateManager {
    /**
     * start activity
     *
     * @param target target activity class
     * @param flags  flags[0] : Intent.FLAG_ACTIVITY_NEW_TASK ...
     *               attention: if no start activity, you must add flag Intent.FLAG_ACTIVITY_NEW_TASK
     */
    public static void startActivity(Context context, Class<? extends Activity> target, int... flags) {
        startActivity(context, target, null, null, flags);
    }

    /**
     * start an activity with extra data
     *
     * @param target     target activity class
     * @param key        key of extra
     * @param value      value of extra
     * @param values     intent flags
     */
    public static void startActivity(Context context, Class<? extends Activity> target, final String key, final Object value, int... values) {
        // The extra is added before the flags and the launch. An empty key or an unsupported value
        // type adds nothing.
        Intent intent = new Intent(context, target);
        putExtra(intent, key, value);
        setFlags(intent, values);
        context.startActivity(intent);
    }

    /**
     * start an activity and finish self activity
     *
     * @param target target activity class
     * @param flags  intent flags
     */
    public static void startActivityWithFinish(Context context, Class<? extends Activity> target, int... flags) {
        startActivityWithFinish(context, target, null, null, flags);
    }

    /**
     * start an activity and finish self activity
     *
     * @param target     target activity class
     * @param key        key of extra
     * @param value      value of extra
     * @param values     intent flags
     */
    public static void startActivityWithFinish(Context context, Class<? extends Activity> target, final String key, final Object value, int... values) {
        // The new activity is started before this one finishes. A context that is not an Activity
        // is only used to start, and is never finished.
        startActivity(context, target, key, value, values);
        if (isActivity(context)) {
            ((Activity) context).finish();
        }
    }

    /**
     * start an activity with a fully constructed intent.
     *
     * @param target the fully constructed intent
     */
    public static void startActivityForResult(Context context, Intent target, int requestCode) {
        // Only an Activity can receive results, so any other context makes this a silent no-op.
        if (isActivity(context)) {
            ((Activity) context).startActivityForResult(target, requestCode);
        }
    }

    public static void startActivityForResult(Context context, Class<? extends Activity> target, int requestCode) {
        startActivityForResult(context, target, requestCode, null);
    }

    public static void startActivityForResult(Context context, Class<? extends Activity> target, int requestCode, Bundle options) {
        // Same rule: the intent is built and started only for an Activity context.
        if (isActivity(context)) {
            Intent intent = new Intent(context, target);
            ((Activity) context).startActivityForResult(intent, requestCode, options);
        }
    }

    /*---------------------------------private method--------------------------------------------*/
    private static void setFlags(Intent intent, int... flags) {
        // Null or empty flags leave the intent unchanged, and negative values are skipped.
        if (null != flags && flags.length > 0) {
            for (int flag : flags) {
                if (flag >= 0) {
                    intent.addFlags(flag);
                }
            }
        }
    }

    private static boolean isActivity(Context context) {
        return context instanceof Activity;
    }

    private static void putExtra(Intent intent, final String key, final Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Bundle is tested before Parcelable, because Bundle is itself Parcelable and must reach
        // the Bundle overload. Null and other types, such as Float, are dropped without notice.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Bundle) {
            intent.putExtra(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        }
    }
}
