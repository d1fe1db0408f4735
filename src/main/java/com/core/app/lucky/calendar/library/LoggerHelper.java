/*
 * Routes log calls to the Orhanobut Logger, and only when IS_DEBUG is true. The static block runs
 * once, when the class is loaded, and registers an Android adapter with the fixed tag "LuckCal",
 * so every message appears under that tag. Overloads that take a tag put it in the message text as
 * "tag:msg" rather than using it as the log tag.
 */
package com.core.app.lucky.calendar.library;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * @description logger
 */
public class LoggerHelper {
    /**
     * Read once when the class loads, so a change in CommonUtils.isNotOnline() later has no
     * effect. When it is false, every method here is a no-op.
     */
    private static final boolean IS_DEBUG = CommonUtils.isNotOnline();
    private static final String TAG = "LuckCal";

    static {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .tag(TAG)
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }

    public static void v(final String msg) {
        if (IS_DEBUG) {
            Logger.v(msg);
        }
    }

    public static void v(final String tag, final String msg) {
        if (IS_DEBUG) {
            // For example, v("Cache", "miss") logs the text "Cache:miss" under the tag LuckCal.
            Logger.v(tag + ":" + msg);
        }
    }

    public static void d(final String msg) {
        if (IS_DEBUG) {
            Logger.d(msg);
        }
    }

    public static void d(final String tag, final String msg) {
        if (IS_DEBUG) {
            Logger.d(tag + ":" + msg);
        }
    }


    public static void d(final String tag, final Object object) {
        if (IS_DEBUG) {
            // The concatenation runs only inside the check, so toString is not called when logging
            // is off, and a null object prints as "null".
            Logger.d(tag + ":" + object);
        }
    }

    public static void i(final String msg) {
        if (IS_DEBUG) {
            Logger.i(msg);
        }
    }

    public static void i(final String tag, final String msg) {
        if (IS_DEBUG) {
            Logger.i(tag + ":" + msg);
        }
    }

    public static void w(final String msg) {
        if (IS_DEBUG) {
            Logger.w(msg);
        }
    }

    public static void w(final String tag, final String msg) {
        if (IS_DEBUG) {
            Logger.w(tag + ":" + msg);
        }
    }

    public static void e(final String msg) {
        if (IS_DEBUG) {
            Logger.e(msg);
        }
    }

    public static void e(final Throwable throwable) {
        // Passes an empty message so that only the throwable is reported.
        e(throwable, "");
    }

    public static void e(final Throwable throwable, final String msg) {
        if (IS_DEBUG) {
            Logger.e(throwable, msg);
        }
    }

    public static void e(final String tag, final String msg) {
        if (IS_DEBUG) {
            Logger.e(tag + ":" + msg);
        }
    }

    public static void e(final String tag, final Throwable throwable) {
        if (IS_DEBUG) {
            e(tag, throwable, "");
        }
    }

    public static void e(final String tag, final Throwable throwable,
                         final String msg) {
        if (IS_DEBUG) {
            // The throwable goes to Logger along with the tag-prefixed message, so the error
            // report carries its stack trace.
            Logger.e(throwable, tag + ":" + msg);
        }
    }
}
