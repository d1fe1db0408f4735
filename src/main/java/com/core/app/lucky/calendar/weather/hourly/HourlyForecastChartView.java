/*
 * Draws the hourly temperature curve over one column per forecast item. updateData places each
 * item at the centre of its column and sets its height so the warmest hour sits at the top space
 * and the coldest at the height minus the bottom space. It also finds where the weather type
 * changes and inflates one weather icon child per span between those points. onDraw draws circles,
 * connecting lines, temperature labels and dashed split lines, but only once mIsReady is set.
 * onSizeChanged recomputes the heights, because they depend on getHeight().
 */
package com.core.app.lucky.calendar.weather.hourly;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecastItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The chart view of hourly forecast
 */
public class HourlyForecastChartView extends LinearLayout {

    /**
     * These sizes are used as raw pixels and are not scaled by screen density.
     */
    private final static int CIRCLE_RADIUS = 6;
    private final static int CIRCLE_STROKE_WIDTH = 4;
    private final static int LINE_WIDTH = 2;

    private Context mContext;

    private Paint mCirclePaint;
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mSplitLinePaint;

    /**
     * One path is reset and reused for each split line, so drawing does not allocate.
     */
    private Path mSplitLinePath;

    // Hourly forecast items
    private int[] mItemXs;
    /**
     * Parallel to mItemXs and indexed by item, these hold circle centres in view pixels.
     */
    private int[] mTempCircleYs;

    /**
     * Boxed so that Arrays.asList yields a List<Integer> for Collections.max and min.
     */
    private Integer[] mTemperatures;
    private int[] mWeatherTypes;
    private String mTemperatureUnit;
    /**
     * Ascending item indices where split lines go. The first and last index are always included.
     */
    private List<Integer> mSplitLinePositions;

    /**
     * Stays false until the first updateData, so onDraw and onSizeChanged skip their work while
     * the arrays are still null.
     */
    private boolean mIsReady;
    private int mItemWidth;
    private int mCircleTextPadding;
    private int mLineTopSpace;
    private int mLineBottomSpace;

    public HourlyForecastChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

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

        mSplitLinePaint = new Paint();
        mSplitLinePaint.setColor(mContext.getResources().getColor(R.color.normal_40_percent_white_color));
        mSplitLinePaint.setStrokeWidth(LINE_WIDTH);
        mSplitLinePaint.setStyle(Paint.Style.STROKE);
        // The dash pattern alternates 13 px drawn and 7 px gap.
        mSplitLinePaint.setPathEffect(new DashPathEffect(new float[]{13, 7, 13, 7}, 0));
        mSplitLinePath = new Path();

        mItemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.hourly_forecast_item_width);
        mCircleTextPadding = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_circle_text_padding);
        mLineTopSpace = mContext.getResources().getDimensionPixelSize(R.dimen.daily_chart_view_line_max_min_space);
        mLineBottomSpace = mContext.getResources().getDimensionPixelSize(R.dimen.hourly_chart_view_line_bottom_space);

        // A ViewGroup skips onDraw by default, and clearing this flag makes the chart's own
        // drawing run.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mIsReady) {
            return;
        }
        // Later steps paint over earlier ones. The icon children are drawn after onDraw, so they
        // sit on top of the chart.
        drawCircles(canvas);
        drawLines(canvas);
        drawTemperatureTexts(canvas);
        drawSplitLines(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Data given before layout had no height to place the circles in
        if (mIsReady) {
            calculateCircleYs();
        }
    }

    // Draw temperature texts above the circles
    private void drawTemperatureTexts(Canvas canvas) {
        for (int i = 0; i < mItemXs.length; i++) {
            // Align.CENTER centres each label on its column, and its baseline sits
            // mCircleTextPadding above the circle centre.
            canvas.drawText(mTemperatures[i] + mTemperatureUnit,
                    mItemXs[i],
                    mTempCircleYs[i] - mCircleTextPadding,
                    mTextPaint);
        }
    }

    private void drawCircles(Canvas canvas) {
        for (int i = 0; i < mItemXs.length; i++) {
            canvas.drawCircle(mItemXs[i], mTempCircleYs[i], CIRCLE_RADIUS, mCirclePaint);
        }
    }

    private void drawLines(Canvas canvas) {
        // n items give n-1 segments. Each segment is shortened by the radius at both ends along x,
        // so it stops at the circle's sides.
        for (int i = 0; i < mItemXs.length - 1; i++) {
            canvas.drawLine(mItemXs[i] + CIRCLE_RADIUS, mTempCircleYs[i],
                    mItemXs[i + 1] - CIRCLE_RADIUS, mTempCircleYs[i + 1], mLinePaint);
        }
    }

    private void drawSplitLines(Canvas canvas) {
        for (int i = 0; i < mSplitLinePositions.size(); i++) {
            mSplitLinePath.reset();
            // Each split line runs straight down from the bottom of its circle to getBottom().
            mSplitLinePath.moveTo(mItemXs[mSplitLinePositions.get(i)],
                    mTempCircleYs[mSplitLinePositions.get(i)] + CIRCLE_RADIUS);
            mSplitLinePath.lineTo(mItemXs[mSplitLinePositions.get(i)], getBottom());
            canvas.drawPath(mSplitLinePath, mSplitLinePaint);
        }
    }

    public void updateData(List<DataHourlyForecastItem> forecastList, String temperatureUnit) {
        // Every array is reallocated to the new size, so earlier data is fully replaced. An empty
        // list reaches Collections.max, which throws NoSuchElementException.
        mItemXs = new int[forecastList.size()];
        mTempCircleYs = new int[forecastList.size()];
        mTemperatures = new Integer[forecastList.size()];
        mTemperatureUnit = temperatureUnit;
        mWeatherTypes = new int[forecastList.size()];
        mSplitLinePositions = new ArrayList<>();
        for (int i = 0; i < forecastList.size(); i++) {
            mTemperatures[i] = forecastList.get(i).getTemperature();
            mWeatherTypes[i] = forecastList.get(i).getWeatherType();
            // Centres are half a column in and then one column apart. With a 100 px item width
            // they are 50, 150, 250 and so on.
            if (i == 0) {
                mItemXs[i] = mItemWidth / 2;
            } else {
                mItemXs[i] = mItemXs[i - 1] + mItemWidth;
            }
        }
        // Heights and split positions read the temperatures and types filled above, and the icons
        // need the split positions, so this order is required.
        calculateCircleYs();
        calculateSplitPositions();
        addWeatherIcons();

        mIsReady = true;
        invalidate();
    }

    // Determine the Y of every circle
    private void calculateCircleYs() {
        int maxTemperature = Collections.max(Arrays.asList(mTemperatures));
        int minTemperature = Collections.min(Arrays.asList(mTemperatures));
        int topY = mLineTopSpace;
        // When every temperature is equal, ppt is 0 and all circles sit at topY.
        int temperatureRange = maxTemperature - minTemperature;
        // Pixels per temperature
        float ppt = temperatureRange == 0 ? 0 : (getHeight() - mLineBottomSpace - mLineTopSpace) /
                (float) temperatureRange;
        // Example: height 300, top space 40, bottom space 60, max 30, min 20 gives 200 / 10 = 20
        // px per degree. A temperature of 25 then sits at 40 + 5 * 20 = 140.
        for (int i = 0; i < mItemXs.length; i++) {
            mTempCircleYs[i] = (int) (topY + (maxTemperature - mTemperatures[i]) * ppt);
        }
    }

    // Determine the positions to draw all the split lines
    private void calculateSplitPositions() {
        // Example: types A,A,B,B,B,A give positions 0, 2 and 5. Index 5 is both the last item and
        // a change, but it is added once because of the else-if. A single item gives only position
        // 0.
        for (int i = 0; i < mItemXs.length; i++) {
            if (i == 0 || i == mItemXs.length - 1) {
                mSplitLinePositions.add(i);
            } else if (mWeatherTypes[i] != mWeatherTypes[i - 1]) {
                mSplitLinePositions.add(i);
            }
        }
    }

    private void addWeatherIcons() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The icons of earlier data are removed first. There is one icon per span between
        // consecutive split positions, so n positions give n-1 icons.
        removeAllViews();
        for (int i = 0; i < mSplitLinePositions.size() - 1; i++) {
            View rootView = inflater.inflate(R.layout.item_hourly_weather_icon, this, false);
            ImageView imageView = rootView.findViewById(R.id.hourly_weather_icon);
            imageView.setImageResource(WeatherHelper.getIconResIdByWeatherType(
                    mWeatherTypes[mSplitLinePositions.get(i)]));
            // Each icon shows the type at the start of its span and spans that many columns.
            // Positions 0, 2, 5 give icons of two and three item widths.
            addView(rootView, new ViewGroup.LayoutParams(
                    (mSplitLinePositions.get(i + 1) - mSplitLinePositions.get(i)) * mItemWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
