/*
 * Hosts the video view, the controller view and a cover layer in one frame, and drives playback
 * for a host screen. Construction registers the SDK context, builds the three children, wires a
 * status controller, a presenter that watches screen on/off, and a network observer, then reports
 * creation to the statistics singleton. play(param) pushes the parameters into the child views and
 * starts playback unless the network observer reports mobile data or a bad network. pause() and
 * resume() set both the local isResumed flag and the static PlayerState.mResumed, which the
 * presenter and the network observer read to decide whether to restart playback.
 */
package com.belralin.playersdk.videoplayer.core.playerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.core.PlayerView;
import com.belralin.playersdk.videoplayer.core.ScreenStateMonitor;
import com.belralin.playersdk.videoplayer.core.controller.PlayerControllerViewBase;
import com.belralin.playersdk.videoplayer.core.videoview.PlayerVideoView;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.state.PlayerState;
import com.belralin.playersdk.videoplayer.state.PlayerStatusController;
import com.belralin.playersdk.videoplayer.statistic.PlayerStatistic;

/**
 * 播放器核心视图类，包含播放器视图、控制器视图、封面，以及生命周期控制view
 */
public class PlayerViewImpl extends PlayerView {

	private static final String TAG = PlayerViewImpl.class.getSimpleName();

	/**
	 * 视频播放器View
	 */
	private PlayerVideoView mVideoView;

	/**
	 * 视频播放器控制View
	 */
	private PlayerControllerViewBase mControllerView;
	
	/**
	 * 封面view
	 */
	private FrameLayout mCoverView;

	/**
	 * 播放器生命周期状态转换类presenter
	 */
	private PlayerViewPresenter mPresenter;

	/**
	 * 播放器生命周期view
	 */
	private PlayerStatusController mStatusController;

	/**
	 * 网络监听类
	 */
	private PlayerViewNetObserver mNetObserver;

	/**
	 * 更新完播放器数据后，是否应该resume
	 */
	private boolean isResumed = true;

	/**
	 * 播放参数PlayParam
	 */
	private PlayParam mParam = null;

	public PlayerViewImpl(Context context) {
		this(context, null);
	}

	public PlayerViewImpl(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("NewApi")
	public PlayerViewImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init runs from every constructor and again from reset(), so each call rebuilds all
		// children and listeners from scratch.
		init(context);
	}

	private void init(Context context) {
		SdkContext.getInstance().init(context);
		initView(context);
		initData(context);
		PlayerStatistic.getInstance().onCreate();
	}

	/**
	 * Must run after initView: the network observer reads child 0 as the video view, and the
	 * controller is bound to the video view created there.
	 */
	private void initData(Context context) {
		mControllerView.setPlayer(mVideoView);
		mStatusController = new PlayerStatusController(mCoverView);
		mStatusController.onCreate();
		mPresenter = new PlayerViewPresenter(context, this);
		mPresenter.bind(context);
		mNetObserver = new PlayerViewNetObserver(this);
		mNetObserver.init(getContext());
	}

