/*
 * Empty default implementations of every player event, so a subclass overrides only what it needs.
 * PlayerListenerManager calls each method on every registered instance, and a method that is not
 * overridden does nothing.
 */
package com.belralin.playersdk.videoplayer.listener;

import android.graphics.Bitmap;
import android.widget.SeekBar;

/**
 * Player event callbacks; override the ones needed.
 */
public class SimplePlayerListener {
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onError() {
    }

    public void onBuffering() {
    }

    public void onComplete() {
    }

    public void onMobileNet() {
    }

    /**
     * Positions and duration arrive as longs and percentages as ints; this class imposes no range
     * on them.
     */
    public void onProgress(long currentPosition, long duration, int percent, int bufferedPercent) {
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }

    public void onFirstLoading(String coverUrl, Bitmap coverBitmap) {
    }

    public void onPlayerState(boolean playWhenReady, int playbackState) {
    }

    public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onCoverViewVisibilityChanged(boolean visible) {
    }
}
