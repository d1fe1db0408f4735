/*
 * Feed video player container that stacks three full-size children in a frame: the SDK video view,
 * this app's PlayerControllerView overlay, and a cover frame handed to the status controller.
 * Construction initializes SdkContext, builds the views, then wires the presenter and the network
 * observer. play(PlayParam) rebuilds the whole player when the SDK holds a different param, loads
 * the first frame, and starts playback only when the network is neither 3G nor bad. pause and
 * resume set both the instance isResumed flag and the static PlayerState.mResumed. reset tears
 * everything down with destroy and rebuilds it with init.
 */
package com.core.app.lucky.calendar.feed.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.core.app.lucky.calendar.library.video.PlayerViewNetObserver;
import com.core.app.lucky.calendar.library.video.PlayerViewPresenter;
import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.core.PlayerView;
import com.belralin.playersdk.videoplayer.core.ScreenStateMonitor;
import com.belralin.playersdk.videoplayer.core.videoview.PlayerVideoView;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.state.PlayerState;
import com.belralin.playersdk.videoplayer.state.PlayerStatusController;
import com.belralin.playersdk.videoplayer.statistic.PlayerStatistic;

/**
 * 播放器SDK视频播放容器模块
 *
 */
public class PlayerViewImpl extends PlayerView {
    private static final String TAG = "PlayerViewImpl";
    private PlayerVideoView mVideoView;
    private FrameLayout mCoverView;
    private PlayerStatusController mStatusController;
    private PlayerViewPresenter mPresenter;
    private PlayerViewNetObserver mNetObserver;
    private FullScreenController mFullScreenController;
    private PlayerControllerView mControllerView;
    private boolean isResumed = false;
    private PlayParam mParam = null;

    public PlayerViewImpl(@NonNull Context context) {
        this(context, null);
    }

