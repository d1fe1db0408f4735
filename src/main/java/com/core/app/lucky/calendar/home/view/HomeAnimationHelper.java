/*
 * Drives the home screen's translation animations. It slides the bottom container up so the feed
 * meets the top, hides or shows the title bar while the feed scrolls, and shifts the date title
 * sideways. All views come from the root view given to the constructor. startAlignedTopAnim builds
 * and caches the title bar show and hide sets for the current aligned offset, so it has to run
 * before startScrollDownAnim uses them.
 */
package com.core.app.lucky.calendar.home.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendarview.CalendarView;

public class HomeAnimationHelper {
    /**
     * Duration in milliseconds for every animator built here.
     */
    public static final int ANIM_DURATION = 256;

    private CalendarView mCalendarView;
    private View mContainerLayout;
    private ViewGroup mTitleBarLayout;
    private TextView mDateTitleTextView;
    private ObjectAnimator mAlignedTopAnim;
    /**
     * Container offset the cached animators were built for; a different offset forces them to be
     * rebuilt.
     */
    private float mAlignedTopTransY;
    private AnimatorSet mTitleBarShowAnim, mTitleBarHiddenAnim;
    private int mMoreMenuWidth;

    public HomeAnimationHelper(View rootView) {
        mTitleBarLayout = rootView.findViewById(R.id.home_title_bar_layout);
        mContainerLayout = rootView.findViewById(R.id.bottom_container_layout);
        mCalendarView = rootView.findViewById(R.id.home_calendar_view);
        mDateTitleTextView = rootView.findViewById(R.id.date_title_text);
        Resources resources = LCApp.getLCAppContext().getResources();
        mMoreMenuWidth = resources.getDimensionPixelSize(R.dimen.home_title_more_menu_width);
    }

    private ObjectAnimator createTransXAnim(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "translationX", from, to).setDuration(ANIM_DURATION);
    }

    private ObjectAnimator createTransYAnim(View target, float from, float to) {
        return ObjectAnimator.ofFloat(target, "translationY", from, to).setDuration(ANIM_DURATION);
    }

    public void startAlignedTopAnim() {
        // Moves the container up by the calendar's week bar plus one row, starting from wherever
        // it sits now; e.g. a height of 200 with a current translationY of -300 gives -500.
        float transY = -mCalendarView.getWeekBarAndItemHeight() + mContainerLayout.getTranslationY();
        if (mAlignedTopAnim == null || transY != mAlignedTopTransY) {
            mAlignedTopAnim = createTransYAnim(mContainerLayout, mContainerLayout.getTranslationY(), transY);
        }
        /// Animations that show or hide the title bar and move the container along with it
        if (mTitleBarShowAnim == null || mTitleBarHiddenAnim == null || transY != mAlignedTopTransY) {
            // Both sets shift the container by the title bar height relative to transY; with
            // height 48 and transY -500, hiding moves the bar from 0 to -48 and the container from
            // -500 to -548.
            int height = mTitleBarLayout.getHeight();
            mTitleBarShowAnim = new AnimatorSet();
            mTitleBarHiddenAnim = new AnimatorSet();
            mTitleBarShowAnim.playTogether(createTransYAnim(mTitleBarLayout, -height, 0),
                    createTransYAnim(mContainerLayout, -height + transY, transY));
            mTitleBarHiddenAnim.playTogether(createTransYAnim(mTitleBarLayout, 0, -height),
                    createTransYAnim(mContainerLayout, transY, -height + transY));
        }
        // Recorded after both checks so the next call compares against this offset.
        mAlignedTopTransY = transY;
        mAlignedTopAnim.start();
    }

    /**
     * True hides the title bar and records a stats event, false shows it; both use the sets built
     * by startAlignedTopAnim.
     */
    public void startScrollDownAnim(boolean isScrollUp) {
        if (isScrollUp) {
            mTitleBarHiddenAnim.start();
            StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_HIDE_TITLEBAR);
        } else {
            mTitleBarShowAnim.start();
        }
    }

    public void startDateTextAnim(boolean isCenterTitle) {
        // The offset is half the free width beside the text minus three quarters of the more-menu
        // width; e.g. screen 1080, text 300 and menu 120 give 390 - 90 = 300 px.
        float start = 0, end = (UiUtil.getScreenWidth() - mDateTitleTextView.getWidth()) / 2 - mMoreMenuWidth * 0.75f;
        // True slides the text back from that offset to its layout position, false slides it out
        // to the offset.
        ObjectAnimator anim = isCenterTitle ? createTransXAnim(mDateTitleTextView, end, start)
                : createTransXAnim(mDateTitleTextView, start, end);
        anim.start();
    }

}
