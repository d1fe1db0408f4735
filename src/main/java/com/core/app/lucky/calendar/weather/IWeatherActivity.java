/*
 * View callbacks the presenter uses to deliver hourly and daily forecasts; either method gets null
 * when its request failed.
 */
package com.core.app.lucky.calendar.weather;

import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.mvp.IMvpView;

public interface IWeatherActivity extends IMvpView {
    void updateHourlyForecastData(DataHourlyForecast data);
    void updateDailyForecastData(DataDailyForecast data);
}
