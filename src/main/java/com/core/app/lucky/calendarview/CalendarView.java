/*
 * Builds a week bar over two stacked ViewPagers, and only one of them is visible at a time.
 * mSelected is the state the pagers share. A click goes through onCalendarClicked and select,
 * which move both pagers to the day before the listener is told. A user swipe reaches the
 * page-change handlers, which choose a new selection only for the visible pager. mIsScrollByCode
 * keeps those handlers from treating pager moves made by select as swipes. CalendarLayout switches
 * the view mode through setMonthView.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The calendar widget: a week bar over a month pager (DefaultMonthView pages) or a week pager
 * (DefaultWeekView pages). Today is selected at the start.
 */
public class CalendarView extends LinearLayout {

    /**
     * The labels are Sunday first, matching weekday 0 = Sunday in Calendar.getWeek and the
     * Sunday-first week pages.
     */
    private static final String[] WEEK_BAR_TEXTS = {"日", "一", "二", "三", "四", "五", "六"};

    private final int mWeekBarHeight;
    private final int mItemHeight;
    private final ViewPager mMonthPager;
    private final ViewPager mWeekPager;
    private final FrameLayout mPagerContainer;
    private boolean mIsMonthView = true;
    /**
     * Set while the pagers are moved by code, so the page change is not taken as a swipe.
     */
    private boolean mIsScrollByCode;
    /**
     * These are the last positions seen by the page-change handlers, which compare against them to
     * tell the swipe direction.
     */
    private int mMonthPosition;
    private int mWeekPosition;

    /**
     * Starts as today and is replaced only by select.
     */
    Calendar mSelected;

    private OnCalendarSelectListener mCalendarSelectListener;
    private OnMonthChangeListener mMonthChangeListener;
    private OnWeekChangeListener mWeekChangeListener;
    private OnViewChangeListener mViewChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mWeekBarHeight = dp(30);
        mItemHeight = dp(56);

