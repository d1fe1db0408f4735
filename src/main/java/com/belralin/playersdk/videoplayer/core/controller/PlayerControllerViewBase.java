/*
 * Abstract base for the controls drawn over the video. It forwards clicks, the player and the
 * full-screen controller to a PlayerControllerViewPresenter that is built with this view.
 * Subclasses supply the actual widgets through the abstract setters. The presenter is bound when
 * the view is attached to a window and unbound on detach, so its work follows the window rather
 * than construction. create picks the concrete subclass at run time.
 */
package com.belralin.playersdk.videoplayer.core.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.IPlayerControl;
import com.belralin.playersdk.videoplayer.core.PlayParam;

/**
 * Base of the controls laid over the video. Subclasses build their views in initView (the
 * animated part must exist then), and hook them up in initListener. The presenter listens to
 * the player while this view is attached to a window.
 */
public abstract class PlayerControllerViewBase extends FrameLayout {
    protected PlayerControllerViewPresenter mPresenter;

    /**
     * Subclasses share this listener for their buttons; it reads mPresenter only at click time, so
     * it can be attached in initView before the presenter exists.
     */
    protected View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.onClickView(v);
        }
    };

    public PlayerControllerViewBase(@NonNull Context context) {
        super(context);
        // initView runs before mPresenter is assigned, so a subclass must not touch the presenter
        // there; initListener runs afterwards and can.
        initView();
        mPresenter = new PlayerControllerViewPresenter(this);
        initListener();
    }

    /**
     * Creates the controller class registered under key 6, or the SDK's own one.
     */
    public static PlayerControllerViewBase create(Context context) {
        // Several failures all end in the fallback below: a missing key gives a null name and
        // Class.forName throws, and the same happens for an unknown class, a class without a
        // Context constructor, or a class of the wrong type.
        String name = SdkContext.getInstance().getMap().get(6);
        try {
            return (PlayerControllerViewBase) Class.forName(name)
                    .getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            return new PlayerControllerView(context);
        }
    }

    public void setPlayer(IPlayerControl player) {
        mPresenter.setPlayer(player);
    }

    public void setFullScreenController(FullScreenController controller) {
        mPresenter.setFullScreenController(controller);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mPresenter.bind();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeRunnable runs before unBind on every detach, and a later re-attach binds again.
        mPresenter.removeRunnable();
        mPresenter.unBind();
    }

    protected abstract View getAnimationView();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void setPlayTimeContent(String current, String duration);

    public abstract void setSeekBar(int percent);

    public abstract void setViewData(PlayParam playParam);

    public abstract void showBottomProgressBar();

    public abstract void hideBottomProgressBar();

    public abstract void updateControllerView(boolean isFullScreen);

    public abstract void setPlayImage(boolean isPlaying);

    public abstract void updatePlayTime(String time);

    public abstract void setProgressBarValue(int progress, int secondaryProgress);
}
