/*
 * Shows video feed categories as tabs over a LazyViewPager of feed pages, loading the category
 * list through VideoPresenter and rebuilding the tabs when updateFeedCategoryData delivers it.
 * onInit must run first: it registers on the event bus, wires views, adapter and listeners, then
 * requests categories; onDestroyView unregisters. Tab selection and page selection drive each
 * other, and two flags separate taps from swipes and real reselects from echoes. Channel visits go
 * to StatsHelper, and the fragment reloads on a matching HomeReloadEvent and posts reload, reset
 * and get-more events for its pages.
 */
package com.core.app.lucky.calendar.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedGetMoreEvent;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.busevent.HomeReloadEvent;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.FeedPageAdapter;
import com.core.app.lucky.calendar.feed.FeedUtil;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.video.presenter.VideoPresenter;
import com.core.app.lucky.calendar.video.view.IVideoFragment;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;
import com.core.app.lucky.mvp.BaseMvpFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFragment extends BaseMvpFragment<VideoPresenter> implements IVideoFragment {

    private int mTabViewPaddingStart;
    private int mTabViewPaddingEnd;

    private View mFeedLayout;
    private NetworkErrorLayout mNetworkErrorLayout;
    private LazyViewPager mLazyViewPager;
    private TabLayout mTabLayout;
    private List<FeedCategoryItem> mCategoryItems;
    private FeedPageAdapter mAdapter;
    /**
     * Index of the channel whose stats page is open; trackEventForChannel ends it when another
     * position is tracked. Starts at 0, the first tab.
     */
    private int mLastPagePosition;
    /**
     * Set when a tab view is clicked, before the page changes, so onPageSelected records the visit
     * as a click; cleared after each page selection.
     */
    private boolean mIsPageChangeByClick;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void updateFeedCategoryData(List<FeedCategoryItem> categoryItems) {
        updateNewData(categoryItems);
    }

    @Override
    public boolean isActive() {
        return super.isFragmentActive();
    }

    @Override
    protected VideoPresenter createPresenter() {
        return new VideoPresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void onInit(View fragmentRootView, Bundle savedInstanceState) {
        // Registered before the views are looked up; onDestroyView unregisters, so bus events
        // arrive only between the two.
        EventBusHelper.register(this);

        mFeedLayout = fragmentRootView.findViewById(R.id.video_feed_layout);
        mNetworkErrorLayout = fragmentRootView.findViewById(R.id.network_error_layout);
        mLazyViewPager = fragmentRootView.findViewById(R.id.feed_video_list_container);
        mTabLayout = fragmentRootView.findViewById(R.id.feed_video_list_tabs);

        // Pages are child fragments of this fragment, and the adapter also needs the pager.
        mAdapter = new FeedPageAdapter(getChildFragmentManager(), mLazyViewPager);
        mLazyViewPager.setAdapter(mAdapter);

        mTabViewPaddingStart = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.feed_tab_padding_start);
        mTabViewPaddingEnd = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.feed_tab_padding_end);
        // Retry reloads the categories the same way the initial load does.
        mNetworkErrorLayout.setRetryClickListener(view -> refreshAllData());

        addPageChangeListener();
        addTabSelectedListener(fragmentRootView);

        enableSwipe(true);
        // Results come back through updateFeedCategoryData, which builds the tabs.
        refreshAllData();
    }

    private void addPageChangeListener() {
        mLazyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The visit is tracked with the click flag before the flag is cleared, so the next
                // swipe counts as a scroll.
                trackEventForChannel(mCategoryItems, position, mIsPageChangeByClick);
                mIsPageChangeByClick = false;
                // Keeps the tab strip in step with a swipe; for a tap, the tab is already
                // selected, so this arrives as a reselect.
                mTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A tab selection that moves the pager makes it call select() on that same tab, which reports a
     * reselect. This flag absorbs that echo, so only a tap on the current tab posts
     * FeedGetMoreEvent.
     */
    private boolean mReselectFromSelect;

    private void addTabSelectedListener(View fragmentRootView) {
        // Pixel sizes applied with COMPLEX_UNIT_PX, so the text switches between them without
        // further scaling.
        final float tabTextNormalSize = fragmentRootView.getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        final float tabTextSelectedSize = fragmentRootView.getResources().getDimensionPixelSize(R.dimen.normal_16_text_size);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Example: pager on 0, tab 2 tapped: flag true, setCurrentItem(2) fires
                // onPageSelected(2), whose select() comes back as a reselect and clears the flag.
                // Swiping to 2 instead: pager already on 2, so the flag stays false.
                mReselectFromSelect = mLazyViewPager.getCurrentItem() != position;
                mLazyViewPager.setCurrentItem(position);
                Fragment fragment = mAdapter.getItem(position);
                // Each time its tab becomes selected, the page fragment is marked refreshable
                // through FeedUtil.
                FeedUtil.setFragmentRefreshAble(fragment, true);
                if (tab.getCustomView() != null) {
                    // Custom views come from feed_tab_view in updateNewData; the selected text is
                    // enlarged and marked selected for state-based styling.
                    TextView textView = tab.getCustomView().findViewById(R.id.feed_tab_text_view);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSelectedSize);
                    textView.setSelected(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.feed_tab_text_view);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextNormalSize);
                    textView.setSelected(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (mReselectFromSelect) {
                    mReselectFromSelect = false;
                } else {
                    // The tag is the category id set in updateNewData, so the get-more request
                    // names the category of the tapped tab.
                    FeedGetMoreEvent event = new FeedGetMoreEvent(tab.getTag().toString());
                    EventBusHelper.post(event);
                }
            }
        });
    }

    @Override
    public void refreshCurrentTabData() {
        if (mLazyViewPager != null) {
            // Posts reload code 256, but only once onInit has created the pager.
            HomeReloadEvent event = new HomeReloadEvent(256);
            EventBusHelper.post(event);
        }
    }

    @Override
    public void resetVideoPlayer() {
        // Asks subscribers to reset their players by posting an empty FeedListItemEvent.
        EventBusHelper.post(new FeedListItemEvent());
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        // Does nothing until categories have loaded; otherwise it affects only the current page.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            Fragment fragment = mAdapter.getItem(mLazyViewPager.getCurrentItem());
            // The page is refreshable while hidden and not while visible, and its visibility hint
            // follows the flag.
            FeedUtil.setFragmentRefreshAble(fragment, !userVisible);
            fragment.setUserVisibleHint(userVisible);
        }
    }

    private void refreshAllData() {
        if (mPresenter != null) {
            mPresenter.getFeedCategories();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBusEventReceived(Object busEvent) {
        // The parameter type is Object, so the instanceof check picks HomeReloadEvent and
        // isReloadWhich(16) filters it; handling runs on the posting thread.
        if (busEvent instanceof HomeReloadEvent
                && (mPresenter != null)
                && ((HomeReloadEvent) busEvent).isReloadWhich(16)) {
            mPresenter.getFeedCategories();
        }
    }

    /**
     * 更新 Fragment Tab
     */
    public void updateNewData(List<FeedCategoryItem> categoryItems) {
        // A null or empty list keeps the existing tabs; the error layout is shown only if no
        // categories have ever loaded.
        if (categoryItems != null && !categoryItems.isEmpty()) {
            mFeedLayout.setVisibility(View.VISIBLE);
            mNetworkErrorLayout.showOrHide(false);

            //设置Adapter数据源
            mAdapter.setTabs(categoryItems);
            // Tabs are rebuilt from scratch so tab positions match the adapter's new pages.
            mTabLayout.removeAllTabs();

            //设置Tab数据
            for (int i = 0; i < categoryItems.size(); i++) {
                FeedCategoryItem categoryItem = categoryItems.get(i);
                // The tag holds the category id that onTabReselected reads later.
                TabLayout.Tab tab = mTabLayout.newTab()
                        .setCustomView(R.layout.feed_tab_view)
                        .setTag(categoryItem.id);
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView textView = customView.findViewById(R.id.feed_tab_text_view);
                    textView.setText(categoryItem.name);
                    // The first tab gets start then end padding, the last tab the reverse, and
                    // middle tabs keep the layout padding. With a single category only the first
                    // branch runs.
                    if (i == 0) {
                        textView.setPadding(mTabViewPaddingStart, textView.getPaddingTop(), mTabViewPaddingEnd, textView.getPaddingBottom());
                    } else if (i == categoryItems.size() - 1) {
                        textView.setPadding(mTabViewPaddingEnd, textView.getPaddingTop(), mTabViewPaddingStart, textView.getPaddingBottom());
                    }
                }
                ((View) tab.view).setOnClickListener(v -> {
                    // Runs on the tap before the page changes, so onPageSelected counts the visit
                    // as a click.
                    mIsPageChangeByClick = true;
                });
                mTabLayout.addTab(tab);
            }

            // Only the first load tracks channel 0 here, because the pager starts on position 0
            // and fires no page change for it.
            if (mCategoryItems == null) {
                trackEventForChannel(categoryItems, 0, false);
            }
            mCategoryItems = categoryItems;

            //设置Tab初始位置
            mTabLayout.smoothScrollTo(0, 0);
        } else {
            LoggerHelper.w("view fragment tabs is null");
            if (mCategoryItems == null || mCategoryItems.isEmpty()) {
                mFeedLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.showOrHide(true);
            }
        }
    }

    /**
     * 是否响应用户侧滑切换 Tab
     */
    private void enableSwipe(boolean isEnable) {
        mLazyViewPager.setCanScroll(isEnable);
    }

    private void trackEventForChannel(List<FeedCategoryItem> channels, int position, boolean click) {
        // A null list or a position past the end tracks nothing.
        if (channels != null && channels.size() > position) {
            String channel = channels.get(position).name;
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_VISIT_CHANNEL_COUNT, StatsConst.KEY_CHANNEL, channel);
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_VISIT_CHANNEL_WAY, click ? StatsConst.KEY_BY_CLICK : StatsConst.KEY_BY_SCROLL, channel);

            // Example: on page 0, swiping to 2 ends the stats page for channel 0, stores 2, then
            // starts a new page; tracking position 2 again only starts a page.
            if (position != mLastPagePosition) {
                String lastChannel = channels.get(mLastPagePosition).name;
                StatsHelper.trackPageEnd(getClass().getName(), "channel", lastChannel);
                mLastPagePosition = position;
            }
            StatsHelper.trackPageStart(getClass().getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onInit, so no events reach the fragment once its view is
        // gone.
        EventBusHelper.unregister(this);
    }
}
