/*
 * Base class for a hand-drawn one-week strip. setup takes the epoch day of the week's first day
 * and loads that week's days from CalendarUtil. onDraw places the days left to right in a single
 * row, and subclasses draw the selection highlight and the text of each cell.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A week page: one row of seven days, Sunday first.
 */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /**
     * The items are replaced all at once and a redraw is requested. Nothing is drawn until the
     * inherited cell sizes are non-zero.
     */
    void setup(CalendarView calendarView, long sundayEpochDay) {
        mCalendarView = calendarView;
        mItems = CalendarUtil.getWeekDays(sundayEpochDay);
        invalidate();
    }

    @Override
    int getRowCount() {
        return 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            // With one row only x changes. For example, item 3 starts at 3 * mItemWidth, so the
            // drawing callbacks take no y.
            int x = i * mItemWidth;
            boolean selected = isSelected(calendar);
            // The highlight is painted first and the text second, so the text sits over it. The
            // scheme flag passed here is always false.
            if (selected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, false, selected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x,
            boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme,
            boolean isSelected);
}
