/*
 * Ties the player's lifecycle to screen state. bind() broadcasts a pause command to the system
 * music service and starts a ScreenStateMonitor. Screen-off always pauses the player view, while
 * screen-on and user-present resume it only when PlayerState.mResumed is true. unBind() stops the
 * monitor.
 */
package com.belralin.playersdk.videoplayer.core.playerview;

import android.content.Context;
import android.content.Intent;

import com.belralin.playersdk.videoplayer.core.ScreenStateMonitor;
import com.belralin.playersdk.videoplayer.state.PlayerState;

/**
 * 负责播放器生命周期管理和Presenter
 */
public class PlayerViewPresenter {

	private ScreenStateMonitor mScreenMonitor;

	private PlayerViewImpl mPlayerViewImpl;

	public PlayerViewPresenter(Context context, PlayerViewImpl playerView) {
		mPlayerViewImpl = playerView;
	}

	protected void bind(Context context) {
		initObserver(context);
	}

	private void initObserver(Context context) {
		pauseMusicService(context);
		initScreenObserver(context);
	}

	/**
	 * 初始化屏幕监听
	 */
	private void initScreenObserver(Context context) {
		mScreenMonitor = new ScreenStateMonitor(context, mScreenStateListener);
		mScreenMonitor.startMonitor();
	}

	/**
	 * 暂停系统音乐
	 */
	private void pauseMusicService(Context context) {
		// Sends a broadcast intent with a pause command so the system music player stops before
		// the video starts.
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);
	}

	public void stopMonitor() {
		// The monitor is nulled after stopping, so repeated unBind calls do nothing.
		if (mScreenMonitor != null) {
			mScreenMonitor.stopMonitor();
			mScreenMonitor = null;
		}
	}


	protected void unBind(Context context) {
		stopMonitor();
	}


	/**
	 * 屏幕状态监听
	 */
	private ScreenStateMonitor.ScreenStateListener mScreenStateListener = new ScreenStateMonitor.ScreenStateListener() {

		@Override
		public void onScreenOn() {
			// The static flag is set by PlayerViewImpl.pause and resume, so a player the host
			// paused is not restarted by screen events.
			if (PlayerState.mResumed) {
				mPlayerViewImpl.resume();
			}
		}

		@Override
		public void onScreenOff() {
			mPlayerViewImpl.pause();
		}

		@Override
		public void onUserPresent() {
			if (PlayerState.mResumed) {
				mPlayerViewImpl.resume();
			}
		}
	};
}
