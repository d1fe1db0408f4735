/*
 * Shows a news page in a WebView, using the FeedDocument passed in the launching intent, with a
 * list of recommended feed items below it inside one nested scroll view. onInit reads the
 * document, builds the views, starts the page load and asks the presenter for recommendations. The
 * presenter answers through updateNewData, which may replace the document and reload the page. The
 * recommendation list waits in mRecList until page progress reaches 100, and scroll callbacks
 * record how far down the list items were seen so onStop can report them. A click on a recommended
 * non-video item arrives as a bus event, which hands that item to its toIntent and closes this
 * screen.
 */
package com.core.app.lucky.calendar.feeddetails;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedDetailsItemEvent;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.NetworkUtils;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.common.webview.CommonWebView;
import com.core.app.lucky.calendar.common.webview.WebLoadTipLayout;
import com.core.app.lucky.calendar.feed.FeedItemFactory;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feeddetails.bean.FeedRecContent;
import com.core.app.lucky.calendar.feeddetails.presenter.FeedRecListPresenter;
import com.core.app.lucky.calendar.feeddetails.view.IRecFeedView;
import com.core.app.lucky.calendar.feeddetails.view.NewsDetailScrollView;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.view.RecyclerViewLinearDivider;
import com.core.app.lucky.mvp.BaseMvpActivity;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsDetailsActivity extends BaseMvpActivity<FeedRecListPresenter> implements View.OnClickListener, IRecFeedView {
    private static final String TAG = "NewsDetailsActivity";

    /**
     * Intent extra key: switchToNewsDetails stores the FeedDocument under it and onInit reads it
     * back.
     */
    public static final String DATA = "data";

    private FrameLayout mWebContainer;
    private CommonWebView mWebView;
    private NewsDetailScrollView mScrollView;
    private View mRecommendLayout;

    private TextView mTitleTextView;
    private FeedDocument mData;

    /**
     * Milliseconds between progress reaching 100 and hiding the bar, which is also when
     * handleRecList runs.
     */
    private static final int PROGRESS_BAR_GONE_DELAY_TIME = 400;

    ProgressBar mProgressBar;
    WebLoadTipLayout mWebLoadTipLayout;

    private RecyclerView mRecyclerView;
    private NewsRecListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    private List<FeedItemFactory.FeedItem> mRecList;
    /**
     * Index of the last recommended item seen on screen during this visit; -1 means none yet. It
     * never moves backwards, and onStop reports items 0 through this index.
     */
    private int mShownLastItemPosition = -1;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_news_detail;
    }

    @Override
    protected FeedRecListPresenter createPresenter() {
        return new FeedRecListPresenter(this);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so handleBusEvent gets list clicks for
        // the whole life of the activity.
        EventBusHelper.register(this);

        Intent intent = getIntent();
        // mData is used below and in most methods without a null check, so the intent must carry a
        // FeedDocument under DATA.
        mData = intent.getParcelableExtra(DATA);

        // initView must come before initWeb, whose callbacks use mWebLoadTipLayout, mProgressBar
        // and mScrollView.
        initView();
        initWeb();
        if (mPresenter != null) {
            mPresenter.getRecFeeds(mData.channelId, mData.feedsContentId);
        }
    }

    private void initView() {
        mWebContainer = findViewById(R.id.detail_web_container);
        mWebView = findViewById(R.id.detail_web_view);
        mTitleTextView = findViewById(R.id.web_view_title);
        mProgressBar = findViewById(R.id.loading_progressBar);
        mWebLoadTipLayout = findViewById(R.id.web_load_tips_layout);
        mRecommendLayout = findViewById(R.id.recommend_layout);
        mScrollView = findViewById(R.id.detail_scroll_view);
        mRecyclerView = findViewById(R.id.details_list);

        initRecommendList();

        // The tip layout drives the retry view, and its retry click comes back to onClick as
        // web_loading_retry.
        mWebLoadTipLayout.setupWebView(mWebView);
        mWebLoadTipLayout.setRetryClickListener(this);
        mTitleTextView.setOnClickListener(this);
    }

    private void initRecommendList() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mAdapter = new NewsRecListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RecyclerViewLinearDivider(this,
            RecyclerView.VERTICAL,
            getResources().getDimensionPixelSize(R.dimen.normal_div_line_height_or_width),
            getResources().getColor(R.color.normal_div_line_color),
            getResources().getDimensionPixelSize(R.dimen.card_item_left_right_padding)));

        // On every scroll this extends the seen range of list items and tells the scroll view
        // whether the recommendation block is really on screen.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            updateShownLastItemPosition();
            mScrollView.setIsRecLayoutShow(UiUtil.isViewShowReally(mRecommendLayout));
        });
    }

    /**
     * Walks forward from the recorded index and stops at the first item that
     * UiUtil.isViewShowReally rejects. For example, with a recorded 2, items 2 to 4 shown and 5
     * not, it becomes 4. Starting from the recorded index skips items already counted.
     */
    private void updateShownLastItemPosition() {
        if (mRecyclerView == null || mAdapter == null || mLayoutManager == null) {
            return;
        }
        // Nothing is recorded while the list as a whole is off screen.
        if (!UiUtil.isViewShowReally(mRecyclerView)) {
            return;
        }

        int itemCount = mAdapter.getItemCount();
        // -1 becomes 0 so the first pass starts at the top item.
        int startIndex = mShownLastItemPosition == -1 ? 0 : mShownLastItemPosition;
        for (int i = startIndex; i < itemCount; i++) {
            if (UiUtil.isViewShowReally(mLayoutManager.findViewByPosition(i))) {
                mShownLastItemPosition = i;
            } else {
                break;
            }
        }
    }

    private void initWeb() {
        // The tip layout follows page state: START when a page starts, GONE when it finishes, FAIL
        // on an error.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                LoggerHelper.d(TAG, "shouldOverrideUrlLoading");
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LoggerHelper.d(TAG, "onPageStarted");
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.START);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoggerHelper.d(TAG, "onPageFinished");
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LoggerHelper.d(TAG, "onReceivedError " + errorCode + ",desc:" + description + ",failingUrl:" + failingUrl);
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.FAIL);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                LoggerHelper.d(TAG, "onReceivedSslError");
                // Cancelling the handler stops loading a page that has a certificate error.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }
        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LoggerHelper.d(TAG, "onReceivedTitle");
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.postDelayed(() -> {
                        NewsDetailsActivity.this.mProgressBar.setVisibility(View.GONE);
                        handleRecList();
                    }, PROGRESS_BAR_GONE_DELAY_TIME);

                } else if (newProgress > 80) {
                    mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.GONE);
                } else if (newProgress > 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        // The listener's flag, named isTop, is passed to the scroll view as whether the web view
        // is at its bottom.
        mWebView.setOnOverScrollListener((view, isTop) -> mScrollView.setIsWebViewOnBottom(isTop));

        // init web height
        mWebView.post(() -> {
            // Posted so it runs after layout, when the container has a height; the web view is
            // then sized to fill the container exactly.
            ViewGroup.LayoutParams params = mWebView.getLayoutParams();
            params.height = mWebContainer.getHeight();
            mWebView.setLayoutParams(params);
        });

        loadUrl(mData.url);
        setTitleText(mData.source);
    }

    private void setTitleText(String title) {
        // An empty source keeps the title text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }
    }

    private void loadUrl(String url) {
        // With no URL or no network, the failure tip shows and the web view is not asked to load.
        if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkReady()) {
            mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.FAIL);
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        // Retry asks for recommendations again. updateNewData then reloads the page only if the
        // last load failed or the URL differs. Tapping the title closes the screen.
        switch (view.getId()) {
            case R.id.web_loading_retry:
                if (mPresenter != null) {
                    mPresenter.getRecFeeds(mData.channelId, mData.feedsContentId);
                }
                break;

            case R.id.web_view_title:
                finish();
                break;
        }
    }

    /**
     * Shows the list only after the page reaches 100, whichever comes second: the progress
     * callback or the recommendation result. updateData replaces the list, so a repeated call
     * still shows mRecList once.
     */
    final void handleRecList() {
        if (mProgressBar.getProgress() < 100) {
            return;
        }

        mAdapter.updateData(mRecList);

        if (mRecList != null && !mRecList.isEmpty()) {
            mRecommendLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateNewData(List<FeedItemFactory.FeedItem> feedList, FeedRecContent content) {
        // Non-null content is a result from the presenter. The list is stored first, and
        // handleRecList shows it at once only if the page has already reached 100.
        if (content != null) {
            mRecList = feedList;
            handleRecList();

            // A reload is skipped when the last load did not fail and the current URL starts with
            // content.url. For example, "p/42?src=feed" against "p/42" skips.
            if (!mWebLoadTipLayout.isLoadFailed() && !TextUtils.isEmpty(mData.url) && mData.url.startsWith(content.url)) {
                LoggerHelper.d("updateNewData skip reload");
                return;
            }

            // update Web and Feed card data
            mData.updateData(content);
            // URL and source are read again because updateData may have replaced them from
            // content.
            loadUrl(mData.url);
            setTitleText(mData.source);
        } else {
            // With no content and no network, the failure tip shows and the bar hides. With no
            // content but a network, nothing changes.
            if (!NetworkUtils.isNetworkReady()) {
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.FAIL);
                mProgressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isActive() {
        return isActivityActive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsHelper.trackPageStart(getClass().getName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The page-end stat carries the document's combined category and its tags.
        if (mData != null) {
            StatsHelper.trackPageEnd(getClass().getName(), new StatsHelper.ParamsBuilder()
                .putString("category", mData.getStatCombinCategory())
                .putString("tag", Arrays.toString(mData.tags))
                .build());
        }

        // Reports one show event per item from 0 to mShownLastItemPosition on each stop; -1
        // reports nothing. Any exception from reading items is logged instead of leaving onStop.
        try {
            for (int i = 0; i <= mShownLastItemPosition; i++) {
                FeedItemFactory.FeedItem item = mAdapter.getItem(i);
                StatsHelper.trackEvent(StatsConst.MODULE_FEED_DETAIL_RECMD, StatsConst.EVENT_SHOW_LIST_ITEM, StatsConst.KEY_CATEGORY,
                    item.document.getStatCategory());
            }
            LoggerHelper.d("mShownLastItemPosition=" + mShownLastItemPosition);
        } catch (Exception e) {
            LoggerHelper.e(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        mWebView.onDestroy();
        mWebView = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mWebView.onTrimMemory(level);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleBusEvent(Object evt) {
        if (evt instanceof FeedDetailsItemEvent) {
            FeedDetailsItemEvent busEvent = (FeedDetailsItemEvent) evt;
            if (!busEvent.isVideo) {
                busEvent.feedItem.document.channelId = mData.channelId;
                busEvent.feedItem.toIntent(this);
                finish();
            }
        }
    }

    /**
     * Starts this activity with the document stored under DATA.
     */
    public static void switchToNewsDetails(Context context, FeedDocument feedDocument) {
        NavigateManager.startActivity(context, NewsDetailsActivity.class, DATA, feedDocument);
    }
}
