/*
 * Base view for one page of a 7-column calendar grid; subclasses give the row count and draw the
 * cells. onSizeChanged splits the view into equal cells and works out the text baseline before
 * calling onPreviewHook. A tap within the touch slop is mapped to a cell and passed to
 * mCalendarView.onCalendarClicked. Cells are read from mItems row by row, 7 per row.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.List;

/**
 * A page of day cells, drawn by the subclass hooks. A tap on a cell is handed to the CalendarView.
 */
abstract class BaseView extends View {

    /**
     * Cell size in pixels, set in onSizeChanged; 0 until the first size is known, and taps are
     * ignored until then.
     */
    protected int mItemWidth;
    protected int mItemHeight;
    /**
     * Baseline that centres the day number vertically in a cell.
     */
    protected float mTextBaseLine;

    /**
     * Shared paints with centred text; day numbers use 17 sp and lunar text 10 sp, as set in the
     * constructor.
     */
    protected Paint mSelectedPaint = createPaint(0xFFE53935);
    protected Paint mSelectTextPaint = createPaint(Color.WHITE);
    protected Paint mSelectedLunarTextPaint = createPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = createPaint(0xFFE53935);
    protected Paint mCurMonthTextPaint = createPaint(0xFF212121);
    protected Paint mOtherMonthTextPaint = createPaint(0xFFBDBDBD);
    protected Paint mCurDayLunarTextPaint = createPaint(0xFFE53935);
    protected Paint mCurMonthLunarTextPaint = createPaint(0xFF757575);
    protected Paint mOtherMonthLunarTextPaint = createPaint(0xFFCFCFCF);

    CalendarView mCalendarView;
    /**
     * Day cells in row-major order: index row * 7 + column.
     */
    List<Calendar> mItems;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    BaseView(Context context) {
        super(context);
        // scaledDensity makes the text follow the user's font-size setting.
        float scaled = context.getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[]{mSelectTextPaint, mCurDayTextPaint, mCurMonthTextPaint,
                mOtherMonthTextPaint}) {
            paint.setTextSize(17 * scaled);
        }
        for (Paint paint : new Paint[]{mSelectedLunarTextPaint, mCurDayLunarTextPaint,
                mCurMonthLunarTextPaint, mOtherMonthLunarTextPaint}) {
            paint.setTextSize(10 * scaled);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private static Paint createPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    abstract int getRowCount();

    /**
     * Sizes the cells, then lets the subclass prepare before drawing.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division leaves up to 6 px unused: a width of 1080 gives cells of 154 px, with 2
        // px left over on the right.
        mItemWidth = w / 7;
        mItemHeight = h / getRowCount();
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        // Example: a cell height of 100 with ascent -20 and descent 5 gives 50 + 7.5 = 57.5, which
        // centres the digits' box.
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
    }

    protected void onPreviewHook() {
    }

    /**
     * Days are compared with CalendarUtil.isSameDay, not by identity; this is false while no
     * CalendarView is set.
     */
    boolean isSelected(Calendar calendar) {
        return mCalendarView != null && CalendarUtil.isSameDay(calendar, mCalendarView.mSelected);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A tap counts only if the finger moved less than the slop on both axes; a longer
                // move, such as a swipe, selects nothing.
                if (Math.abs(event.getX() - mDownX) < mTouchSlop
                        && Math.abs(event.getY() - mDownY) < mTouchSlop
                        && mItemWidth > 0 && mItemHeight > 0 && mItems != null) {
                    // Clamping covers the leftover pixels: x 1079 / 154 gives 7, which becomes
                    // column 6.
                    int column = Math.min(6, (int) (event.getX() / mItemWidth));
                    int row = Math.min(getRowCount() - 1, (int) (event.getY() / mItemHeight));
                    if (column >= 0 && row >= 0 && mCalendarView != null) {
                        // Example: row 2, column 3 reads mItems index 17.
                        mCalendarView.onCalendarClicked(mItems.get(row * 7 + column));
                    }
                }
                return true;
            default:
                // Returning true for every action keeps this view receiving the gesture up to
                // ACTION_UP.
                return true;
        }
    }
}
