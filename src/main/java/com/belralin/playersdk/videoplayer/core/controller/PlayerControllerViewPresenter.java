/*
 * Presenter for the small-screen controls: it decides when the control panel is shown or hidden,
 * keeps the seek bar and time labels in step with playback, and turns clicks and drags into player
 * calls. bind registers its player and touch listeners with the singleton managers and unBind
 * removes both, so the two calls must be paired. A tap toggles the panel, and while the player is
 * playing each show or interaction restarts a FADE_OUT timer whose Runnable hides it again.
 * duration and isDragSeekBar are shared between the progress callbacks and the seek-bar listener.
 */
package com.belralin.playersdk.videoplayer.core.controller;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.core.app.lucky.videoplayer.R;
import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.PlayerViewAnimation;
import com.belralin.playersdk.videoplayer.base.BasePresenter;
import com.belralin.playersdk.videoplayer.core.IPlayerControl;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerListener;
import com.belralin.playersdk.videoplayer.listener.TouchListenerManager;
import com.belralin.playersdk.videoplayer.state.PlayerState;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;
import com.belralin.playersdk.videoplayer.util.TimeUtil;

public class PlayerControllerViewPresenter extends BasePresenter {

    /**
     * Last total duration passed to setPlayTime; the drag listener divides by 100, treating
     * seek-bar progress as a percentage of it.
     */
    private long duration;

    private FullScreenController mFullScreenController;

    private View mBottomTopView;

    private PlayerControllerViewBase mControllerView;

    private PlayerViewAnimation mPlayerViewAnimation;

    private IPlayerControl mPlayer;

    /**
     * True while the user drags; it stops progress callbacks from overwriting the time text and
     * thumb position being moved.
     */
    private boolean isDragSeekBar;

    /**
     * Delay in milliseconds, as postDelayed takes it, before the panel hides itself.
     */
    public static final int FADE_OUT = 3000;

    public PlayerControllerViewPresenter(PlayerControllerViewBase controllerViewBase) {
        mPlayerViewAnimation = new PlayerViewAnimation();
        isDragSeekBar = false;
        mControllerView = controllerViewBase;
        mBottomTopView = mControllerView.getAnimationView();
        // The panel starts hidden, so the first tap shows it.
        PlayerViewUtil.setViewVisibility(mBottomTopView,false);
    }


    /**
     * One shared task, so removeCallbacks cancels exactly the pending hide before a new one is
     * posted.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            hideControllerView();
        }
    };


    public void seekTo(SeekBar seekBar) {
        if (mPlayer != null) {
            mPlayer.seekTo(seekBar.getProgress());
        }
    }

    SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags with a known duration update the label; for example progress 50 with
            // duration 120000 gives 50 * 120000 / 100 = 60000, computed as long because duration
            // is long.
            if (duration > 0 && fromUser) {
                long time = 0;
                if (duration > 0) {
                    time = progress * duration / 100;
                }
                updatePlayTime(time);
            }
            // Updates made from onProgress arrive with fromUser false and so clear the flag.
            isDragSeekBar = fromUser;

            PlayerListenerManager.getInstance().onSeekBarChanged(seekBar,progress,fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancelling the pending hide keeps the panel up for the whole drag; the thumb
            // switches to the pressed drawable.
            seekBar.setThumb(mControllerView.getResources().getDrawable(R.drawable.progress_thumb_checed));
            removeRunnable();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDragSeekBar = false;
            // Seeking happens once on release rather than on every progress change, then the hide
            // timer restarts.
            seekTo(seekBar);
            //隐藏标题和控制框
            postRunnable(FADE_OUT);

            seekBar.setThumb(mControllerView.getResources().getDrawable(R.drawable.progress_thumb));

            PlayerListenerManager.getInstance().onStopTrackingTouch(seekBar);
        }
    };

    SimplePlayerListener simplePlayerListener = new SimplePlayerListener(){
        @Override
        public void onStart() {
            super.onStart();
            setPlayImage(true);
        }

        @Override
        public void onBuffering() {
            super.onBuffering();
            // While playing, buffering hides the panel at once, without the fade.
            if (mPlayer.isPlaying()) {
                hideControllerViewWithNoAnimation();
            }
        }

        @Override
        public void onProgress(long currentPosition, long totalDuration, int progress, int secondaryProgress) {
            super.onProgress(currentPosition, totalDuration, progress, secondaryProgress);
            // The thin bottom bar always follows playback; the labels and seek bar follow only
            // when no drag is in progress.
            mControllerView.setProgressBarValue(progress,secondaryProgress);
            if (!isDragSeekBar) {
                setPlayTime(currentPosition, totalDuration);
                mControllerView.setSeekBar(progress);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            setPlayImage(false);
            // No auto-hide while paused, so the controls stay visible.
            removeRunnable();
        }

        @Override
        public void onResume() {
            super.onResume();
            setPlayImage(true);
            postRunnable(FADE_OUT);
        }

        @Override
        public void onComplete() {
            super.onComplete();
            hideControllerViewWithNoAnimation();
        }

        @Override
        public void onMobileNet() {
            super.onMobileNet();
            hideControllerViewWithNoAnimation();
        }

        @Override
        public void onError() {
            super.onError();
            hideControllerViewWithNoAnimation();
        }
    };

    TouchListenerManager.TouchListener touchListener = new TouchListenerManager.TouchListener() {
        @Override
        public void onEvent(MotionEvent motionEvent) {
            // Only the down event of a gesture toggles: a visible panel hides with animation, a
            // hidden one shows unless the status is 2, 3 or 4.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                if(mBottomTopView.getVisibility()==View.VISIBLE){
                    hideControllerView();
                }else {
                    if(PlayerState.mCurrentStatus == 2 ||
                            PlayerState.mCurrentStatus == 4 ||
                            PlayerState.mCurrentStatus == 3){
                        return ;
                    }
                    showControllerView();
                }
            }
        }
    };

    public void setPlayTime(long currentPlayTime, long durationTime) {
        try{
            // duration is stored before formatting, so the drag listener sees it even if
            // formatting throws; any exception is swallowed and the labels keep their old text.
            duration = durationTime;
            String currentTime = TimeUtil.getFormatTimeStr(currentPlayTime);
            String durationTimeStr = TimeUtil.getFormatTimeStr(durationTime);
            mControllerView.setPlayTimeContent(currentTime, durationTimeStr);
        }catch (Exception e){

        }

    }

    public void onClickView(View view){
        int idRes = view.getId();
        if (idRes == R.id.player_change_screen_layout) {
            changeScreen();
        } else if (idRes == R.id.movie_play_pause_image) {
            clickPlayImage();
        } else if(idRes == R.id.player_back_layout){
            // In full screen the back control leaves full screen instead of reporting a back click
            // to listeners.
            if(mFullScreenController != null && mFullScreenController.isFullScreen()){
                mFullScreenController.fullScreenChange();
            }else{
                PlayerClickListenerManager.getInstance().onBackClick();
            }
        }
    }

    private void changeScreen(){
        PlayerClickListenerManager.getInstance().onChangeScreenClick();
        postRunnable(FADE_OUT);
    }

    public void setFullScreenController(FullScreenController fullScreenController) {
        this.mFullScreenController = fullScreenController;
    }

    /**
     * 点击播放，暂停，重新开始播放
     */
    private void clickPlayImage() {
        if (mPlayer != null) {
            mPlayer.playOrPause();
        }
        postRunnable(FADE_OUT);
    }

