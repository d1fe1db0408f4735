/*
 * Singleton that passes touch events on the video to registered TouchListener callbacks, ignoring
 * null and duplicate registrations. The copy-on-write list lets a listener unregister during a
 * dispatch.
 */
package com.belralin.playersdk.videoplayer.listener;

import android.view.MotionEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the touches on the video to every registered TouchListener.
 */
public class TouchListenerManager {
    private static final TouchListenerManager sInstance = new TouchListenerManager();
    private final List<TouchListener> mListeners = new CopyOnWriteArrayList<>();

    public interface TouchListener {
        void onEvent(MotionEvent motionEvent);
    }

    public static TouchListenerManager getInstance() {
        return sInstance;
    }

    private TouchListenerManager() {
    }

    public void registerTouchListener(TouchListener l) {
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void unRegisterTouchListener(TouchListener l) {
        mListeners.remove(l);
    }

    public void dispatchTouchEvent(MotionEvent event) {
        // Every listener receives the same MotionEvent object, so one that changes it, for example
        // with offsetLocation, alters what later listeners see.
        for (TouchListener l : mListeners) {
            l.onEvent(event);
        }
    }
}
