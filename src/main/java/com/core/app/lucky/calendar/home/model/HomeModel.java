/*
 * Supplies the home screen with weather, calendar and feed category data as RxJava streams. Each
 * stream is built on first request and kept in a field, so later calls reuse it. The calendar and
 * category streams first emit any copy read from the local cache and then the network result,
 * which also overwrites that cache, so a subscriber may receive two items. Results are observed on
 * the Android main thread with errors delayed behind items already queued.
 */
package com.core.app.lucky.calendar.home.model;

import android.text.TextUtils;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.feed.bean.FeedCategory;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.weather.DataTinyWeather;
import com.core.app.lucky.calendar.weather.model.WeatherModel;
import com.core.app.lucky.calendarview.SharedPrefsUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HomeModel {
    private Observable<DataTinyWeather> mTinyWeatherDataObs;
    private Observable<DataCalendar> mHomeCalendarDataObs;
    private Observable<FeedCategory> mFeedCategoriesObs;

    public Observable<DataTinyWeather> getTinyWeatherData() {
        if (mTinyWeatherDataObs == null) {
            mTinyWeatherDataObs = Observable.create(emitter -> {
                DataTinyWeather data = null;
                try {
                    // Any exception from the weather read is logged and swallowed.
                    data = WeatherModel.getMiWeatherTinyData();
                } catch (Exception e) {
                    LoggerHelper.e(e);
                }
                // If the read fails or returns null, the stream completes with no item and no
                // error, so subscribers simply get nothing.
                if (data != null) {
                    emitter.onNext(data);
                }
                emitter.onComplete();
            });
        }
        // The schedulers are applied on each call rather than stored, so the weather read runs on
        // the io pool. The true flag lets items already queued reach the main thread before an
        // error.
        return mTinyWeatherDataObs.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true);
    }

    public Observable<DataCalendar> getHomeCalendarData() {
        // The stored observable is cold, so each subscription reruns both the cache read and the
        // network request.
        if (mHomeCalendarDataObs == null) {
            // Reads the last saved calendar. If the entry is missing or the read fails, the stream
            // completes empty and concat moves straight on to the network.
            Observable<DataCalendar> cacheObs = Observable.create(emitter -> {
                DataCalendar data = null;
                try {
                    data = (DataCalendar) CacheHelper.getObjectByGson
                            (CacheHelper.KEY_HOME_CALENDAR,
                                    DataCalendar.class);
                } catch (Exception e) {
                    LoggerHelper.e(e);
                }
                if (data != null) {
                    emitter.onNext(data);
                }
                emitter.onComplete();
            });
            Observable<DataCalendar> netObs =
                    RetrofitFactory.createRequest()
                            .getHomeCalendarData()
                            .map(response -> {
                                DataCalendar data = response.data;
                                // The fresh response replaces the cache before it is emitted, so
                                // the next cache read returns this data first.
                                CacheHelper.putByGson
                                        (CacheHelper.KEY_HOME_CALENDAR,
                                                data);
                                // TextUtils.equals tolerates a null show type. For example,
                                // "month" stores 1, while null or any other string stores 0.
                                boolean isMonthShow = TextUtils.equals(data.getCalendarShowType(),
                                        DataCalendar.SHOW_TYPE_MONTH);
                                SharedPrefsUtil.putInt(LCApp.getLCAppContext(), "calendar_status",
                                        isMonthShow ? 1 : 0);
                                return data;
                            });
            // concat subscribes to the network stream only after the cache stream completes, so a
            // cached item, if present, always arrives first. Only the cache read is moved to io
            // here, and no scheduler is set on netObs in this method.
            mHomeCalendarDataObs = Observable.concat(cacheObs.subscribeOn(Schedulers.io()), netObs)
                    .observeOn(AndroidSchedulers.mainThread(), true);
        }
        return mHomeCalendarDataObs;
    }


    public Observable<FeedCategory> getFeedCategories() {
        // Follows the same cache-then-network pattern as the calendar stream, with its own cache
        // key and no preference write.
        if (mFeedCategoriesObs == null) {
            Observable<FeedCategory> cacheObs = Observable.create(emitter -> {
                FeedCategory data = null;
                try {
                    data = (FeedCategory) CacheHelper.getObjectByGson
                            (CacheHelper.KEY_FEED_CATEGORIES,
                                    FeedCategory.class);
                } catch (Exception e) {
                    LoggerHelper.e(e);
                }
                if (data != null) {
                    emitter.onNext(data);
                }
                emitter.onComplete();
            });
            Observable<FeedCategory> netObs =
                    RetrofitFactory.createRequest()
                            .getFeedCategories()
                            .map(response -> {
                                FeedCategory data = response.data;
                                // The cache is overwritten with every successful response before
                                // the data is passed on.
                                CacheHelper.putByGson
                                        (CacheHelper.KEY_FEED_CATEGORIES,
                                                data);
                                return data;
                            });
            mFeedCategoriesObs = Observable.concat(cacheObs.subscribeOn(Schedulers.io()), netObs)
                    .observeOn(AndroidSchedulers.mainThread(), true);
        }
        return mFeedCategoriesObs;
    }
}
