package com.core.app.lucky.calendar.view.lazyviewpager;

/**
 * Holds the marker for pages that load their data only once they are shown.
 */
public final class LazyFragmentPagerAdapter {

    private LazyFragmentPagerAdapter() {
    }

    /**
     * Marks a page fragment that loads lazily (see BaseMvpFragment.onLazyLoad).
     */
    public interface Laziable {
    }
}
