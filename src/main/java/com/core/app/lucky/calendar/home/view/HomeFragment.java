/*
 * Hosts the home page: a collapsible calendar on top, a title bar, an almanac card and a feed
 * below, wired to a HomePresenter that loads weather, calendar and feed-category data and calls
 * back through IHomeFragment. onInit registers on the event bus, binds views, installs this
 * fragment as listener for the calendar, layout and title bar, then triggers the first load. When
 * the calendar layout reports the content aligned to the top, the fragment switches title bar,
 * feed tabs and padding to feed mode, and backToCalendar undoes this. Scroll direction from the
 * feed toggles the title bar through HomeAnimationHelper, and mCalendar, set on each date
 * selection, feeds the title text.
 */
package com.core.app.lucky.calendar.home.view;

import android.os.Bundle;
import android.view.View;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.FeedListItemEvent;
import com.core.app.lucky.calendar.busevent.HomePageEvent;
import com.core.app.lucky.calendar.busevent.HomeReloadEvent;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.feed.FeedViewHelper;
import com.core.app.lucky.calendar.feed.bean.FeedCategoryItem;
import com.core.app.lucky.calendar.home.presenter.HomePresenter;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.huangli.view.HomeHuangLiCardLayout;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.weather.DataTinyWeather;
import com.core.app.lucky.calendarview.Calendar;
import com.core.app.lucky.calendarview.CalendarLayout;
import com.core.app.lucky.calendarview.CalendarView;
import com.core.app.lucky.mvp.BaseMvpFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMvpFragment<HomePresenter>
        implements IHomeFragment, View.OnClickListener,
        CalendarLayout.ContentViewListener,
        CalendarView.OnCalendarSelectListener,
        CalendarView.OnMonthChangeListener,
        CalendarView.OnWeekChangeListener,
        CalendarView.OnViewChangeListener {

    /**
     * Created lazily on the first more-menu click and then reused.
     */
    private HomeMenuPopWindow mMoreMenuPopWindow;
    private CalendarView mCalendarView;
    private HomeTitleBarLayout mTitleBarLayout;
    private CalendarLayout mCalendarLayout;
    /**
     * Last selected date, set in onCalendarSelect and read when switching between calendar and
     * feed mode, so a date must have been selected before either switch.
     */
    private Calendar mCalendar;

    private HomeAnimationHelper mAnimHelper;
    private HomeHuangLiCardLayout mHuangLiCardLayout;
    private NetworkErrorLayout mNetworkErrorLayout;
    private FeedViewHelper mFeedViewHelper;

    /**
     * Set when a weather click asks the presenter for data; onResume then reloads once and clears
     * it.
     */
    private boolean mIsGetWeatherByClick;
    private int mNetworkErrorPaddingBottom;
    /**
     * Last scroll direction handed to the animator; it starts false, so the first upward scroll
     * hides the title bar.
     */
    private boolean mIsScrollUp;

    /**
     * The arguments bundle is empty; it only makes sure getArguments is not null.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public boolean isActive() {
        return isFragmentActive();
    }

    @Override
    protected void onInit(View rootView, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so bus events reach this fragment
        // only while its view exists.
        EventBusHelper.register(this);

        mCalendarLayout = rootView.findViewById(R.id.home_calendar_layout);
        mTitleBarLayout = rootView.findViewById(R.id.home_title_bar_layout);
        mCalendarView = rootView.findViewById(R.id.home_calendar_view);
        mHuangLiCardLayout = rootView.findViewById(R.id.home_huangli_card_layout);
        mNetworkErrorLayout = rootView.findViewById(R.id.network_error_layout);
        mNetworkErrorPaddingBottom = getResources().getDimensionPixelSize(R.dimen.web_retry_btn_margin_bottom);
        // Retry repeats the full initial load.
        mNetworkErrorLayout.setRetryClickListener(view -> refreshAllData());

        mTitleBarLayout.setClickListener(this);
        mCalendarLayout.setContentViewListener(this);
        mCalendarView.setOnCalendarSelectListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnViewChangeListener(this);
        // Built after the views above are bound, since it looks up its own views from the same
        // root.
        mAnimHelper = new HomeAnimationHelper(rootView);

        mFeedViewHelper = new FeedViewHelper();
        mFeedViewHelper.init(rootView, getChildFragmentManager());
        refreshAllData();
    }

    @Override
    protected boolean onBackPressed() {
        // When the feed is aligned to the top, Back returns to the calendar instead of leaving,
        // unless another bottom tab hides the home page.
        if (getView().isShown() && mCalendarLayout.isContentViewAlignedTop()) {
            // Shows the title bar again first, so returning to the calendar never leaves it
            // hidden.
            onScrollDone(false);
            backToCalendar();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload the weather data when returning after a click on the weather button
        if (mIsGetWeatherByClick && mPresenter != null) {
            // Cleared before the request so a later resume does not fetch again.
            mIsGetWeatherByClick = false;
            mPresenter.getTinyWeatherData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    private void refreshAllData() {
        // Skipped without a presenter or while inactive; the click flag is cleared because this
        // fetch is not click-driven.
        if (mPresenter != null && isActive()) {
            mIsGetWeatherByClick = false;
            mPresenter.getTinyWeatherData(false);
            mPresenter.getHomeCalendarData();
            mPresenter.getFeedCategories();
        }
    }

    @Override
    public void refreshCurrentTabData() {
        if (mFeedViewHelper != null) {
            mFeedViewHelper.refreshCurrentTabData();
        }
    }

    @Override
    public void resetVideoPlayer() {
        EventBusHelper.post(new FeedListItemEvent());
    }

    @Override
    public void setUserVisible(boolean isVisible) {
        mFeedViewHelper.setUserVisible(isVisible);
    }

    public void setMainBottomTabHeight(int height) {
        mCalendarLayout.setMainBottomTabHeight(height);
    }

    /**
     * Subscribing to Object delivers every event posted on the bus, on the posting thread;
     * anything other than HomeReloadEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBusEventReceived(Object eventObj) {
        if (eventObj instanceof HomeReloadEvent && mPresenter != null) {
            HomeReloadEvent event = (HomeReloadEvent) eventObj;
            // 1: calendar data, 16: feed categories
            if (event.isReloadWhich(1)) {
                mPresenter.getHomeCalendarData();
            }
            if (event.isReloadWhich(16)) {
                mPresenter.getFeedCategories();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_to_calendar_btn:
                backToCalendar();
                break;
            case R.id.back_to_today_btn:
                backToToday();
                break;
            case R.id.home_weather_layout:
                // When startWeatherActivity returns false, weather is requested with true and the
                // flag is set so the next resume fetches again with false.
                if (!mTitleBarLayout.startWeatherActivity() && mPresenter != null) {
                    mIsGetWeatherByClick = true;
                    mPresenter.getTinyWeatherData(true);
                }
                break;
            case R.id.more_menu_btn:
                // The popup is only created while the fragment is active, so a click while
                // inactive shows nothing.
                if (mMoreMenuPopWindow == null && isActive()) {
                    mMoreMenuPopWindow = new HomeMenuPopWindow(mActivity);
                }
                if (mMoreMenuPopWindow != null) {
                    mMoreMenuPopWindow.showPop(v);
                }
                break;
            default:
                break;
        }
    }

    private void backToCalendar() {
        // Calendar mode: the layout is reset, feed tabs hidden, title bar shows date and weather,
        // the date title slides back to its normal text and the feed list rewinds to the top.
        mCalendarLayout.resetDefaultStatus();
        mFeedViewHelper.showTab(false);
        mTitleBarLayout.switchTitleStatus(true, mCalendar.isCurrentDay());
        mTitleBarLayout.changeDateTitleText(mCalendar, mAnimHelper, true, true);
        mFeedViewHelper.scrollCurrentListToTop();
        // Restores the bottom padding that feed mode removes.
        mNetworkErrorLayout.setPadding(0, 0, 0, mNetworkErrorPaddingBottom);
        StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_BACK_TO_CALENDAR);
        EventBusHelper.post(new HomePageEvent(true));

        //At last, change the calendar extended mode
        mCalendarLayout.setExtendedMode(1);
    }

    private void backToToday() {
        mCalendarView.scrollToCurrent(true);
        mTitleBarLayout.showOrHideBackTodayBtn(false);
    }

    @Override
    public void onTranslateToTop() {
        // Mirror of backToCalendar when the content reaches the top: tabs shown, container moved
        // and title bar animations rebuilt, date text switched to the small form with the day,
        // padding removed and extended mode set to 0.
        mFeedViewHelper.showTab(true);
        mAnimHelper.startAlignedTopAnim();
        mTitleBarLayout.switchTitleStatus(false, mCalendar.isCurrentDay());
        mTitleBarLayout.changeDateTitleText(mCalendar, mAnimHelper, true, false);
        mNetworkErrorLayout.setPadding(0, 0, 0, 0);
        StatsHelper.trackEvent(StatsConst.MODULE_FEED_LIST, StatsConst.EVENT_ALIGN_TOP);
        EventBusHelper.post(new HomePageEvent(false));
        mCalendarLayout.setExtendedMode(0);
    }

    @Override
    public void onScrollDone(boolean isScrollUp) {
        // Only a change of direction starts an animation, so repeated callbacks in one direction
        // do not restart it.
        if (isScrollUp != mIsScrollUp) {
            mIsScrollUp = isScrollUp;
            mAnimHelper.startScrollDownAnim(isScrollUp);
        }

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
        mCalendar = calendar;
        // False means no slide; only the text and size change to the normal year-month form.
        mTitleBarLayout.changeDateTitleText(mCalendar, mAnimHelper, false, true);
        mHuangLiCardLayout.updateData(mCalendar);
        // Back-to-today is offered only while a day other than today is selected.
        mTitleBarLayout.showOrHideBackTodayBtn(!mCalendar.isCurrentDay());
        if (isClick) {
            // Picks the month or week event from whether the calendar is expanded, and records
            // whether today was tapped along with the day number.
            StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR,
                    mCalendarLayout.isExpand() ? StatsConst.EVENT_CLICK_MONTH_VIEW:StatsConst.EVENT_CLICK_WEEK_VIEW,
                    (mCalendar.isCurrentDay() ? StatsConst.KEY_TODAY : StatsConst.KEY_OTHER_DAY),
                    mCalendar.getDay());
        }
    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {
    }

    @Override
    public void onMonthChange(int year, int month, Boolean isScrollToNext) {
        // A null direction records nothing; otherwise the scroll direction and a month-view show
        // event are tracked.
        if (isScrollToNext != null) {
            StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR, StatsConst.EVENT_SCROLL_MONTH_VIEW,
                    isScrollToNext ? StatsConst.KEY_TO_NEXT : StatsConst.KEY_TO_PREV, "");
            StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR, StatsConst.EVENT_SHOW_MONTH_VIEW);
        }
    }

    @Override
    public void onWeekChange(List<Calendar> weekCalendars, Boolean isScrollToNext) {
        // Same rule as onMonthChange, applied to week pages.
        if (isScrollToNext != null) {
            StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR, StatsConst.EVENT_SCROLL_WEEK_VIEW,
                    isScrollToNext ? StatsConst.KEY_TO_NEXT : StatsConst.KEY_TO_PREV, "");
            StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR, StatsConst.EVENT_SHOW_WEEK_VIEW);
        }
    }

    @Override
    public void onViewChange(boolean isMonthView) {
        StatsHelper.trackEvent(StatsConst.MODULE_CALENDAR, StatsConst.EVENT_SWITCH_MONTH_OR_WEEK,
                isMonthView ? StatsConst.KEY_MONTH : StatsConst.KEY_WEEK, "");
    }

    @Override
    public void updateWeatherTinyData(DataTinyWeather tinyWeatherData) {
        // Presenter results are passed straight to the view that displays them.
        mTitleBarLayout.updateWeatherData(tinyWeatherData);
    }

    @Override
    public void updateLuckCardDataList(List<DataLuckCard> dataList, List<DataLuckCard> specialDataList) {
        mHuangLiCardLayout.updateLuckCardDataList(dataList, specialDataList);
    }

    @Override
    public void updateFeedCategoryData(List<FeedCategoryItem> categoryData) {
        mFeedViewHelper.updateNewData(categoryData);
    }

}
