/*
 * Turns the screen-on, screen-off and user-present broadcasts into calls on one listener.
 * startMonitor registers a receiver on the given context and stopMonitor unregisters it. The
 * mStarted flag makes repeated calls of either method harmless. The nested utility reads the
 * keyguard state directly, without the receiver.
 */
package com.belralin.playersdk.videoplayer.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off and when the user unlocks it.
 */
public class ScreenStateMonitor {
    private final Context mContext;
    private final ScreenStateListener mListener;
    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so
     * stopMonitor checks this flag first.
     */
    private boolean mStarted;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenStateMonitor(Context context, ScreenStateListener listener) {
        mContext = context;
        mListener = listener;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is called without a null check, so it must be non-null once monitoring
            // starts.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public void startMonitor() {
        if (mStarted) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        mStarted = true;
    }

    public void stopMonitor() {
        if (mStarted) {
            mContext.unregisterReceiver(mReceiver);
            mStarted = false;
        }
    }

    public static class ScreenStateUtils {
        public static boolean isScreenLocked(Context context) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // A missing keyguard service counts as unlocked.
            return km != null && km.inKeyguardRestrictedInputMode();
        }
    }
}
