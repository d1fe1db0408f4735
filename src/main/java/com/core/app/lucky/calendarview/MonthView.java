/*
 * Base class for a hand-drawn month grid. setup stores the owning calendar view and the days that
 * CalendarUtil returns for the given year and month, then asks for a redraw. onDraw lays the days
 * into cells by their index and leaves subclasses to draw the selection highlight and the text.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A month page: six rows of seven days, Sunday first.
 */
public abstract class MonthView extends BaseView {

    public MonthView(Context context) {
        super(context);
    }

    /**
     * The items are replaced all at once. Nothing appears until the inherited cell width and
     * height are non-zero, because onDraw returns early before then.
     */
    void setup(CalendarView calendarView, int year, int month) {
        mCalendarView = calendarView;
        mItems = CalendarUtil.getMonthDays(year, month);
        invalidate();
    }

    @Override
    int getRowCount() {
        return 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems == null || mItemWidth == 0 || mItemHeight == 0) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            // The index picks the cell. For example, item 9 goes to column 9 % 7 = 2 and row 9 / 7
            // = 1, so it is drawn at x = 2 * mItemWidth and y = mItemHeight.
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            boolean selected = isSelected(calendar);
            // The highlight is painted before the text, so the text stays on top of it. This loop
            // always passes false for the scheme flag.
            if (selected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, false, selected);
        }
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
            boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
            boolean hasScheme, boolean isSelected);
}
