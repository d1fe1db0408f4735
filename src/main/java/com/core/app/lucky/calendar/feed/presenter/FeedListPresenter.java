/*
 * Presenter that asks FeedListModel for the newest feed of a topic and hands the parsed items to
 * the IFeedView. It also sends dislike feedback through the same model. Each subscription is
 * registered with addDisposable, and the model already switches results to the main thread.
 */
package com.core.app.lucky.calendar.feed.presenter;

import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.model.FeedListModel;
import com.core.app.lucky.calendar.feed.view.IFeedView;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.mvp.BaseMvpPresenter;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FeedListPresenter extends BaseMvpPresenter<IFeedView> {

    private static final String TAG = "FeedListPresenter";

    private FeedListModel mFeedListModel;

    public FeedListPresenter(IFeedView feedView) {
        super(feedView);
        mFeedListModel = new FeedListModel();
    }

    /**
     * reqStatus is passed unchanged to both FeedItemFactory.parseContent and updateNewData, so the
     * view receives the same status it asked with.
     */
    public void getNewestFeedData(String topic, final int reqStatus) {
        addDisposable(mFeedListModel.getNewestFeedData(topic).subscribe(feedListData -> {
            // The view may be gone by the time the response arrives, so the items are delivered
            // only while isViewActive. Otherwise the result is logged and dropped.
            if (isViewActive()) {
                getView().updateNewData(FeedItemFactory.parseContent(feedListData, reqStatus), reqStatus);
            } else {
                LoggerHelper.d("IView is null is is not active");
            }
        }, err -> {
            LoggerHelper.e(TAG, err, "accept error");
            // On error the view still gets a call, with a null list and the same reqStatus, so a
            // null itemList marks a failed load.
            if (isViewActive()) {
                getView().updateNewData(null, reqStatus);
            }
        }));

    }

    public void dislike(String fromId, List<String> feedIds) {
        addDisposable(mFeedListModel.dislike(fromId,feedIds).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        }, new Action() {
            @Override
            public void run() throws Exception {

            }
        }));
    }
}
