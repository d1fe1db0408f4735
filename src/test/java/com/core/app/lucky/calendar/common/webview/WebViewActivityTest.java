/*
 * Starts WebViewActivity the way the app does, through its static startByLoadUrl methods, and
 * drives the WebView callbacks by hand through Robolectric's ShadowWebView. The tests cover how an
 * explicit title and the page title interact, back navigation and closing, the load-error overlay
 * with its retry, loading once the network returns, and the answers the file chooser gives for an
 * empty gallery result.
 */
package com.core.app.lucky.calendar.common.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.feed.FeedTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String URL =
            "https://api.calendar-service.example/article/luck_wealth.html";

    /**
     * The intent is taken from the caller's started activities, so the extras under test are
     * exactly those startByLoadUrl writes. A null title selects the overload that takes none.
     */
    private static WebViewActivity start(String url, String title) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        if (title == null) {
            WebViewActivity.startByLoadUrl(caller, url);
        } else {
            WebViewActivity.startByLoadUrl(caller, url, title);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /**
     * Reads the header text view, where the activity shows its title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.web_view_title)).getText().toString();
    }

    @Test
    public void loadsTheUrlWithTitleAndGoesBack() {
        WebViewActivity activity = start(URL, "今日财运");
        CommonWebView webView = activity.findViewById(R.id.common_web_view);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals("今日财运", title(activity));
        // The given title wins over the page's.
        shadow.getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("今日财运", title(activity));

        // Back steps through the page history first. Robolectric's WebView has no size and
        // takes no focus, so the key goes to it straight, as to the focused view on a device.
        shadow.setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // true means the view consumed the back key; with canGoBack set, it does so by calling
        // goBack once, which the shadow counts.
        assertTrue(webView.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());
        // Because the WebView used the key, the activity stays open.
        assertFalse(activity.isFinishing());
        // A click on the title view finishes the activity.
        activity.findViewById(R.id.web_view_title).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePageTitleWithoutOne() {
        WebViewActivity activity = start(URL, null);
        CommonWebView webView = activity.findViewById(R.id.common_web_view);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Page");
        assertEquals("Page", title(activity));
    }

    @Test
    public void failedLoadKeepsRetryUntilAReloadStarts() {
        WebViewActivity activity = start(URL, "今日财运");
        CommonWebView webView = activity.findViewById(R.id.common_web_view);
        ShadowWebView shadow = shadowOf(webView);
        WebLoadTipLayout tips = activity.findViewById(R.id.web_load_tips_layout);
        View retry = activity.findViewById(R.id.web_loading_retry);

        // A failed load still finishes and passes 80 %; the retry overlay must stay.
        shadow.getWebViewClient().onReceivedError(webView, -2, "offline", URL);
        // 90 is above the 80 % mark named above, and onPageFinished follows, so both usual signals
        // of a good load arrive after the error.
        shadow.getWebChromeClient().onProgressChanged(webView, 90);
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The WebView stays hidden while the tips are up, so the overlay is not covering an empty
        // page.
        assertEquals(View.GONE, webView.getVisibility());

        // After retry, only a fresh onPageStarted followed by onPageFinished brings the WebView
        // back and hides the tips.
        retry.performClick();
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertEquals(View.GONE, tips.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void withoutNetworkRetryLoadsOnceItIsBack() {
        ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored after the offline start.
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network is what the activity treats as being offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        WebViewActivity activity = start(URL, "今日财运");
        CommonWebView webView = activity.findViewById(R.id.common_web_view);
        // With no network, nothing is loaded at all and the tips layout is shown instead.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_load_tips_layout).getVisibility());

        shadowOf(manager).setActiveNetworkInfo(network);
        activity.findViewById(R.id.web_loading_retry).performClick();
        // The retry click checks the network again, and now it loads the same URL.
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void galleryAnswerWithoutAPictureReleasesTheFileInput() throws Exception {
        FeedTestSupport.hostToast();
        WebViewActivity activity = start(URL, "今日财运");
        CommonWebView webView = activity.findViewById(R.id.common_web_view);
        List<Uri[]> answers = new ArrayList<>();
        // The first answer is a null intent and the second an intent with no data. On each pass
        // the chooser is opened, the dialog item at index 1 is clicked, and the started activity
        // receives RESULT_OK with that intent.
        for (Intent data : new Intent[] {null, new Intent()}) {
            // answers::add acts as the file path callback, so each value the activity delivers is
            // appended.
            shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, null);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(),
                    Activity.RESULT_OK, data);
        }
        // Each chooser is answered exactly once, with null both times, so the page's file input is
        // released rather than left waiting.
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));
    }
}
