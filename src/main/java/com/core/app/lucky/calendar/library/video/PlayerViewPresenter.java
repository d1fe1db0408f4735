/*
 * Ties a PlayerViewImpl to screen state: bind broadcasts a pause command to the music service,
 * then starts a ScreenStateMonitor. Its listener pauses the view on screen off and resumes it on
 * screen on or unlock, but only while PlayerState.mResumed is set. unBind stops the monitor;
 * stopMonitor is null-guarded, so repeated calls do nothing.
 */
package com.core.app.lucky.calendar.library.video;

import android.content.Context;
import android.content.Intent;

import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.belralin.playersdk.videoplayer.core.ScreenStateMonitor;
import com.belralin.playersdk.videoplayer.state.PlayerState;

public class PlayerViewPresenter {
	private PlayerViewImpl mPlayerViewImpl;

	public PlayerViewPresenter(PlayerViewImpl playerViewImpl) {
		super();
		mPlayerViewImpl = playerViewImpl;
	}

	public void bind(Context context) {
		initObserver(context);
	}

	private void initObserver(Context context) {
		pauseMusicService(context);
		initScreenObserver(context);
	}

	private ScreenStateMonitor mScreenMonitor;
	private ScreenStateMonitor.ScreenStateListener mScreenStateListener = new ScreenStateMonitor.ScreenStateListener() {

		@Override
		public void onScreenOn() {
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

	private void initScreenObserver(Context context) {
		mScreenMonitor = new ScreenStateMonitor(context, mScreenStateListener);
		mScreenMonitor.startMonitor();
	}

	private void pauseMusicService(Context context) {
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);
	}

	public void stopMonitor() {
		if (mScreenMonitor != null) {
			mScreenMonitor.stopMonitor();
			// Cleared so a later bind starts a fresh monitor.
			mScreenMonitor = null;
		}
	}

	public void unBind(Context context) {
		stopMonitor();
	}
}
