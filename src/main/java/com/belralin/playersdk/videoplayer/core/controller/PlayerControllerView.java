/*
 * Small-screen player controls: inflates the control layout, connects its clickable parts and seek
 * bar to shared listeners, and exposes setters a presenter calls to show play time, title,
 * play/pause state, the full-screen icon and two progress indicators. The view keeps no playback
 * state; every value it shows is pushed in through these overrides, and mBottomTopView is the
 * panel handed out to be faded in and out.
 */
package com.belralin.playersdk.videoplayer.core.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.app.lucky.videoplayer.R;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

public class PlayerControllerView extends PlayerControllerViewBase {

    private static final String TAG = "PlayerControllerView";

    /**
     * Panel returned by getAnimationView; the presenter fades it and swaps it with the thin bottom
     * progress bar.
     */
    private RelativeLayout mBottomTopView;

    private SeekBar mSeekBar;

    private ImageView mToFullImage, mPlayPauseImg;

    private RelativeLayout mToFullLayout;

    private TextView mPlayTime, mPlayDuration,mTitle;

    private ProgressBar mProgressBar;

    private View mBack;

    public PlayerControllerView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View getAnimationView() {
        return mBottomTopView;
    }

    @Override
    protected void initView() {
        // Inflation must come first: every findViewById below looks up ids from
        // player_small_screen and would return null otherwise.
        inflate(getContext(), R.layout.player_small_screen, this);
        mSeekBar = findViewById(R.id.player_small_screen_seekBar);
        mToFullImage = findViewById(R.id.player_change_screen_imge);
        mToFullLayout = findViewById(R.id.player_change_screen_layout);
        mPlayTime = findViewById(R.id.player_time);
        mPlayDuration = findViewById(R.id.player_duration);
        mPlayPauseImg = findViewById(R.id.movie_play_pause_image);
        mProgressBar = findViewById(R.id.player_bottom_seekBar);
        mBack = findViewById(R.id.player_back_layout);
        mTitle = findViewById(R.id.player_name);
        mBottomTopView = findViewById(R.id.bottom_top_view);
    }

    @Override
    protected void initListener() {
        // Full-screen toggle, seek bar, play/pause and back share one click listener, and the
        // presenter routes clicks by view id in onClickView.
        mToFullLayout.setOnClickListener(mClickListener);
        mSeekBar.setOnClickListener(mClickListener);
        mPlayPauseImg.setOnClickListener(mClickListener);
        // Drag events go to the presenter's listener, which updates the time text while dragging
        // and seeks only when the touch is released.
        mSeekBar.setOnSeekBarChangeListener(mPresenter.getOnSeekBarChangeListener());
        mBack.setOnClickListener(mClickListener);
    }

    @Override
    protected void setPlayTimeContent(String currentPlayTime, String durationTime) {
        mPlayTime.setText(currentPlayTime);
        mPlayDuration.setText(durationTime);
    }

    @Override
    public void setSeekBar(int progress) {
        mSeekBar.setProgress(progress);
    }

    @Override
    public void setViewData(PlayParam data) {
        // Only the title is read from the PlayParam.
        PlayerViewUtil.setTextContent(mTitle,data.getTitle());
    }

    @Override
    public void showBottomProgressBar() {
        PlayerViewUtil.setViewVisibility(mProgressBar,true);
    }

    @Override
    public void hideBottomProgressBar() {
        PlayerViewUtil.setViewVisibility(mProgressBar,false);
    }


    @Override
    public void updateControllerView(boolean isFull) {
        // The icon shows the action available next, so while full screen it offers the return to
        // small screen.
        if(isFull){
            mToFullImage.setImageResource(R.drawable.inline_to_small_screen);
        }else{
            mToFullImage.setImageResource(R.drawable.inline_to_full_screen);
        }
    }

    @Override
    public void setPlayImage(boolean isPlaying) {
        if(isPlaying)
            mPlayPauseImg.setImageResource(R.drawable.player_pause);
        else
            mPlayPauseImg.setImageResource(R.drawable.player_play);
    }

    @Override
    public void updatePlayTime(String s) {
        mPlayTime.setText(s);
    }

    @Override
    public void setProgressBarValue(int progress, int secondaryProgress) {
        // A negative value leaves that bar unchanged, so a caller can update just one of the two;
        // for example (-1, 40) sets only the secondary progress to 40.
        if (progress >= 0) {
            mProgressBar.setProgress(progress);
        }
        if (secondaryProgress >= 0) {
            mProgressBar.setSecondaryProgress(secondaryProgress);
        }
    }
}
