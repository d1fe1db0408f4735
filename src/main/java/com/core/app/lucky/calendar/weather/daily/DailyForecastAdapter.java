/*
 * Binds each day of a daily forecast to one column of a horizontal RecyclerView. The base adapter
 * inflates rows through onCreateDefaultViewHolder and hands each item with its position to
 * onBindViewHolder. WeatherHelper turns the raw values into text, icons and the AQI background.
 * The first position is highlighted.
 */
package com.core.app.lucky.calendar.weather.daily;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendar.weather.model.DataDailyForecastItem;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;

public class DailyForecastAdapter extends BaseRecyclerViewAdapter<DataDailyForecastItem> {

    public DailyForecastAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_daily_forecast, parent, false);
        return new DailyItemViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DataDailyForecastItem itemData, int position) {
        // The cast holds because onCreateDefaultViewHolder only ever creates DailyItemViewHolder.
        DailyItemViewHolder viewHolder = (DailyItemViewHolder) holder;
        // Color int 0 is fully transparent. Setting it for every other position clears the
        // highlight when a holder bound at position 0 is recycled for a later day.
        viewHolder.mCenterLayout.setBackgroundColor(position == 0 ? mContext.getResources().getColor(R.color.normal_10_percent_white_color) : 0);
        // The position is passed too, so the week text can depend on the column index as well as
        // on the date.
        viewHolder.mWeekText.setText(WeatherHelper.timeStrToWeekText(position, itemData.getSunRiseTimestamp()));
        // Parses the sunrise timestamp with the first pattern and formats it with the second,
        // month-and-day pattern.
        viewHolder.mDateText.setText(WeatherHelper.timeStrToSpecialText(itemData.getSunRiseTimestamp(), "yyyy-MM-dd'T'HH:mm:ssz", "M月d日"));
        viewHolder.mDayWeatherIcon.setImageResource(WeatherHelper.getIconResIdByWeatherType(itemData.getDayWeatherType()));
        viewHolder.mNightWeatherIcon.setImageResource(WeatherHelper.getIconResIdByWeatherType(itemData.getNightWeatherType()));
        viewHolder.mDayDescText.setText(WeatherHelper.getWeatherDescByType(itemData.getDayWeatherType()));
        viewHolder.mNightDescText.setText(WeatherHelper.getWeatherDescByType(itemData.getNightWeatherType()));
        // Wind direction and power come from the day values only; the night wind fields are not
        // shown.
        viewHolder.mWindDirectText.setText(WeatherHelper.getWindDirectionDesc(itemData.getDayWindDirection()));
        viewHolder.mWindPowerText.setText(WeatherHelper.getWindPowerLevel(itemData.getDayWindPower()));
        viewHolder.mAQIText.setBackgroundResource(WeatherHelper.getAQIColorBg(itemData.getAqiNum()));
        viewHolder.mAQIText.setText(WeatherHelper.getAQITitle(itemData.getAqiNum()));
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values and does no
     * findViewById calls.
     */
    private static class DailyItemViewHolder extends RecyclerView.ViewHolder {
        private View mCenterLayout;
        private TextView mWeekText;
        private TextView mDateText;
        private ImageView mDayWeatherIcon;
        private ImageView mNightWeatherIcon;
        private TextView mDayDescText;
        private TextView mNightDescText;
        private TextView mWindDirectText;
        private TextView mWindPowerText;
        private TextView mAQIText;

        DailyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mCenterLayout = itemView.findViewById(R.id.daily_item_center_layout);
            mWeekText = itemView.findViewById(R.id.daily_week_desc);
            mDateText = itemView.findViewById(R.id.daily_date_desc);
            mDayWeatherIcon = itemView.findViewById(R.id.daily_day_weather_icon);
            mDayDescText = itemView.findViewById(R.id.daily_day_weather_desc);
            mNightDescText = itemView.findViewById(R.id.daily_night_weather_desc);
            mNightWeatherIcon = itemView.findViewById(R.id.daily_night_weather_icon);
            mWindDirectText = itemView.findViewById(R.id.daily_wind_direct);
            mWindPowerText = itemView.findViewById(R.id.daily_wind_power);
            mAQIText = itemView.findViewById(R.id.daily_aqi);
        }
    }
}
