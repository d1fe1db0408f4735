/*
 * Shows one URL in a web view with a title bar, a progress bar and a load-tip overlay, and answers
 * HTML file inputs from the camera or the gallery. startByLoadUrl packs the URL and title into a
 * bundle, and onInit finds the views, installs the web clients and then reads that bundle to load
 * the page. Page events drive the overlay through WebLoadTipLayout, and its retry button reloads
 * the stored URL. A file input stores its callback and opens the options dialog, and
 * onActivityCallBack or resetFileChooser later completes and clears that callback.
 */
package com.core.app.lucky.calendar.common.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.FileUtil;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.NetworkUtils;
import com.core.app.lucky.calendar.common.ToastUtils;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.library.PermissionHelper;
import com.core.app.lucky.mvp.BaseMvpActivity;
import com.core.app.lucky.mvp.BaseMvpPresenter;

public class WebViewActivity extends BaseMvpActivity
        implements View.OnClickListener {

    private static final String TAG = "WebViewActivity";
    /**
     * Milliseconds the full progress bar stays on screen before it is hidden.
     */
    private static final int PROGRESS_BAR_GONE_DELAY_TIME = 400;

    /**
     * The two keys joined together also name the intent extra that carries the whole bundle;
     * startByLoadUrl passes that name, and handleIntent reads it back with getBundleExtra.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";

    private TextView mTitleTextView;
    private CommonWebView mWebView;

    /**
     * html5标题加input标签，这里input标签文件系统使用
     */
    ValueCallback<Uri> mUploadMessage;

    /**
     * html5标题加input标签，这里input标签文件系统使用（多个Uri）
     */
    ValueCallback<Uri[]> mUploadCallbackAboveL;

    ProgressBar mProgressBar;
    WebLoadTipLayout mWebLoadTipLayout;

    /**
     * Title given by the caller; when it is empty, onReceivedTitle uses the page's own title
     * instead.
     */
    String mExtraTitleText;
    /**
     * Kept so the retry button can pass the same URL to loadUrl again.
     */
    private String mExtraUrl;

    /**
     * 调用文件上传的拍照功能中需要用到的复用的短期URI
     */
    Uri mFileUri;

    /**
     * Built on the first file input and reused for later ones, so its listeners are set up once.
     */
    AlertDialog.Builder mOptionDialog;

    /**
     * Request codes that route onActivityResult and onRequestPermissionsResult to the camera,
     * gallery or permission branch.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;
    public static final int REQUEST_CODE_PERMISSION = 3;

    /**
     * 直接打开url
     */
    public static void startByLoadUrl(Context context, String url) {
        startByLoadUrl(context, url, null);
    }

    /**
     * A null extraTitle is stored as null, so the title bar is later filled from the page.
     */
    public static void startByLoadUrl(Context context, String url, String extraTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_URL, url);
        bundle.putString(EXTRA_TITLE, extraTitle);
        NavigateManager.startActivity(context, WebViewActivity.class, EXTRA_URL + EXTRA_TITLE,
                bundle);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        mTitleTextView = findViewById(R.id.web_view_title);
        mProgressBar = findViewById(R.id.web_view_progress_bar);
        mWebLoadTipLayout = findViewById(R.id.web_load_tips_layout);
        mTitleTextView.setOnClickListener(this);
        mWebLoadTipLayout.setRetryClickListener(this);

        // initWebView must come before setupWebView, which would otherwise receive null, and
        // handleIntent comes last because loadUrl uses both the web view and the overlay.
        initWebView();
        mWebLoadTipLayout.setupWebView(mWebView);
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // Without this bundle no title is set and no URL is loaded.
        Bundle bundle = intent.getBundleExtra(EXTRA_URL + EXTRA_TITLE);

        if (bundle != null) {
            mExtraTitleText = bundle.getString(EXTRA_TITLE);
            mExtraUrl = bundle.getString(EXTRA_URL);
            setTitleText(mExtraTitleText);
            loadUrl(mExtraUrl);
        }
    }

    /**
     * Empty or null text leaves the current title as it is.
     */
    final void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTitleTextView.setText(text);
        }
    }

    private void loadUrl(String url) {
        // An empty URL, or a network that NetworkUtils reports as not ready, goes straight to the
        // fail overlay, whose retry button calls this again with the same URL.
        if (TextUtils.isEmpty(url) || !NetworkUtils.isNetworkReady()) {
            mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.FAIL);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void initWebView() {
        mWebView = findViewById(R.id.common_web_view);
        mWebView.setGoBackEnable(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new page, a retry included, replaces a stored FAIL with START, so the
                // later GONE calls can hide the overlay again.
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.START);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed load also finishes; its overlay with the retry button stays.
                if (!mWebLoadTipLayout.isLoadFailed()) {
                    mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.GONE);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the retry panel and hides the web view; the stored FAIL keeps
                // onPageFinished and the progress callbacks from hiding the overlay until the next
                // START.
                mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.FAIL);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // The handler is answered with cancel, so a page with a certificate error does not
                // load.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title is used only when the caller gave none.
                if (TextUtils.isEmpty(mExtraTitleText)) {
                    setTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden after 400 ms, so the full bar is seen briefly. Above 80
                // the overlay is hidden early, for example at 90 with the bar still showing 90,
                // unless the load failed. At 0 visibility is not touched. setProgress runs for
                // every value.
                if (newProgress == 100) {
                    mProgressBar.postDelayed(() -> mProgressBar.setVisibility(View.GONE),
                            PROGRESS_BAR_GONE_DELAY_TIME);
                } else if (newProgress > 80) {
                    if (!mWebLoadTipLayout.isLoadFailed()) {
                        mWebLoadTipLayout.handleWebLoadTip(WebLoadTipLayout.Status.GONE);
                    }
                } else if (newProgress > 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

            /**
             *  扩展浏览器上传文件
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // These overloads carry no @Override; they fill the single-URI callback that
                // onActivityCallBack and resetFileChooser later complete.
                mUploadMessage = uploadMsg;
                showOptions();
            }

            /**
             *  扩展浏览器上传文件
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                    String capture) {
                mUploadMessage = uploadMsg;
                showOptions();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the chooser is handled here, so
                // filePathCallback must later receive a value, which onActivityCallBack or
                // resetFileChooser supplies.
                mUploadCallbackAboveL = filePathCallback;
                showOptions();
                return true;
            }

            public void showOptions() {
                // The cancel listener set below releases any pending callback with null when the
                // dialog is dismissed without a choice.
                if (mOptionDialog == null) {
                    mOptionDialog = new AlertDialog.Builder(WebViewActivity.this);
                    mOptionDialog.setTitle(getString(R.string.huangli_ai_face_select));
                    mOptionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            resetFileChooser();
                        }
                    });
                    mOptionDialog.setItems(R.array.options,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Item 0 opens the camera and any other item opens the
                                    // gallery; the item order comes from R.array.options.
                                    if (which == 0) {
                                        if (permissionGranted()) {
                                            // A fresh output URI is stored before the camera
                                            // starts, because onActivityResult hands back
                                            // mFileUri, not data from the result intent.
                                            mFileUri = FileUtil.getOutputMediaFileUri(
                                                    LCApp.getLCAppContext());
                                            FileUtil.openCamera(WebViewActivity.this, mFileUri,
                                                    REQUEST_CODE_CAMERA);
                                        } else {
                                            // The camera then waits for
                                            // onRequestPermissionsResult, which either opens it or
                                            // cancels the upload.
                                            requestPermission();
                                        }
                                    } else {
                                        FileUtil.selectPhoto(WebViewActivity.this,
                                                REQUEST_CODE_GALLERY);
                                    }
                                }

                                final boolean permissionGranted() {
                                    // Every listed permission must be granted; the first one that
                                    // is missing returns false.
                                    for (String permission : PermissionHelper.CAMERA_REQUIRE_PERMISSION_LIST) {
                                        if (ContextCompat.checkSelfPermission(
                                                LCApp.getLCAppContext(), permission)
                                                != PackageManager.PERMISSION_GRANTED) {
                                            return false;
                                        }
                                    }
                                    return true;
                                }

                                final void requestPermission() {
                                    // Runtime permission requests exist only from API 23 (M), so
                                    // below that nothing is requested.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(
                                                PermissionHelper.CAMERA_REQUIRE_PERMISSION_LIST,
                                                REQUEST_CODE_PERMISSION);
                                    }
                                }
                            });
                }
                mOptionDialog.show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied permission, or an interrupted request with empty arrays, cancels the upload
        // with null. If all are granted, the camera opens the same way the dialog does.
        if (requestCode == REQUEST_CODE_PERMISSION
                && permissions.length == grantResults.length) {
            boolean denied = grantResults.length == 0;
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    denied = true;
                    break;
                }
            }
            if (denied) {
                resetFileChooser();
            } else {
                // Each grant creates a new output URI and replaces any earlier mFileUri.
                mFileUri = FileUtil.getOutputMediaFileUri(
                        LCApp.getLCAppContext());
                FileUtil.openCamera(WebViewActivity.this, mFileUri,
                        REQUEST_CODE_CAMERA);
            }
        }
    }

    /**
     * Completes any pending callbacks with null and clears them, so the page sees a cancelled
     * input and the next input starts fresh; with nothing pending it does nothing.
     */
    final void resetFileChooser() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(null);
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, including a user cancel, and a gallery answer without a picture
        // release the pending callback with null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // 拍照结果使用预先生成的mFileUri
                onActivityCallBack(true, null);
            } else if (requestCode == REQUEST_CODE_GALLERY) {
                if (data == null) {
                    LoggerHelper.d(TAG, "data is null");
                    resetFileChooser();
                } else {
                    Uri outputUri = data.getData();
                    if (outputUri != null) {
                        onActivityCallBack(false, outputUri);
                    } else {
                        LoggerHelper.d(TAG, "url is null");
                        ToastUtils.showLong(LCApp.getLCAppContext(),
                                getText(R.string.huangli_ai_face_no_data));
                        resetFileChooser();
                    }
                }
            }
        } else {
            resetFileChooser();
        }
    }

    /**
     * When useFileUri is true, the uri argument is replaced by mFileUri from the camera. If both
     * callbacks are set, only the array callback is completed and cleared, and with neither set
     * the result is dropped.
     */
    public void onActivityCallBack(boolean useFileUri, Uri uri) {
        if (useFileUri) {
            uri = mFileUri;
        }

        if (mUploadCallbackAboveL != null) {
            Uri[] uris = {uri};
            mUploadCallbackAboveL.onReceiveValue(uris);
            mUploadCallbackAboveL = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The title bar works as a back button that finishes the activity, and the retry button
        // reloads the URL taken from the intent.
        switch (v.getId()) {
            case R.id.web_view_title:
                finish();
                break;
            case R.id.web_loading_retry:
                loadUrl(mExtraUrl);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle and memory callback from here down is passed on to CommonWebView.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.onDestroy();
        // Dropped after its onDestroy so the activity no longer holds the destroyed view.
        mWebView = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        mWebView.onTrimMemory(level);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        // No presenter is created; this screen keeps all its logic in the activity.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        // This layout must contain every id looked up in onInit and initWebView.
        return R.layout.activity_web_view;
    }
}
