package com.belralin.playersdk.videoplayer.listener;

/**
 * Click callbacks of the player's views; override the ones needed.
 */
public class SimplePlayerClick {
    public void onChangeScreenClick() {
    }

    public void onCompleteClick(int id) {
    }

    public void onErrorClick(int id) {
    }

    public void onNetTipClick(int id) {
    }

    public void onBackClick() {
    }
}
