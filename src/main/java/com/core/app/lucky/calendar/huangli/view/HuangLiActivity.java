/*
 * Shows one day's almanac detail page, with a swipeable set of day pages and a grid of luck cards.
 * onInit reads the starting day from the intent, builds three HuangLiView pages in a ViewPager,
 * sets up the card grid and sets the title. Cards arrive later through a sticky HuangLiEvent. When
 * a swipe settles on a side page, the day counter and mCalendar step by one day and all three
 * pages are refilled around the new day. The pager then jumps back to the middle page, so three
 * views can show any number of days.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.HuangLiEvent;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.common.webview.WebViewActivity;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.view.RecyclerViewGridDivider;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;
import com.core.app.lucky.calendarview.Calendar;
import com.core.app.lucky.calendarview.CalendarUtil;
import com.core.app.lucky.mvp.BaseMvpActivity;
import com.core.app.lucky.mvp.BaseMvpPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黄历详情页
 */
public class HuangLiActivity extends BaseMvpActivity {
  public static final String EXTRA_CALENDAR = "extra_calendar";
  private TextView mTitleTextView;
  private RecyclerView mLuckCardListView;
  private HuangLiLuckCardAdapter mCardListAdapter;

  private Calendar mCalendar;
  private String[] mWeekdayChineseTexts;
  private ViewPager mHuangLiViewPager;
  private HuangLiView[] mHuangLiViews;
  /**
   * Days moved from the starting day, offset by PAGE_CENTER_POSITION. It starts at the center
   * index, so the center page first shows mCenterInitTime.
   */
  private int mPageRealPosition;
  /**
   * Millisecond time of the starting day. It stays 0 if the intent has no calendar extra.
   */
  private long mCenterInitTime;

  @Override protected int getLayoutResId() {
    return R.layout.activity_huang_li;
  }

  @Override protected void onInit(Bundle savedInstanceState) {
    findViewById(R.id.huangli_back_btn).setOnClickListener(v -> finish());
    mTitleTextView = findViewById(R.id.huangli_title_text);
    mCalendar = getIntent().getParcelableExtra(EXTRA_CALENDAR);

    // updateTitle indexes this array by Calendar.getWeek(), so it needs an entry for each value
    // getWeek returns.
    mWeekdayChineseTexts = getResources().getStringArray(R.array.week_string_array);
    initHuangLiViews();
    initLuckCards();
    updateTitle();

    // Registration comes last because a sticky HuangLiEvent can be delivered during register, and
    // onHuangLiEvent needs mCardListAdapter to exist already.
    EventBusHelper.register(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    EventBusHelper.unregister(this);
  }

  /**
   * Sticky, so an event posted before this screen opened still fills the cards. With POSTING, a
   * sticky event is handled on the thread that registers.
   */
  @Subscribe(sticky = true, threadMode = ThreadMode.POSTING)
  public void onHuangLiEvent(HuangLiEvent event) {
    if (event != null && mCardListAdapter != null) {
      mCardListAdapter.addAll(event.getLuckCardDataList());
    }
  }

  @Override protected BaseMvpPresenter createPresenter() {
    // This screen uses no presenter.
    return null;
  }

  private void initLuckCards() {
    mLuckCardListView = findViewById(R.id.huangli_luck_card_list);
    // Four columns, matching the divider's span count of 4 and the screen-width-divided-by-4
    // sizing in HuangLiLuckCardAdapter.
    mLuckCardListView.setLayoutManager(new GridLayoutManager(mContext, 4));
    mLuckCardListView.addItemDecoration(new RecyclerViewGridDivider(4,
        getResources().getDimensionPixelSize(R.dimen.huangli_luck_card_margin_v),
        getResources().getDimensionPixelSize(R.dimen.huangli_luck_card_margin_h), false));

    mCardListAdapter = new HuangLiLuckCardAdapter(mContext, R.layout.item_huangli_luck_card);
    mCardListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, int position) {
        // getItem can return null, in which case no page opens, but the click is still tracked
        // with its position.
        DataLuckCard item = mCardListAdapter.getItem(position);
        if (item != null) {
          WebViewActivity.startByLoadUrl(mContext, item.getUrl(), item.getTitle());
        }
        StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI, StatsConst.EVENT_CLICK_DETAIL_LUCK_CARD,
            StatsConst.KEY_POSITION, position);
      }

