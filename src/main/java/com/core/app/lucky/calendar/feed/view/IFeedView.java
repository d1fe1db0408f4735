/*
 * Contract through which the feed presenter hands parsed feed items to the UI; a null list follows
 * a failed request.
 */
package com.core.app.lucky.calendar.feed.view;

import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.mvp.IMvpView;

import java.util.List;

public interface IFeedView extends IMvpView {
    /**
     * UI更新新的数据
     * @param itemList feed列表数据
     * @param reqStatus 请求状态
     */
    void updateNewData(List<FeedItemFactory.FeedItem> itemList, final int reqStatus);
}
