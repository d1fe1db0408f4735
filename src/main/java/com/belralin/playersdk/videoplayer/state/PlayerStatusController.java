/*
 * Keeps one cover container in step with playback: a listener registered in onCreate receives
 * player events and shows or clears status covers in the given FrameLayout. Status 1 is loading, 2
 * complete, 3 error, 4 mobile network and 7 first loading. Each status looks up a class name under
 * the same key in the SdkContext map and falls back to a built-in view when that class cannot be
 * loaded. The current status lives in the static PlayerState.mCurrentStatus, which every
 * controller shares. Call onCreate before playback and onDestroy afterwards.
 */
package com.belralin.playersdk.videoplayer.state;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.google.android.exoplayer2.Player;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 处理播放器状态的控制器
 */

public class PlayerStatusController {
    private static final String TAG = "PlayerStatusController";
    private FrameLayout mCoverView;
    /**
     * Passed to status views as is_first_loading; progress updates set it to true again whenever
     * they report position 0.
     */
    private boolean mIsFirstLoading = true;
    /**
     * One bundle is reused across showStatusView calls, and only the is_first_loading key is
     * written to it.
     */
    private Bundle mBundle = new Bundle();
    /**
     * Caches the error, complete and mobile-network factories under keys 3, 2 and 4, so each is
     * built once per controller. Loading factories are not stored here.
     */
    private ConcurrentHashMap<Integer, IStatusViewFactory> statusViewFactoryMap =
            new ConcurrentHashMap<>();
    /**
     * The listener's own fields are fed by onPlayerState, onProgress and onSeekBarChanged, and
     * onBuffering reads them to decide whether the loading cover may appear.
     */
    private SimplePlayerListener simplePlayerListener = new SimplePlayerListener() {
        private boolean isPlaying = false;
        private long currentPosition = 0;
        // Stays -1 until the seek bar reports; -1 passes the below-100 test in onBuffering.
        private int currentProgress = -1;
        private int lastState = -1;

        @Override public void onError() {
            super.onError();
            Log.d(TAG, "onError: ");
            showStatusView(3);
        }

        @Override public void onComplete() {
            super.onComplete();
            Log.d(TAG, "onComplete: ");
            showStatusView(2);
        }

        @Override public void onBuffering() {
            super.onBuffering();
            Log.d(TAG, "onBuffering: ");
            // lastState is the player's state: no loading cover while it is idle (1) or ended (4).
            if (lastState == Player.STATE_IDLE || lastState == Player.STATE_ENDED) {
                return;
            }
            // Buffering before playback starts shows nothing, so a first-loading cover already on
            // screen stays in place.
            if (!isPlaying) {
                return;
            }
            // Needs a position past zero and seek progress below 100. For example, position 5000
            // with progress 40 shows loading, while position 0 or progress 100 does not.
            if (currentPosition > 0 && currentProgress < 100) {
                showStatusView(1);
            }
        }

        @Override public void onMobileNet() {
            super.onMobileNet();
            Log.d(TAG, "onMobileNet: ");
            showStatusView(4);
        }

        @Override public void onStart() {
            super.onStart();
            Log.d(TAG, "onStart: ");
            // Starting playback clears whatever cover is present and resets the shared status to
            // 0.
            removeAllCoverView();
        }

        @Override
        public void onProgress(long currentPosition, long duration, int percent, int secondProgress) {
            super.onProgress(currentPosition, duration, percent, secondProgress);
            this.currentPosition = currentPosition;
            // Any position above zero clears the first-loading flag.
            mIsFirstLoading = currentPosition == 0;
            Log.d(TAG, "onProgress: " + currentPosition);
        }

        @Override public void onFirstLoading(String coverUrl, Bitmap bmp) {
            super.onFirstLoading(coverUrl, bmp);
            showFirstLoadingView(coverUrl, bmp);
            Log.d(TAG, "onFirstLoading: ");
        }

        @Override public void onPlayerState(boolean isPlaying, int lastState) {
            super.onPlayerState(isPlaying, lastState);
            this.lastState = lastState;
            this.isPlaying = isPlaying;
            Log.d(TAG, "onPlayerState: " + isPlaying + " " + lastState);
            // Only playing in the ready state clears covers; a paused or buffering update leaves
            // them as they are.
            if (isPlaying && this.lastState == Player.STATE_READY) {
                removeAllCoverView();
            }
        }

        @Override public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onSeekBarChanged(seekBar, progress, fromUser);
            this.currentProgress = progress;
            Log.d(TAG, "onSeekBarChanged: " + progress);
        }
    };

    /**
     * If the container is null, removeAllCoverView does nothing and the shared status is not reset
     * there.
     */
    public PlayerStatusController(FrameLayout mCoverView) {
        this.mCoverView = mCoverView;
    }

    /**
     * Without this registration no player event reaches the listener, so no cover is ever shown or
     * cleared.
     */
    public void onCreate() {
        PlayerListenerManager.getInstance().register(simplePlayerListener);
    }

    public void onDestroy() {
        PlayerListenerManager.getInstance().unRegister(simplePlayerListener);
        // Emptying the cache means factories are built again if this controller is registered once
        // more.
        statusViewFactoryMap.clear();
        // The status is shared by all players: the next player starts with no cover.
        PlayerState.mCurrentStatus = 0;
    }

    /**
     * Removes every child at once, so covers added by showStatusView and by the first-loading path
     * are cleared together.
     */
    private void removeAllCoverView() {
        if (mCoverView != null) {
            mCoverView.removeAllViews();
            PlayerState.mCurrentStatus = 0;
        }
    }

    // 设置几种状态的是否展示到界面上
    private void showStatusView(int status) {
        // A request for the status already on screen is skipped, so repeated error or buffering
        // events do not rebuild the view. Status 0 is never skipped here.
        if (status == PlayerState.mCurrentStatus && status != 0) {
            return;
        }
        removeAllCoverView();
        PlayerState.mCurrentStatus = status;
        IStatusViewFactory factory;
        // Any code other than 1, 2 and 4 falls through to the error view, including 3 from
        // onError.
        if (2 == status) {
            factory = getCompeteView();
        } else if (4 == status) {
            factory = getNetTipView();
        } else if (1 == status) {
            factory = getLoadingView();
        } else {
            factory = getErrorView();
        }
        Log.d(TAG, "showStatusView: " + status);
        // The view is built first; onViewCreated then receives the bundle carrying the current
        // first-loading flag.
        factory.createView(mCoverView);
        mBundle.putBoolean("is_first_loading", mIsFirstLoading);
        factory.onViewCreated(mBundle);
    }

    private void showFirstLoadingView(String url, Bitmap bitmap) {
        // Unlike showStatusView, this path does not clear existing covers before adding its own
        // view.
        if (7 == PlayerState.mCurrentStatus) {
            return;
        }
        PlayerState.mCurrentStatus = 7;
        String loadingViewName = SdkContext.getInstance().getMap().get(7);
        PlayerStatusViewBase statusViewBase;
        try {
            // With neither a cover URL nor a bitmap, the built-in loading view is used and the
            // configured class is skipped. A class name that is null or cannot be loaded also ends
            // in PlayerLoading.
            if (TextUtils.isEmpty(url) && bitmap == null) {
                statusViewBase = new PlayerLoading();
            } else {
                statusViewBase = (PlayerStatusViewBase) Class.forName(loadingViewName).newInstance();
            }
        } catch (Exception e) {
            statusViewBase = new PlayerLoading();
        }
        statusViewBase.createView(mCoverView);
        // loadCoverUrl runs after createView, so the cover image is given to a view that has
        // already been inflated.
        statusViewBase.loadCoverUrl(url, bitmap);
    }

    /**
     * Builds the error factory from the class name under key 3, falls back to PlayerError on any
     * exception (including a null name), and caches the result.
     */
    private IStatusViewFactory getErrorView() {
        if (statusViewFactoryMap.get(3) != null) {
            return statusViewFactoryMap.get(3);
        }
        String viewName = SdkContext.getInstance().getMap().get(3);
        IStatusViewFactory viewFactory;
        try {
            viewFactory = (IStatusViewFactory) Class.forName(viewName).newInstance();
        } catch (Exception e) {
            viewFactory = new PlayerError();
        }
        statusViewFactoryMap.put(3, viewFactory);
        return viewFactory;
    }

    /**
     * Does not cache, so each loading status builds a new instance from the configured class or
     * from PlayerLoading.
     */
    private IStatusViewFactory getLoadingView() {
        String viewName = SdkContext.getInstance().getMap().get(1);
        IStatusViewFactory viewFactory;
        try {
            viewFactory = (IStatusViewFactory) Class.forName(viewName).newInstance();
        } catch (Exception e) {
            viewFactory = new PlayerLoading();
        }
        return viewFactory;
    }

    /**
     * Same lazy build-and-cache pattern under key 4, with PlayerNetTip as the fallback.
     */
    private IStatusViewFactory getNetTipView() {
        if (statusViewFactoryMap.get(4) != null) {
            return statusViewFactoryMap.get(4);
        }
        String viewName = SdkContext.getInstance().getMap().get(4);
        IStatusViewFactory viewFactory;
        try {
            viewFactory = (IStatusViewFactory) Class.forName(viewName).newInstance();
        } catch (Exception e) {
            viewFactory = new PlayerNetTip();
        }
        statusViewFactoryMap.put(4, viewFactory);
        return viewFactory;
    }

    /**
     * Same pattern under key 2, with PlayerComplete as the fallback.
     */
    private IStatusViewFactory getCompeteView() {
        if (statusViewFactoryMap.get(2) != null) {
            return statusViewFactoryMap.get(2);
        }
        String viewName = SdkContext.getInstance().getMap().get(2);
        IStatusViewFactory viewFactory;
        try {
            viewFactory = (IStatusViewFactory) Class.forName(viewName).newInstance();
        } catch (Exception e) {
            viewFactory = new PlayerComplete();
        }
        statusViewFactoryMap.put(2, viewFactory);
        return viewFactory;
    }
}
