/*
 * Hosts the hourly forecast: a title, a horizontal list of per-hour rows, a temperature chart and
 * a bottom divider line. Once inflation finishes it finds these children and attaches the list
 * adapter. updateData turns the forecast into a list of items, sets the title, fills the list,
 * sizes the chart and divider to the number of items, and then hands the items and temperature
 * unit to the chart. The chart is sized before it gets its data, so its columns line up with the
 * list rows, which have the same item width.
 */
package com.core.app.lucky.calendar.weather.hourly;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecastItem;

import java.util.List;

/**
 * Weather hourly forecast card view
 */
public class HourlyForecastCard extends LinearLayout {

    private Context mContext;

    private TextView mTitleTextView;
    private RecyclerView mHourlyListView;
    private HourlyForecastAdapter mListAdapter;
    private HourlyForecastChartView mChartView;
    private View mBottomDivLine;

    private int mBottomDivLineMarginStart;
    private int mMarginStartEnd;

    public HourlyForecastCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Both margins are read once here, in pixels, and are used only to size the chart and
        // divider in updateData.
        mBottomDivLineMarginStart = mContext.getResources().getDimensionPixelSize(R.dimen
                .hourly_card_div_line_margin_start);
        mMarginStartEnd = mContext.getResources().getDimensionPixelSize(R.dimen
                .hourly_card_margin_start);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children can only be found after inflation. updateData dereferences them, so it must
        // not run before this method.
        mTitleTextView = findViewById(R.id.weather_hourly_title);
        mHourlyListView = findViewById(R.id.weather_hourly_list);
        mChartView = findViewById(R.id.weather_hourly_chart_view);
        mBottomDivLine = findViewById(R.id.weather_hourly_bottom_div_line);
        initHourlyList();
    }

    private void initHourlyList() {
        mListAdapter = new HourlyForecastAdapter(mContext);
        // Items run left to right in list order, which matches the chart placing item i at the
        // centre of column i.
        mHourlyListView.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.HORIZONTAL, false));
        mHourlyListView.setAdapter(mListAdapter);
    }

    public void updateData(DataHourlyForecast forecastData) {
        List<DataHourlyForecastItem> forecastList = WeatherHelper.generateHourlyForecastItems(forecastData);
        // When no items are generated, nothing is updated and the previous title, rows and chart
        // stay.
        if (forecastList != null) {
            mTitleTextView.setText(forecastData.getDesc());
            if (mListAdapter != null) {
                mListAdapter.addAll(forecastList);
            }
            ViewGroup.LayoutParams chartViewLayoutParams = mChartView.getLayoutParams();
            // Width is item count times item width plus a margin on each side. For example, 24
            // items of 100 px with 16 px margins give 2400 + 32 = 2432 px.
            chartViewLayoutParams.width = mContext.getResources().
                    getDimensionPixelSize(R.dimen.hourly_forecast_item_width) *
                    forecastList.size() + mMarginStartEnd * 2;
            mChartView.setLayoutParams(chartViewLayoutParams);

            ViewGroup.LayoutParams bottomDivLineParams = mBottomDivLine.getLayoutParams();
            // The divider is shorter than the chart by the divider margin plus the card margin on
            // each side. For example, 2432 - (20 + 16) * 2 = 2360 px.
            bottomDivLineParams.width = chartViewLayoutParams.width - (mBottomDivLineMarginStart + mMarginStartEnd) * 2;
            mBottomDivLine.setLayoutParams(bottomDivLineParams);
            // The unit comes from the forecast's temperature object, and the chart appends it to
            // each temperature label.
            mChartView.updateData(forecastList, forecastData.getTemperature().getUnit());
        }
    }
}
