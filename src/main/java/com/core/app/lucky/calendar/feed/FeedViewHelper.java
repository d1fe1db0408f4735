/*
 * Binds the home feed's channel tabs to a lazy pager of feed fragments and keeps the two in step.
 * init must run before updateNewData and showTab. It binds the views, the adapter and two
 * listeners; updateNewData then rebuilds one tab per channel. A tab tap or a swipe ends in
 * onPageSelected, which logs the channel visit through trackEventForChannel and selects the
 * matching tab, while the tab listener moves the pager and restyles the labels. showTab switches
 * the tab strip and swiping on or off and runs a height animation that trades space between the
 * HuangLi card and the tab strip.
 */
package com.core.app.lucky.calendar.feed;

import android.animation.ValueAnimator;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedGetMoreEvent;
import com.core.app.lucky.calendar.busevent.HomeReloadEvent;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.huangli.view.HomeHuangLiCardLayout;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;

import java.util.List;

public class FeedViewHelper {
    private FeedPageAdapter mAdapter;
    private List<FeedCategoryItem> mCategoryItems;
    private View mFeedLayout;
    private HomeHuangLiCardLayout mHuangLiCardLayout;
    private LazyViewPager mLazyViewPager;
    private NetworkErrorLayout mNetworkErrorLayout;
    /**
     * Index of the channel whose page timing is open; trackEventForChannel closes it and moves
     * this index when a different page is selected.
     */
    private int mLastPagePosition = 0;
    /**
     * Set by each tab view's click listener and cleared in onPageSelected once read, so only the
     * page change right after a tap is logged as a click.
     */
    private boolean mIsPageChangeByClick = false;

    private TabLayout mTabLayout;
    private View mTabDivLine;

    // 黄历卡片动画
    private ValueAnimator mHuangLiCardAnim;
    /**
     * Both are built once by doHuangLiCardAnim, and only one of them is attached to
     * mHuangLiCardAnim at a time.
     */
    private ValueAnimator.AnimatorUpdateListener mHuangLiCardShowListener;
    private ValueAnimator.AnimatorUpdateListener mHuangLiCardGoneListener;
    private int mHuangLiCardLayoutHeight; // 黄历卡片的 layout 高度

    /**
     * onTabSelected sets this flag when it moves the pager, whose page change selects the same tab
     * again and so reports a reselect; that echo is skipped once. A tap on the current tab posts
     * FeedGetMoreEvent.
     */
    private boolean mReselectFromSelect = false;

    public FeedViewHelper() {
    }

