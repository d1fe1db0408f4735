/*
 * One callback that carries a boolean full-screen flag.
 */
package com.belralin.playersdk.videoplayer.listener;

public interface FullScreenChangeListener {
    void fullScreenChange(boolean fullScreen);
}
