/*
 * Pager adapter that gives each feed tab one FeedListFragment. setTabs swaps the tab list and asks
 * the pager to refresh. getItemPosition keeps an existing page only while its stored tab index
 * still holds the same channel id. Fragments built by getItem are cached by position in a
 * SparseArray, and destroyItem drops the cache entry. instantiateItem hands the LazyViewPager to
 * every page, whether it was built or restored.
 */
package com.core.app.lucky.calendar.feed;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class FeedPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds fragments built by getItem, keyed by page position; an entry is dropped when its page
     * is destroyed.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    private List<FeedCategoryItem> mFeedTabs = new ArrayList<>();
    private LazyViewPager mLazyViewPager;

    public FeedPageAdapter(FragmentManager fragmentManager, LazyViewPager lazyViewPager) {
        super(fragmentManager);
        mLazyViewPager = lazyViewPager;
    }

    /**
     * The list must be non-null, since getCount and getItemPosition call size on it.
     */
    public void setTabs(List<FeedCategoryItem> tabs) {
        mFeedTabs = tabs;
        notifyDataSetChanged();
    }

    /**
     * A page stays only while its channel keeps its position in the new tabs; otherwise it is
     * destroyed and getItem builds the page of the new channel.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        Bundle args = ((Fragment) object).getArguments();
        int pos = args.getInt(FeedListFragment.TAB_INDEX);
        // For example, a page built for index 3 with channel id X is kept only if the new tabs
        // have an index 3 whose id is X. A list of 3 tabs gives POSITION_NONE.
        return pos < mFeedTabs.size() && TextUtils.equals(mFeedTabs.get(pos).id,
                args.getString(FeedListFragment.FEED_TYPE)) ? pos : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mFeedTabs.size();
    }

    @Override
    public Fragment getItem(int pos) {
        // A cached fragment for the position is reused, and a new one is built only when none is
        // cached.
        if (mFragments.get(pos) == null) {
            FeedCategoryItem tab = mFeedTabs.get(pos);
            Fragment fragment = FeedListFragment.newInstance(tab.id, tab.name, pos, mLazyViewPager);
            mFragments.put(pos, fragment);
        }
        return mFragments.get(pos);
    }

    /**
     * Pages the fragment manager restores skip getItem, so every page is handed the pager here.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FeedListFragment fragment = (FeedListFragment) super.instantiateItem(container, position);
        fragment.setParentViewPager(mLazyViewPager);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        // Dropping the entry lets getItem build a fresh fragment from the current tabs if this
        // position is shown again.
        mFragments.remove(position);
    }
}
