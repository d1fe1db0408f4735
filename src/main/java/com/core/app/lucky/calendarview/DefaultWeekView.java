/*
 * Draws the day cells of a single week row, with sizes and colours loaded from resources and
 * paints, cell sizes and mTextBaseLine taken from WeekView. The code matches the month view except
 * that no row y is passed, so every vertical position is measured from the top of the view.
 * onPreviewHook fills in a radius from the cell size when the resource gives zero. onDrawSelected
 * paints a blurred glow under a filled circle, and onDrawText writes the day number and lunar
 * text. Scheme drawing is empty.
 */
package com.core.app.lucky.calendarview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 默认周视图
 */

public final class DefaultWeekView extends WeekView {

    /**
     * Only used to measure strings in getTextWidth.
     */
    private Paint mTextPaint = new Paint();
    private Paint mBlurPaint = new Paint();

    /**
     * 圆点半径
     */
    private int mSelectCircleRadius;

    /**
     * Added to the day number's vertical position; positive values move it down.
     */
    private int mSelectCircleOffsetY;

    private int mBlurRadius;

    /**
     * Lowers the glow circle and shrinks its radius by the same amount.
     */
    private int mBlurOffsetY;

    /**
     * 标记的文本
     */
    private Paint mSchemeBasicPaint = new Paint();

    private float mSchemeBaseLine;//标记的高度
    private float mSchemeRadio;//标记的半径
    private int mSchemePadding;

    public DefaultWeekView(Context context) {
        super(context);
        mTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.month_week_text_size));
        mTextPaint.setColor(context.getResources().getColor(R.color.month_week_text_color));
        mTextPaint.setAntiAlias(true);
        mTextPaint.setFakeBoldText(true);

        mBlurPaint.setColor(context.getResources().getColor(R.color.selected_blur_color));

        mSchemeBasicPaint.setAntiAlias(true);
        mSchemeBasicPaint.setStyle(Paint.Style.FILL);
        mSchemeBasicPaint.setTextAlign(Paint.Align.CENTER);
        mSchemeBasicPaint.setColor(context.getResources().getColor(R.color.month_week_scheme_basic_color));
        mSchemeBasicPaint.setFakeBoldText(true);
        mSchemeRadio = context.getResources().getDimensionPixelSize(R.dimen.month_week_radio);
        mSchemePadding = context.getResources().getDimensionPixelSize(R.dimen.month_week_padding);
        mSelectCircleRadius = context.getResources().getDimensionPixelSize(R.dimen.select_circle_radius);
        mSelectCircleOffsetY = context.getResources().getDimensionPixelSize(R.dimen.select_circle_offset_y);
        mBlurRadius = context.getResources().getDimensionPixelSize(R.dimen.select_blur_radius);
        mBlurOffsetY = context.getResources().getDimensionPixelSize(R.dimen.select_blur_offset_y);
        Paint.FontMetrics metrics = mSchemeBasicPaint.getFontMetrics();
        // Radius minus descent, plus half the font height, plus the week line height gives the
        // scheme text baseline.
        mSchemeBaseLine = mSchemeRadio - metrics.descent + (metrics.bottom - metrics.top) / 2 + context.getResources().getDimensionPixelSize(R.dimen.week_line_height);
        // Required for the BlurMaskFilter on mBlurPaint to be drawn, since mask filters are not
        // applied with hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // SOLID keeps the circle's interior opaque and blurs outward from its edge.
        mBlurPaint.setMaskFilter(new BlurMaskFilter(mBlurRadius, BlurMaskFilter.Blur.SOLID));
    }

    @Override
    protected void onPreviewHook() {
        // Integer division truncates first: a 100×80 cell gives 80/11 = 7, 7*5 = 35 px.
        if (mSelectCircleRadius == 0)
            mSelectCircleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        //选中的日期背景颜色
        final int cx = x + mItemWidth / 2;
        // No row offset is added, because the single row starts at the view's top.
        final int cy = mItemHeight / 2;
        // As in the month view, the glow is shifted down by mBlurOffsetY and shrunk by the same
        // amount, so the selected circle covers its top and only a shadow shows below.
        canvas.drawCircle(cx, cy + mBlurOffsetY, mSelectCircleRadius - mBlurOffsetY, mBlurPaint);
        canvas.drawCircle(cx, cy, mSelectCircleRadius, mSelectedPaint);
        return true;
    }

    private float getTextWidth(String textStr) {
        return mTextPaint.measureText(textStr);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        final int cx = x + mItemWidth / 2;
        // Relative to the view's top: height 90 and offset 5 give −15 + 5 = −10 added to
        // mTextBaseLine.
        final int top = -mItemHeight / 6 + mSelectCircleOffsetY;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            // The lunar text goes a seventh of the cell height below the text baseline.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 7, mSelectedLunarTextPaint);
        } else if (!hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // Inside the current month, days where isNormalLunar() is false use the today lunar
            // paint.
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 7,
                    calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                            calendar.isCurrentMonth() ? calendar.isNormalLunar() ? mCurMonthLunarTextPaint : mCurDayLunarTextPaint : mOtherMonthLunarTextPaint
            );
        }
    }
}
