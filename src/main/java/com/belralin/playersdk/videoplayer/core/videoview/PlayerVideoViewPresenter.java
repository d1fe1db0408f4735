/*
 * Holds the view's current player, polls it once a second and republishes position, duration,
 * buffer and percent progress to PlayerListenerManager. It keeps user pauses (playOrPause) apart
 * from automatic ones (autoPause and autoResume, from the lifecycle), so a resume only restores
 * what the lifecycle paused. Each play-state change also requests or abandons audio focus. bind
 * starts polling and click handling and unBind stops them; after setPlayer(null) the player
 * getters return idle defaults.
 */
package com.belralin.playersdk.videoplayer.core.videoview;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.core.app.lucky.videoplayer.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerClick;
import com.belralin.playersdk.videoplayer.util.NoLeakHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Timer thread ticks once a second and the player is polled on the handler's (main) thread. It
 * also tracks user and automatic pauses, owns audio focus and handles control clicks.
 */
public class PlayerVideoViewPresenter {
    private static final String TAG = "PlayerVideoViewPresenter";
    private SimpleExoPlayer mPlayer;
    private PlayerVideoView mVideoView;

    private Timer mPlayerTimer;
    /**
     * isUserPaused records a pause from the controls; isAutoPaused guards autoPause and autoResume
     * so that repeated calls act once; isPlayingStatus is the play state to restore on autoResume.
     */
    private boolean isUserPaused = false;
    private boolean isAutoPaused = false;
    private boolean isPlayingStatus = true;
    /**
     * Snapshot written by updateFromTimer and read by VideoHandler when it reports progress.
     */
    private long duration;
    private long currentPos;
    private int bufferPercentage;
    private int progress;


    public PlayerVideoViewPresenter(PlayerVideoView mVideoView) {
        this.mVideoView = mVideoView;
    }

    public void setPlayer(SimpleExoPlayer player) {
        mPlayer = player;
    }


    protected void bind() {
        if (mPlayerTimer == null) {
            mPlayerTimer = new Timer();
            // First poll after 100 ms, then every 1000 ms; each tick is posted to the main thread,
            // the player's thread.
            mPlayerTimer.schedule(new PlayerTimer(this), 100, 1000);
        }
        PlayerClickListenerManager.getInstance().register(simplePlayerClick);
    }

