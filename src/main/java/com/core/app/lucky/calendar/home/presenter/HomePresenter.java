/*
 * Forwards the home model's three streams to the home fragment and pushes results only while the
 * view is active, registering each subscription through addDisposable. The calendar and category
 * streams can emit a cached value and then a network value, so one request may update the view
 * twice.
 */
package com.core.app.lucky.calendar.home.presenter;

import com.core.app.lucky.calendar.home.model.HomeModel;
import com.core.app.lucky.calendar.home.view.IHomeFragment;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class HomePresenter extends BaseMvpPresenter<IHomeFragment> {
    private HomeModel mHomeModel;

    public HomePresenter(IHomeFragment view) {
        super(view);
        mHomeModel = new HomeModel();
    }

    /**
     * This subscription has no error consumer. The model's weather stream catches read failures
     * itself and completes without an item.
     */
    public void getTinyWeatherData(boolean isByClick) {
        addDisposable(mHomeModel.getTinyWeatherData()
                .subscribe(dataTinyWeather -> {
                    if (isViewActive() && dataTinyWeather != null) {
                        dataTinyWeather.setGetByClick(isByClick);
                        getView().updateWeatherTinyData(dataTinyWeather);
                    }
                }));
    }

    public void getHomeCalendarData() {
        addDisposable(mHomeModel.getHomeCalendarData()
                .subscribe(dataCalendar -> {
                    // Each level is checked because a cached or network response may leave almanac
                    // or service unset. The slide and detail lists passed on may still be null.
                    if (isViewActive() && dataCalendar != null
                            && dataCalendar.getAlmanac() != null
                            && dataCalendar.getAlmanac().getService() != null) {
                        getView().updateLuckCardDataList(dataCalendar.getAlmanac().getService().getSlide(),
                                dataCalendar.getAlmanac().getService().getDetail());
                    }
                }, e -> {
                    // Errors are only logged, so any cards already shown from the cache stay on
                    // screen.
                    LoggerHelper.e(e);
                }));
    }

    public void getFeedCategories() {
        addDisposable(mHomeModel.getFeedCategories()
                .subscribe(feedCategory -> {
                    if (isViewActive()) {
                        getView().updateFeedCategoryData(feedCategory.channels);
                    }
                }, e -> {
                    if (isViewActive()) {
                        // On failure the view receives null channels, even when a cached value was
                        // delivered just before.
                        getView().updateFeedCategoryData(null);
                    }
                    LoggerHelper.e("getFeedCategories request fail", e);
                }));
    }
}
