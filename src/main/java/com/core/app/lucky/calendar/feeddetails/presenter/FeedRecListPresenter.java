/*
 * Asks the model for recommendations, wraps each related document as a normal-type feed item and
 * hands the list and the main content to the view. The subscription is registered through
 * addDisposable, and a result that arrives while the view is not active is only logged.
 */
package com.core.app.lucky.calendar.feeddetails.presenter;

import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feeddetails.model.FeedRecListModel;
import com.core.app.lucky.calendar.feeddetails.view.IRecFeedView;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.mvp.BaseMvpPresenter;

import java.util.ArrayList;

public class FeedRecListPresenter extends BaseMvpPresenter<IRecFeedView> {
    private static final String TAG = "FeedListPresenter";
    private FeedRecListModel mFeedRecListModel;

    public FeedRecListPresenter(IRecFeedView view) {
        super(view);
        mFeedRecListModel = new FeedRecListModel();
    }

    public void getRecFeeds(String contentId, String relatedContentId) {
        addDisposable(mFeedRecListModel.getRecFeeds(contentId, relatedContentId)
                .subscribe(feedRec -> {
                    if (isViewActive()) {
                        ArrayList<FeedItemFactory.FeedItem> list = new ArrayList<>();
                        FeedItemFactory.FeedItem item;
                        // Items keep the response order. A null related list throws inside this
                        // consumer, and RxJava then passes that exception to the error handler
                        // below.
                        for (int i = 0; i < feedRec.related.size(); i++) {
                            item = new FeedItemFactory.FeedItem(FeedItemFactory.FeedItem.TYPE_NORMAL, feedRec.related.get(i));
                            list.add(item);
                        }
                        getView().updateNewData(list, feedRec.content);
                    } else {
                        LoggerHelper.d("IView is null is is not active");
                    }
                }, e -> {
                    if (isViewActive()) {
                        // A failure is reported to the view as two nulls, so updateNewData must
                        // accept null for both arguments.
                        getView().updateNewData(null, null);
                    }
                    LoggerHelper.e(TAG, e, "accept error");
                }));
    }
}
