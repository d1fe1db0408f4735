/*
 * Drives an inline video row in the feed. showItem fills the cover, title, play count, duration
 * and channel, and sizes the frame from the screen width. When the user plays, playVideo hides the
 * cover views, creates a PlayerViewImpl inside the aspect-ratio frame and registers a listener
 * with the shared PlayerListenerManager. The listener records the playback position and resets it
 * when playback completes. resetVideo undoes this, and pauseVideo and resumeVideo act only while a
 * player exists. onConfigChanged moves the player between this frame and a full-screen container
 * passed in by the caller. It also posts a HomePageEvent with false on entering full screen and
 * true on leaving it.
 */
package com.core.app.lucky.calendar.feed.viewholder;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.MainActivity;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.HomePageEvent;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;
import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.PlayerAspectRatioFrameLayout;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerListener;

import java.lang.ref.WeakReference;

public class VideoContainerHolder {

    /**
     * Fixed inline video height in pixels, read from a dimension resource. It is used both for the
     * aspect ratio and for the player height in small-screen mode.
     */
    private float mVideoHeight;
    public View container;
    View itemTitleLayout;
    ImageView itemPause;
    PlayerViewImpl playerView;
    TextView itemDescriptionTxv;
    TextView itemPlayTimesTxv;
    TextView itemVideoDurationTxv;
    PlayerAspectRatioFrameLayout playerAspectRatioFrameLayout;
    ImageView itemCoverImg;
    TextView itemChanelTxv;
    FullScreenController mFullScreenController;
    public int position;
    /**
     * Last progress value reported by the player listener. It is reset to 0 on completion and when
     * the player view is removed.
     */
    private long mLastPlayingPosition;
    /**
     * Set on each showItem and read by the listener on completion. It is held weakly so the holder
     * does not keep the context alive.
     */
    private WeakReference<Context> mContextHost;

    /**
     * Only onComplete and onProgress add behaviour. Every other override just calls the
     * superclass.
     */
    private SimplePlayerListener simplePlayerListener = new SimplePlayerListener() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onError() {
            super.onError();
        }

        @Override
        public void onBuffering() {
            super.onBuffering();
        }

        // On completion the saved position goes back to 0. If the host context is MainActivity,
        // its full-screen view is handed to VideoUtil.
        @Override
        public void onComplete() {
            super.onComplete();
            mLastPlayingPosition = 0;
            if (mContextHost.get() instanceof MainActivity) {
                VideoUtil.canBackWhenVideoPlayFullScreen(((MainActivity) mContextHost.get()).getVideoPlayFullScreenView());
            }
        }

        // Keeps the latest progress, so getLastPlayingPosition reflects where playback reached.
        @Override
        public void onProgress(long progress, long duration, int loadProgress, int percentProgress) {
            super.onProgress(progress, duration, loadProgress, percentProgress);
            mLastPlayingPosition = progress;
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unAppliedRotationDegrees, float pixelWidthHeightRatio) {
            super.onVideoSizeChanged(width, height, unAppliedRotationDegrees, pixelWidthHeightRatio);
        }

        @Override
        public void onMobileNet() {
            super.onMobileNet();
        }

        @Override
        public void onFirstLoading(String videoUrl, Bitmap bitmap) {
            super.onFirstLoading(videoUrl, bitmap);
        }

        @Override
        public void onPlayerState(boolean stateWhenReady, int playbackState) {
            super.onPlayerState(stateWhenReady, playbackState);
        }

        @Override
        public void onSeekBarChanged(SeekBar seekBar, int progress, boolean isManualSeek) {
            super.onSeekBarChanged(seekBar, progress, isManualSeek);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }

