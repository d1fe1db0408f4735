/*
 * Custom view that plots daily high and low temperatures as two connected point series. Daytime
 * points sit in the upper half and nighttime points in the lower half, with a line across the top
 * and bottom edges. updateData stores the temperatures and the column x positions, then
 * calculateCircleYs maps the temperatures to y positions using the current height. onSizeChanged
 * recomputes those y positions, and onDraw paints nothing until the first updateData has run.
 */
package com.core.app.lucky.calendar.weather.daily;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.weather.model.DataDailyForecastItem;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DailyForecastChartView extends View {
    /**
     * These sizes are raw pixels, not density-scaled dimensions.
     */
    private static final int CIRCLE_RADIUS = 6;
    private static final int CIRCLE_STROKE_WIDTH = 4;
    private static final int LINE_WIDTH = 2;

    private Context mContext;
    private Paint mTopBottomLinePaint;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    /**
     * Stays false until updateData fills the arrays; it guards every use of the arrays so none is
     * read while still null.
     */
    private boolean mIsReady;
    private Integer[] mDayTemperatures;
    private Integer[] mNightTemperatures;
    private int[] mItemXs;
    private int[] mDayCircleYs;
    private int[] mNightCircleYs;
    private int mItemWidth;
    private int mMarginStart;
    private int mCenterHalfHeight;
    private int mCircleTextPadding;
    private int mLineMaxMinSpace;
    private int mLineDayNightSpace;
    private String mTemperatureUnit;

    public DailyForecastChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mTopBottomLinePaint = new Paint();
        mTopBottomLinePaint.setColor(mContext.getResources().getColor(R.color.normal_20_percent_white_color));
        mTopBottomLinePaint.setStrokeWidth(LINE_WIDTH);

        mCirclePaint = new Paint();
        mCirclePaint.setColor(mContext.getResources().getColor(R.color.daily_chart_view_circle_color));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(CIRCLE_STROKE_WIDTH);
        mCirclePaint.setAntiAlias(true);

        mLinePaint = new Paint();
        mLinePaint.setColor(mContext.getResources().getColor(R.color.daily_chart_view_line_color));
        mLinePaint.setStrokeWidth(LINE_WIDTH);
        mLinePaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setColor(mContext.getResources().getColor(R.color.normal_white_color));
        mTextPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.normal_12_text_size));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.daily_forecast_item_width);
        mMarginStart = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_margin_start);
        mCenterHalfHeight = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_center_half_height);
        mCircleTextPadding = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_circle_text_padding);
        mLineMaxMinSpace = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_line_max_min_space);
        mLineDayNightSpace = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_line_day_night_space);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The order matters: lines are drawn after the circles, and the text is drawn last so it
        // sits on top.
        if (mIsReady) {
            drawTopAndBottomLine(canvas);
            drawCircles(canvas);
            drawLines(canvas);
            drawTemperatureTexts(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Data given before layout had no height to place the circles in
        if (mIsReady) {
            calculateCircleYs();
        }
    }

    private void drawTopAndBottomLine(Canvas canvas) {
        // The top and bottom lines are inset by mMarginStart at both ends.
        canvas.drawLine(mMarginStart, 0, getWidth() - mMarginStart, 0, mTopBottomLinePaint);
        canvas.drawLine(mMarginStart, getHeight(), getWidth() - mMarginStart, getHeight(), mTopBottomLinePaint);
    }

    private void drawCircles(Canvas canvas) {
        for (int i = 0; i < mItemXs.length; i++) {
            canvas.drawCircle(mItemXs[i], mDayCircleYs[i], CIRCLE_RADIUS, mCirclePaint);
            canvas.drawCircle(mItemXs[i], mNightCircleYs[i], CIRCLE_RADIUS, mCirclePaint);
        }
    }

    private void drawLines(Canvas canvas) {
        for (int i = 0; i < mItemXs.length - 1; i++) {
            // Draws one segment between each pair of neighbouring points, so n items give n-1
            // segments per series. Each end is shifted horizontally by the radius so the segment
            // starts at the circle's edge.
            canvas.drawLine(mItemXs[i] + CIRCLE_RADIUS, mDayCircleYs[i], mItemXs[i + 1] - CIRCLE_RADIUS, mDayCircleYs[i + 1], mLinePaint);
            canvas.drawLine(mItemXs[i] + CIRCLE_RADIUS, mNightCircleYs[i], mItemXs[i + 1] - CIRCLE_RADIUS, mNightCircleYs[i + 1], mLinePaint);
        }
    }

    private void drawTemperatureTexts(Canvas canvas) {
        for (int i = 0; i < mItemXs.length; i++) {
            canvas.drawText(mDayTemperatures[i] + mTemperatureUnit, mItemXs[i], mDayCircleYs[i] - mCircleTextPadding, mTextPaint);
            // drawText takes a baseline y, so a label above the circle needs one padding. A label
            // below the circle gets twice the padding so the glyphs, which rise above the
            // baseline, clear the circle.
            canvas.drawText(mNightTemperatures[i] + mTemperatureUnit, mItemXs[i], mNightCircleYs[i] + mCircleTextPadding * 2, mTextPaint);
        }
    }

    public void updateData(List<DataDailyForecastItem> displayItems, String unit) {
        // Every array is replaced at the list's size, so all of them always stay the same length
        // as mItemXs.
        mDayTemperatures = new Integer[displayItems.size()];
        mNightTemperatures = new Integer[displayItems.size()];
        mItemXs = new int[displayItems.size()];
        mDayCircleYs = new int[displayItems.size()];
        mNightCircleYs = new int[displayItems.size()];
        mTemperatureUnit = unit;
        for (int i = 0; i < displayItems.size(); i++) {
            // 0 is passed as the fallback value for each of the day and night temperatures.
            mDayTemperatures[i] = NumberUtil.safelyIntegerValueOf(displayItems.get(i).getDayTemperature(), 0);
            mNightTemperatures[i] = NumberUtil.safelyIntegerValueOf(displayItems.get(i).getNightTemperature(), 0);
            if (i == 0) {
                // X positions are column centres: the first at half the item width and each later
                // one a full width further on. For a 60px width this gives 30, 90, 150 and so on.
                mItemXs[i] = mItemWidth / 2;
            } else {
                mItemXs[i] = mItemXs[i - 1] + mItemWidth;
            }
        }
        // Circle y positions use getHeight(), so they reflect the view height at the moment of
        // this call, and onSizeChanged computes them again when the height changes.
        calculateCircleYs();
        mIsReady = true;
        invalidate();
    }

    private void calculateCircleYs() {
        // Needs at least one item, since Collections.max and Collections.min throw on an empty
        // list.
        int maxDayTemp = Collections.max(Arrays.asList(mDayTemperatures));
        int minDayTemp = Collections.min(Arrays.asList(mDayTemperatures));
        int maxNightTemp = Collections.max(Arrays.asList(mNightTemperatures));
        int minNightTemp = Collections.min(Arrays.asList(mNightTemperatures));
        // The day band starts near the top of a centred region of 2*mCenterHalfHeight, and the
        // night band starts near its bottom, each inset by mLineMaxMinSpace.
        int dayYStartPos = getHeight() / 2 - mCenterHalfHeight + mLineMaxMinSpace;
        int nightYStartPos = getHeight() / 2 + mCenterHalfHeight - mLineMaxMinSpace;
        int dayRange = maxDayTemp - minDayTemp;
        int nightRange = maxNightTemp - minNightTemp;
        // A flat temperature range keeps all circles on the start line
        float dayRatio = dayRange == 0 ? 0 : (mCenterHalfHeight - mLineMaxMinSpace - mLineDayNightSpace / 2) / (float) dayRange;
        float nightRatio = nightRange == 0 ? 0 : (mCenterHalfHeight - mLineMaxMinSpace - mLineDayNightSpace / 2) / (float) nightRange;
        for (int i = 0; i < mItemXs.length; i++) {
            // The day maximum goes at the start line and colder days go lower. Using the example
            // above with day temperatures 20 to 30, the ratio is 4, so 30 maps to 50, 25 to 70 and
            // 20 to 90. The int cast truncates the result.
            mDayCircleYs[i] = (int) (dayYStartPos + dayRatio * (maxDayTemp - mDayTemperatures[i]));
            // The night minimum goes at the bottom start line and warmer nights rise. In the
            // example, the start line is 150, so the night maximum lands at 110, just below the
            // centre gap.
            mNightCircleYs[i] = (int) (nightYStartPos - nightRatio * (mNightTemperatures[i] - minNightTemp));
        }
    }
}
