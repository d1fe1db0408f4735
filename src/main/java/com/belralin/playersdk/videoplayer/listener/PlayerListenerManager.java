/*
 * Process-wide singleton that passes player events to SimplePlayerListener instances. Each method
 * other than register and unRegister loops over the list and calls the same-named method with the
 * arguments unchanged, in registration order. Iteration runs over a snapshot of the
 * CopyOnWriteArrayList, so changes made during a dispatch take effect from the next event.
 */
package com.belralin.playersdk.videoplayer.listener;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each player event to every registered SimplePlayerListener, on the caller's (main)
 * thread. A listener may unregister itself while an event is being handed out.
 */
public class PlayerListenerManager {
    private static final PlayerListenerManager sInstance = new PlayerListenerManager();
    /**
     * The static instance holds listeners strongly; a listener that references an Activity keeps
     * it reachable until it is unregistered.
     */
    private final List<SimplePlayerListener> mListeners = new CopyOnWriteArrayList<>();

    public static PlayerListenerManager getInstance() {
        return sInstance;
    }

    private PlayerListenerManager() {
    }

    public void register(SimplePlayerListener l) {
        // Null and duplicates (by equals) are dropped, so registering twice does not double the
        // calls.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void unRegister(SimplePlayerListener l) {
        // Removing an absent or null listener does nothing.
        mListeners.remove(l);
    }

    public void onStart() {
        // No dispatch method catches exceptions, so a listener that throws stops the remaining
        // listeners from getting that event.
        for (SimplePlayerListener l : mListeners) {
            l.onStart();
        }
    }

    public void onResume() {
        for (SimplePlayerListener l : mListeners) {
            l.onResume();
        }
    }

    public void onPause() {
        for (SimplePlayerListener l : mListeners) {
            l.onPause();
        }
    }

    public void onError() {
        for (SimplePlayerListener l : mListeners) {
            l.onError();
        }
    }

    public void onBuffering() {
        for (SimplePlayerListener l : mListeners) {
            l.onBuffering();
        }
    }

    public void onComplete() {
        for (SimplePlayerListener l : mListeners) {
            l.onComplete();
        }
    }

    public void onMobileNet() {
        for (SimplePlayerListener l : mListeners) {
            l.onMobileNet();
        }
    }

    /**
     * percent and bufferedPercent are passed through as given; nothing is derived here.
     */
    public void onProgress(long currentPosition, long duration, int percent, int bufferedPercent) {
        for (SimplePlayerListener l : mListeners) {
            l.onProgress(currentPosition, duration, percent, bufferedPercent);
        }
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (SimplePlayerListener l : mListeners) {
            l.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    public void onFirstLoading(String coverUrl, Bitmap coverBitmap) {
        for (SimplePlayerListener l : mListeners) {
            l.onFirstLoading(coverUrl, coverBitmap);
        }
    }

    public void onPlayerState(boolean playWhenReady, int playbackState) {
        for (SimplePlayerListener l : mListeners) {
            l.onPlayerState(playWhenReady, playbackState);
        }
    }

    public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The same SeekBar object is handed to every listener, so a change one listener makes to
        // it is visible to the ones after it.
        for (SimplePlayerListener l : mListeners) {
            l.onSeekBarChanged(seekBar, progress, fromUser);
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        for (SimplePlayerListener l : mListeners) {
            l.onStopTrackingTouch(seekBar);
        }
    }

    public void onCoverViewVisibilityChanged(boolean visible) {
        for (SimplePlayerListener l : mListeners) {
            l.onCoverViewVisibilityChanged(visible);
        }
    }
}