        @Override
        public void onCoverViewVisibilityChanged(boolean isCoverShow) {
            super.onCoverViewVisibilityChanged(isCoverShow);
        }
    };

    /**
     * This class does not extend BaseHolder, so it keeps its own container field and show method.
     */
    public VideoContainerHolder(View view) {
        container = view.findViewById(R.id.video_item_container);
        // The minimum width is pinned to the screen width, which matches the width used in the
        // aspect ratio below.
        container.setMinimumWidth(UiUtil.getScreenWidth());
        playerAspectRatioFrameLayout = view.findViewById(R.id.orig_container);
        mVideoHeight = LCApp.getLCAppContext().getResources().getDimensionPixelOffset(R.dimen.item_video_height);
        itemTitleLayout = view.findViewById(R.id.video_item_title_layout);
        itemDescriptionTxv = view.findViewById(R.id.txv_desc);
        itemPlayTimesTxv = view.findViewById(R.id.txv_play_times);
        itemVideoDurationTxv = view.findViewById(R.id.txv_video_duration);
        itemCoverImg = view.findViewById(R.id.item_video_cover);
        itemPause = view.findViewById(R.id.feed_video_pause_img);
        itemChanelTxv = view.findViewById(R.id.txv_chanel_name);
    }

    /**
     * This only fills the cover and text. No player is created until playVideo is called.
     */
    public void showItem(Context context, FeedItemFactory.FeedItem item, int position) {
        mContextHost = new WeakReference<>(context);
        FeedDocument document = item.document;
        show(true);
        ImageLoader.loadRoundImage(context, document.images[0], itemCoverImg, R.drawable.placeholder_mix_video);
        itemDescriptionTxv.setText(document.title);
        itemPlayTimesTxv.setText(context.getResources().getString(R.string.video_play_count, NumberUtil.formatNum(document.videoPlayCount)));
        itemVideoDurationTxv.setText(NumberUtil.formatTime(document.duration));
        itemChanelTxv.setText(document.source);

        // Float division, since mVideoHeight is a float. For example, a 1080 px screen and a 600
        // px height give a ratio of 1.8.
        playerAspectRatioFrameLayout.setAspectRatio(UiUtil.getScreenWidth() / mVideoHeight);

        // The stored position is public so callers can match this holder to an adapter slot.
        this.position = position;
    }

    /**
     * Hides or shows the title layout, description, duration, pause icon and cover together. The
     * play count and channel text are not touched.
     */
    public void setCoverVisibility(int visibility) {
        itemTitleLayout.setVisibility(visibility);
        itemDescriptionTxv.setVisibility(visibility);
        itemVideoDurationTxv.setVisibility(visibility);
        itemPause.setVisibility(visibility);
        itemCoverImg.setVisibility(visibility);
    }

    /**
     * The context is cast to MainActivity for the FullScreenController, so a different context
     * type throws ClassCastException. Every call builds a new player view and controller.
     */
    public void addPlayerView(Context context, FeedDocument document) {
        playerView = new PlayerViewImpl(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(layoutParams);
        playerAspectRatioFrameLayout.addView(playerView);
        mFullScreenController = new FullScreenController((MainActivity) context);

        playerView.setFullScreenController(mFullScreenController);
        playerView.play(VideoUtil.buildPlayParam(document));
        // The listener is registered only here and unregistered only in removePlayerView.
        PlayerListenerManager.getInstance().register(simplePlayerListener);
    }

    /**
     * The view is detached and the listener unregistered, but the player is neither destroyed nor
     * nulled here. resetVideo does that.
     */
    public void removePlayerView() {
        if (playerView != null) {
            playerAspectRatioFrameLayout.removeView(playerView);
            PlayerListenerManager.getInstance().unRegister(simplePlayerListener);
        }
        mLastPlayingPosition = 0;
    }

    /**
     * Clicks on the pause icon and on the whole video frame go to the same listener.
     */
    public void setPauseClickListener(View.OnClickListener listener) {
        itemPause.setOnClickListener(listener);
        playerAspectRatioFrameLayout.setOnClickListener(listener);
    }

    /**
     * The cover views are hidden before the player is attached, so the player shows in their
     * place.
     */
    public void playVideo(Context context, FeedDocument feedDocument) {
        setCoverVisibility(View.GONE);
        addPlayerView(context, feedDocument);
    }

    public void pauseVideo() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /**
     * Resume happens only when the player reports it is not already resumed, which avoids a second
     * resume.
     */
    public void resumeVideo() {
        if (playerView != null && !playerView.isResumed()) {
            playerView.resume();
        }
    }

    /**
     * Order: show the cover, detach the view and unregister the listener, release the controller,
     * then destroy the player, if there is one, and clear the field. After this, pause and resume
     * do nothing.
     */
    public void resetVideo() {
        setCoverVisibility(View.VISIBLE);
        removePlayerView();
        if (mFullScreenController != null) {
            mFullScreenController.onDestroy();
        }
        if (playerView != null) {
            playerView.destroy();
        }
        playerView = null;
    }

    public void show(boolean shouldShow) {
        container.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the value kept up to date by the listener's onProgress and onComplete.
     */
    public long getLastPlayingPosition() {
        return mLastPlayingPosition;
    }

    /**
     * Landscape means full screen. Every other orientation means the inline size.
     */
    public void onConfigChanged(Configuration newConfig, ViewGroup videoFullScreenView) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToFullScreen(videoFullScreenView);
        } else {
            changeToSmallScreen(videoFullScreenView);
        }
    }

    /**
     * Does nothing without a player. Otherwise it hides the full-screen container, shows the
     * navigation bar and moves the player back into the inline frame.
     */
    public void changeToSmallScreen(ViewGroup videFullScreenView) {
        if (playerView != null) {
            videFullScreenView.setVisibility(View.GONE);
            VideoUtil.showSystemNavigationBar(true, videFullScreenView);
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            // Only the height is restored to the inline value. The width stays as it is.
            layoutParams.height = (int) mVideoHeight;
            // The false flag matches the inline target. changeToFullScreen passes true.
            playerView.updateParent(playerAspectRatioFrameLayout, layoutParams, false);

            EventBusHelper.post(new HomePageEvent(true));
        }
    }

    /**
     * The navigation bar is hidden and the layout params are set to fill both ways before the
     * container is made visible and the player is moved into it.
     */
    public void changeToFullScreen(ViewGroup videFullScreenView) {
        if (playerView != null) {
            VideoUtil.showSystemNavigationBar(false, videFullScreenView);
            ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            videFullScreenView.setVisibility(View.VISIBLE);
            // The params object changed above is the same one passed here, because getLayoutParams
            // returns the player's own instance.
            playerView.updateParent(videFullScreenView, playerView.getLayoutParams(), true);

            // Posts false here; changeToSmallScreen posts true, so listeners can tell which mode
            // is active.
            EventBusHelper.post(new HomePageEvent(false));
        }
    }
}