        LinearLayout weekBar = new LinearLayout(context);
        for (String text : WEEK_BAR_TEXTS) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            weekBar.addView(textView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, mWeekBarHeight));

        mPagerContainer = new FrameLayout(context);
        mMonthPager = new ViewPager(context);
        mWeekPager = new ViewPager(context);
        mPagerContainer.addView(mMonthPager);
        mPagerContainer.addView(mWeekPager);
        // Starts six rows tall for the month view; applyViewMode resizes it on every mode change.
        addView(mPagerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * mItemHeight));

        mSelected = CalendarUtil.getToday();
        mMonthPager.setAdapter(new MonthAdapter());
        mWeekPager.setAdapter(new WeekAdapter());
        mMonthPosition = CalendarUtil.getMonthPosition(mSelected.getYear(), mSelected.getMonth());
        mWeekPosition = CalendarUtil.getWeekPosition(mSelected);
        // The pagers are positioned before their listeners are added below, so this initial jump
        // triggers no page-change handler.
        mMonthPager.setCurrentItem(mMonthPosition, false);
        mWeekPager.setCurrentItem(mWeekPosition, false);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthPageSelected(position);
            }
        });
        mWeekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onWeekPageSelected(position);
            }
        });
        // Must run after the container was added with LayoutParams, because applyViewMode writes
        // into them.
        applyViewMode();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. Example: at density 2.75, 30 dp gives 82.5 + 0.5 = 83 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The current selection is reported to a new listener at once, as not clicked.
     */
    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mCalendarSelectListener = listener;
        if (listener != null && mSelected != null) {
            listener.onCalendarSelect(mSelected, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void setOnWeekChangeListener(OnWeekChangeListener listener) {
        mWeekChangeListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        mViewChangeListener = listener;
    }

    /**
     * Selects today and shows its month and week.
     */
    public void scrollToCurrent(boolean smoothScroll) {
        select(CalendarUtil.getToday(), smoothScroll);
        // Reported as not clicked, since the selection came from code.
        notifySelect(false);
    }

    /**
     * Height of the week bar plus one row of days.
     */
    public int getWeekBarAndItemHeight() {
        // This is the folded height of the widget: the week bar plus the single row the week pager
        // shows.
        return mWeekBarHeight + mItemHeight;
    }

    boolean isMonthView() {
        return mIsMonthView;
    }

    /**
     * Switches between the month and the week pages.
     */
    void setMonthView(boolean isMonthView) {
        // Returns without effect when the mode is unchanged, so the view-change listener only
        // hears real switches.
        if (mIsMonthView == isMonthView) {
            return;
        }
        mIsMonthView = isMonthView;
        applyViewMode();
        if (mViewChangeListener != null) {
            mViewChangeListener.onViewChange(isMonthView);
        }
    }

    private void applyViewMode() {
        mMonthPager.setVisibility(mIsMonthView ? VISIBLE : GONE);
        mWeekPager.setVisibility(mIsMonthView ? GONE : VISIBLE);
        // Six rows for a month page, one for a week page.
        mPagerContainer.getLayoutParams().height = (mIsMonthView ? 6 : 1) * mItemHeight;
        mPagerContainer.requestLayout();
    }

    void onCalendarClicked(Calendar calendar) {
        select(calendar, true);
        notifySelect(true);
    }

    /**
     * Makes the day the selection and moves both pagers to it.
     */
    private void select(Calendar calendar, boolean smoothScroll) {
        mSelected = calendar;
        // The flag is set around both setCurrentItem calls, so the page-change handlers triggered
        // by these calls skip reselecting and pass a null direction.
        mIsScrollByCode = true;
        // Only the visible pager animates; the hidden one jumps straight to the page.
        mMonthPager.setCurrentItem(
                CalendarUtil.getMonthPosition(calendar.getYear(), calendar.getMonth()),
                smoothScroll && mIsMonthView);
        mWeekPager.setCurrentItem(CalendarUtil.getWeekPosition(calendar),
                smoothScroll && !mIsMonthView);
        mIsScrollByCode = false;
        // Existing pages are only invalidated rather than rebuilt, so the pages already built
        // redraw for the new selection.
        invalidatePages(mMonthPager);
        invalidatePages(mWeekPager);
    }

    private void notifySelect(boolean isClick) {
        if (mCalendarSelectListener != null) {
            mCalendarSelectListener.onCalendarSelect(mSelected, isClick);
        }
    }

    private static void invalidatePages(ViewPager pager) {
        // Only the page views the pager currently holds as children are reached, and those are the
        // ones that can be on screen next.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).invalidate();
        }
    }

    private void onMonthPageSelected(int position) {
        // The direction is null for a move made by code, and true when the new page comes after
        // the previous one.
        Boolean isScrollToNext = mIsScrollByCode ? null : position > mMonthPosition;
        mMonthPosition = position;
        // This inverts CalendarUtil.getMonthPosition. Example: 1478 gives 1901 + 123 = 2024 and
        // 1478 % 12 + 1 = 3, March.
        int year = CalendarUtil.MIN_YEAR + position / 12;
        int month = position % 12 + 1;
        if (!mIsScrollByCode && mIsMonthView) {
            // A swipe selects today in today's month, else the first day of the month.
            Calendar today = CalendarUtil.getToday();
            // select runs with mIsScrollByCode set, so moving the week pager to match does not
            // start a second reselection from its handler.
            select(today.getYear() == year && today.getMonth() == month ? today
                    : CalendarUtil.create(year, month, 1), false);
            notifySelect(false);
        }
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month, isScrollToNext);
        }
    }

    private void onWeekPageSelected(int position) {
        Boolean isScrollToNext = mIsScrollByCode ? null : position > mWeekPosition;
        mWeekPosition = position;
        // Each week page starts 7 days per position after the first Sunday.
        List<Calendar> days = CalendarUtil.getWeekDays(CalendarUtil.getFirstSunday() + 7L * position);
        if (!mIsScrollByCode && !mIsMonthView) {
            // A swipe selects today in today's week, else the same weekday as before.
            Calendar selected = days.get(mSelected.getWeek());
            for (Calendar day : days) {
                if (day.isCurrentDay()) {
                    selected = day;
                }
            }
            select(selected, false);
            notifySelect(false);
        }
        if (mWeekChangeListener != null) {
            mWeekChangeListener.onWeekChange(days, isScrollToNext);
        }
    }

    /**
     * A pager of day pages, each page its own view.
     */
    private abstract static class PageAdapter extends PagerAdapter {
        /**
         * Each page object is its own view, so removing it from the container is all the teardown
         * needed.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    private class MonthAdapter extends PageAdapter {
        @Override
        public int getCount() {
            return CalendarUtil.getMonthCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DefaultMonthView view = new DefaultMonthView(getContext());
            // Uses the same position-to-month mapping as onMonthPageSelected, so a page and its
            // handler agree on the month.
            view.setup(CalendarView.this, CalendarUtil.MIN_YEAR + position / 12, position % 12 + 1);
            container.addView(view);
            return view;
        }

    }

    private class WeekAdapter extends PageAdapter {
        @Override
        public int getCount() {
            return CalendarUtil.getWeekCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DefaultWeekView view = new DefaultWeekView(getContext());
            // The position is turned back into that week's Sunday as an epoch day, the inverse of
            // CalendarUtil.getWeekPosition.
            view.setup(CalendarView.this, CalendarUtil.getFirstSunday() + 7L * position);
            container.addView(view);
            return view;
        }

    }

    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar, boolean isClick);

        void onCalendarOutOfRange(Calendar calendar);
    }

    public interface OnMonthChangeListener {
        /**
         * isScrollToNext is null when the page changed through select rather than a swipe.
         */
        void onMonthChange(int year, int month, Boolean isScrollToNext);
    }

    public interface OnWeekChangeListener {
        /**
         * weekCalendars holds the page's seven days, Sunday first.
         */
        void onWeekChange(List<Calendar> weekCalendars, Boolean isScrollToNext);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }
}
