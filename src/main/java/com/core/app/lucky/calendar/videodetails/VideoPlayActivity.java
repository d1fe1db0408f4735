/*
 * Video detail screen that plays one feed video above a list of recommended feeds. onInit unpacks
 * the document and resume position packed by switchToVideoPlay, wires the views and player
 * listeners, and asks the presenter for recommendations. Playback starts only when updateNewData
 * receives the content. Rotation moves the player between its normal container and a full-screen
 * layer. Scrolling advances mShownLastItemPosition, and onStop reports every recommended item up
 * to that index to StatsHelper.
 */
package com.core.app.lucky.calendar.videodetails;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedDetailsItemEvent;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.core.app.lucky.calendar.feeddetails.NewsRecListAdapter;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRecContent;
import com.core.app.lucky.calendar.feeddetails.presenter.FeedRecListPresenter;
import com.core.app.lucky.calendar.feeddetails.view.IRecFeedView;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.view.RecyclerViewLinearDivider;
import com.core.app.lucky.mvp.BaseMvpActivity;
import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.PlayerAspectRatioFrameLayout;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerClick;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerListener;
import com.belralin.playersdk.videoplayer.statistic.PlayerStatistic;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayActivity extends BaseMvpActivity<FeedRecListPresenter> implements IRecFeedView{

    private static final String TAG = "VideoPlayActivity";

    /**
     * Intent extra key for a Bundle that holds the document and the resume position under the two
     * keys below.
     */
    public static final String VIDEO_DATA = "video_data";
    public static final String VIDEO_DOCUMENT = "video_document";
    public static final String VIDEO_LAST_PLAY_POSITION = "video_last_position";

    private PlayerViewImpl mPlayerView;

    private FullScreenController mFullScreenController;
    private FrameLayout mFullLayout;
    private RecyclerView mRecyclerView;
    private TextView mTitle, mSource, mPlayCount;
    private NewsRecListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private PlayerAspectRatioFrameLayout mRoot;
    private FeedDocument mVideoData;
    /**
     * Resume point passed to the player as lastprogress each time playback is set up.
     */
    private long mLastPlayPosition;
    /**
     * Screen width and detail video height in pixels; their ratio sizes mRoot, and the height is
     * restored when leaving full screen.
     */
    private float mVideoWidth, mVideoHeight;

    /**
     * Highest recommended-list index seen fully on screen; -1 means none yet. It only moves
     * forward.
     */
    private int mShownLastItemPosition = -1;

    private NetworkErrorLayout mNetworkErrorLayout;
    private View mRecommendLayout;

    @Override
    protected FeedRecListPresenter createPresenter() {
        return new FeedRecListPresenter(this);
    }

    @Override
    protected void onInit(Bundle bundle) {
        // Paired with the unregister call in onDestroy; handleBusEvent receives the posted events.
        EventBusHelper.register(this);
        mVideoWidth = UiUtil.getScreenWidth();
        mVideoHeight = getResources().getDimensionPixelOffset(R.dimen.detail_video_height);

        // Reads the Bundle in the layout that switchToVideoPlay writes.
        Bundle extras = getIntent().getParcelableExtra(VIDEO_DATA);

        mVideoData = extras.getParcelable(VIDEO_DOCUMENT);
        mLastPlayPosition = extras.getLong(VIDEO_LAST_PLAY_POSITION);

        mTitle = findViewById(R.id.video_title);
        mSource = findViewById(R.id.video_source);
        mPlayerView = findViewById(R.id.video_player_view);
        mRoot = findViewById(R.id.details_orig_container);
        mFullLayout = findViewById(R.id.full_screen_container);
        mRecyclerView = findViewById(R.id.details_list);
        mPlayCount = findViewById(R.id.video_play_count);
        mRecommendLayout = findViewById(R.id.recommend_layout);
        mNetworkErrorLayout = findViewById(R.id.network_error_layout);
        mNetworkErrorLayout.setRetryClickListener(view -> {
            if(mPresenter != null){
                // Retry repeats the first request with the same channel and content ids.
                mPresenter.getRecFeeds(mVideoData.channelId, mVideoData.feedsContentId);
            }
        });

        // Manual resume for the play-anyway button.
        findViewById(R.id.video_play_anyway).setOnClickListener(view -> mPlayerView.resume());

        initRecommendList();

        // Fixes the player area's shape. For example, a 1080 px wide screen with a 608 px detail
        // height gives a ratio of about 1.78.
        mRoot.setAspectRatio(mVideoWidth / mVideoHeight);

        mFullScreenController = new FullScreenController(this);
        mPlayerView.setFullScreenController(mFullScreenController);
        // Both managers are reached through getInstance, so these registrations outlive the
        // activity unless onDestroy removes them.
        PlayerClickListenerManager.getInstance().register(simplePlayerClick);
        PlayerListenerManager.getInstance().register(simplePlayerListener);
        // Its result comes back through updateNewData, which also starts playback.
        mPresenter.getRecFeeds(mVideoData.channelId, mVideoData.feedsContentId);

        // The SDK receives these classes by fully qualified name as plain strings, so renaming or
        // moving the classes does not update these calls.
        SdkContext.getInstance().registerNetTipView("com.core.app.lucky.calendar.feed.view.PlayerNetTip");

        SdkContext.getInstance().registerNetStrategy("com.core.app.lucky.calendar.feed.utils.NetStrategy");
    }


    private void initRecommendList() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Item heights vary, so the list must not be treated as fixed size.
        mRecyclerView.setHasFixedSize(false);

        mAdapter = new NewsRecListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewLinearDivider(this, LinearLayoutManager.VERTICAL,
                getResources().getDimensionPixelSize(R.dimen.normal_div_line_height_or_width),
                getResources().getColor(R.color.normal_div_line_color),
                getResources().getDimensionPixelSize(R.dimen.card_item_left_right_padding)));

        // The visible range is checked during scrolling and again when scrolling stops, so items
        // reached by a fling are counted too.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateShownLastItemPosition();

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateShownLastItemPosition();
                }
            }
        });
    }

    // Advances the index of the last recommended item that has been really shown
    private void updateShownLastItemPosition(){
        if(mAdapter != null && mLayoutManager != null){
            int count = mAdapter.getItemCount();
            // Starts at the saved index, checks it again and walks forward while each item is
            // really shown, stopping at the first one that is not. For example, saved 2 with items
            // 2, 3 and 4 visible and item 5 not gives 4. If item 2 has scrolled off, the loop
            // stops at once and 2 is kept.
            for (int i = mShownLastItemPosition == -1 ? 0 : mShownLastItemPosition; i < count; i++) {
                if(UiUtil.isViewShowReally(mLayoutManager.findViewByPosition(i))){
                    mShownLastItemPosition = i;
                }else{
                    break;
                }
            }

        }else{
            // Only reached if the list has not been set up.
            LoggerHelper.e("adapter or layoutManager is null");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 在分屏界面时，禁止转动视频全屏
        if (PlayerViewUtil.isInMultiWindowMode(this)) {
            return;
        }
        // Landscape means full screen; every other orientation returns the player to its normal
        // container.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeToFullScreen();
        } else {
            changeToSmallScreen();
        }
    }


    private void changeToSmallScreen() {
        mFullLayout.setVisibility(View.GONE);
        showSystemNavigationBar(true);

        // Only the height is reset to the detail height; the width left by full screen stays in
        // place.
        ViewGroup.LayoutParams lp = mPlayerView.getLayoutParams();
        lp.height = (int) mVideoHeight;
        mPlayerView.updateParent(mRoot, lp, false);
        StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_VIDEO, StatsConst.EVENT_PLAY_MODE, StatsConst.KEY_NORMAL, "");
    }

    private void changeToFullScreen() {
        mFullLayout.setVisibility(View.VISIBLE);
        // Hides the system bars while in full screen.
        showSystemNavigationBar(false);
        ViewGroup.LayoutParams lp = mPlayerView.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Moves the player into the full-screen layer, which fills it in both directions.
        mPlayerView.updateParent(mFullLayout, lp, true);
        StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_VIDEO, StatsConst.EVENT_PLAY_MODE, StatsConst.KEY_FULL_SCREEN, "");
    }

    private PlayParam buildPlayParam(FeedDocument doc, long lastPosition) {
        // Playback starts from lastPosition and shows the document's first image as the cover.
        return new PlayParam.Builder(doc.url)
                .lastprogress(lastPosition)
                .coverUrl(doc.images[0])
                .builder();
    }

    /**
     * POSTING runs this on the thread that posted the event. Only video items are handled: they
     * open a new video detail screen and close this one.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleBusEvent(Object event) {
        if (event instanceof FeedDetailsItemEvent) {
            FeedDetailsItemEvent ev = (FeedDetailsItemEvent) event;
            if (ev.isVideo) {
                // The next video inherits this screen's channel id before its intent is built.
                ev.feedItem.document.channelId = mVideoData.channelId;
                ev.feedItem.toIntent(this);
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player follows the activity's pause and resume.
        if(mPlayerView != null){
            mPlayerView.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsHelper.trackPageStart(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mPlayerView != null){
            mPlayerView.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Page end is reported with the video's category and its tags joined into one string.
        if(null != mVideoData){
            StatsHelper.trackPageEnd(this.getClass().getName(), new StatsHelper.ParamsBuilder()
                    .putString("category", mVideoData.getStatCombinCategory())
                    .putString("tag", Arrays.toString(mVideoData.tags))
                    .build());
        }
        try{
            // Reports every item from 0 to the last really shown index on each onStop; with -1
            // nothing is sent. The catch keeps a failed lookup from breaking onStop.
            for(int i = 0; i <= mShownLastItemPosition; i++){
                FeedItemFactory.FeedItem item = mAdapter.getItem(i);
                StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_RECMD, StatsConst.EVENT_SHOW_LIST_ITEM, StatsConst.KEY_CATEGORY, item.document.getStatCategory());
            }
            LoggerHelper.d("mShownLastItemPosition="+mShownLastItemPosition);
        }catch (Exception e){
            LoggerHelper.e(e);
        }
    }

    @Override
    public void onBackPressed() {
        // The full-screen controller gets the back press first; the activity handles it only when
        // the controller does not consume it.
        if (null == mFullScreenController || !mFullScreenController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs the duration from the PlayerStatistic singleton.
        LoggerHelper.d(TAG, "duration==" + PlayerStatistic.getInstance().getDuration());
        if (mPlayerView != null) {
            mPlayerView.destroy();
        }
        if (mFullScreenController != null) {
            mFullScreenController.onDestroy();
        }
        // Removes the singleton registrations made in onInit so they do not keep calling this
        // finished activity.
        PlayerClickListenerManager.getInstance().unRegister(simplePlayerClick);
        PlayerListenerManager.getInstance().unRegister(simplePlayerListener);
        EventBusHelper.unregister(this);
    }

    private void showSystemNavigationBar(boolean visiable) {
        // API 12 to 18 only hide the navigation and status bars. KitKat and later add immersive
        // sticky so the bars hide again after a swipe. API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            if (!visiable) {
                mFullLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                mFullLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (visiable) {
                // Showing the bars replaces all hide flags with the plain visible state.
                uiFlags = View.SYSTEM_UI_FLAG_VISIBLE;
            }
            mFullLayout.setSystemUiVisibility(uiFlags);
        }
    }

    /**
     * The player's own back button follows the same path as the system back key.
     */
    private SimplePlayerClick simplePlayerClick = new SimplePlayerClick() {
        @Override
        public void onBackClick() {
            super.onBackClick();
            VideoPlayActivity.this.onBackPressed();
        }
    };


    /**
     * Only start, pause and complete send stats; the other overrides just call the base class.
     */
    private SimplePlayerListener simplePlayerListener = new SimplePlayerListener() {

        @Override
        public void onStart() {
            super.onStart();
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_VIDEO, StatsConst.EVENT_PLAYER_STATUS, StatsConst.KEY_START,"");
        }

        @Override
        public void onResume() {
            super.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_VIDEO, StatsConst.EVENT_PLAYER_STATUS, StatsConst.KEY_PAUSE,"");
        }

        @Override
        public void onError() {
            super.onError();
        }

        @Override
        public void onBuffering() {
            super.onBuffering();
        }

        @Override
        public void onComplete() {
            super.onComplete();
            // When playback ends in full screen, the controller's back handling is used to leave
            // it.
            if (VideoUtil.isFullScreenPlaying(mFullLayout) && mFullScreenController != null) {
                //如果当前全屏
                mFullScreenController.onBackPressed();
            }
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_VIDEO, StatsConst.EVENT_PLAYER_STATUS, StatsConst.KEY_COMPLETE,"");
        }

        @Override
        public void onProgress(long position, long duration, int progress, int percent) {
            super.onProgress(position, duration, progress, percent);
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
        public void onFirstLoading(String videoPath, Bitmap coverBitmap) {
            super.onFirstLoading(videoPath, coverBitmap);
        }


        @Override
        public void onPlayerState(boolean isPlaying, int playerState) {
            super.onPlayerState(isPlaying, playerState);
        }

        @Override
        public void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onSeekBarChanged(seekBar, progress, fromUser);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            super.onStopTrackingTouch(seekBar);
        }

        @Override
        public void onCoverViewVisibilityChanged(boolean isvisible) {
            super.onCoverViewVisibilityChanged(isvisible);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_video_play;
    }

    @Override
    public void updateNewData(List<FeedItemFactory.FeedItem> data, FeedRecContent content) {
        if(content != null){
            mVideoData.updateData(content);
            mTitle.setText(mVideoData.title);
            mSource.setText(mVideoData.source);
            mPlayCount.setText(getString(R.string.video_play_count, NumberUtil.formatNum(mVideoData.videoPlayCount)));
            mPlayerView.play(buildPlayParam(mVideoData, mLastPlayPosition));
            mPlayerView.setPlayerDetailMode(true);
            mPlayerView.play();
        }

        // An empty or null list shows the network error layout with its retry button; the
        // recommendation layout is left as it was.
        if (data != null && !data.isEmpty()) {
            mRecommendLayout.setVisibility(View.VISIBLE);
            mAdapter.updateData(data);
            mNetworkErrorLayout.showOrHide(false);
        } else {
            mNetworkErrorLayout.showOrHide(true);
        }
    }

    @Override
    public boolean isActive() {
        return isActivityActive();
    }

    /**
     * Packs the document and resume position into a Bundle under VIDEO_DATA, the layout onInit
     * reads back.
     */
    public static void switchToVideoPlay(Context context, FeedDocument video, long lastPlayProgress) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(VIDEO_DOCUMENT, video);
        bundle.putLong(VIDEO_LAST_PLAY_POSITION, lastPlayProgress);
        NavigateManager.startActivity(context, VideoPlayActivity.class, VIDEO_DATA, bundle);
    }
}
