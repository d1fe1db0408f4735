/*
 * Lays a loading-tip panel over a web view and swaps which of the two is visible according to the
 * load status. The constructor inflates the tip layout into this frame, and onFinishInflate looks
 * up its child views. setupWebView and setRetryClickListener connect the panel to the page, and
 * handleWebLoadTip keeps the last status so isLoadFailed can report it.
 */
package com.core.app.lucky.calendar.common.webview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.library.LoggerHelper;

public class WebLoadTipLayout extends FrameLayout {

    /**
     * Children of the inflated tip layout, looked up in onFinishInflate; they are null until then,
     * so setRetryClickListener and handleWebLoadTip depend on it having run.
     */
    private View mLoadingStart;
    private View mLoadingFail;
    private View mLoadingRetry;
    /**
     * Web view swapped against this overlay; it is optional, and both places that use it check for
     * null.
     */
    private View mWebView;
    /**
     * Last non-null status passed to handleWebLoadTip; before the first call it is null, which
     * isLoadFailed treats as not failed.
     */
    private Status mLoadTipStatus;

    public WebLoadTipLayout(@NonNull Context context) {
        this(context, null);
    }

    public WebLoadTipLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebLoadTipLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_web_load_tips, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoadingStart = findViewById(R.id.web_loading_start);
        mLoadingFail = findViewById(R.id.web_loading_fail);
        mLoadingRetry = findViewById(R.id.web_loading_retry);
    }

    public void setupWebView(View webView) {
        mWebView = webView;
    }

    public void setRetryClickListener(OnClickListener listener) {
        mLoadingRetry.setOnClickListener(listener);
    }

    /**
     * START hides the overlay and shows the web view, and FAIL does the reverse with the fail and
     * retry views shown. GONE only hides the overlay and leaves the web view as it was. A null
     * status is logged and changes nothing, including the stored status.
     */
    public void handleWebLoadTip(Status status) {
        if (status == null) {
            LoggerHelper.e("webTipStatus is null, handleWebTip return");
            return;
        }
        mLoadTipStatus = status;
        switch (status) {
            case START:
                mLoadingRetry.setVisibility(GONE);
                mLoadingFail.setVisibility(GONE);
                if (mWebView != null) {
                    mWebView.setVisibility(VISIBLE);
                }
                this.setVisibility(GONE);
                break;
            case FAIL:
                mLoadingRetry.setVisibility(VISIBLE);
                mLoadingFail.setVisibility(VISIBLE);
                this.setVisibility(VISIBLE);
                if (mWebView != null) {
                    mWebView.setVisibility(GONE);
                }
                this.setVisibility(VISIBLE);
                break;
            case GONE:
                this.setVisibility(GONE);
                break;
        }
    }

    public boolean isLoadFailed() {
        // The constant comes first in equals, so a null status yields false instead of throwing.
        return Status.FAIL.equals(mLoadTipStatus);
    }

    public enum Status {
        START, FAIL, GONE
    }

}
