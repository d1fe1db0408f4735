/*
 * Checks CalendarView inside a real activity: the day selected at start, the lunar labels and
 * selection on a month page, and how taps on cells are reported. Listeners record each selection
 * with its click flag and each month change, and the test reads the newest entries after each
 * step. Month pages are found in the ViewPager under the view's second child. They are tapped at
 * cell centres computed from the page's item size.
 */
package com.core.app.lucky.calendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewTest {

    private final List<Calendar> mSelected = new ArrayList<>();
    private final List<Boolean> mClicks = new ArrayList<>();
    private final List<String> mMonthChanges = new ArrayList<>();

    /**
     * Returns null when no child of the pager holds that month, as ViewPager keeps only the pages
     * near the current one.
     */
    private static MonthView monthPage(ViewPager pager, int year, int month) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            MonthView page = (MonthView) pager.getChildAt(i);
            // The third row always lies inside the page's month.
            Calendar day = page.mItems.get(14);
            if (day.getYear() == year && day.getMonth() == month) {
                return page;
            }
        }
        return null;
    }

    private static void tap(View view, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void tapDay(MonthView page, int index) {
        // Cells are counted row by row from the top-left: the column is index % 7, the row is
        // index / 7, and +0.5 aims at the cell centre.
        tap(page, (index % 7 + 0.5f) * page.mItemWidth, (index / 7 + 0.5f) * page.mItemHeight);
    }

    @Test
    public void showsTodaysMonthWithLunarLabelsAndReportsTappedDays() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarView calendarView = new CalendarView(activity, null);
        activity.setContentView(calendarView);
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                mSelected.add(calendar);
                mClicks.add(isClick);
            }

            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }
        });
        calendarView.setOnMonthChangeListener((year, month, isScrollToNext) ->
                mMonthChanges.add(year + "-" + month + " " + isScrollToNext));
        shadowOf(Looper.getMainLooper()).idle();

        // Today is selected at the start and reported as not clicked.
        java.util.Calendar now = java.util.Calendar.getInstance();
        Calendar today = mSelected.get(0);
        assertFalse(mClicks.get(0));
        assertTrue(today.isCurrentDay());
        assertEquals(now.get(java.util.Calendar.YEAR), today.getYear());
        assertEquals(now.get(java.util.Calendar.MONTH) + 1, today.getMonth());
        assertEquals(now.get(java.util.Calendar.DATE), today.getDay());

        ViewPager pager = (ViewPager) ((ViewGroup) calendarView.getChildAt(1)).getChildAt(0);
        MonthView page = monthPage(pager, today.getYear(), today.getMonth());
        assertNotNull(page);
        assertTrue(page.getWidth() > 0 && page.getHeight() > 0);
        int selected = 0;
        // Every cell, including days of neighbouring months shown on the page, has a lunar label,
        // and only today is selected.
        for (Calendar day : page.mItems) {
            assertFalse(day.getLunar().isEmpty());
            if (page.isSelected(day)) {
                selected++;
                assertTrue(day.isCurrentDay());
            }
        }
        assertEquals(1, selected);
        // Drawing into a bitmap runs the page's drawing code, so an exception there fails the test
        // even though no pixel is checked.
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                Bitmap.Config.ARGB_8888)));

        // On February 2024 (starting on a Thursday), tap the 10th and the 14th.
        pager.setCurrentItem(CalendarUtil.getMonthPosition(2024, 2), false);
        shadowOf(Looper.getMainLooper()).idle();
        page = monthPage(pager, 2024, 2);
        // Columns start on Sunday, so 1 February sits at index 4. Index 13 is then the 13 - 4 + 1
        // = 10th, and index 17 is the 14th.
        tapDay(page, 13);
        Calendar tapped = mSelected.get(mSelected.size() - 1);
        assertTrue(mClicks.get(mClicks.size() - 1));
        assertEquals(10, tapped.getDay());
        // The 10th is the lunar new year, so the festival name replaces the lunar day and
        // isNormalLunar is false.
        assertEquals("春节", tapped.getLunar());
        assertFalse(tapped.isNormalLunar());
        tapDay(page, 17);
        tapped = mSelected.get(mSelected.size() - 1);
        assertEquals(14, tapped.getDay());
        assertEquals("初五", tapped.getLunar());
        assertTrue(tapped.isNormalLunar());
        // A day of the next month moves the page on, as not swiped.
        tapDay(page, 34);
        assertEquals("2024-3 null", mMonthChanges.get(mMonthChanges.size() - 1));
        assertEquals(3, mSelected.get(mSelected.size() - 1).getMonth());
    }
}
