/*
 * Keeps the weather icons of the hourly chart informed of which horizontal part of each lies on
 * screen. After every layout and every scroll it reads each chart child's screen position, then
 * sets a left and right border in the child's own coordinates. It then starts the child's
 * transition, with animation only when triggered by layout. Every child of the chart view must be
 * a ContentInVisibleAreaView, or the cast throws ClassCastException.
 */
package com.core.app.lucky.calendar.weather.hourly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.weather.ContentInVisibleAreaView;

public class HourlyForecastScrollView extends HorizontalScrollView {

    /**
     * Reused buffer for getLocationOnScreen, so scrolling does not allocate.
     */
    private int[] mPosition = new int[2];
    private int mScreenWidth;
    private HourlyForecastChartView mHourlyChartView;

    public HourlyForecastScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The screen width is read once, and borders are clipped against it in screen coordinates.
        mScreenWidth = UiUtil.getScreenWidth();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The chart is found among this view's descendants, so it must be laid out inside this
        // scroll view.
        mHourlyChartView = findViewById(R.id.weather_hourly_chart_view);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        calculateAllViewsVisibleArea(true);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        calculateAllViewsVisibleArea(false);
    }

    public void calculateAllViewsVisibleArea(boolean isAnimationEnable) {
        for (int i = 0; i < mHourlyChartView.getChildCount(); i++) {
            ContentInVisibleAreaView childView = (ContentInVisibleAreaView) mHourlyChartView.getChildAt(i);
            childView.getLocationOnScreen(mPosition);
            // Need to calculate the left board
            if (mPosition[0] < 0 && mPosition[0] + childView.getWidth() >= 0) {
                // A child at screen x -120 that is 300 px wide gets a left border of 120, so only
                // 120 to 300 is visible.
                childView.setLeftBoard(0 - mPosition[0]);
            } else {
                childView.setLeftBoard(0);
            }
            // Need to calculate the right board
            if (mPosition[0] + childView.getWidth() > mScreenWidth && mPosition[0] <= mScreenWidth) {
                // On a 1080 px screen, a child at x 900 that is 300 px wide gets a right border of
                // 180. A child fully on screen keeps its full width.
                childView.setRightBoard(mScreenWidth - mPosition[0]);
            } else {
                childView.setRightBoard(childView.getWidth());
            }
            // Runs on every scroll step, and the transition is animated only after layout.
            childView.startTrans(isAnimationEnable);
        }
    }
}
