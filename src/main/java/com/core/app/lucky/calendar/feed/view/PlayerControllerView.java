/*
 * Overlay control layer for the feed video player. It inflates the cover layout into itself, finds
 * the seek bar, play/pause, full screen toggle, back, title and bottom progress views, and lets
 * the SDK base class drive them through the overridden setters. Clicks go to the base class's
 * shared mClickListener, while seek bar drags are forwarded to mPresenter's seek listener.
 * initListener dereferences the fields that initView assigns, so it depends on initView having run
 * first. Back button visibility depends on both the full screen state and mIsPlayerDetailMode.
 */
package com.core.app.lucky.calendar.feed.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.core.controller.PlayerControllerViewBase;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

/**
 * Sdk控制悬停处理视图
 *
 */
public class PlayerControllerView extends PlayerControllerViewBase {
    private static final String TAG = "PlayerControllerView";
    private SeekBar mSeekBar;
    private ImageView mToFullImage;
    private TextView mPlayTime;// 现在视频时间
    private TextView mPlayDuration;// 视频总长
    private ImageView mPlayPauseImg;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    private RelativeLayout mBottomTopView;
    private RelativeLayout mToFullLayout;
    private View mBack;
    /**
     * When true, the back button stays visible outside full screen. It is set by
     * setPlayerDetailMode and read by updateControllerView.
     */
    private boolean mIsPlayerDetailMode;

    public PlayerControllerView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View getAnimationView() {
        // Returns the video cover view found in initView, so it is null before initView runs.
        return mBottomTopView;
    }

    /**
     * 初始化View类
     */
    @Override
    protected void initView() {
        // Passing this as root attaches the layout to this view and returns this view. The minimum
        // width therefore applies to the controller itself and makes it span the screen width.
        View inflate = inflate(getContext(), R.layout.feed_card_list_video_item_cover, this);
        inflate.setMinimumWidth(UiUtil.getScreenWidth());
        mSeekBar = this.findViewById(R.id.player_small_screen_seekBar);
        mToFullImage = this.findViewById(R.id.player_change_screen_imge);
        mToFullLayout = this.findViewById(R.id.player_change_screen_layout);
        mPlayTime = this.findViewById(R.id.player_time);
        mPlayDuration = this.findViewById(R.id.player_duration);
        mPlayPauseImg = this.findViewById(R.id.movie_play_pause_image);
        mProgressBar = this.findViewById(R.id.player_bottom_seekBar);
        mTitle = this.findViewById(R.id.txv_cover_desc);
        mBottomTopView = this.findViewById(R.id.video_cover_view);
        mBack = this.findViewById(R.id.player_back_layout);
    }

    /**
     * 设置监听器
     */
    @Override
    protected void initListener() {
        // The full screen toggle listens on its whole layout, not on mToFullImage, so the entire
        // area is tappable.
        mToFullLayout.setOnClickListener(mClickListener);
        mSeekBar.setOnClickListener(mClickListener);
        mPlayPauseImg.setOnClickListener(mClickListener);
        mBack.setOnClickListener(mClickListener);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPresenter.getOnSeekBarChangeListener().onProgressChanged(seekBar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A FeedListItemEvent(false) is posted when a drag starts and a
                // FeedListItemEvent(true) when it stops, bracketing the drag for other feed
                // components. The parent is also told not to intercept touches, so a scrolling
                // list does not steal the horizontal drag.
                EventBusHelper.post(new FeedListItemEvent(false));
                if (seekBar.getParent() != null) {
                    seekBar.getParent().requestDisallowInterceptTouchEvent(true);
                }
                mPresenter.getOnSeekBarChangeListener().onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EventBusHelper.post(new FeedListItemEvent(true));
                mPresenter.getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * 设置视频时间显示
     *
     * @param currentTime TextView赋值的String
     * @param durationTime TextView赋值的String
     */
    @Override
    protected void setPlayTimeContent(String currentTime,String durationTime) {
        mPlayTime.setText(currentTime);
        mPlayDuration.setText(durationTime);
    }

    /**
     * 设置程序前端进度
     *
     * @param value
     */
    @Override
    public void setSeekBar(int value) {
        // Moves the interactive seek bar. The separate bottom mProgressBar is updated only through
        // setProgressBarValue.
        mSeekBar.setProgress(value);
    }

    /**
     * 设置TextView赋值的text等字符串
     *
     * @param playParam
     */
    @Override
    public void setViewData(PlayParam playParam) {
        PlayerViewUtil.setTextContent(mTitle, playParam.getTitle());
    }

    public void setPlayerDetailMode(boolean isPlayerDetailMode) {
        mIsPlayerDetailMode = isPlayerDetailMode;
        // Entering detail mode shows back at once. Leaving it hides back even while full screen,
        // until the next updateControllerView.
        mBack.setVisibility(isPlayerDetailMode ? VISIBLE : GONE);
    }

    /**
     * 显示进度条
     *
     */
    @Override
    public void showBottomProgressBar() {
        PlayerViewUtil.setViewVisibility(mProgressBar, true);
    }

    /**
     * 隐藏进度条
     *
     */
    @Override
    public void hideBottomProgressBar() {
        PlayerViewUtil.setViewVisibility(mProgressBar, false);
    }

    /**
     * @param isFullScreen 是否全屏
     */
    @Override
    public void updateControllerView(boolean isFullScreen) {
        // The toggle icon shows the opposite action: shrink while full screen, expand otherwise.
        // Full screen always shows back.
        if (isFullScreen) {
            mToFullImage.setImageResource(R.drawable.inline_to_small_screen);
            mBack.setVisibility(VISIBLE);
        } else {
            mToFullImage.setImageResource(R.drawable.inline_to_full_screen);
            //播放详情页不需要隐藏
            if (!mIsPlayerDetailMode) {
                mBack.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setPlayImage(boolean isPlay) {
        // While playing, the button shows the pause icon, because pausing is the action it then
        // offers.
        if (isPlay) {
            mPlayPauseImg.setImageResource(R.drawable.player_pause);
        } else {
            mPlayPauseImg.setImageResource(R.drawable.ic_video_play_btn);
        }
    }

    /**
     * 设置播放时间
     *
     * @param text
     */
    @Override
    public void updatePlayTime(String text) {
        mPlayTime.setText(text);
    }

    /**
     * 展示进度条
     *
     * @param progress          进度
     * @param secondaryProgress 第二进度
     */
    @Override
    public void setProgressBarValue(int progress, int secondaryProgress) {
        // A negative value leaves that bar unchanged, so setProgressBarValue(-1, 40) updates only
        // the secondary progress to 40.
        if (progress >= 0) {
            mProgressBar.setProgress(progress);
        }
        if (secondaryProgress >= 0) {
            mProgressBar.setSecondaryProgress(secondaryProgress);
        }
    }
}
