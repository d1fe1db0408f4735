package com.core.app.lucky.calendar.common.webview;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The app's WebView: scripts and DOM storage on, Back goes back in the page history when enabled,
 * and an over-scroll at the top or bottom edge is reported.
 */
public class CommonWebView extends WebView {

    private boolean mGoBackEnable;
    private OnOverScrollListener mOnOverScrollListener;

    public CommonWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    public void setGoBackEnable(boolean goBackEnable) {
        mGoBackEnable = goBackEnable;
    }

    public void setOnOverScrollListener(OnOverScrollListener listener) {
        mOnOverScrollListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mGoBackEnable && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY && mOnOverScrollListener != null) {
            // Clamped with a positive offset means the bottom edge, at 0 the top edge.
            mOnOverScrollListener.onOverScroll(this, scrollY > 0);
        }
    }

    public void onTrimMemory(int level) {
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            clearCache(false);
        }
    }

    public void onDestroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    public interface OnOverScrollListener {
        /**
         * @param isBottom true at the bottom edge, false at the top edge
         */
        void onOverScroll(View view, boolean isBottom);
    }
}
