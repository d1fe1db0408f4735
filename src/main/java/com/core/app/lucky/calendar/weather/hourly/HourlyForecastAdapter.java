/*
 * Binds each hourly forecast item to one row of the horizontal hourly list. A row shows the wind
 * direction icon, the wind power level, the AQI number with its title, and the hour of the item's
 * timestamp. The base adapter supplies the inflater and routes view creation and binding to the
 * two overrides here. The hourly card creates this adapter, puts it under a horizontal
 * LinearLayoutManager and fills it from updateData.
 */
package com.core.app.lucky.calendar.weather.hourly;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecastItem;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;

public class HourlyForecastAdapter extends BaseRecyclerViewAdapter<DataHourlyForecastItem> {

    public HourlyForecastAdapter(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateDefaultViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the row
        // but leaves attaching it to the RecyclerView.
        View contentView = mInflater.inflate(R.layout.item_hourly_forecast, parent, false);
        return new HourlyItemViewHolder(contentView);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, DataHourlyForecastItem obj, int position) {
        // The cast relies on the rows of this adapter being created by onCreateDefaultViewHolder.
        HourlyItemViewHolder hourlyItemViewHolder = (HourlyItemViewHolder) holder;
        hourlyItemViewHolder.mWindDirectionIcon.setImageDrawable(
                WeatherHelper.getWindDirectionIcon(obj.getWindDirection()));
        hourlyItemViewHolder.mWindPowerText.setText(WeatherHelper.getWindPowerLevel(obj.getWindPower()));
        // The raw number comes first, then a space, then the title WeatherHelper derives from the
        // same number.
        hourlyItemViewHolder.mAQIText.setText(obj.getAqiNum() + " " + WeatherHelper.getAQITitle(obj.getAqiNum()));
        // The timestamp is parsed with the full pattern, ending in milliseconds and a zone, and
        // re-emitted as hour and minute only, so an item at 14:00 reads "14:00".
        hourlyItemViewHolder.mTimeText.setText(WeatherHelper.timeStrToSpecialText(obj.getTimestamp(),
                "yyyy-MM-dd'T'HH:mm:ss.SSSz", "HH:mm"));
    }

    /**
     * Holds the four child views looked up once per inflated row, so binding does no findViewById
     * calls.
     */
    private static class HourlyItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mWindDirectionIcon;
        private TextView mWindPowerText;
        private TextView mAQIText;
        private TextView mTimeText;

        HourlyItemViewHolder(@NonNull View itemView) {
            super(itemView);
            mWindDirectionIcon = itemView.findViewById(R.id.hourly_wind_direction);
            mWindPowerText = itemView.findViewById(R.id.hourly_wind_power);
            mAQIText = itemView.findViewById(R.id.hourly_aqi);
            mTimeText = itemView.findViewById(R.id.hourly_time);
        }
    }
}
