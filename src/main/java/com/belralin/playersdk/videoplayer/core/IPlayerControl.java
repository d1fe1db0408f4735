package com.belralin.playersdk.videoplayer.core;

/**
 * What the controls may ask of the video view. seekTo takes a percentage (0-100).
 */
public interface IPlayerControl {
    int getVideoHeight();

    int getVideoWidth();

    void restart();

    void playNext();

    void play();

    void onPause();

    void onResume();

    void seekTo(int percent);

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    boolean isPlaying();

    void playOrPause();
}
