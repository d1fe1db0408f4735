/*
 * Declares what a concrete video player view must provide. It starts playback from a PlayParam and
 * handles pause, resume and destroy. It also moves itself into another parent or container, takes
 * a full-screen controller and returns its PlayParam.
 */
package com.belralin.playersdk.videoplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belralin.playersdk.videoplayer.FullScreenController;

public abstract class PlayerView extends FrameLayout {
    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        // Delegates with defStyleAttr 0, while the one-argument constructor calls super directly.
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void play(PlayParam playParam);

    public abstract void destroy();

    public abstract void resume();

    public abstract void pause();

    public abstract void updateParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams, boolean canFullScreen);

    public abstract void updatePlayerContainer(ViewGroup parent);

    public abstract PlayParam takePlayerParam();

    public abstract void setFullScreenController(FullScreenController controller);
}