    /**
     * Looks up the six views in container and creates the adapter over fragmentManager; most other
     * methods use these fields without a null check.
     */
    public void init(final View container, FragmentManager fragmentManager) {
        mFeedLayout = container.findViewById(R.id.home_feed_layout);
        mNetworkErrorLayout = container.findViewById(R.id.network_error_layout);
        mLazyViewPager = container.findViewById(R.id.feed_list_container);
        mHuangLiCardLayout = container.findViewById(R.id.home_huangli_card_layout);
        mTabLayout = container.findViewById(R.id.feed_list_tabs);
        mTabDivLine = container.findViewById(R.id.feed_list_tab_div_line);

        mAdapter = new FeedPageAdapter(fragmentManager, mLazyViewPager);
        mLazyViewPager.setAdapter(mAdapter);
        mTabViewPaddingStart = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.feed_tab_padding_start);
        mTabViewPaddingEnd = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.feed_tab_padding_end);
        mLazyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A tap leaves the flag true and a swipe leaves it false; it is reset at once so
                // the next change starts unset.
                trackEventForChannel(mCategoryItems, position, mIsPageChangeByClick);
                mIsPageChangeByClick = false;
                // Keeps the tab strip in step with swipes; after a tap the tab is already
                // selected, so select() arrives at onTabReselected instead.
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // getDimensionPixelSize returns pixels, which is why the sizes are applied with
        // COMPLEX_UNIT_PX below.
        final float tabTextNormalSize = container.getResources().getDimensionPixelSize(R.dimen.normal_text_size);
        final float tabTextSelectedSize = container.getResources().getDimensionPixelSize(R.dimen.normal_16_text_size);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // True only when the pager still shows another page, as when the tab itself was
                // tapped; when onPageSelected drove the selection the pager is already there and
                // the flag stays false.
                mReselectFromSelect = mLazyViewPager.getCurrentItem() != tab.getPosition();//点击选中tab时标记下
                int position = tab.getPosition();
                mLazyViewPager.setCurrentItem(position);
                // Marks the fragment now on screen as refreshable; setUserVisible later sets the
                // same flag from visibility.
                FeedUtil.setFragmentRefreshAble(mAdapter.getItem(mLazyViewPager.getCurrentItem()), true);
                if (tab.getCustomView() != null) {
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
                    // The tag is the channel id set in updateNewData; a tab without a tag posts an
                    // empty string.
                    EventBusHelper.post(new FeedGetMoreEvent(tab.getTag() == null ? "" : tab.getTag().toString()));
                }
            }
        });
    }

    /**
     * Read in init; updateNewData gives the first tab start/end padding and the last tab the
     * mirror, end/start.
     */
    private int mTabViewPaddingStart;
    private int mTabViewPaddingEnd;

    /**
     * Null or empty data keeps any channels already shown and falls back to the network error view
     * only when none were ever loaded.
     */
    public void updateNewData(List<FeedCategoryItem> data) {
        if (data == null || data.isEmpty()) {
            LoggerHelper.w("FeedViewHelper tabs is null");
            if (mCategoryItems == null || mCategoryItems.isEmpty()) {
                mFeedLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.showOrHide(true);
            }
            return;
        }
        mFeedLayout.setVisibility(View.VISIBLE);
        mNetworkErrorLayout.showOrHide(false);

        // Pages are replaced before the tabs are rebuilt, so a tab selection during the loop moves
        // the pager over the new pages.
        mAdapter.setTabs(data);
        mTabLayout.removeAllTabs();
        for (int i = 0; i < data.size(); i++) {
            FeedCategoryItem item = data.get(i);
            // 设置Tab视图
            TabLayout.Tab tab = mTabLayout.newTab()
                    .setCustomView(R.layout.feed_tab_view)
                    .setTag(item.id);
            View tabView = tab.getCustomView();
            if (tabView != null) {
                TextView label = tabView.findViewById(R.id.feed_tab_text_view);
                label.setText(item.name);
                // Example with three channels: index 0 gets start/end, index 2 gets end/start,
                // index 1 keeps its layout padding; a single channel takes only the first branch.
                if (i==0){
                    label.setPadding(mTabViewPaddingStart,label.getPaddingTop(),mTabViewPaddingEnd,label.getPaddingBottom());
                }else if (i == data.size() -1 ){
                    label.setPadding(mTabViewPaddingEnd,label.getPaddingTop(),mTabViewPaddingStart,label.getPaddingBottom());
                }
            }
            ((View) tab.view).setOnClickListener(v -> { // 标记页面切换由点击引起
                mIsPageChangeByClick = true;
            });
            mTabLayout.addTab(tab);
        }
        // True only on the first successful load: page 0 is logged here as a non-click visit,
        // since no page change reports it.
        if (mCategoryItems == null) {
            trackEventForChannel(data, 0, false);
        }

        mCategoryItems = data;
        mTabLayout.smoothScrollTo(0, 0);
        mHuangLiCardLayout.doAutoScrollAnim();
    }

    /**
     * 刷新当前tab的数据
     */
    public void refreshCurrentTabData() {
        if (mLazyViewPager != null) {
            // Runs only once init has set the pager.
            EventBusHelper.post(new HomeReloadEvent(256));
        }
    }

    /**
     * 设置当前fragment的可见状态
     */
    public void setUserVisible(boolean isVisibleToUser) {
        // Skipped when init has not run or no channels are loaded, since getItem needs a valid
        // current index.
        if (mAdapter != null && mAdapter.getCount() > 0) {
            Fragment fragment = this.mAdapter.getItem(mLazyViewPager.getCurrentItem());

            // The flag is the inverse of visibility: a hidden fragment becomes refreshable, a
            // visible one does not.
            FeedUtil.setFragmentRefreshAble(fragment, !isVisibleToUser);
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    private void enableSwipe(boolean enable) {
        mLazyViewPager.setCanScroll(enable);
    }

    /**
     * 展示或隐藏 tab
     */
    public void showTab(boolean isShow) {
        // The card goes the opposite way: showing tabs collapses the HuangLi card and hiding tabs
        // expands it, while tab and divider visibility switch at once.
        doHuangLiCardAnim(!isShow);
        mTabLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTabDivLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // 支持左右滑动
        enableSwipe(isShow);
    }

    /**
     * isShow refers to the HuangLi card. Both heights and both listeners are created on first use
     * and reused; the animator runs from 0 to 1 over 256 ms.
     */
    private void doHuangLiCardAnim(boolean isShow) {
        if (mHuangLiCardShowListener == null || mHuangLiCardGoneListener == null) {
            mHuangLiCardLayoutHeight = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.home_huangli_card_height);
            mTabLayoutHeight = LCApp.getLCAppContext().getResources().getDimensionPixelSize(R.dimen.feed_tab_layout_height);
            mHuangLiCardShowListener = animation -> {
                // Example: card 300 px, tab 40 px, progress 0.25 gives the card 75 px and the tab
                // 30 px; at 1 the card is full and the tab is 0.
                float progress = (float) animation.getAnimatedValue();
                updateLayoutHeight(mHuangLiCardLayout, mHuangLiCardLayoutHeight, progress);
                updateLayoutHeight(mTabLayout, mTabLayoutHeight, 1 - progress);
                mHuangLiCardLayout.refreshLuckCard();
            };
            // Mirror of the show listener: the card shrinks to 0 while the tab strip grows back,
            // and the card is not refreshed.
            mHuangLiCardGoneListener = animation -> {
                float progress = (float) animation.getAnimatedValue();
                updateLayoutHeight(mHuangLiCardLayout, mHuangLiCardLayoutHeight, 1 - progress);
                updateLayoutHeight(mTabLayout, mTabLayoutHeight, progress);
            };
        }

        if (mHuangLiCardAnim == null) {
            mHuangLiCardAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
            mHuangLiCardAnim.setDuration(256);
        }

        // Drops the other direction's listener; without this both would write the heights on every
        // frame of the shared animator.
        mHuangLiCardAnim.removeAllUpdateListeners();
        mHuangLiCardAnim.addUpdateListener(isShow ? mHuangLiCardShowListener : mHuangLiCardGoneListener);

        mHuangLiCardAnim.start();
    }

    private int mTabLayoutHeight;

    /**
     * Truncates the product, e.g. 40 px at 0.33 gives 13; the params are set again so the new
     * height is laid out.
     */
    private void updateLayoutHeight(View view, int maxHeight, float progress) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (maxHeight * progress);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 滚动到列表顶部
     */
    public void scrollCurrentListToTop() {
        // Logs and returns when init has not run or no channels are loaded; only a
        // FeedListFragment page is scrolled.
        if (mAdapter == null) {
            LoggerHelper.e("mAdapter is null");
            return;
        }
        if (mAdapter.getCount() < 1) {
            LoggerHelper.e("mAdapter is empty");
            return;
        }

        Fragment fragment = this.mAdapter.getItem(mLazyViewPager.getCurrentItem());
        if (fragment instanceof FeedListFragment) {
            ((FeedListFragment) fragment).scrollToTop();
        }
    }

    /**
     * Returns without logging when newPagePos is outside categoryItems. Otherwise it logs a visit
     * count and the visit way (click or scroll) for the new channel. When the page changed it
     * calls trackPageEnd for the channel at mLastPagePosition and stores the new index, and in
     * every case it calls trackPageStart. Example: last 0, new 2 ends channel 0 and sets the index
     * to 2.
     */
    private void trackEventForChannel(List<FeedCategoryItem> categoryItems, int newPagePos, boolean byClick) {
        if (categoryItems != null && categoryItems.size() > newPagePos) {
            String newCategory = categoryItems.get(newPagePos).name;
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_VISIT_CHANNEL_COUNT, StatsConst.KEY_CHANNEL, newCategory);
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_VISIT_CHANNEL_WAY, byClick ? StatsConst.KEY_BY_CLICK : StatsConst.KEY_BY_SCROLL, newCategory);
            if (newPagePos != mLastPagePosition) {
                String oldCategory = categoryItems.get(mLastPagePosition).name;
                StatsHelper.trackPageEnd(getClass().getName(), "channel", oldCategory);
                mLastPagePosition = newPagePos;
            }
            StatsHelper.trackPageStart(getClass().getName());
        }
    }
}
