/*
 * Callbacks a presenter uses to push loaded weather, luck-card and feed-category data into the
 * home page; HomeFragment implements each by handing the data to the matching view.
 */
package com.core.app.lucky.calendar.home.view;

import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.weather.DataTinyWeather;
import com.core.app.lucky.mvp.IMvpView;

import java.util.List;

public interface IHomeFragment extends IMvpView {

    void updateWeatherTinyData(DataTinyWeather weatherData);

    /**
     * A regular list and a special list, delivered together.
     */
    void updateLuckCardDataList(List<DataLuckCard> dataList, List<DataLuckCard> specialDataList);

    void updateFeedCategoryData(List<FeedCategoryItem> dataList);
}