    public void setPlayer(IPlayerControl player) {
        this.mPlayer = player;
    }

    public void setPlayImage(boolean isPlaying) {
        mControllerView.setPlayImage(isPlaying);
    }

    public void showControllerView() {
        // Showing the panel hides the thin bottom bar and hideControllerView does the reverse, so
        // the two swap places.
        mPlayerViewAnimation.setViewVisibilityWithAlpha(new View[]{mBottomTopView}, true);
        mControllerView.hideBottomProgressBar();
        postRunnable(FADE_OUT);
        PlayerListenerManager.getInstance().onCoverViewVisibilityChanged(true);
    }

    public void postRunnable(int defaultTimeDuration) {
        // When not playing nothing is scheduled and the panel stays until tapped; mPlayer must be
        // set before this is called.
        if(!mPlayer.isPlaying()){
            return ;
        }
        if (mControllerView != null) {
            // Removing first keeps at most one hide pending, so each call restarts the full delay
            // instead of adding another.
            removeRunnable();
            mControllerView.postDelayed(mRunnable, defaultTimeDuration);
        }
    }

    public void removeRunnable() {
        if (mControllerView != null) {
            mControllerView.removeCallbacks(mRunnable);
        }

    }

    public void hideControllerView() {
        mPlayerViewAnimation.setViewVisibilityWithAlpha(new View[]{mBottomTopView}, false);
        mControllerView.showBottomProgressBar();
        PlayerListenerManager.getInstance().onCoverViewVisibilityChanged(false);
    }

    private void hideControllerViewWithNoAnimation() {
        // Hides without the fade and without showing the bottom progress bar, but still notifies
        // listeners.
        PlayerViewUtil.setViewVisibility(mBottomTopView,false);
        PlayerListenerManager.getInstance().onCoverViewVisibilityChanged(false);
    }

    @Override
    protected void bind() {
        TouchListenerManager.getInstance().registerTouchListener(touchListener);
        PlayerListenerManager.getInstance().register(simplePlayerListener);
    }

    @Override
    protected void unBind() {
        TouchListenerManager.getInstance().unRegisterTouchListener(touchListener);
        PlayerListenerManager.getInstance().unRegister(simplePlayerListener);
    }

    public SeekBar.OnSeekBarChangeListener getOnSeekBarChangeListener() {
        return mOnSeekBarChangeListener;
    }

    public void updatePlayTime(long time) {
        // Formats a single time for the current-time label only, leaving the duration label alone
        // while dragging; errors are swallowed.
        try{
            String timeStr = TimeUtil.getFormatTimeStr(time);
            mControllerView.updatePlayTime(timeStr);
        }catch (Exception e){}
    }
}
