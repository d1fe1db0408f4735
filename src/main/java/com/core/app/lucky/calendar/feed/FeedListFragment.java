/*
 * Shows one channel's feed in a RecyclerView wrapped in a SuperSwipeRefreshLayout, asking the
 * presenter for pages and taking them back through updateNewData with a load mode. The
 * FeedItemFactory built in onInit is handed to the adapter, so both read the same item list;
 * updateNewData adds to it, rewrites the cache for the first tab and then notifies the adapter of
 * the inserted range. A finished pull refresh slides a tip showing how many items arrived into
 * view, then hides it REFRESH_TIP_SHOW_DURATION ms later. Item clicks, closes, dislikes and
 * reloads reach the fragment over the event bus and are acted on only while it is visible. Video
 * channels also reset, pause and resume the adapter's player on scroll, lifecycle and refresh.
 */
package com.core.app.lucky.calendar.feed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.MainActivity;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedDislikeEvent;
import com.core.app.lucky.calendar.busevent.FeedGetMoreEvent;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.busevent.HomeReloadEvent;
import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.NetworkUtils;
import com.core.app.lucky.calendar.common.ToastUtils;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.presenter.FeedListPresenter;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendar.feed.view.IFeedView;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.view.RecyclerViewLinearDivider;
import com.core.app.lucky.calendar.view.SuperSwipeRefreshLayout;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyFragmentPagerAdapter;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;
import com.core.app.lucky.mvp.BaseMvpFragment;
import com.belralin.playersdk.videoplayer.base.SdkContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p> Immersion_list
 * <p> 列表
 */

public class FeedListFragment extends BaseMvpFragment<FeedListPresenter> implements IFeedView, LazyFragmentPagerAdapter.Laziable {
    /**
     * Log tag passed to LoggerHelper by the bus handler and onDislike.
     */
    private static final String TAG = "FeedListFragment";

    /**
     * Argument key under which newInstance stores the channel id; onInit reads it back into
     * mChannelId.
     */
    public static final String FEED_TYPE = "feed_type";
    public static final String FEED_NAME = "feed_name";
    public static final String CHANEL_ID_VIDEO = "news_video";
    public static final String CHANEL_ID_VIDEO_PREFIX = "video_";

    private RecyclerView mFeedList;
    private boolean mRefreshAble;
    private NetworkErrorLayout mNetworkErrorLayout;
    private String mChannelId;
    private String mChannelName;
    private FeedListAdapter mFeedListAdapter;
    private View mEmptyView;
    private int mLastScrollState;
    private boolean mIsImmersion = false;
    private LazyViewPager mParentViewPager;
    private LinearLayoutManager mListLayoutManager;
    SuperSwipeRefreshLayout mImmersionFeedListSuperSwipe;
    View mFeedRefreshTipsLayout;
    TextView mImmersionFeedListTips;
    float mTipsLayoutHeight;
    private FeedDislikePopupWindow mFeedDislikePopupWindow;
    private FeedItemFactory mFeedItemFactory;
    private TextView mPushLoadingMsg;
    private ImageView mPushArrow;
    private ProgressBar mPushProgressBar;
    private ProgressBar mPullProgressBar;
    private ImageView mPullArrow;
    private TextView mPullLoadingMsg;

    private boolean mIsShowImmersionTips = false;
    private boolean mIsPullRefreshAuto;

    /**
     * Stays INDEX_INVALID until onInit reads the tab index from the arguments; only a fragment at
     * INDEX_DEFAULT reads and writes FeedCache.
     */
    private int mFragmentIndex = INDEX_INVALID;


    private static final int INDEX_INVALID = -1;
    private static final int INDEX_DEFAULT = 0;

    /**
     * Load-more trigger margin: a drag that stops with the last visible row within this many rows
     * of the end requests the next page.
     */
    private static final int PRELOAD_ITEM_COUNT = 5;

