/*
 * View contract for the recommendation screen, called with the built items and main content, or
 * with two nulls when the request fails.
 */
package com.core.app.lucky.calendar.feeddetails.view;

import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRecContent;
import com.core.app.lucky.mvp.IMvpView;

import java.util.List;

public interface IRecFeedView extends IMvpView {
    void updateNewData(List<FeedItemFactory.FeedItem> itemList, FeedRecContent feedContent);
}
