/*
 * Keeps the application context in a static field at startup, initialises statistics with it, and
 * passes the system's memory-pressure callbacks on to the image loader.
 */
package com.core.app.lucky.calendar;

import android.app.Application;
import android.content.Context;

import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;

/**
 * Desc: application
 */
public class LCApp extends Application {
    private static Context sApplicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before StatsHelper.init so the static accessor works from then on; until onCreate
        // runs, getLCAppContext returns null.
        sApplicationContext = getApplicationContext();
        StatsHelper.init(sApplicationContext);
        LoggerHelper.d("onCreate done");
    }

    public static Context getLCAppContext() {
        return sApplicationContext;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.onTrimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.onLowMemory(this);
    }
}