      @Override public void onItemLongClick(View view, int position) {

      }
    });
    mLuckCardListView.setAdapter(mCardListAdapter);
  }

  // 初始化三个黄历页面
  private void initHuangLiViews() {
    if (mCalendar != null) {
      mCenterInitTime = mCalendar.getTimeInMillis();
    }
    mHuangLiViewPager = findViewById(R.id.huangli_view_pager);
    mPageRealPosition = HuangLiViewAdapter.PAGE_CENTER_POSITION;
    mHuangLiViews = new HuangLiView[HuangLiViewAdapter.PAGE_COUNT_LIMIT];
    for (int i = 0; i < mHuangLiViews.length; i++) {
      mHuangLiViews[i] = new HuangLiView(this);
    }
    HuangLiViewAdapter adapter = new HuangLiViewAdapter(mHuangLiViews);
    mHuangLiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {

      }

      // Acts only when a scroll has fully stopped. Example: swipe forward onto page 2.
      // mPageRealPosition goes 1→2, mCalendar moves to the next day, the pages are refilled, and
      // the pager resets to 1. The next idle callback then sees the center page and returns early.
      @Override public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
          int currentItem = mHuangLiViewPager.getCurrentItem();
          if (currentItem == HuangLiViewAdapter.PAGE_CENTER_POSITION) {
            return;
          }
          if (currentItem > HuangLiViewAdapter.PAGE_CENTER_POSITION) {
            mPageRealPosition++;
            mCalendar = CalendarUtil.getNextCalendar(mCalendar);
          } else {
            mPageRealPosition--;
            mCalendar = CalendarUtil.getPreCalendar(mCalendar);
          }

          StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI, StatsConst.EVENT_SCROLL_DETAIL_VIEW,
              currentItem > HuangLiViewAdapter.PAGE_CENTER_POSITION ? StatsConst.KEY_TO_NEXT
                  : StatsConst.KEY_TO_PREV, "");

          updateTitle();
          updateHuangLiViewData();
          // No animation, because the center page now already shows the day just swiped to, so the
          // jump cannot be seen.
          mHuangLiViewPager.setCurrentItem(HuangLiViewAdapter.PAGE_CENTER_POSITION, false);
        }
      }
    });
    mHuangLiViewPager.setAdapter(adapter);
    // Starting on the middle page lets the user swipe both backward and forward.
    mHuangLiViewPager.setCurrentItem(HuangLiViewAdapter.PAGE_CENTER_POSITION);
    updateHuangLiViewData();
  }

  // 滑动之后更新中间View和左右两边的View数据
  private void updateHuangLiViewData() {
    if (mHuangLiViews == null || mHuangLiViews.length != HuangLiViewAdapter.PAGE_COUNT_LIMIT) {
      return;
    }
    // The day is rebuilt from the start time with fixed 24-hour steps, not taken from mCalendar.
    // Example: after two forward swipes the position is 3, so currentMillis = mCenterInitTime + 2
    // × 86400000.
    long currentMillis =
        mCenterInitTime + (mPageRealPosition - HuangLiViewAdapter.PAGE_CENTER_POSITION) * 86400000L;
    mHuangLiViews[HuangLiViewAdapter.PAGE_CENTER_POSITION].updateData(currentMillis);
    mHuangLiViews[HuangLiViewAdapter.PAGE_CENTER_POSITION - 1].updateData(
        currentMillis - 86400000L);
    mHuangLiViews[HuangLiViewAdapter.PAGE_CENTER_POSITION + 1].updateData(
        currentMillis + 86400000L);
  }

  private void updateTitle() {
    if (mCalendar != null) {
      // Fills the title format with year, month, day and the weekday name, each passed as a
      // string.
      mTitleTextView.setText(String.format(getString(R.string.huangli_title_text),
          mCalendar.getYear() + "", mCalendar.getMonth() + "", mCalendar.getDay() + "",
          mWeekdayChineseTexts[mCalendar.getWeek()]));
    }
  }
}
