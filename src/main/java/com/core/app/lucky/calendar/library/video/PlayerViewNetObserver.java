/*
 * Pauses or resumes the video view inside a PlayerViewImpl as connectivity changes, and lets
 * callers check mobile-data and no-network states on demand. init registers a connectivity
 * receiver and destroy unregisters it, with the same Context. After the first broadcast, mobile
 * data pauses playback and notifies PlayerListenerManager unless the configured OnNetStrategy
 * allows it, while other connected networks resume or start playback if the view is resumed.
 */
package com.core.app.lucky.calendar.library.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.videoview.PlayerVideoView;
import com.belralin.playersdk.videoplayer.listener.OnNetStrategy;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.util.NetworkUtils;
import com.google.android.exoplayer2.Player;

public class PlayerViewNetObserver {
	private PlayerViewImpl mPlayerViewImpl;
	private PlayerVideoView mVideoView;

	public PlayerViewNetObserver(PlayerViewImpl impl) {
		mPlayerViewImpl = impl;
		// Assumes the first child of the view is the PlayerVideoView.
		mVideoView = (PlayerVideoView) mPlayerViewImpl.getChildAt(0);
	}

	/**
	 * True from registration until the next broadcast, so onReceive drops exactly one broadcast.
	 */
	private boolean isFirst = false;

	/**
	 * 初始化网络广播
	 */
	public void init(Context context) {
		registerNetReceiver(context);
	}
	
	public void destroy(Context context){
		unRegisterReceiver(context);
	}

	BroadcastReceiver netReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 注册后收到的第一次广播忽略
			if (isFirst) {
				isFirst = false;
				return;
			}
			if (NetworkUtils.isNetBad(context)) {
				isFirst = false;
				return;
			}

			if (NetworkUtils.is3GNet(context)) {
				pauseOn3G();
			} else {
				resumeOnWiFi();
			}
			isFirst = false;
		}
	};

	private void registerNetReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(netReceiver, filter);
		// Set after registering because CONNECTIVITY_ACTION is sticky and arrives right after
		// registration with the current state.
		isFirst = true;
	}

	public void unRegisterReceiver(Context context) {
		try {
			if (netReceiver != null)
				context.unregisterReceiver(netReceiver);
		} catch (Exception ex) {

		}
	}

	/**
	 * 连接WiFi网络恢复播放
	 */
	private void resumeOnWiFi() {
		if (!isFirst) {
			if (mPlayerViewImpl.isResumed()) {
				// A nonzero position with a non-idle player continues the session; otherwise
				// playback starts with play().
				if (mVideoView.getCurrentPosition() != 0 && mVideoView.getPlayerState() != Player.STATE_IDLE) {
					mVideoView.onResume();
				} else {
					mVideoView.play();
				}
			}
		}
	}

	/**
	 * 连接3G网络暂停播放，弹窗提示
	 */
	private void pauseOn3G() {
		if (!isEnablePlay()) {
			if (mVideoView != null) {
				if (mVideoView.getCurrentPosition() > 0) {
					mVideoView.onPause();
				}
			}
			PlayerListenerManager.getInstance().onMobileNet();

		}
	}

	/**
	 * 网络不可用
	 */
	private void pauseOnNetBad() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.onPause();
		}
		PlayerListenerManager.getInstance().onError();
	}

	/**
	 * 判断是否是3G网络，默认不允许使用流量观看
	 */
	public boolean is3GNet(Context context) {
		// True only on mobile data with the strategy disallowing it; in that case it also pauses
		// and notifies. The strategy is asked only on mobile data.
		if (!NetworkUtils.is3GNet(context) || isEnablePlay()) {
			return false;
		}
		pauseOn3G();
		return true;
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetBad(Context context) {
		if (NetworkUtils.isNetBad(context)) {
			pauseOnNetBad();
			return true;
		}
		return false;
	}

	/**
	 * 由外部配置的策略类决定是否允许使用流量播放
	 */
	private boolean isEnablePlay() {
		boolean result = false;
		// The strategy class name comes from the SDK context map under key 8 and is instantiated
		// by reflection on each call.
		String className = SdkContext.getInstance().getMap().get(8);
		try {
			OnNetStrategy handler = (OnNetStrategy) Class.forName(className).newInstance();

			result = handler.isMobileNetPlay();
		} catch (Exception ex) {

		}

		// A null name, a missing class or a wrong type lands in the catch, so this stays false and
		// mobile playback is refused.
		return result;
	}
}
