/*
 * Loads the video feed categories through VideoModel and passes their channel list to the attached
 * view. The view can get data twice, from the cache and then from the network, and gets null when
 * loading fails. Updates are dropped while the view is not active.
 */
package com.core.app.lucky.calendar.video.presenter;

import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.video.model.VideoModel;
import com.core.app.lucky.calendar.video.view.IVideoFragment;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class VideoPresenter extends BaseMvpPresenter<IVideoFragment> {

    private VideoModel mVideoModel;

    public VideoPresenter(IVideoFragment view) {
        super(view);
        mVideoModel = new VideoModel();
    }

    public void getFeedCategories() {
        // The subscription is handed to addDisposable so that the base presenter keeps track of
        // it.
        addDisposable(mVideoModel.getFeedCategories().subscribe(category -> {
                    if (isViewActive()) {
                        getView().updateFeedCategoryData(category.channels);
                    }
                }, e -> {
                    if (isViewActive()) {
                        getView().updateFeedCategoryData(null);
                    }
                    LoggerHelper.e("getFeedCategories request fail", e);
                }
        ));
    }


}
