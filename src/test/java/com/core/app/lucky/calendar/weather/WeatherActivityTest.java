/*
 * Runs the weather page against the forecast service, launched from a plain activity the way the
 * home title bar does, and waits in real time for the network replies. Each test opens the page
 * and polls until the hourly and daily cards show. It then checks their texts and, by drawing the
 * chart views onto a bitmap canvas whose shadow records circles and text, where the temperature
 * curves sit. Other tests cut the network, either by reporting the connection as down or by
 * sending HTTPS through a dead proxy, and check the empty state and its refresh button.
 */
package com.core.app.lucky.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.network.RetrofitFactory;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.calendar.weather.model.WeatherModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import weatherapp.WeatherAppHost;

/**
 * The weather page as the app opens it, with the forecasts of the service stand-in (which must be
 * listening, as run.sh arranges).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    @After
    public void serviceReachableAgain() {
        // Clearing both properties lets new connections go direct again; the proxy test also calls
        // this itself before its refresh.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void showsCityAndFillsHourlyAndDailyCardsFromTheService() {
        // Expected hour and date labels are computed in Asia/Shanghai time, whatever the machine's
        // default zone.
        SimpleDateFormat hh = new SimpleDateFormat("HH:00", Locale.US);
        SimpleDateFormat md = new SimpleDateFormat("M月d日", Locale.US);
        hh.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        md.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Taken before opening, so atOneOf also accepts the label if the hour or day rolls over
        // while the replies load.
        Date before = new Date();
        WeatherActivity page = open();
        // City, temperature and description are asserted before the forecast cards are awaited, so
        // they are already filled from the launch data.
        assertEquals("北京", text(page, R.id.weather_city_name));
        assertEquals("23°", text(page, R.id.weather_temperature));
        assertEquals("多云", text(page, R.id.weather_desc));
        awaitCards(page);

        assertEquals("未来24小时晴转多云，夜间有轻度霾", text(page, R.id.weather_hourly_title));
        RecyclerView hourly = page.findViewById(R.id.weather_hourly_list);
        assertEquals(24, hourly.getAdapter().getItemCount());
        View hour = hourly.getChildAt(0);
        assertTrue(atOneOf(text(hour, R.id.hourly_time), hh, before));
        assertTrue(text(hour, R.id.hourly_wind_power).matches("微风|\\d+级"));
        assertTrue(text(hour, R.id.hourly_aqi).matches("\\d+ (优|良|轻度污染)"));
        // One circle per hour, 24 in all; circle 23 is the last hour's point, which the last list
        // item must sit under.
        ShadowCanvas curve = hourlyCurveSpansItsBand(page);
        assertEquals(24, curve.getCirclePaintHistoryCount());
        assertLastItemUnderItsPoint(hourly, R.id.hourly_time, page.findViewById(R.id.weather_hourly_chart_view),
                curve.getDrawnCircle(23).centerX);

        assertEquals("15天预报", text(page, R.id.weather_daily_title));
        RecyclerView daily = page.findViewById(R.id.weather_daily_list);
        assertEquals(15, daily.getAdapter().getItemCount());
        View today = daily.getChildAt(0);
        assertEquals("今天", text(today, R.id.daily_week_desc));
        assertTrue(atOneOf(text(today, R.id.daily_date_desc), md, before));
        assertEquals("明天", text(daily.getChildAt(1), R.id.daily_week_desc));
        assertEquals("晴", text(today, R.id.daily_day_weather_desc));
        assertEquals("多云", text(today, R.id.daily_night_weather_desc));
        assertEquals("西北风", text(today, R.id.daily_wind_direct));
        assertEquals("3级", text(today, R.id.daily_wind_power));
        assertEquals("优", text(today, R.id.daily_aqi));
        // Daily circles alternate day and night for each date, so 15 days draw 30 circles; the
        // first two texts are the first day's 4℃ and -6℃, and circle 28 is the last day's day
        // point.
        ShadowCanvas temperatures = dailyCurvesMeetInTheMiddle(page);
        assertEquals(30, temperatures.getCirclePaintHistoryCount());
        assertEquals("4℃", temperatures.getDrawnTextEvent(0).text);
        assertEquals("-6℃", temperatures.getDrawnTextEvent(1).text);
        assertLastItemUnderItsPoint(daily, R.id.daily_aqi, page.findViewById(R.id.weather_daily_chart_view),
                temperatures.getDrawnCircle(28).centerX);
    }

    @Test
    public void chartsFilledBeforeTheFirstLayoutAndFilledAgainKeepTheirShape() {
        // Only create runs here, so both replies are handled before any layout; the charts must
        // still span their bands once the later lifecycle steps lay the page out.
        ActivityController<WeatherActivity> launch = launch();
        WeatherActivity page = launch.create().get();
        // the replies arrive before the page is laid out
        awaitCards(page);
        launch.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        hourlyCurveSpansItsBand(page);
        dailyCurvesMeetInTheMiddle(page);

        // a second hourly reply, as a refresh brings, replaces the weather icons
        ViewGroup icons = page.findViewById(R.id.weather_hourly_chart_view);
        int count = icons.getChildCount();
        // A one-element array lets the lambda store the reply; await then pumps the looper until
        // it arrives for the same location id.
        DataHourlyForecast[] again = new DataHourlyForecast[1];
        new WeatherModel().getHourlyForecastData("weathercn:101010100").subscribe(data -> again[0] = data);
        await(() -> again[0] != null);
        page.updateHourlyForecastData(again[0]);
        // The icons of the second reply replace the old ones instead of being added, so the child
        // count is unchanged.
        assertEquals(count, icons.getChildCount());
    }

    @Test
    public void networkErrorShowsRefreshWhichLoadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected info is kept so it can be restored before the refresh.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi info makes the page see no network when it opens, so it shows the
        // network error tip instead of loading.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        WeatherActivity page = open();
        assertEmptyState(page, R.string.weather_net_error_tip);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network restored, the refresh starts loading at once; the state is read before
        // the looper is idled.
        page.findViewById(R.id.weather_empty_refresh_btn).performClick();
        // loading until the replies are handled on the main thread
        assertEquals(page.getString(R.string.weather_loading_tip), text(page, R.id.weather_empty_tip_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.weather_empty_progress).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.weather_empty_refresh_btn).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.weather_content_layout).getVisibility());
        awaitCards(page);
    }

    @Test
    public void noDataWhenTheServiceDoesNotAnswerAndRefreshLoadsOnceItDoes() {
        // route new connections through a proxy port where nothing listens
        RetrofitFactory.getClient().connectionPool().evictAll();
        // Pooled connections were evicted just above so the next request opens a new connection,
        // the kind these properties apply to.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        WeatherActivity page = open();
        // The connect failure arrives asynchronously, so the test waits for the refresh button
        // before checking the empty state.
        await(() -> page.findViewById(R.id.weather_empty_refresh_btn).getVisibility() == View.VISIBLE);
        assertEmptyState(page, R.string.weather_no_data_tip);

        // Cleared here, not only in the @After method, so this refresh can reach the service.
        serviceReachableAgain();
        page.findViewById(R.id.weather_empty_refresh_btn).performClick();
        awaitCards(page);
    }

    /** Opens the page the way the home title bar does, with the weather app's data. */
    private static WeatherActivity open() {
        return launch().setup().get();
    }

    private static ActivityController<WeatherActivity> launch() {
        WeatherAppHost.install();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // startWithTinyData reports whether it started the page; the recorded intent builds a
        // controller that is not yet created, so each caller chooses how far to drive the
        // lifecycle.
        assertTrue(WeatherActivity.startWithTinyData(home, WeatherModel.getMiWeatherTinyData()));
        return Robolectric.buildActivity(WeatherActivity.class, shadowOf(home).getNextStartedActivity());
    }

    private static void awaitCards(WeatherActivity page) {
        // Both cards visible means both replies were handled; the empty layout must then be gone
        // and the content shown.
        await(() -> page.findViewById(R.id.weather_hourly_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.weather_daily_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.layout_weather_empty).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.weather_content_layout).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.weather_city_name).getVisibility());
    }

    private static void assertEmptyState(WeatherActivity page, int tip) {
        // The tip is compared with the string resource itself; the content stays invisible while
        // the empty layout is shown.
        assertEquals(page.getString(tip), text(page, R.id.weather_empty_tip_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_weather_empty).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.weather_empty_refresh_btn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.weather_empty_progress).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.weather_content_layout).getVisibility());
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 30 s of wall-clock time; real sleeps let the network threads finish, and
        // idling the main looper runs the callbacks they posted, without which the condition would
        // never change.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the page did not change in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle runs whatever was posted together with the change that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown time is that of the request, made between before and now. */
    private static boolean atOneOf(String shown, SimpleDateFormat format, Date before) {
        return shown.equals(format.format(before)) || shown.equals(format.format(new Date()));
    }

    /** Scrolled to the card's end, the list's last item is laid out with its labels under its chart point. */
    private static void assertLastItemUnderItsPoint(RecyclerView list, int label, View chart, float pointX) {
        ((HorizontalScrollView) list.getParent().getParent()).fullScroll(View.FOCUS_RIGHT);
        // The list sits two levels inside a horizontal scroll view; after scrolling to its right
        // end and idling, the last item is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(last != null && last.findViewById(label).getWidth() > 0);
        // The point's x, offset by the chart's left edge, must match the last item's centre,
        // offset by the list's and item's left edges, within one pixel.
        assertEquals(chart.getLeft() + pointX, list.getLeft() + last.getLeft() + last.getWidth() / 2f, 1);
    }

    /** The hourly curve spans its band: warmest hour on the top line, coldest on the bottom line. */
    private static ShadowCanvas hourlyCurveSpansItsBand(WeatherActivity page) {
        View chart = page.findViewById(R.id.weather_hourly_chart_view);
        ShadowCanvas curve = drawn(chart);
        // top starts at the largest float and bottom at zero, so the first circle sets both.
        float top = Float.MAX_VALUE;
        float bottom = 0;
        for (int i = 0; i < curve.getCirclePaintHistoryCount(); i++) {
            top = Math.min(top, curve.getDrawnCircle(i).centerY);
            bottom = Math.max(bottom, curve.getDrawnCircle(i).centerY);
        }
        // The warmest hour sits at the top spacing below the chart's top, and the coldest at the
        // bottom spacing above its bottom edge, each within a pixel.
        assertEquals(dimen(page, R.dimen.daily_chart_view_line_max_min_space), top, 1);
        assertEquals(chart.getHeight() - dimen(page, R.dimen.hourly_chart_view_line_bottom_space), bottom, 1);
        return curve;
    }

    /** The coldest day and the warmest night meet the gap in the middle of the daily chart. */
    private static ShadowCanvas dailyCurvesMeetInTheMiddle(WeatherActivity page) {
        View chart = page.findViewById(R.id.weather_daily_chart_view);
        ShadowCanvas temperatures = drawn(chart);
        float coldestDay = 0;
        float warmestNight = Float.MAX_VALUE;
        // Even circles are day points and odd ones night points; a larger y is lower, so the
        // largest day y is the coldest day and the smallest night y the warmest night.
        for (int i = 0; i < temperatures.getCirclePaintHistoryCount(); i += 2) {
            coldestDay = Math.max(coldestDay, temperatures.getDrawnCircle(i).centerY);
            warmestNight = Math.min(warmestNight, temperatures.getDrawnCircle(i + 1).centerY);
        }
        // Example: a 400 px chart with a 40 px day-night space puts the coldest day at y 180 and
        // the warmest night at y 220.
        int middle = chart.getHeight() / 2;
        int gap = dimen(page, R.dimen.daily_chart_view_line_day_night_space) / 2;
        assertEquals(middle - gap, coldestDay, 1);
        assertEquals(middle + gap, warmestNight, 1);
        return temperatures;
    }

    private static ShadowCanvas drawn(View chart) {
        // Drawing the chart onto a fresh canvas of its own size lets the canvas shadow record
        // circles and texts in draw order, so the chart must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return shadowOf(canvas);
    }

    private static int dimen(Context context, int res) {
        // Rounded to whole pixels, within the one-pixel tolerance of the geometry checks.
        return context.getResources().getDimensionPixelSize(res);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
