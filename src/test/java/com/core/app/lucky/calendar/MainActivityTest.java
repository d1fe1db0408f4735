/*
 * Drives the main screen end to end under Robolectric on a phone-sized screen. Most tests start it
 * with AppHost.start, which also installs the weather app and media playback. Each test taps,
 * drags or presses Back, then waits for texts and visibility to change. Some tests turn the
 * service switch on, so an @After method calls FeedTestSupport.restoreService after every test.
 * The helpers at the end open the last started web page, find the month page in view and send raw
 * taps.
 */
package com.core.app.lucky.calendar;

import static com.core.app.lucky.calendar.AppHost.shown;
import static com.core.app.lucky.calendar.AppHost.text;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.drag;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.common.webview.WebViewActivity;
import com.core.app.lucky.calendar.feed.FeedTestSupport;
import com.core.app.lucky.calendar.home.view.HomeAnimationHelper;
import com.core.app.lucky.calendar.huangli.view.HuangLiActivity;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.login.view.LoginActivity;
import com.core.app.lucky.calendar.user.view.UserFragment;
import com.core.app.lucky.calendar.weather.WeatherActivity;
import com.core.app.lucky.calendarview.Calendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

import weatherapp.WeatherAppHost;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    /**
     * Each test gets a new folder that is deleted afterwards. The weather test writes its empty
     * cities file here.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void restoreService() throws Exception {
        FeedTestSupport.restoreService();
    }

    @Test
    public void opensOnHomeWithTodayItsAlmanacLuckCardsAndTheNews() throws Exception {
        // AppHost.start returns only once the feed list is shown and the lunar text is non-empty,
        // so the checks below need no waiting.
        MainActivity main = AppHost.start().get();
        java.util.Calendar now = java.util.Calendar.getInstance();
        // The expected title comes from the device clock. Calendar.MONTH counts from 0, so a MONTH
        // of 2 must read as 3月 after the + 1.
        assertEquals(now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月",
                text(main, R.id.date_title_text));
        // While today is picked, the back-to-today button stays hidden.
        assertFalse(shown(main, R.id.back_to_today_btn));
        assertTrue(text(main, R.id.home_huangli_ganzhi_text).contains("年"));
        // The four luck cards of settings/v1 replace the placeholders, with their images.
        RecyclerView cards = main.findViewById(R.id.home_huangli_luck_card_list);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertTrue(shown(main, R.id.feed_list));
        // A non-empty adapter shows the news actually loaded, not just that the list is visible.
        assertTrue(((RecyclerView) main.findViewById(R.id.feed_list)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void pickingAnotherDateUpdatesTitleAndCardAndBackToTodayReturns() throws Exception {
        MainActivity main = AppHost.start().get();
        String todayTitle = text(main, R.id.date_title_text);
        String todayLunar = text(main, R.id.home_huangli_lunar_text);
        // The last cell of the month page is a day of the next month.
        View page = currentMonthPage(main);
        // A point five pixels in from the bottom-right corner falls in the last of the 6 × 7
        // cells: seventh column, sixth row.
        tap(page, page.getWidth() - 5, page.getHeight() - 5);
        // The title is waited for rather than checked at once, because the tap's effect is not
        // immediate.
        waitUntil("the next month's date", () -> !text(main, R.id.date_title_text).equals(todayTitle));
        assertNotEquals(todayLunar, text(main, R.id.home_huangli_lunar_text));
        assertTrue(shown(main, R.id.back_to_today_btn));

        // The left almanac card starts HuangLiActivity with the picked date as the extra_calendar
        // parcelable. getNextStartedActivity also takes that intent off Robolectric's queue.
        main.findViewById(R.id.home_huangli_left_card_layout).performClick();
        Intent almanac = shadowOf(main).getNextStartedActivity();
        assertEquals(HuangLiActivity.class.getName(), almanac.getComponent().getClassName());
        Calendar picked = almanac.getParcelableExtra("extra_calendar");
        // getMonth is compared as the title prints it, 1-based. startsWith leaves room for any
        // text after the month.
        assertTrue(text(main, R.id.date_title_text).startsWith(picked.getYear() + "年" + picked.getMonth() + "月"));

        main.findViewById(R.id.back_to_today_btn).performClick();
        // Back-to-today must restore both the title and the lunar text recorded before the tap,
        // and hide the button again.
        waitUntil("today", () -> text(main, R.id.date_title_text).equals(todayTitle));
        assertEquals(todayLunar, text(main, R.id.home_huangli_lunar_text));
        assertFalse(shown(main, R.id.back_to_today_btn));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedPushedToTopHidesBarsAndComesBackByButtonAndBack() throws Exception {
        MainActivity main = AppHost.start().get();
        View layout = main.findViewById(R.id.home_calendar_layout);
        View bottomTab = main.findViewById(R.id.view_tab);
        // Up once folds the month into its week, up again puts the feed at the top.
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.3f);
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.3f);
        // The shown feed tabs mark the feed-at-top state in this test.
        waitUntil("the feed at the top", () -> shown(main, R.id.feed_list_tabs));
        assertTrue(shown(main, R.id.back_to_calendar_btn));
        // In that state the bottom tab bar is removed from layout, not just hidden.
        assertEquals(View.GONE, bottomTab.getVisibility());
        // The date slides right and stops clear of the word 更多 (text measured as drawn).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HomeAnimationHelper.ANIM_DURATION));
        TextView date = main.findViewById(R.id.date_title_text);
        TextView more = main.findViewById(R.id.more_menu_btn);
        assertTrue(date.getTranslationX() > 0);
        // The date's right edge plus its translation must end before the first glyph of 更多.
        // getLineLeft(0) adds the text's offset inside its own view, so the gap is measured to the
        // glyph and not to the view's edge.
        assertTrue(date.getRight() + date.getTranslationX() < more.getLeft() + more.getLayout().getLineLeft(0));
        // Scrolling up there hides the title bar, scrolling down shows it again.
        View titleBar = main.findViewById(R.id.home_title_bar_layout);
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.3f);
        // The bar hides by moving up through a negative translation, and counts as shown again
        // only when the translation is back to exactly 0.
        waitUntil("the title bar hidden", () -> titleBar.getTranslationY() < 0);
        drag(layout, layout.getHeight() * 0.3f, layout.getHeight() * 0.8f);
        waitUntil("the title bar shown", () -> titleBar.getTranslationY() == 0);

        // The button brings the calendar back, and the bottom tabs become visible again.
        main.findViewById(R.id.back_to_calendar_btn).performClick();
        waitUntil("the calendar", () -> !shown(main, R.id.feed_list_tabs));
        assertEquals(View.VISIBLE, bottomTab.getVisibility());

        // Back in the feed-at-top state for the Back-key checks below.
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.3f);
        drag(layout, layout.getHeight() * 0.8f, layout.getHeight() * 0.3f);
        waitUntil("the feed at the top", () -> shown(main, R.id.feed_list_tabs));
        // On the video tab the hidden home does not take Back.
        main.findViewById(R.id.view_tab_video).performClick();
        // With the video tab in front, Back only raises the press-twice toast and does not fold
        // the hidden home.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_twice_to_exit), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.view_tab_index).performClick();
        // On the home tab, Back leaves the feed-at-top state, and the activity stays open.
        main.onBackPressed();
        waitUntil("the calendar", () -> !shown(main, R.id.feed_list_tabs));
        assertFalse(main.isFinishing());
    }

    @Test
    public void bottomTabsSwitchRefreshAndBackTwiceExits() throws Exception {
        MainActivity main = AppHost.start().get();
        View home = main.findViewById(R.id.main_fragment_home);
        View video = main.findViewById(R.id.main_fragment_video);
        RecyclerView news = main.findViewById(R.id.feed_list);
        // The row count is recorded first, so the refresh shows as a larger count.
        int rows = news.getAdapter().getItemCount();
        // Tapping the home tab while it is already current refreshes the news.
        main.findViewById(R.id.view_tab_index).performClick();
        waitUntil("the refreshed news", () -> news.getAdapter().getItemCount() > rows);

        // Tabs switch by swapping the visibility of the fragment containers.
        main.findViewById(R.id.view_tab_video).performClick();
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, home.getVisibility());
        // The personal-center tab unchecks both other tabs but leaves the video container visible.
        main.findViewById(R.id.view_tab_personal_center).performClick();
        assertFalse(((RadioButton) main.findViewById(R.id.view_tab_video)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.view_tab_index)).isChecked());
        assertEquals(View.VISIBLE, video.getVisibility());
        main.findViewById(R.id.view_tab_index).performClick();
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals(View.GONE, video.getVisibility());

        // The first Back only shows the toast. The second finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_twice_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A tap on 更多 while leaving opens no menu, and does not crash.
        main.findViewById(R.id.more_menu_btn).performClick();
        // No popup window was created at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void weatherSummaryOpensTheWeatherPageOrShowsTheEntry() throws Exception {
        MainActivity main = AppHost.start().get();
        // The weather arrives after start, so it is waited for. 23° is the value the installed
        // weather app gives.
        waitUntil("the weather", () -> shown(main, R.id.home_weather_temperature));
        assertEquals("23°", text(main, R.id.home_weather_temperature));
        assertTrue(shown(main, R.id.home_weather_icon));
        main.findViewById(R.id.home_weather_layout).performClick();
        // Tapping the summary opens WeatherActivity.
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        File empty = tmp.newFile("cities.json");
        Files.write(empty.toPath(), "{\"cities\":[]}".getBytes(StandardCharsets.UTF_8));
        // The weather app is reinstalled with an empty cities list, so a new home shows the entry
        // button instead of a temperature.
        WeatherAppHost.install(empty);
        // A new activity is built so the home reads the weather app again after the reinstall.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the weather entry", () -> shown(second, R.id.home_weather_entry_btn)
                && !shown(second, R.id.home_weather_temperature));
    }

    @Test
    public void moreMenuOpensAgreementAndPrivacyPages() throws Exception {
        MainActivity main = AppHost.start().get();
        main.findViewById(R.id.more_menu_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.menu_item_user_agreement).performClick();
        // webPageTitle opens the page that was just started and returns the text of its title bar.
        assertEquals("用户协议", webPageTitle(main, R.string.user_agreement_url));
        main.findViewById(R.id.more_menu_btn).performClick();
        // The window fetched after the first open is reused here for the second item.
        menu.getContentView().findViewById(R.id.menu_item_privacy_policy).performClick();
        assertEquals("隐私政策", webPageTitle(main, R.string.privacy_policy_url));
    }

    @Test
    public void serviceDownShowsErrorThenRetryAndNetworkReturnReload() throws Exception {
        AtomicBoolean down = FeedTestSupport.serviceSwitch();
        // The switch is turned on before any activity is built, so the first load fails.
        down.set(true);
        // As on a first start: nothing cached yet.
        CacheHelper.remove(CacheHelper.KEY_FEED_CATEGORIES);
        // A plain build is used instead of AppHost.start, because AppHost waits for a feed that
        // never arrives here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the network error", () -> shown(main, R.id.network_error_layout));
        down.set(false);
        // Retry is tapped only after the switch is off. It must load the news and hide the error.
        main.findViewById(R.id.network_error_retry).performClick();
        waitUntil("the news", () -> shown(main, R.id.feed_list) && !shown(main, R.id.network_error_layout));

        // A second home that started while the service was down reloads when the network returns.
        down.set(true);
        CacheHelper.remove(CacheHelper.KEY_FEED_CATEGORIES);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the network error", () -> shown(second, R.id.network_error_layout));
        down.set(false);
        // Only the connectivity broadcast is sent, with no tap, and it alone must bring the news
        // back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil("the news", () -> shown(second, R.id.feed_list) && !shown(second, R.id.network_error_layout));
    }

    @Test
    public void loginAndUserScreensShowTheirLayouts() {
        // Both screens only need to build without crashing.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserFragment user = new UserFragment();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        main.getSupportFragmentManager().beginTransaction()
                .add(R.id.main_fragment_personal_center, user).commitNow();
        assertTrue(user.getView() != null);
    }

    /**
     * Opens the web page the activity started last, checks that it loads the given URL, and shows the
     * title bar's text once the page that the service serves there hands its title over, as the
     * WebView does on a device.
     */
    private static String webPageTitle(MainActivity main, int url) throws IOException {
        // The page is built from the intent the activity sent last, as the system would start it.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.common_web_view);
        // The WebView's last loaded URL must equal the string resource passed in.
        assertEquals(main.getString(url), shadowOf(web).getLastLoadedUrl());
        Request request = new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build();
        // The same URL is fetched through RetrofitFactory's client and must answer 200.
        try (Response response = RetrofitFactory.getClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            // Without DOTALL, (.*) matches within one line, greedily up to the last </title> on
            // it. The first match is passed to the chrome client, as a WebView does when a page
            // reports its title.
            Matcher title = Pattern.compile("<title>(.*)</title>").matcher(response.body().string());
            assertTrue(title.find());
            shadowOf(web).getWebChromeClient().onReceivedTitle(web, title.group(1));
        }
        // The title bar shows whatever onReceivedTitle set.
        return ((TextView) page.findViewById(R.id.web_view_title)).getText().toString();
    }

    private static View currentMonthPage(MainActivity main) {
        ViewGroup calendar = main.findViewById(R.id.home_calendar_view);
        // The ViewPager is the first child of the calendar view's second child.
        ViewPager months = (ViewPager) ((ViewGroup) calendar.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < months.getChildCount(); i++) {
            View page = months.getChildAt(i);
            // Pages lie side by side, so the one in view is the page whose left edge equals the
            // pager's horizontal scroll.
            if (page.getLeft() == months.getScrollX()) {
                return page;
            }
        }
        // Fails when no page lines up with the scroll, for example while the pager is between
        // pages.
        throw new AssertionError("no month page shown");
    }

    private static void tap(View view, float x, float y) {
        // A down event and then an up event at the same point, 50 ms apart, form a tap. They are
        // dispatched straight to the view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