    protected void unBind() {
        // Pauses the player and abandons focus before stopping the timer, then drops queued ticks
        // so no progress is reported after unbinding.
        muteAudioFocus(false);
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
        if (mPlayerTimer != null) {
            mPlayerTimer.cancel();
            mPlayerTimer.purge();
            mPlayerTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        PlayerClickListenerManager.getInstance().unRegister(simplePlayerClick);
    }

    /**
     * Runs on the handler thread via PlayerTimer. Progress is integer percent: 30000 ms of 120000
     * ms gives 3000000 / 120000 = 25; a duration of 0 or below leaves it 0.
     */
    void updateFromTimer() {
        synchronized (this) {
            currentPos = getCurrentPosition();
            duration = getDuration();
            bufferPercentage = getBufferPercentage();
            progress = 0;
            if (duration > 0) {
                progress = (int) (currentPos * 100 / duration);
            }
            // sendMessage removes any pending message with the same what before sending, so at
            // most one progress report is queued.
            sendMessage(5);
        }
    }

    private Handler mHandler = new VideoHandler(this);


    private void sendMessage(int what) {
        if (mHandler != null) {
            mHandler.removeMessages(what);
            mHandler.sendEmptyMessage(what);
        }
    }

    void autoPause() {
        if (isAutoPaused) {
            return;
        }
        // Saves whether the player was set to play, so a user pause stays paused after autoResume.
        isPlayingStatus = isPlaying();
        Log.d(TAG, "autoPause: " + isPlayingStatus);
        setFocusAndStatus(false);
        isAutoPaused = true;
    }

    void autoResume() {
        if (!isAutoPaused) {
            return;
        }
        Log.d(TAG, "autoResume: " + isPlayingStatus);
        // Restores the saved state: if playback was paused before the lifecycle pause, this keeps
        // it paused.
        setFocusAndStatus(isPlayingStatus);
        isAutoPaused = false;
    }

    public boolean isPlayingStatus() {
        return isPlayingStatus;
    }

    void resume() {
        isUserPaused = false;
        setFocusAndStatus(true);
    }

    void pause() {
        isUserPaused = true;
        setFocusAndStatus(false);
    }


    public long getDuration() {
        if (mPlayer != null) {
            return mPlayer.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getPlayerState() {
        if (mPlayer != null) {
            return mPlayer.getPlaybackState();
        }
        return Player.STATE_IDLE;
    }

    public int getProgress() {
        return progress;
    }


    public int getBufferPercentage() {
        if (mPlayer != null) {
            return mPlayer.getBufferedPercentage();
        }
        return 0;
    }

    private void play() {
        if (mVideoView != null) {
            mVideoView.play();
        }
    }

    /**
     * 内部使用false是没有播放、true是播放状态
     */
    public boolean isPlaying() {
        if (mPlayer != null) {
            return mPlayer.getPlayWhenReady();
        }
        return false;
    }

    public void playOrPause() {
        if (mPlayer == null) {
            return;
        }
        if (isPlaying()) {
            pause();
            isUserPaused = true;
        } else {
            resume();
            isUserPaused = false;
        }
    }

    public void seekTo(int progress) {
        Log.e(TAG, "seekTo: " + progress);
        if (mPlayer != null) {
            // Maps a percentage to milliseconds: 25 of 200000 ms gives 50000.
            long pos = getDuration() * progress / 100L;
            mPlayer.seekTo(pos);
        }
    }


    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioFocusChangeListener(this);

    private void setFocusAndStatus(boolean status) {
        muteAudioFocus(status);
        setPlayingStatus(status);
    }

    /**
     * Listener callbacks fire only when playWhenReady actually changes, checked before the new
     * value is applied.
     */
    private void setPlayingStatus(boolean status) {
        if (status) {
            if (!isPlaying()) {
                PlayerListenerManager.getInstance().onResume();
            }
        } else {
            if (isPlaying()) {
                PlayerListenerManager.getInstance().onPause();
            }
        }
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(status);
        }
    }

    public void muteAudioFocus(boolean status) {
        Context context = SdkContext.getInstance().getContext();
        // Without an SDK context, focus is neither requested nor abandoned.
        if (context == null || onAudioFocusChangeListener == null) {
            return;
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (status) {
            am.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } else {
            am.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    public void restart() {
        // Resumes first, then seeks to 0 percent, which is the start of the media.
        setFocusAndStatus(true);
        seekTo(0);
    }


    SimplePlayerClick simplePlayerClick = new SimplePlayerClick() {
        @Override
        public void onCompleteClick(int id) {
            super.onCompleteClick(id);
            if (id == R.id.player_compete_restart) {
                restart();
            }
        }

        @Override
        public void onErrorClick(int id) {
            super.onErrorClick(id);
            if (id == R.id.player_error_retry) {
                play();
            }
        }

        @Override
        public void onNetTipClick(int id) {
            super.onNetTipClick(id);
            // Only ids listed under key 1 of the SDK event map are acted on.
            ArrayList<Integer> clickEvent = SdkContext.getInstance().getEventMap().get(1);
            if (clickEvent != null && !clickEvent.isEmpty() && clickEvent.contains(id)) {
                // Progress of 0 means playback never advanced, so the full play() path runs
                // (surface, prepare, seek); otherwise resuming the existing player is enough.
                // Either way the pending automatic pause is cleared.
                if (progress <= 0) {
                    //播放器没走首帧，走playNet逻辑
                    play();
                } else {
                    setFocusAndStatus(true);
                }
                isAutoPaused = false;
            }
        }
    };

    private static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        private WeakReference<PlayerVideoViewPresenter> videoViewPresenterWeakReference;

        public AudioFocusChangeListener(PlayerVideoViewPresenter videoViewPresenter) {
            videoViewPresenterWeakReference = new WeakReference<>(videoViewPresenter);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only a permanent loss pauses; transient losses and focus gains leave playback as it
            // is, and isUserPaused is not set.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                //永久丢失焦点
                PlayerVideoViewPresenter videoViewPresenter = videoViewPresenterWeakReference.get();
                if (videoViewPresenter != null) {
                    videoViewPresenter.setPlayingStatus(false);
                }
            }
        }
    }


    private static class PlayerTimer extends TimerTask {
        final WeakReference<PlayerVideoViewPresenter> mPgcPlayerWeakReference;

        public PlayerTimer(PlayerVideoViewPresenter presenter) {
            mPgcPlayerWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            // Runs on the Timer thread and posts the poll to the handler; once the presenter is
            // collected, the task cancels itself.
            final PlayerVideoViewPresenter presenter = mPgcPlayerWeakReference.get();
            if (presenter != null) {
                presenter.mHandler.post(presenter::updateFromTimer);
            } else {
                cancel();
            }
        }
    }

    private class VideoHandler extends NoLeakHandler<PlayerVideoViewPresenter> {
        public VideoHandler(PlayerVideoViewPresenter playerVideoViewPresenter) {
            super(playerVideoViewPresenter);
        }

        @Override
        protected void handleNoLeakMessage(Message msg, PlayerVideoViewPresenter playerVideoViewPresenter) {
            super.handleNoLeakMessage(msg, playerVideoViewPresenter);
            // Only messages sent through sendMessage reach here, since posted runnables bypass
            // handleMessage. Nothing is reported while paused or at 100, which the view's ENDED
            // handling reports instead.
            if (isPlaying() && progress != 100) {
                //对外提供播放器进度回调
                PlayerListenerManager.getInstance().onProgress(currentPos, duration, progress, bufferPercentage);
            }
        }
    }

}
