/*
 * Process-wide stopwatch based on elapsedRealtime, which keeps counting through deep sleep.
 */
package com.belralin.playersdk.videoplayer.statistic;

import android.os.SystemClock;

/**
 * Measures how long the last player lived: from onCreate to destory.
 */
public class PlayerStatistic {
    private static final PlayerStatistic sInstance = new PlayerStatistic();
    private long mStartTime;
    private long mDuration;

    public static PlayerStatistic getInstance() {
        return sInstance;
    }

    public void onCreate() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public void destory() {
        // With no start recorded, the previous duration stays, so a second destory in a row leaves
        // getDuration unchanged; getDuration returns 0 until the first measurement.
        if (mStartTime > 0) {
            mDuration = SystemClock.elapsedRealtime() - mStartTime;
            mStartTime = 0;
        }
    }

    public long getDuration() {
        return mDuration;
    }
}
