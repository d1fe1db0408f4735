package com.core.app.lucky.calendar.feeddetails.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Holds the article web view (as tall as this view) above the recommended list. The web view
 * scrolls by itself; this view takes over the drag once the web view has reached its bottom, while
 * the recommended block is on screen, or while this view is scrolled away from its top.
 */
public class NewsDetailScrollView extends NestedScrollView {

    private boolean mIsRecLayoutShow;
    private boolean mIsWebViewOnBottom;

    public NewsDetailScrollView(Context context) {
        super(context);
    }

    public NewsDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsRecLayoutShow(boolean isRecLayoutShow) {
        mIsRecLayoutShow = isRecLayoutShow;
    }

    public void setIsWebViewOnBottom(boolean isWebViewOnBottom) {
        mIsWebViewOnBottom = isWebViewOnBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsWebViewOnBottom || mIsRecLayoutShow || getScrollY() > 0) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }
}
