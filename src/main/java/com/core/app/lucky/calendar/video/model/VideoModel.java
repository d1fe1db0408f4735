/*
 * Supplies the video feed categories as one RxJava stream. A cached copy, read on an io thread, is
 * emitted first, then the network result, which is also written back to the cache. Everything is
 * delivered on the Android main thread.
 */
package com.core.app.lucky.calendar.video.model;

import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.feed.bean.FeedCategory;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VideoModel {

    /**
     * Built on the first getFeedCategories call and returned as is on later calls; the stream is
     * not shared, so each subscription runs the cache read again.
     */
    private Observable<FeedCategory> mFeedCategoriesObs;

    public VideoModel() {
    }

    public Observable<FeedCategory> getFeedCategories(){
        if(mFeedCategoriesObs == null){
            // Cached categories are emitted first, then the ones from the network
            Observable<FeedCategory> cache = Observable.create(e -> {
                FeedCategory category = null;
                try {
                    // A failed read is logged and handled like a cache miss, so the stream goes on
                    // to the network.
                    category = (FeedCategory) CacheHelper.getObjectByGson(CacheHelper.KEY_FEED_VIDEO_CATEGORIES, FeedCategory.class);
                } catch (Exception ex) {
                    LoggerHelper.e(ex);
                }
                if(category != null) {
                    e.onNext(category);
                }
                // onComplete must be sent even when nothing was cached, because concat subscribes
                // to the remote source only after this source completes.
                e.onComplete();
            });
            Observable<FeedCategory> remote = RetrofitFactory.createRequest().getFeedVideoCategories().map(response -> {
                FeedCategory fc = response.data;
                // Each successful response replaces the cached copy, so the next subscription
                // emits it first.
                CacheHelper.putByGson(CacheHelper.KEY_FEED_VIDEO_CATEGORIES, fc);
                return fc;
            });

            cache = cache.subscribeOn(Schedulers.io());
            // The true flag delays an error until queued items are delivered, so a cached emission
            // still reaches the subscriber if the request then fails.
            mFeedCategoriesObs = Observable.concat(cache, remote).observeOn(AndroidSchedulers.mainThread(), true);

        }
        return mFeedCategoriesObs;
    }
}
