/*
 * Supplies weather data from two sources: forecast requests built through RetrofitFactory, and
 * current weather read from the installed weather app's content provider. The instance methods
 * each keep one hourly or one daily Observable together with the location key it was built for,
 * and rebuild it only when the key changes. The static method builds a DataTinyWeather whose app
 * status records whether the app is missing, has no data, or returned a row. On success it also
 * calls getLocationKey to add the app's selected city key.
 */
package com.core.app.lucky.calendar.weather.model;

import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.weather.DataTinyWeather;
import com.core.app.lucky.calendar.weather.WeatherHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Caches one request observable per forecast type, for the location it was built for.
 */
public class WeatherModel {
    /**
     * Each cached Observable is only meaningful together with the key beside it, and the two are
     * always replaced together.
     */
    private Observable<DataHourlyForecast> mHourlyForecastObs;
    private Observable<DataDailyForecast> mDailyForecastObs;
    private String mHourlyLocationKey;
    private String mDailyLocationKey;

    /**
     * The observable is built on the first call and again whenever the locationKey changes, so
     * later calls for the same location reuse the cached request.
     */
    public Observable<DataHourlyForecast> getHourlyForecastData(String locationKey) {
        // TextUtils.equals treats two nulls as equal, so calls for "a", "a", then "b" build,
        // reuse, then rebuild; a null key after a null key also reuses the cache.
        if (mHourlyForecastObs == null || !TextUtils.equals(locationKey, mHourlyLocationKey)) {
            mHourlyLocationKey = locationKey;
            mHourlyForecastObs = RetrofitFactory.createRequest()
                    .getHourlyForecast(locationKey, false, "zh_CN", "YOUR_APP_KEY", "YOUR_SIGN");
        }
        // The scheduler operators wrap the cached Observable in a new one on each call, leaving
        // the field unchanged; the work runs on the io scheduler and results arrive on the main
        // thread.
        return mHourlyForecastObs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DataDailyForecast> getDailyForecastData(String locationKey) {
        if (mDailyForecastObs == null || !TextUtils.equals(locationKey, mDailyLocationKey)) {
            // Requests a 15-day forecast. As with the hourly request, it is built again for a
            // new locationKey.
            mDailyLocationKey = locationKey;
            mDailyForecastObs = RetrofitFactory.createRequest().getDailyForecast(locationKey, 15, false, "zh_CN", "YOUR_APP_KEY", "YOUR_SIGN");
        }
        // Uses the same threading as the hourly request.
        return mDailyForecastObs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Every path returns a non-null DataTinyWeather, so callers check its app status before
     * reading the other fields.
     */
    public static DataTinyWeather getMiWeatherTinyData() {
        DataTinyWeather tinyWeather = new DataTinyWeather();
        if (WeatherHelper.isMiWeatherExist()) {
            PackageInfo packageInfo = CommonUtils.getPackageInfo(WeatherHelper.MI_WEATHER_PACKAGE_NAME);
            // The existence check passed but no package info was found; this case is reported the
            // same as not installed.
            if (packageInfo == null) {
                tinyWeather.setWeatherAppStatus(DataTinyWeather.APP_NOT_INSTALLED);
                return tinyWeather;
            }
            // Newer weather app versions expose the current weather under a different provider path
            Uri uri;
            if (packageInfo.versionCode >= 10010200)
                uri = Uri.parse("content://weather/actualWeatherData").buildUpon()
                        .appendPath("1")
                        .appendPath("0")
                        .build();
            else
                uri = Uri.parse("content://weather/weather");
            // The try-with-resources closes the cursor on every path, including the early return
            // below and any exception.
            try (Cursor cursor = LCApp.getLCAppContext().getContentResolver().query(uri, null, null, null,
                    null)) {
                // Only the first row is read; a null cursor or an empty result falls through to
                // APP_NO_DATA.
                if (cursor != null && cursor.moveToFirst()) {
                    String cityName = cursor.getString(cursor.getColumnIndex("city_name"));
                    String description = cursor.getString(cursor.getColumnIndex("description"));
                    int weatherType = cursor.getInt(cursor.getColumnIndex("weather_type"));
                    String temperature = cursor.getString(cursor.getColumnIndex("temperature"));

                    tinyWeather.setWeatherAppStatus(DataTinyWeather.APP_HAS_DATA);
                    tinyWeather.setWeatherIconResId(WeatherHelper.getIconResIdByWeatherType(weatherType));
                    tinyWeather.setWeatherType(weatherType);
                    tinyWeather.setTemperature(temperature);
                    tinyWeather.setCityName(cityName);
                    tinyWeather.setDescription(description);
                    // Makes a second provider query; if it returns null, the status still stays
                    // APP_HAS_DATA.
                    tinyWeather.setLocationKey(getLocationKey());

                    return tinyWeather;
                }
            } catch (Exception e) {
                // Any exception from the query or the column reads is logged and turned into
                // APP_NO_DATA below, and is never thrown to the caller.
                LoggerHelper.e(e);
            }
            tinyWeather.setWeatherAppStatus(DataTinyWeather.APP_NO_DATA);
            return tinyWeather;
        } else {
            tinyWeather.setWeatherAppStatus(DataTinyWeather.APP_NOT_INSTALLED);
            return tinyWeather;
        }
    }

    /**
     * Reads the weather app's selected cities ordered by the position column and returns the extra
     * column of the first row. It returns null when there is no row or the query fails.
     */
    private static String getLocationKey() {
        Uri uri = Uri.parse("content://weather/selected_city");
        // The outer try also catches exceptions raised while the inner try-with-resources closes
        // the cursor.
        try {
            try (Cursor cursor = LCApp.getLCAppContext().getContentResolver().query(uri, null, null, null,
                    "position")) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("extra"));
                }
            }
        } catch (Exception e) {
            LoggerHelper.e(e);
        }
        return null;
    }
}
