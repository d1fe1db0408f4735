/*
 * View contract for the video screen; a null list means loading the categories failed.
 */
package com.core.app.lucky.calendar.video.view;

import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.mvp.IMvpView;

import java.util.List;

public interface IVideoFragment extends IMvpView {

    void updateFeedCategoryData(List<FeedCategoryItem> data);
}
