/*
 * Watches connectivity broadcasts and pauses or restarts the video view of its PlayerViewImpl. The
 * first broadcast after registering is ignored. After that, mobile data leads to pauseOn3G and any
 * other working network leads to resumeOnWiFi, which restarts playback only if the player view is
 * still in the resumed state. is3GNet and isNetBad are also called directly by PlayerViewImpl, and
 * they pause and notify listeners as a side effect of returning true. Whether mobile-data playback
 * is allowed comes from a strategy class that is looked up by name on each check.
 */
package com.belralin.playersdk.videoplayer.core.playerview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.exoplayer2.Player;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.videoview.PlayerVideoView;
import com.belralin.playersdk.videoplayer.listener.OnNetStrategy;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.util.NetworkUtils;

/**
 * Package: com.belralin.playersdk.videoplayer.core
 * Description：网络状态监听工具类
 */

public class PlayerViewNetObserver {

    private PlayerViewImpl mPlayerViewImpl;

    private PlayerVideoView mVideoView;

    private boolean isFirst = false;

    public PlayerViewNetObserver(PlayerViewImpl playerView) {
        mPlayerViewImpl = playerView;
        // Relies on PlayerViewImpl having already added the video view as its first child.
        mVideoView = (PlayerVideoView) mPlayerViewImpl.getChildAt(0);
    }

    public void init(Context context) {
        registerNetReceiver(context);
    }

    public void destroy(Context context) {
        unRegisterReceiver(context);
    }

    private void registerNetReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netReceiver, intentFilter);

        // Set so that the broadcast delivered right after registration is treated as the initial
        // state rather than as a change.
        isFirst = true;
    }

    public void unRegisterReceiver(Context pContext) {
        try {
            if (netReceiver != null) {
                pContext.unregisterReceiver(netReceiver);
            }
        } catch (Exception e) {

        }
    }

    BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A bad network only clears the flag here; pausing on a bad network happens through
            // isNetBad, not from broadcasts.
            if (isFirst || NetworkUtils.isNetBad(context)) {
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

    private void resumeOnWiFi() {
        // A player paused by the host stays paused when Wi-Fi returns.
        if (isFirst || !mPlayerViewImpl.isResumed()) {
            return;
        }
        // A position of 0 or an idle player means nothing is loaded yet, so it starts a fresh
        // play; otherwise it resumes from the current position.
        if (mVideoView.getCurrentPosition() == 0 || mVideoView.getPlayerState() == Player.STATE_IDLE) {
            mVideoView.play();
        } else {
            mVideoView.onResume();
        }
    }

    private void pauseOn3G() {
        // When the strategy allows mobile-data playback, nothing is paused and listeners are not
        // told.
        if (isEnablePlay()) {
            return;
        }
        // The video is paused only after playback has advanced, but listeners are notified of
        // mobile data either way.
        if (mVideoView != null && mVideoView.getCurrentPosition() > 0) {
            mVideoView.onPause();
        }
        PlayerListenerManager.getInstance().onMobileNet();
    }

    private void pauseOnNetBad() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.onPause();
        }
        PlayerListenerManager.getInstance().onError();
    }

    /**
     * Returns false whenever mobile playback is allowed, even on mobile data, so callers go on to
     * play.
     */
    public boolean is3GNet(Context context) {
        if (isEnablePlay()) {
            return false;
        }
        if (NetworkUtils.is3GNet(context)) {
            pauseOn3G();
            return true;
        }
        return false;
    }

    public boolean isNetBad(Context context) {
        if (NetworkUtils.isNetBad(context)) {
            pauseOnNetBad();
            return true;
        }
        return false;
    }

    private boolean isEnablePlay() {
        // The strategy class name is read from the SDK map and instantiated by reflection on every
        // call; any failure, including a missing entry, leaves mobile playback disallowed.
        String strategy = SdkContext.getInstance().getMap().get(8);
        boolean isMobileNetPlay = false;
        try {
            OnNetStrategy onNetStrategy = (OnNetStrategy) (Class.forName(strategy).newInstance());
            isMobileNetPlay = onNetStrategy.isMobileNetPlay();
        } catch (Exception e) {
        }

        return isMobileNetPlay;
    }
}
