/*
 * Presenter for the weather screen: each public method subscribes to one WeatherModel request and
 * forwards the result to the view. Subscriptions are handed to addDisposable, and results reach
 * the view only while isViewActive is true.
 */
package com.core.app.lucky.calendar.weather;

import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.calendar.weather.model.WeatherModel;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class WeatherPresenter extends BaseMvpPresenter<IWeatherActivity> {
    private WeatherModel mWeatherModel;

    public WeatherPresenter(IWeatherActivity view) {
        super(view);
        mWeatherModel = new WeatherModel();
    }

    /**
     * On error the view still gets a callback with null, so its reply counter advances; the error
     * is logged even when the view is inactive.
     */
    public void getHourlyForecastData(String locationKey) {
        // The subscription goes to the base presenter's addDisposable together with the other
        // request's.
        addDisposable(
                mWeatherModel.getHourlyForecastData(locationKey).subscribe(
                        data -> {
                            if (isViewActive()) {
                                getView().updateHourlyForecastData(data);
                            }
                        }, throwable -> {
                            if (isViewActive()) {
                                getView().updateHourlyForecastData(null);
                            }
                            LoggerHelper.e(throwable);
                        }));
    }

    /**
     * Same flow as the hourly request, for the daily forecast.
     */
    public void getDailyForecastData(String locationKey) {
        addDisposable(
                mWeatherModel.getDailyForecastData(locationKey).subscribe(
                        data -> {
                            if (isViewActive()) {
                                getView().updateDailyForecastData(data);
                            }
                        }, throwable -> {
                            if (isViewActive()) {
                                getView().updateDailyForecastData(null);
                            }
                            LoggerHelper.e(throwable);
                        }));
    }
}
