/*
 * Card that shows a daily forecast as a titled horizontal list with a temperature chart. The chart
 * is sized to the list's full content width. onFinishInflate finds the children and attaches the
 * adapter. updateData then fills the title, the list and the chart from one forecast object, and
 * only does so after that inflation.
 */
package com.core.app.lucky.calendar.weather.daily;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataDailyForecastItem;

import java.util.List;

public class DailyForecastCard extends LinearLayout {
    private Context mContext;
    private TextView mTitleTextView;
    private RecyclerView mDailyListView;
    private DailyForecastAdapter mListAdapter;
    private DailyForecastChartView mChartView;

    public DailyForecastCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleTextView = findViewById(R.id.weather_daily_title);
        mDailyListView = findViewById(R.id.weather_daily_list);
        mChartView = findViewById(R.id.weather_daily_chart_view);
        initDailyList();
    }

    private void initDailyList() {
        mListAdapter = new DailyForecastAdapter(mContext);
        mDailyListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDailyListView.setAdapter(mListAdapter);
    }

    public void updateData(DataDailyForecast forecastData) {
        List<DataDailyForecastItem> displayItems = WeatherHelper.generateDailyForecastItems(forecastData);
        // A null item list leaves the title, list and chart exactly as they were.
        if (displayItems != null) {
            // The day count is turned into a String before it is formatted into the title
            // resource.
            mTitleTextView.setText(String.format(mContext.getString(R.string.daily_forecast_title), "" + displayItems.size()));
            if (mListAdapter != null) {
                mListAdapter.addAll(displayItems);
            }
            ViewGroup.LayoutParams params = mChartView.getLayoutParams();
            // Uses the same item width that the chart uses to space its points, so each point sits
            // over its list column. For example, 7 items at 60px give a 420px chart.
            params.width = displayItems.size() * mContext.getResources().getDimensionPixelSize(R.dimen.daily_forecast_item_width);
            mChartView.setLayoutParams(params);
            mChartView.updateData(displayItems, forecastData.getTemperature().getUnit());
        }
    }
}
