/*
 * Drives the almanac day page under Robolectric. A plain activity launches it the way the home
 * card does: the selected calendar goes in as an intent extra, and the luck cards are posted as a
 * sticky event. The test then builds the page from the intent recorded on that activity. It checks
 * the shown day's title, lunar date, pillars, clash, officer and hour texts. It then swipes the
 * pager one day forward and two days back, and clicks a luck card to check the intent that opens
 * the web page.
 */
package com.core.app.lucky.calendar.huangli.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.HuangLiEvent;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.webview.WebViewActivity;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendarview.TestCalendars;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HuangLiActivityTest {

    /**
     * Sticky events stay on the default bus after a test, so the posted luck cards are removed
     * here to keep them out of later tests.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The page that shows the given day number, among the pager's three pages.
     */
    private static HuangLiView pageOfDay(ViewPager pager, String day) {
        // Pager children are searched by the day number in their date label rather than by index,
        // since the child order need not follow the item order; null when no child shows that day.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (day.equals(((TextView) page.findViewById(R.id.huangli_view_date)).getText()
                    .toString())) {
                return (HuangLiView) page;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds one swipe at half the view's height: a down, ten evenly spaced moves 30 ms apart,
     * then an up at 330 ms, so the pager's velocity tracker sees a steady speed.
     */
    private static void drag(View view, float fromX, float toX) {
        long downTime = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN,
                fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + i * 30,
                    MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + 330,
                MotionEvent.ACTION_UP, toX, y, 0));
        // Let the pager settle on the page.
        for (int i = 0; i < 100; i++) {
            // Each pass advances the main looper by 20 ms and lets computeScroll move the scroller
            // to that time; 100 passes cover two seconds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    @Test
    public void showsTheDaysAlmanacSwipesByDayAndOpensDetailCards() {
        // As the home card starts it: the selected day as extra, the detail cards sticky.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Only title and url are set; the url is compared later with the extra on the web intent.
        DataLuckCard card = new Gson().fromJson("{\"title\":\"今日财运\","
                + "\"url\":\"https://api.calendar-service.example/article/luck_wealth.html\"}", DataLuckCard.class);
        HuangLiEvent event = new HuangLiEvent();
        event.setLuckCardDataList(Collections.singletonList(card));
        // The start is only recorded on the shadow of home, and the event is posted sticky, so it
        // is still available when the page is created below.
        NavigateManager.startActivity(home, HuangLiActivity.class, "extra_calendar",
                TestCalendars.of(2024, 2, 4));
        EventBusHelper.postSticky(event);
        Intent intent = shadowOf(home).getNextStartedActivity();

        // setup drives create through visible, so the pager is laid out; idling the looper then
        // runs the work the page posted.
        HuangLiActivity activity = Robolectric.buildActivity(HuangLiActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024年2月4日 星期日", text(activity.getWindow().getDecorView(), R.id.huangli_title_text));
        ViewPager pager = activity.findViewById(R.id.huangli_view_pager);
        HuangLiView page = pageOfDay(pager, "4");
        assertNotNull(page);
        assertEquals("腊月廿五", text(page, R.id.huangli_view_lunar));
        assertEquals(View.VISIBLE, page.findViewById(R.id.huangli_view_solar_term).getVisibility());
        assertEquals("立春", text(page, R.id.huangli_view_solar_term));
        assertEquals("癸卯兔年 乙丑月 戊戌日", text(page, R.id.huangli_view_ba_zi));
        assertEquals("狗日冲龙(甲辰)煞北", text(page, R.id.huangli_view_chong_sha));
        assertEquals("平地木 成执位", text(page, R.id.huangli_view_wu_xing));
        assertEquals("戊不受田", text(page, R.id.huangli_view_peng_zu1));
        // 戊戌: 子 is 天牢, 巳 明堂, 辰 is 青龙 but clashes with the day.
        assertEquals("子\n凶", text(page, R.id.huangli_view_jixiong1));
        // With 子 on the first hour label, the twelve branches put 辰 on the fifth and 巳 on the
        // sixth.
        assertEquals("辰\n凶", text(page, R.id.huangli_view_jixiong5));
        assertEquals("巳\n吉", text(page, R.id.huangli_view_jixiong6));

        // A right-to-left drag moves one day forward, to 5 February, which the pager then reports
        // as item 1.
        drag(pager, pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
        assertEquals("2024年2月5日 星期一", text(activity.getWindow().getDecorView(), R.id.huangli_title_text));
        assertEquals(1, pager.getCurrentItem());
        // 立春 is shown on the 4th, and the 5th's page hides the solar term label.
        assertEquals(View.GONE, pageOfDay(pager, "5").findViewById(R.id.huangli_view_solar_term)
                .getVisibility());
        // Two left-to-right drags go back two days, from the 5th to the 3rd.
        drag(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        drag(pager, pager.getWidth() * 0.1f, pager.getWidth() * 0.9f);
        assertEquals("2024年2月3日 星期六", text(activity.getWindow().getDecorView(), R.id.huangli_title_text));
        assertEquals("腊月廿四", text(pageOfDay(pager, "3"), R.id.huangli_view_lunar));

        // The list holds just the one card from the sticky event; clicking it starts the web page
        // with that card's url and title.
        RecyclerView cards = activity.findViewById(R.id.huangli_luck_card_list);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Url and title travel together in one bundle stored under a joined key, each inside it
        // under its own key.
        Bundle extras = web.getBundleExtra("extra_urlextra_title");
        assertEquals(card.getUrl(), extras.getString("extra_url"));
        assertEquals("今日财运", extras.getString("extra_title"));
    }
}
