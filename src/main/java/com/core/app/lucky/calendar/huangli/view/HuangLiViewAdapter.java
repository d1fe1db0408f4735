/*
 * Pages a fixed array of prebuilt views, where each position always maps to the same view
 * instance, so nothing is created while paging. The view itself is the page key.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 向ViewPager添加多个HuangLiView的Adapter
 *
 */
public class HuangLiViewAdapter<T extends View> extends PagerAdapter {
  /**
   * HuangLiActivity relies on these values: it builds exactly PAGE_COUNT_LIMIT views and addresses
   * the center page and the pages at center ±1.
   */
  public static final int PAGE_COUNT_LIMIT = 3;
  public static final int PAGE_CENTER_POSITION = 1;
  private T[] mViews;

  public HuangLiViewAdapter(T[] views) {
    mViews = views;
  }

  @Override public int getCount() {
    return mViews == null ? 0 : mViews.length;
  }

  @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
    T view = mViews[position];
    // A view can have only one parent, so it is detached from any earlier container before being
    // added. Otherwise addView throws.
    if (view.getParent() != null) {
      container.removeView(view);
    }
    container.addView(view);
    return view;
  }

  @Override public void destroyItem(@NonNull ViewGroup container, int position,
      @NonNull Object object) {
    View view = mViews[position];
    if (view.getParent() != null) {
      container.removeView(view);
    }
  }

  @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // Matches because instantiateItem returns the view itself as the key.
    return view == object;
  }
}
