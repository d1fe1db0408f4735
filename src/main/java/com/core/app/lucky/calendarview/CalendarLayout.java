package com.core.app.lucky.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds the CalendarView and the content below it. Dragging up folds the month into its week,
 * and from the week view (extended mode 1) aligns the content to the top; dragging down on the
 * calendar unfolds the month again. While aligned to the top, each vertical drag is reported as
 * a scroll up or down.
 */
public class CalendarLayout extends LinearLayout {

    private static final String KEY_CALENDAR_STATUS = "calendar_status";

    private CalendarView mCalendarView;
    private View mContentView;
    private ContentViewListener mContentViewListener;
    private int mExtendedMode = 1;
    private int mMainBottomTabHeight;
    private boolean mIsContentViewAlignedTop;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mIsGestureHandled;

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                mCalendarView = (CalendarView) child;
            } else if (mCalendarView != null && mContentView == null) {
                mContentView = child;
            }
        }
        if (mCalendarView != null) {
            mCalendarView.setMonthView(isDefaultMonthView());
        }
    }

    /**
     * The server's calendar_status: 1 shows the month, 0 the week. Without one, the month.
     */
    private boolean isDefaultMonthView() {
        return SharedPrefsUtil.getInt(getContext(), KEY_CALENDAR_STATUS, 1) == 1;
    }

    public void setContentViewListener(ContentViewListener listener) {
        mContentViewListener = listener;
    }

    public boolean isContentViewAlignedTop() {
        return mIsContentViewAlignedTop;
    }

    /**
     * Back from the top: the content returns under the calendar in its default view.
     */
    public void resetDefaultStatus() {
        mIsContentViewAlignedTop = false;
        if (mContentView != null) {
            mContentView.setTranslationY(0);
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(),
                    mContentView.getPaddingRight(), mMainBottomTabHeight);
        }
        if (mCalendarView != null) {
            mCalendarView.setMonthView(isDefaultMonthView());
        }
    }

    /**
     * 1 lets the calendar fold and unfold and the content align to the top; 0 keeps it as it is.
     */
    public void setExtendedMode(int mode) {
        mExtendedMode = mode;
    }

    /**
     * True while the month is shown.
     */
    public boolean isExpand() {
        return mCalendarView != null && mCalendarView.isMonthView();
    }

    /**
     * The main tab bar covers the bottom of the content until the content aligns to the top.
     */
    public void setMainBottomTabHeight(int height) {
        mMainBottomTabHeight = height;
        if (mContentView != null && !mIsContentViewAlignedTop) {
            mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(),
                    mContentView.getPaddingRight(), height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mIsGestureHandled = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && mIsContentViewAlignedTop
                && !mIsGestureHandled && isVerticalDrag(event)) {
            mIsGestureHandled = true;
            if (mContentViewListener != null) {
                mContentViewListener.onScrollDone(event.getY() < mDownY);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag that starts where no child takes the touch comes here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return !mIsContentViewAlignedTop && mExtendedMode == 1;
        }
        return handleDrag(event) || mIsGestureHandled || super.onTouchEvent(event);
    }

    private boolean handleDrag(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE && !mIsContentViewAlignedTop
                && mExtendedMode == 1 && mCalendarView != null && !mIsGestureHandled
                && isVerticalDrag(event)) {
            boolean isUp = event.getY() < mDownY;
            if (isUp || (!mCalendarView.isMonthView() && mDownY < mCalendarView.getBottom())) {
                mIsGestureHandled = true;
                onVerticalDrag(isUp);
                return true;
            }
        }
        return false;
    }

    private boolean isVerticalDrag(MotionEvent event) {
        float dx = Math.abs(event.getX() - mDownX);
        float dy = Math.abs(event.getY() - mDownY);
        return dy > mTouchSlop && dy > dx;
    }

    private void onVerticalDrag(boolean isUp) {
        if (!isUp) {
            mCalendarView.setMonthView(true);
        } else if (mCalendarView.isMonthView()) {
            mCalendarView.setMonthView(false);
        } else {
            mIsContentViewAlignedTop = true;
            if (mContentView != null) {
                mContentView.setPadding(mContentView.getPaddingLeft(),
                        mContentView.getPaddingTop(), mContentView.getPaddingRight(), 0);
            }
            if (mContentViewListener != null) {
                mContentViewListener.onTranslateToTop();
            }
        }
    }

    public interface ContentViewListener {
        void onTranslateToTop();

        void onScrollDone(boolean isScrollUp);
    }
}
