/*
 * Extends ViewPager with a switch for swipe paging: with mCanScroll false, both touch methods
 * return false before ViewPager sees the event. Touches then go to the pages, and paging from code
 * still works.
 */
package com.core.app.lucky.calendar.view.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off; tab clicks and setCurrentItem still work.
 */
public class LazyViewPager extends ViewPager {

    private boolean mCanScroll = true;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect from the next touch event; the current page does not change.
     */
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