    //Feed下拉刷新方面参数
    private static final int REFRESH_TIP_SHOW_DURATION = 1000;//Feed刷新提示显示时间(ms)
    /**
     * Argument key for the tab position; compared against INDEX_DEFAULT to decide whether this
     * page uses the cache.
     */
    public static final String TAB_INDEX = "tab_index";

    // 更新了多少条数据
    private int mUpdateFeedItemsCount;

    /**
     * The pager is kept in a field rather than the bundle, so it is set only on instances built
     * here; the SLIDE event handler relies on it.
     */
    public static FeedListFragment newInstance(@NonNull final String channelId, @NonNull final String channelName, @NonNull final int index, LazyViewPager viewPager) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(FEED_TYPE, channelId);
        bundle.putString(FEED_NAME, channelName);
        bundle.putInt(TAB_INDEX, index);
        fragment.setArguments(bundle);
        fragment.setParentViewPager(viewPager);
        return fragment;
    }

    public void setParentViewPager(LazyViewPager parentViewPager) {
        mParentViewPager = parentViewPager;
    }

    @Override
    protected FeedListPresenter createPresenter() {
        // The presenter is given this fragment as its IFeedView, and updateNewData is the callback
        // it uses to return loaded items.
        return new FeedListPresenter(this);
    }

    @Override
    public boolean isActive() {
        // Checked before and during the tip animation so no view is touched after the fragment has
        // gone.
        return isFragmentActive();
    }

    @Override
    protected void onInit(View view, Bundle savedInstanceState) {
        // Registration happens before initView so bus events can arrive once the view exists;
        // onDestroyView unregisters.
        EventBusHelper.register(this);
        mFeedItemFactory = new FeedItemFactory();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mChannelId = bundle.getString(FeedListFragment.FEED_TYPE);
            mChannelName = bundle.getString(FeedListFragment.FEED_NAME);
            // Without arguments mChannelId stays null and mFragmentIndex keeps INDEX_INVALID, so
            // no cache is used.
            mFragmentIndex = bundle.getInt(TAB_INDEX);
        }
        initView(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.feed_card_list;
    }


    @Override
    protected void onLazyLoad() {
        // Only the first tab (INDEX_DEFAULT) looks at the cache; other tabs always fetch from the
        // presenter.
        List<FeedItemFactory.FeedItem> cacheFeeds = null;
        if (mFragmentIndex == INDEX_DEFAULT) {
            cacheFeeds = FeedCache.getCacheFeeds(FeedCache.getDefaultCacheKey(mChannelId));
        }
        // A non-empty cache is shown with MODE_CACHE and no network request follows; a null or
        // empty one falls through to a MODE_DEFAULT fetch.
        if (cacheFeeds != null && cacheFeeds.size() > 0) {
            updateNewData(cacheFeeds, FeedItemFactory.FeedItemInsertIndex.MODE_CACHE);
        } else {
            getNewestFeedData(FeedItemFactory.FeedItemInsertIndex.MODE_DEFAULT);
        }
    }

    @Override
    protected void onVisible() {
        // Forces a fresh layout pass of the list each time the page becomes visible.
        mFeedList.requestLayout();
    }

    public void setRefreshAble(final boolean refreshAble) {
        mRefreshAble = refreshAble;
    }

    @Override
    protected void onInvisible() {
        // Stops any playing video when the page leaves the screen; resetPlayingVideo itself skips
        // non-video channels.
        resetPlayingVideo();
    }

    private void getNewestFeedData(int loadType) {
        // The presenter may be absent, in which case the request is dropped silently.
        if (mPresenter != null) {
            mPresenter.getNewestFeedData(mChannelId, loadType);
        }
    }

    @Override
    public void updateNewData(List<FeedItemFactory.FeedItem> feedItemList, int loadType) {
        // Read before the factory grows, so for MODE_MORE it is the adapter position where the new
        // rows are announced.
        int oldCount = mFeedListAdapter.getItemCount();
        if (feedItemList != null) {
            mFeedItemFactory.addFeedItems(feedItemList, loadType);
            //数据缓存
            if (mFragmentIndex == INDEX_DEFAULT) {
                // The whole factory list, not just the new page, is written back to the cache
                // under the channel's default key.
                FeedCache.updateCache(mFeedItemFactory.getFeedItems(), FeedCache.getDefaultCacheKey(mChannelId));
            }
            // After a pull refresh the adapter marks the boundary between new and old rows; e.g. 5
            // new items in a list now holding 15 sets the last-read index to 5. If the whole list
            // is new, no index is set.
            if (loadType == FeedItemFactory.FeedItemInsertIndex.MODE_NEWEST) {
                //下拉刷新完毕更新最后浏览到某条之前的哪条
                if (feedItemList.size() < mFeedListAdapter.getItemCount()) {
                    mFeedListAdapter.setLastReadIndex(feedItemList.size());
                }
            }
        }
        switch (loadType) {
            case FeedItemFactory.FeedItemInsertIndex.MODE_DEFAULT:
            case FeedItemFactory.FeedItemInsertIndex.MODE_NEWEST:
                refreshFeedList(0, feedItemList);
                // Kept for onAllFinished, which shows this count in the refresh tip; a null list
                // counts as 0 and shows the "none" tip.
                mUpdateFeedItemsCount = feedItemList != null ? feedItemList.size() : 0;
                mImmersionFeedListSuperSwipe.setRefreshing(false);
                break;
            case FeedItemFactory.FeedItemInsertIndex.MODE_MORE:
                refreshFeedList(oldCount, feedItemList);
                mImmersionFeedListSuperSwipe.setLoadMore(false);
                break;
            // Cached items are only added to the factory here; no range insert is announced, and
            // the refresh spinner is stopped.
            case FeedItemFactory.FeedItemInsertIndex.MODE_CACHE:
                mImmersionFeedListSuperSwipe.setRefreshing(false);
                break;
        }
        mEmptyView.setVisibility(View.GONE);
        // With no rows after the update the network error layout is shown; a null feedItemList on
        // an empty list therefore ends on the error view.
        mNetworkErrorLayout.showOrHide(mFeedListAdapter != null && mFeedListAdapter.getItemCount() == 0);
    }

    private void refreshFeedList(int startPosition, List<FeedItemFactory.FeedItem> feedItemList) {
        // Null or empty pages announce nothing, so scroll position and rows stay as they were.
        if (mFeedListAdapter == null || feedItemList == null || feedItemList.size() <= 0) {
            return;
        }
        // Example for a load-more: 10 rows before and 5 new gives an insert at 10 of 5 and moved =
        // 15 - 10 - 5 = 0. For a refresh of 5 into 15 rows, insert at 0 of 5 then rows 5..14 are
        // rebound.
        mFeedListAdapter.notifyItemRangeInserted(startPosition, feedItemList.size());
        if (startPosition == 0) {
            // The list would keep its old first row in place, above it the new ones: show them.
            mFeedList.scrollToPosition(0);
        }
        // Rows below the inserted ones moved: rebind them so their positions and the last-read tip
        // are current.
        int moved = mFeedListAdapter.getItemCount() - startPosition - feedItemList.size();
        if (moved > 0) {
            mFeedListAdapter.notifyItemRangeChanged(startPosition + feedItemList.size(), moved);
        }
    }

    private void initView(View view) {
        mFeedList = view.findViewById(R.id.feed_list);
        mImmersionFeedListSuperSwipe = view.findViewById(R.id.feed_swipe_refresh);
        mFeedRefreshTipsLayout = view.findViewById(R.id.feed_refresh_tips_layout);
        mImmersionFeedListTips = view.findViewById(R.id.feed_refresh_tips);
        mEmptyView = view.findViewById(R.id.empty_view);

        mNetworkErrorLayout = view.findViewById(R.id.network_error_layout);
        // Retry only posts the reload event when the network is up; this fragment's own subscriber
        // picks it up if its id check matches and starts an automatic pull refresh.
        mNetworkErrorLayout.setRetryClickListener((View v) -> {
                    if (NetworkUtils.isNetworkReady()) {
                        EventBusHelper.post(new HomeReloadEvent(256));
                    }
                });

        // Distance the tip layout and list slide down when the tip is shown.
        mTipsLayoutHeight = getResources().getDimensionPixelSize(R.dimen.feed_refresh_tips_layout_height);
        // Video channels keep the full height and push the tip text up with a bottom margin; other
        // channels take that padding off the slide distance instead.
        if (VideoUtil.isVideoFeed(mChannelId)) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mImmersionFeedListTips.getLayoutParams();
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.feed_refresh_tips_padding_bottom);
            mImmersionFeedListTips.setLayoutParams(params);

            // Hands the player SDK the fully qualified names of the network strategy and network
            // tip view classes to use for video playback.
            SdkContext.getInstance().registerNetStrategy("com.core.app.lucky.calendar.feed.utils.NetStrategy");
            SdkContext.getInstance().registerNetTipView("com.core.app.lucky.calendar.feed.view.PlayerNetTip");
        } else {
            mTipsLayoutHeight = mTipsLayoutHeight - getResources().getDimensionPixelSize(R.dimen.feed_refresh_tips_padding_bottom);
        }

        mListLayoutManager = new LinearLayoutManager(getActivity());
        mFeedList.setLayoutManager(mListLayoutManager);
        mFeedList.setHasFixedSize(false);

        mFeedList.addItemDecoration(new RecyclerViewLinearDivider(getActivity(), RecyclerView.VERTICAL,
                getResources().getDimensionPixelSize(R.dimen.normal_div_line_height_or_width),
                getResources().getColor(R.color.normal_div_line_color),
                getResources().getDimensionPixelSize(R.dimen.card_item_left_right_padding)));

        mFeedListAdapter = new FeedListAdapter(getActivity(), mFeedItemFactory);
        // The full-screen video container comes from the host, which is cast to MainActivity, so
        // the host must be that activity when mActivity is set.
        if (mActivity != null) {
            mFeedListAdapter.setFullScreenView(((MainActivity) mActivity).getVideoPlayFullScreenView());
        }
        //设置视频feed
        mFeedListAdapter.setIsVideoFeed(VideoUtil.isVideoFeed(mChannelId));
        mFeedList.setAdapter(mFeedListAdapter);


        mFeedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only in portrait and only for video channels: the adapter gets the visible range
                // so it can reset a playing item that scrolled out of it.
                super.onScrolled(recyclerView, dx, dy);
                if (!CommonUtils.orientationLandscape(getContext())) {
                    if (mListLayoutManager != null && VideoUtil.isVideoFeed(mChannelId)) {
                        int firstVisiblePosition = mListLayoutManager.findFirstVisibleItemPosition();
                        int lastVisiblePosition = mListLayoutManager.findLastVisibleItemPosition();
                        mFeedListAdapter.resetPlayingItem(firstVisiblePosition, lastVisiblePosition);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Image loading resumes once the list stops and is paused while dragging or
                    // settling, keeping scrolls free of decode work.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        ImageLoader.resumeRequests(mActivity);
                        // Only a drag that goes straight to idle triggers this check; a fling
                        // passes through SETTLING, which overwrites mLastScrollState first.
                        // Example: 20 rows, last visible 15 gives 15 + 5 >= 20, so the next page
                        // is requested; last visible 14 gives 19 and nothing happens.
                        if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            //向上滑动并且加载更多
                            if (mListLayoutManager.findLastVisibleItemPosition() + PRELOAD_ITEM_COUNT >= mFeedListAdapter.getItemCount()) {
                                getNewestFeedData(FeedItemFactory.FeedItemInsertIndex.MODE_MORE);
                            }
                            mLastScrollState = RecyclerView.SCROLL_STATE_IDLE;
                            break;
                        }
                        mLastScrollState = newState;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    default:
                        ImageLoader.pauseRequests(mActivity);
                        // Any scroll removes a shown refresh tip at once, without animation.
                        hideImmersionFeedListTips();
                        mLastScrollState = newState;
                }
            }
        });
        constructPullRefreshLayout();
        constructLoadMoreLayout();
    }

    private void constructPullRefreshLayout() {
        // The header's progress bar, arrow and message are kept in fields so the pull listener can
        // switch between pull, release and loading states.
        final View headerView = mLayoutInflater.inflate(R.layout.feed_immersion_list_header, null);
        mPullProgressBar = headerView.findViewById(R.id.progress);
        mPullArrow = headerView.findViewById(R.id.down_arrow);
        mPullLoadingMsg = headerView.findViewById(R.id.loading_message);
        mImmersionFeedListSuperSwipe.setHeaderView(headerView);
        mImmersionFeedListSuperSwipe.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onStartRefresh() {
                // A pull starts by stopping video, then records the pull-refresh stats event with
                // the channel name.
                resetPlayingVideo();
                StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_PULL_REFRESH, StatsConst.KEY_CHANNEL, mChannelName);
            }

            @Override
            public void onLoadComplete() {
                // An automatic refresh set mIsPullRefreshAuto, so the loading header is not set up
                // for it; a manual pull clears the flag in onPullEnable first.
                if (!mIsPullRefreshAuto) {
                    headerView.setVisibility(View.VISIBLE);
                    mPullProgressBar.setVisibility(View.VISIBLE);
                    mPullArrow.setVisibility(View.GONE);
                    mPullLoadingMsg.setText(R.string.feed_list_loading_hint);
                }
                getNewestFeedData(FeedItemFactory.FeedItemInsertIndex.MODE_NEWEST);
                // From here on the refresh tip may be shown; before the first pull refresh
                // slowShowImmersionFeedListTips does nothing.
                mIsImmersion = true;
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onPullEnable(boolean enable) {
                // Reaching this callback means the user is dragging, so any pending
                // automatic-refresh flag is dropped.
                mIsPullRefreshAuto = false;
                headerView.setVisibility(View.VISIBLE);
                mPullProgressBar.setVisibility(View.GONE);
                mPullArrow.setVisibility(View.VISIBLE);
                // enable true means the pull is far enough to refresh on release: up arrow with
                // the release hint; otherwise down arrow with the pull hint.
                if (enable) {
                    mPullArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_list_up_arrow));
                    mPullLoadingMsg.setText(R.string.feed_list_release_to_refresh_hint);
                } else {
                    mPullArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_list_down_arrow));
                    mPullLoadingMsg.setText(R.string.feed_list_pull_to_refresh_hint);
                }
            }

            @Override
            public void onAllFinished() {
                headerView.setVisibility(View.GONE);
                // Restores the setting that pullRefreshAuto turns off, then shows the count saved
                // by updateNewData.
                mImmersionFeedListSuperSwipe.setTargetScrollWithLayout(true);
                slowShowImmersionFeedListTips(true, mUpdateFeedItemsCount);
            }
        });
    }

    private void constructLoadMoreLayout() {
        final View footerView = mLayoutInflater.inflate(R.layout.feed_immersion_list_footer, null);
        mPushProgressBar = footerView.findViewById(R.id.progress);
        mPushArrow = footerView.findViewById(R.id.up_arrow);
        mPushLoadingMsg = footerView.findViewById(R.id.loading_message);
        mImmersionFeedListSuperSwipe.setFooterView(footerView);
        mImmersionFeedListSuperSwipe.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The footer switches to its loading state and the next page is requested with
                // MODE_MORE; updateNewData later clears setLoadMore.
                mPushProgressBar.setVisibility(View.VISIBLE);
                mPushArrow.setVisibility(View.GONE);
                mPushLoadingMsg.setText(R.string.feed_list_loading_hint);
                getNewestFeedData(FeedItemFactory.FeedItemInsertIndex.MODE_MORE);
                StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_DRAG_REFRESH, StatsConst.KEY_CHANNEL, mChannelName);
            }

            @Override
            public void onPushDistance(int distance) {
            }

            @Override
            public void onPushEnable(boolean enable) {
                mPushProgressBar.setVisibility(View.GONE);
                mPushArrow.setVisibility(View.VISIBLE);
                // Mirror of the header: enable true shows the down arrow with the release-to-load
                // hint, false the up arrow with the push hint.
                if (enable) {
                    mPushArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_list_down_arrow));
                    mPushLoadingMsg.setText(R.string.feed_list_release_to_load_hint);
                } else {
                    mPushArrow.setImageDrawable(getResources().getDrawable(R.drawable.ic_feed_list_up_arrow));
                    mPushLoadingMsg.setText(R.string.feed_list_push_to_load_hint);
                }
            }
        });
    }

    /**
     * Animates the tip in or out over 300 ms; the show path ends by scheduling the matching hide.
     */
    final void slowShowImmersionFeedListTips(final boolean isShow, final int count) {
        if (!isActive()) {
            LoggerHelper.w("fragment is detach when slowShowImmersionFeedListTips");
            return;
        }
        // Skips the call before the first pull refresh and when the tip is already in the
        // requested state, so repeated shows or hides start no second animation.
        if (!mIsImmersion || ((isShow && mIsShowImmersionTips) || (!isShow && !mIsShowImmersionTips))) {
            return;
        }

        // The state flips at the start, so a second call during the animation sees the new state
        // and is ignored.
        mIsShowImmersionTips = isShow;
        ValueAnimator tipsAnimator;
        if (isShow) {
            tipsAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            tipsAnimator = ValueAnimator.ofFloat(1f, 0f);
        }
        tipsAnimator.setDuration(300);
        tipsAnimator.addUpdateListener((ValueAnimator animation) -> {
            if (isActive()) {
                float fraction = (float) animation.getAnimatedValue();
                // Tip layout and list move together; e.g. with a slide distance of 40 px, the
                // value 0.5 moves both down 20 px.
                mFeedRefreshTipsLayout.setTranslationY(fraction * mTipsLayoutHeight);
                mImmersionFeedListSuperSwipe.setTranslationY(fraction * mTipsLayoutHeight);
            }
        });
        tipsAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isShow) {
                    String textContent;
                    // A count of 0 gets the "none" background, color and text; any other count
                    // uses the success text formatted with that count.
                    if (count == 0) {
                        mImmersionFeedListTips.setBackground(getResources().getDrawable(R.drawable.feed_tips_none_text_bg));
                        mImmersionFeedListTips.setTextColor(getResources().getColor(R.color.feed_list_tips_none_color));
                        textContent = getResources().getString(R.string.feed_list_tips_none);
                    } else {
                        mImmersionFeedListTips.setBackground(getResources().getDrawable(R.drawable.last_read_text_bg));
                        mImmersionFeedListTips.setTextColor(getResources().getColor(R.color.feed_tips_text_red));
                        textContent = getResources().getString(R.string.feed_list_tips_success, count);
                    }
                    mImmersionFeedListTips.setText(textContent);
                    mFeedRefreshTipsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActive()) {
                    if (isShow && mIsShowImmersionTips) {
                        // This pins the list at full offset after the show, then schedules the
                        // hide REFRESH_TIP_SHOW_DURATION ms later. If hideImmersionFeedListTips
                        // ran in between, the delayed call finds the tips already hidden and
                        // returns. A show hidden while it ran ends as a hide.
                        mImmersionFeedListSuperSwipe.setTranslationY(mTipsLayoutHeight);
                        mFeedRefreshTipsLayout.postDelayed(() -> {
                            slowShowImmersionFeedListTips(false, 0);
                        }, REFRESH_TIP_SHOW_DURATION);
                    } else {
                        // The end of a hide, or of a show cancelled by hideImmersionFeedListTips,
                        // puts the list back at offset 0 and hides the tip layout.
                        mFeedRefreshTipsLayout.setVisibility(View.GONE);
                        mImmersionFeedListSuperSwipe.setTranslationY(0);
                    }
                }
            }
        });
        tipsAnimator.start();
    }

    public void hideImmersionFeedListTips() {
        // Does nothing only when no refresh has completed and no tip is showing; otherwise the tip
        // is hidden at once and the list offset cleared.
        if (!mIsImmersion && !mIsShowImmersionTips) {
            return;
        }
        mIsShowImmersionTips = false;
        mImmersionFeedListSuperSwipe.setTranslationY(0);
        mFeedRefreshTipsLayout.setVisibility(View.GONE);
    }

    private void showClosePopupWindow(View v, final FeedItemFactory.FeedItem feedItem) {
        // A second close tap while the popup is open is ignored instead of stacking another
        // window.
        if (mFeedDislikePopupWindow != null && mFeedDislikePopupWindow.isShowing()) {
            LoggerHelper.d("ClosePopupWindow is showing");
            return;
        }
        mFeedDislikePopupWindow = new FeedDislikePopupWindow(getActivity());
        mFeedDislikePopupWindow.setOutsideTouchable(true);
        mFeedDislikePopupWindow.setFocusable(true);
        mFeedDislikePopupWindow.setChannelName(mChannelName);
        mFeedDislikePopupWindow.setFeedItem(feedItem);
        // Measured with UNSPECIFIED specs so its height is known before it is shown and can be
        // tested against the screen.
        mFeedDislikePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec
                .UNSPECIFIED);
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        // If the popup would pass the screen bottom, it is raised above the anchor. Example:
        // screen 1920, anchor bottom 1800 and height 60, popup 300: 2100 > 1920, so the y offset
        // is -360 and the popup spans 1440 to 1740, ending at the anchor's top.
        if (rect.bottom + mFeedDislikePopupWindow.getContentView().getMeasuredHeight() > UiUtil.getScreenHeight()) {
            mFeedDislikePopupWindow.showAsDropDown(v, 0, -(rect.height() + mFeedDislikePopupWindow.getContentView().getMeasuredHeight()));
        } else {
            mFeedDislikePopupWindow.showAsDropDown(v, 0, 0);
        }
    }

    /**
     * Runs on the thread that posted the event, so handlers that touch views rely on posters using
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBusEventReceived(Object event) {
        // Each page registers itself on the bus, so this check lets only the page on screen act on
        // an event.
        if (!mIsVisibleToUser) {
            LoggerHelper.d(TAG, "current fragment is not showing");
            return;
        }
        if (event instanceof FeedListItemEvent) {
            final FeedListItemEvent feedListItemEvent = (FeedListItemEvent) event;
            if (feedListItemEvent.getCmd() == FeedListItemEvent.Type.CLICK) {
                // The clicked item's document is tagged with this channel id before the item is
                // opened.
                if (feedListItemEvent.getFeedItem().document != null) {
                    feedListItemEvent.getFeedItem().document.channelId = mChannelId;
                }
                toIntent(feedListItemEvent);
            } else if (feedListItemEvent.getCmd() == FeedListItemEvent.Type.CLOSE) {
                // Closing is only offered when the document carries at least one dislike reason;
                // otherwise the event is logged and dropped.
                if (feedListItemEvent.getFeedItem().document == null || feedListItemEvent.getFeedItem().document.dislike_reason == null
                        || feedListItemEvent.getFeedItem().document.dislike_reason.length == 0) {
                    LoggerHelper.d(TAG, "onItemClose " + feedListItemEvent.getPosition() + " dislike_reason is empty");
                    return;
                }
                showClosePopupWindow(feedListItemEvent.getView(), feedListItemEvent.getFeedItem());
            } else if (feedListItemEvent.getCmd() == FeedListItemEvent.Type.SLIDE) {
                // An item reports whether horizontal swipes should reach the parent pager, and the
                // pager is locked or unlocked to match.
                mParentViewPager.setCanScroll(feedListItemEvent.isViewPageSlideAvailable());
            } else if (feedListItemEvent.getCmd() == FeedListItemEvent.Type.RESECT_VIDEO) {
                resetPlayingVideo();
            }
        } else if (event instanceof FeedDislikeEvent) {
            final FeedDislikeEvent feedDislikeReasonEvent = (FeedDislikeEvent) event;
            onDislike(feedDislikeReasonEvent.feedItem, feedDislikeReasonEvent.dislikeReason);
        } else if (event instanceof FeedGetMoreEvent) {
            pullRefreshAuto();
        } else if (event instanceof HomeReloadEvent && ((HomeReloadEvent) event).isReloadWhich(256)) {
            pullRefreshAuto();
        }
    }

    private void toIntent(FeedListItemEvent feedListItemEvent) {
        if (VideoUtil.isVideoFeed(mChannelId)) {
            // When the clicked row is the one playing, its current playback position goes with the
            // video intent; in all video cases the player holder is reset afterwards.
            if (feedListItemEvent.getPosition() == mFeedListAdapter.getVideoPlayingItemPosition()) {
                feedListItemEvent.getFeedItem().toVideoIntent(getActivity(), mFeedListAdapter.getVideoPlayingPosition());
            } else {
                feedListItemEvent.getFeedItem().toIntent(getActivity());
            }
            mFeedListAdapter.resetPlayHolder();
        } else {
            feedListItemEvent.getFeedItem().toIntent(getActivity());
        }
    }

    private void pullRefreshAuto() {
        // Flag read by onLoadComplete so an automatic refresh keeps its own header state; it is
        // cleared by the next manual pull.
        mIsPullRefreshAuto = true;
        if (mListLayoutManager.findFirstVisibleItemPosition() > 0) {
            mFeedList.scrollToPosition(0);
        }
        // Turned off for the automatic refresh and back on in onAllFinished.
        mImmersionFeedListSuperSwipe.setTargetScrollWithLayout(false);
        mImmersionFeedListSuperSwipe.setRefreshing(true, true);
        resetPlayingVideo();
    }

    public void scrollToTop() {
        // Skipped while the list has no child views.
        if (mFeedList != null && mFeedList.getChildCount() > 0) {
            mFeedList.scrollToPosition(0);
        }
    }

    private void onDislike(final FeedItemFactory.FeedItem feedItem, final ArrayList<String> reason) {
        // Items without a document are ignored, since their docid is needed to drop them from the
        // cache.
        if (feedItem == null || feedItem.document == null) {
            LoggerHelper.w(TAG, "onDislike feedItem is null or document is null");
            return;
        }
        ToastUtils.showShort(getActivity(), R.string.dislike_tip);
        // The item is removed from the default cache key whichever tab this is, then from the
        // shared factory, and the whole adapter is rebound.
        FeedCache.removeArticle(feedItem.document.docid, FeedCache.getDefaultCacheKey(mChannelId));
        //本地移除
        mFeedItemFactory.removeItem(feedItem);
        //刷新UI
        mFeedListAdapter.notifyDataSetChanged();
    }

    private void resetPlayingVideo() {
        // Covers both a missing adapter and non-video channels, so callers may call it in any
        // lifecycle state after initView.
        if (mFeedListAdapter != null && VideoUtil.isVideoFeed(mChannelId)) {
            mFeedListAdapter.resetPlayHolder();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter is told about orientation and other configuration changes so it can adjust
        // video layout.
        mFeedListAdapter.onConfigChanged(getActivity(), newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Video playback follows the fragment lifecycle: resumed here, paused in onStop.
        if (VideoUtil.isVideoFeed(mChannelId)) {
            mFeedListAdapter.resumeVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (VideoUtil.isVideoFeed(mChannelId)) {
            mFeedListAdapter.pauseVideo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Image requests tied to this fragment are paused, bus delivery stops, and any video
        // holder is reset as the view goes away.
        ImageLoader.pauseAllRequests(this);
        EventBusHelper.unregister(this);
        if (VideoUtil.isVideoFeed(mChannelId)) {
            mFeedListAdapter.resetPlayHolder();
        }
    }
}
