/*
 * Process-wide singleton that passes click events to SimplePlayerClick listeners in registration
 * order. The CopyOnWriteArrayList iterates over a snapshot, so a listener removed during a
 * dispatch still receives the current event, and one added during it waits for the next event.
 */
package com.belralin.playersdk.videoplayer.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each click of the player's views to every registered SimplePlayerClick. A listener may
 * unregister itself (or finish its activity) while a click is being handed out.
 */
public class PlayerClickListenerManager {
    private static final PlayerClickListenerManager sInstance = new PlayerClickListenerManager();
    /**
     * The static instance holds listeners strongly, so each stays reachable until unRegister is
     * called.
     */
    private final List<SimplePlayerClick> mListeners = new CopyOnWriteArrayList<>();

    public static PlayerClickListenerManager getInstance() {
        return sInstance;
    }

    private PlayerClickListenerManager() {
    }

    public void register(SimplePlayerClick l) {
        // Null and an already registered (equal) listener are ignored, so each listener is called
        // once per click.
        if (l != null && !mListeners.contains(l)) {
            mListeners.add(l);
        }
    }

    public void unRegister(SimplePlayerClick l) {
        mListeners.remove(l);
    }

    public void onChangeScreenClick() {
        for (SimplePlayerClick l : mListeners) {
            l.onChangeScreenClick();
        }
    }

    public void onCompleteClick(int viewId) {
        for (SimplePlayerClick l : mListeners) {
            l.onCompleteClick(viewId);
        }
    }

    public void onErrorClick(int viewId) {
        for (SimplePlayerClick l : mListeners) {
            l.onErrorClick(viewId);
        }
    }

    public void onNetTipClick(int viewId) {
        for (SimplePlayerClick l : mListeners) {
            l.onNetTipClick(viewId);
        }
    }

    public void onBackClick() {
        for (SimplePlayerClick l : mListeners) {
            l.onBackClick();
        }
    }
}
