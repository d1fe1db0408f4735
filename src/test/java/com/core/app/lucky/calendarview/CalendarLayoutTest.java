/*
 * Drives CalendarLayout with synthetic drags and checks its state and the order of its callbacks.
 * The layout is built in code from a CalendarView and a 2000-pixel content frame. The main looper
 * is idled so that layout and animations finish. Month/week changes from the calendar and content
 * events from the layout go into one list, which is compared as a string, so both the kinds of
 * events and their order are checked.
 */
package com.core.app.lucky.calendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarLayoutTest {

    private final List<String> mEvents = new ArrayList<>();

    private static void drag(View view, float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The three events share one down time, so the view treats them as one gesture.
        // drag(layout, 800, 400) moves 400 pixels up.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void draggingUpFoldsToTheWeekThenAlignsTheContentToTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarLayout layout = new CalendarLayout(activity, null);
        CalendarView calendarView = new CalendarView(activity, null);
        layout.addView(calendarView);
        layout.addView(new FrameLayout(activity), new CalendarLayout.LayoutParams(-1, 2000));
        // Called by hand because the layout was built in code rather than inflated, so the
        // framework never calls it.
        layout.onFinishInflate();
        activity.setContentView(layout);
        calendarView.setOnViewChangeListener(isMonthView -> mEvents.add("month " + isMonthView));
        layout.setContentViewListener(new CalendarLayout.ContentViewListener() {
            @Override
            public void onTranslateToTop() {
                mEvents.add("top");
            }

            @Override
            public void onScrollDone(boolean isScrollUp) {
                mEvents.add("scroll up " + isScrollUp);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(layout.isExpand());

        drag(layout, 800, 400);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(layout.isExpand());
        // With the calendar already folded, the same drag now moves the content to the top.
        drag(layout, 800, 400);
        assertTrue(layout.isContentViewAlignedTop());
        layout.setExtendedMode(0);
        drag(layout, 800, 400);
        assertEquals("[month false, top, scroll up true]", mEvents.toString());

        // Resetting and switching to mode 1 leave the month unfolded and the content away from the
        // top. Together they add the first month true of the three entries expected at the end.
        layout.resetDefaultStatus();
        layout.setExtendedMode(1);
        assertFalse(layout.isContentViewAlignedTop());
        assertTrue(layout.isExpand());
        // Dragging down on the week unfolds the month.
        drag(layout, 800, 400);
        drag(layout, 60, 400);
        assertEquals("[month false, top, scroll up true, month true, month false, month true]",
                mEvents.toString());
    }
}
