package com.belralin.playersdk.videoplayer.listener;

/**
 * Decides whether playback may use mobile data; true allows it.
 */
public interface OnNetStrategy {
    boolean isMobileNetPlay();
}
