/*
 * Builds the request for recommendations tied to a content item, unwraps the response body and
 * delivers the result on the Android main thread.
 */
package com.core.app.lucky.calendar.feeddetails.model;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.network.RequestConstant;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRec;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class FeedRecListModel {
    private Observable<FeedRec> mFeedRecObs;

    public Observable<FeedRec> getRecFeeds(String contentId, String relatedContentId) {
        // The observable is built once and reused, so ids passed on later calls are ignored: a
        // second call with another contentId returns the stream bound to the first call's ids.
        if (mFeedRecObs == null) {
            mFeedRecObs = RetrofitFactory.createRequest()
                    .getRecFeeds(CommonUtils.getImei(), contentId
                            , RequestConstant.getRequestAppName(), CommonUtils.generateTraceId(), relatedContentId)
                    .map(response -> response.data)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return mFeedRecObs;
    }
}