	private void initView(Context context) {
		// Children are added in z-order: the video at index 0, the controller above it and the
		// cover on top; PlayerViewNetObserver depends on the video staying at index 0.
		removeAllViews();
		mVideoView = new PlayerVideoView(context);
		mControllerView  = PlayerControllerViewBase.create(context);
		mCoverView = new FrameLayout(context);
		addView(mVideoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		addView(mControllerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		addView(mCoverView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	@Override
	public void play(PlayParam param) {
		if (param == null) {
			Log.e(TAG, "PlayParam cannot be null!");
			return;
		}
		PlayParam oldparam = SdkContext.getInstance().getPlayParam();
		// This compares by reference, so passing a different PlayParam object with equal contents
		// still triggers a full reset and rebuild.
		if (null != oldparam && oldparam != param) {
			Log.d(TAG, "PlayParam mParam != param,reset!");
			reset();
		}
		this.mParam = param;
		if (mVideoView != null) {
			mVideoView.initViewData(param);
		}
		if (mControllerView != null) {
			mControllerView.setViewData(param);
		}
		loadFirstFrame(param);
		// Both checks have side effects: on mobile data (unless the strategy allows it) or on a
		// bad network they pause the video and notify listeners before play() is skipped.
		if (mNetObserver.is3GNet(getContext()) || mNetObserver.isNetBad(getContext())) {
			return;
		}
		play();
	}
	
	@Override
	public PlayParam takePlayerParam() {
		// Returns the video view's result when it gives one, otherwise falls back to the stored
		// parameters; it is null only before any successful play(param).
		if(mParam == null) {
			return null;
		}
		PlayParam videoViewParam = null;
		if(mVideoView != null) {
			videoViewParam = mVideoView.takePlayer(mParam);
		}
		return videoViewParam == null?mParam:videoViewParam;
	}
	

	private void loadFirstFrame(PlayParam param) {
		PlayerListenerManager.getInstance().onFirstLoading(param.getCoverUrl(), param.getCoverBitmap());
	}

	/**
	 * 播放
	 */
	public void play() {
		if (mVideoView != null) {
			mVideoView.play();
		}
	}

	@Override
	public void pause() {
		// Clearing both flags stops the network observer and the screen listener from restarting
		// playback on their own.
		isResumed = false;
		PlayerState.mResumed = false;
		Log.d(TAG, "entry pause");

		if (mVideoView != null) {
			mVideoView.onPause();
		}
	}

	@Override
	public void resume() {
		// Both flags are set before the early returns, so a later switch back to Wi-Fi can still
		// resume playback through the network observer even if this call returns early.
		isResumed = true;
		PlayerState.mResumed = true;
		Log.d(TAG, "entry resume");
		if (mNetObserver.isNetBad(getContext())) {
			return;
		}
		
		if (mNetObserver.is3GNet(getContext())) {
			return;
		}
		
		// While the screen is locked, playback waits for the presenter's screen-on or user-present
		// callbacks.
		if (ScreenStateMonitor.ScreenStateUtils.isScreenLocked(getContext())) {
			Log.d(TAG, "when resume,isScreenLocked,return");
			return;
		}
		if (mVideoView != null) {
			mVideoView.onResume();
		}
	}

	@Override
	public void setFullScreenController(FullScreenController controller) {
		mControllerView.setFullScreenController(controller);
	}

	@Override
	public void updateParent(ViewGroup parent, android.view.ViewGroup.LayoutParams params, boolean showFullScreen) {
		// Re-adding to the same parent is skipped, so no detach or controller update happens in
		// that case.
		if (parent == this.getParent()) {
			return;
		}

		// The video view is told about the detach before removeView, so it can keep its playback
		// across the reparenting.
		mVideoView.tempDetachWindow();
		if(getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
		parent.addView(this, params);

		mControllerView.updateControllerView(showFullScreen);
	}
	
	@Override
	public void updatePlayerContainer(ViewGroup parent) {
		if (parent == this.getParent()) {
			return;
		}

		mVideoView.tempDetachWindow();
		if(getParent() != null) {
			((ViewGroup)getParent()).removeView(this);
		}
		// Unlike updateParent, this keeps the view's current layout params and does not change the
		// controller's full-screen state.
		parent.addView(this, getLayoutParams());
	}

	@Override
	public void destroy() {
		Log.d(TAG, "entry destroy");
		// Any failure during teardown is swallowed, so destroy() never throws to the host.
		try {
			clearData();
			removeAllViews();
			PlayerStatistic.getInstance().destory();
		} catch (Throwable e) {
			// ignore throwable		
		}
	}

	private void clearData() {
		if (getContext() != null && mPresenter != null) {
			mPresenter.unBind(getContext());
		}
		if (getContext() != null && mNetObserver != null) {
			mNetObserver.destroy(getContext());
		}
		if (mVideoView != null) {
			// The video view is nulled, so later play, pause and resume calls skip it through
			// their null checks until init rebuilds it.
			mVideoView.destroy();
			mVideoView = null;
		}
		if(mStatusController != null) {
			mStatusController.onDestroy();
		}
	}

	private void reset() {
		// destroy() followed by init() recreates the child views, presenter, observer and
		// statistics session; mParam is cleared so play(param) can set the new value.
		destroy();
		init(getContext());
		mParam = null;
	}

	/**
	 * 更新完播放器数据后，是否应该resume
	 */
	public boolean isResumed() {
		return isResumed;
	}
}
