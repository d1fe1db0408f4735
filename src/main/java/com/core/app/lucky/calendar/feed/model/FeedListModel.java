package com.core.app.lucky.calendar.feed.model;

import android.support.v4.util.ObjectsCompat;
import android.text.TextUtils;

import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.network.RequestConstant;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.feed.bean.FeedListData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class FeedListModel {
    private Observable<FeedListData> mNewestFeedObs;
    private String mNewestFeedTopic;
    private Observable<Boolean> mDislikeObs;
    private String mDislikeFromId;
    private List<String> mDislikeFeedIds;

    public Observable<FeedListData> getNewestFeedData(String topic) {
        // The observable is built once per topic and cached. Later calls with the same topic
        // return the same instance; another topic builds a new one.
        if (mNewestFeedObs == null || !TextUtils.equals(topic, mNewestFeedTopic)) {
            mNewestFeedTopic = topic;
            // Unwraps the envelope to its data and delivers on the main thread so subscribers can
            // update views directly.
            mNewestFeedObs = RetrofitFactory.createRequest().getFeed(CommonUtils.getImei(), topic, RequestConstant.getRequestAppName(), CommonUtils.generateTraceId())
                    .map(listData -> listData.data)
                    .observeOn(AndroidSchedulers.mainThread());
        }

        return mNewestFeedObs;
    }

    public Observable<Boolean> dislike(String fromId, List<String> feedIds) {
        // Cached the same way as the feed request, per source and items. It emits true whenever a
        // response body arrives.
        if (mDislikeObs == null || !TextUtils.equals(fromId, mDislikeFromId)
                || !ObjectsCompat.equals(feedIds, mDislikeFeedIds)) {
            mDislikeFromId = fromId;
            mDislikeFeedIds = feedIds;
            mDislikeObs = RetrofitFactory.createRequest().feedBack(fromId, feedIds)
                    .map(responseBody -> responseBody != null)
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return mDislikeObs;
    }
}