    public PlayerViewImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public PlayerViewImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // The static flag is cleared after init, so a newly built view counts as not resumed until
        // resume is called.
        PlayerState.mResumed = false;
    }

    private void init(Context context) {
        SdkContext.getInstance().init(context);
        // initView must come before initData, because initData uses mControllerView, mVideoView
        // and mCoverView created there.
        initView(context);
        initData(context);
        PlayerStatistic.getInstance().onCreate();
    }


    private void initData(Context context) {
        mControllerView.setPlayer(mVideoView);
        mStatusController = new PlayerStatusController(mCoverView);
        mStatusController.onCreate();
        mPresenter = new PlayerViewPresenter(this);
        mPresenter.bind(context);
        mNetObserver = new PlayerViewNetObserver(this);
        mNetObserver.init(getContext());
    }

    private void initView(Context context) {
        // Clearing children first lets init run again from reset without stacking duplicate
        // layers. Later children draw on top, so the video is at the bottom, the controller above
        // it and the cover frame uppermost.
        removeAllViews();
        mVideoView = new PlayerVideoView(context);
        mControllerView = new PlayerControllerView(context);
        mCoverView = new FrameLayout(context);
        addView(mVideoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mControllerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mCoverView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * 播放函数
     *
     * @param param
     */
    @Override
    public void play(PlayParam param) {
        if (param == null) {
            Log.e(TAG, "PlayParam cannot be null!");
            return;
        }
        PlayParam sdkPlayParam = SdkContext.getInstance().getPlayParam();
        if (sdkPlayParam != null) {
            // The params are compared by identity, not equals. Any different PlayParam object,
            // even for the same url, rebuilds the player through reset.
            if (sdkPlayParam != param) {
                //播放器没变,数据切换了
                Log.d(TAG, "PlayParam mParam != param,reset!");
                reset();
            }
        }
        // Assigned after the possible reset, because reset clears mParam.
        this.mParam = param;
        if (mVideoView != null) {
            //重设param
            mVideoView.initViewData(param);
        }
        if (mControllerView != null) {
            //重设title
            mControllerView.setViewData(param);
        }
        // The first frame is requested even when the network checks below skip autoplay, so the
        // cover still loads.
        loadFirstFrame(param);
        // On 3G or a bad network the view is prepared but not started; play() can be called later
        // to start it.
        if (!mNetObserver.is3GNet(getContext()) && !mNetObserver.isNetBad(getContext())) {
            play();
        }
    }

    /**
     * 播放详情页或者feed列表
     * @param isDetailMode 是否为详情页面
     */
    public void setPlayerDetailMode(boolean isDetailMode) {
        if (mControllerView != null) {
            mControllerView.setPlayerDetailMode(isDetailMode);
        }
    }

    /**
     * take current player param to reuse play
     *
     * @return
     */
    @Override
    public PlayParam takePlayerParam() {
        // Returns null when nothing was played. Otherwise it prefers the param returned by the
        // video view's takePlayer, and falls back to mParam when that is null or the video view is
        // gone.
        if (mParam == null) {
            return null;
        }
        PlayParam newParm = null;
        if (mVideoView != null) {
            newParm = mVideoView.takePlayer(mParam);
        }
        if (newParm != null) {
            return newParm;
        }
        return mParam;
    }

    private void loadFirstFrame(PlayParam param) {
        PlayerListenerManager.getInstance().onFirstLoading(param.getCoverUrl(), param.getCoverBitmap());
    }

    public void play() {
        // mVideoView is checked because clearData sets it to null during destroy.
        if (!mNetObserver.is3GNet(getContext()) && !mNetObserver.isNetBad(getContext())
                && mVideoView != null) {
            // Network is fine and not 3G
            // Play with VideoView
            mVideoView.play();
        }
    }

    @Override
    public void pause() {
        isResumed = false;
        PlayerState.mResumed = false;
        Log.d(TAG, "entry pause");
        if (mVideoView != null) {
            mVideoView.onPause();
        }
    }

    @Override
    public void resume() {
        isResumed = true;
        PlayerState.mResumed = true;
        Log.d(TAG, "entry resume");
        // The resumed flags are set before these early returns, so isResumed is true even when a
        // bad or 3G network or a locked screen keeps playback stopped.
        if (mNetObserver.isNetBad(getContext()) || mNetObserver.is3GNet(getContext())) {
            return;
        }

        if (ScreenStateMonitor.ScreenStateUtils.isScreenLocked(getContext())) {
            Log.d(TAG, "when resume,isScreenLocked,return");
            return;
        }
        if (mVideoView != null) {
            mVideoView.onResume();
        }
    }

    /**
     * 设置FullScreen控制器
     * @param controller
     */
    @Override
    public void setFullScreenController(FullScreenController controller) {
        mFullScreenController = controller;
        // The controller is also given to the overlay. VideoUtil reads it back through
        // getFullScreenController to route back presses.
        mControllerView.setFullScreenController(controller);
    }

    public FullScreenController getFullScreenController() {
        return mFullScreenController;
    }

    @Override
    public void updateParent(ViewGroup container, ViewGroup.LayoutParams params, boolean isFullScreen) {
        // When the container is already the parent, the method returns before
        // updateControllerView, so the overlay keeps its current full screen state. Otherwise the
        // video view is temporarily detached before this view leaves its old parent and joins the
        // new container.
        if (container == getParent()) {
            return;
        } else {
            mVideoView.tempDetachWindow();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            container.addView(this, params);
        }
        mControllerView.updateControllerView(isFullScreen);
    }

    @Override
    public void updatePlayerContainer(ViewGroup container) {
        if (container == getParent()) {
            return;
        } else {
            mVideoView.tempDetachWindow();
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // Unlike updateParent, this keeps the current layout params and does not tell the
            // overlay about a screen change.
            container.addView(this, getLayoutParams());
        }
    }

    @Override
    public void destroy() {
        Log.d(TAG, "entry destroy");
        // Any Throwable during teardown is caught here, so failures do not reach the caller.
        try {
            clearData();
            removeAllViews();
            PlayerStatistic.getInstance().destory();
        } catch (Throwable throwable) {
        }
    }

    private void clearData() {
        // Unbinding the presenter and destroying the observer both need a context. mVideoView is
        // set to null after being destroyed, and play() and resume() check for that.
        if (getContext() != null && mPresenter != null) {
            mPresenter.unBind(getContext());
        }
        if (getContext() != null && mNetObserver != null) {
            mNetObserver.destroy(getContext());
        }
        if (mVideoView != null) {
            mVideoView.destroy();
            mVideoView = null;
        }
        if (mStatusController != null) {
            mStatusController.onDestroy();
        }
    }


    public void reset(){
        // destroy clears data, removes all children and ends statistics. init then creates new
        // views, a new presenter and a new observer. mParam is cleared last, so play must assign
        // it again afterwards.
        destroy();
        init(getContext());
        mParam = null;
    }

    /**
     * 是否resume
     *
     * @return
     */
    public boolean isResumed() {
        return isResumed;
    }

}
