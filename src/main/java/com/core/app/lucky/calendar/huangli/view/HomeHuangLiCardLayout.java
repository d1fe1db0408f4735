/*
 * A horizontally scrolling home card: a left panel with lunar date, weekday, pillars and yi/ji
 * text, plus a horizontal RecyclerView of luck cards. onFinishInflate binds the views, sets click
 * handlers and seeds the adapter with four empty cards. updateData, which needs onFinishInflate to
 * have run, fills the text for one day; updateLuckCardDataList passes cards to the adapter and
 * stores the detail list that the shared HuangLiEvent carries when the left panel is clicked.
 * Scroll direction and a limited auto-scroll hint feed stats tracking.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.busevent.HuangLiEvent;
import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.common.webview.WebViewActivity;
import com.core.app.lucky.calendar.huangli.HuangLiUtil;
import com.core.app.lucky.calendar.huangli.model.DataLuckCard;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendarview.BaseRecyclerViewAdapter;
import com.core.app.lucky.calendarview.Calendar;
import com.core.app.lucky.calendarview.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHuangLiCardLayout extends HorizontalScrollView {

    private RecyclerView mLuckCardListView;
    private HuangLiLuckCardAdapter mCardListAdapter;


    private TextView mLunarTextView;
    private TextView mWeekdayTextView;
    private TextView mGanzhiTextView;
    private TextView mYiTextView;
    private TextView mJiTextView;

    /**
     * The calendarview Calendar from the last updateData call, passed to HuangLiActivity on click;
     * it stays null until updateData runs.
     */
    private Calendar mCalendar;
    /**
     * One java.util.Calendar created in onFinishInflate and reset by updateData on each call.
     */
    private java.util.Calendar mSysCalendar;
    private String[] mWeekdayChineseTexts;

    private Context mContext;

    private List<DataLuckCard> mDetailCardList;
    private HuangLiEvent mHuangLiEvent;

    /**
     * Auto-scroll only runs while the view's height equals this dimension.
     */
    private int mDefaultHeight;
    /**
     * null until the first scroll change; afterwards true if the latest horizontal change moved
     * right (l > oldl). It is not cleared on ACTION_UP.
     */
    private Boolean mIsScrollToNext = null;

    public HomeHuangLiCardLayout(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
        mDefaultHeight = context.getResources().getDimensionPixelSize(R.dimen.home_huangli_card_height);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLunarTextView = findViewById(R.id.home_huangli_lunar_text);
        mWeekdayTextView = findViewById(R.id.home_huangli_weekday_text);
        mGanzhiTextView = findViewById(R.id.home_huangli_ganzhi_text);
        mYiTextView = findViewById(R.id.home_huangli_yi_text);
        mJiTextView = findViewById(R.id.home_huangli_ji_text);

        // The sticky event is posted after the activity start is requested; it holds whatever
        // detail list was last passed to updateLuckCardDataList.
        findViewById(R.id.home_huangli_left_card_layout).setOnClickListener((v) -> {
            NavigateManager.startActivity(mContext, HuangLiActivity.class, HuangLiActivity.EXTRA_CALENDAR, mCalendar);
            EventBusHelper.postSticky(createHuangLiEvent());

            StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI,
                    StatsConst.EVENT_CLICK_ENTRY_CARD);
        });


        mWeekdayChineseTexts = mContext.getResources().getStringArray(R.array.week_string_array);

        mSysCalendar = java.util.Calendar.getInstance();

        initLuckCards();

        List<DataLuckCard> defaultCardList = new ArrayList<>();
        // Four placeholder cards, with no detail list, fill the strip until real data arrives.
        for (int i = 0; i < 4; i++){
            defaultCardList.add(new DataLuckCard());
        }
        updateLuckCardDataList(defaultCardList, null);

    }


    private void initLuckCards(){
        mLuckCardListView = findViewById(R.id.home_huangli_luck_card_list);
        mLuckCardListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        mCardListAdapter = new HuangLiLuckCardAdapter(mContext, R.layout.item_home_huangli_luck_card);
        mCardListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                DataLuckCard luckCard = mCardListAdapter.getItem(position);
                // A web page opens only for a non-null card with a non-empty URL, but the click is
                // tracked for every position.
                if (luckCard != null && !TextUtils.isEmpty(luckCard.getUrl())){
                    WebViewActivity.startByLoadUrl(mContext, luckCard.getUrl(), luckCard.getTitle());
                }

                StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI,
                        StatsConst.EVENT_CLICK_ENTRY_LUCK_CARD, StatsConst.KEY_POSITION, position);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        mLuckCardListView.setAdapter(mCardListAdapter);
    }


    public void updateData(Calendar calendar){
        mCalendar = calendar;

        mSysCalendar.setTimeInMillis(calendar.getTimeInMillis());
        mLunarTextView.setText(HuangLiUtil.getLunarMonthDay(mSysCalendar));
        // calendar.getWeek() indexes week_string_array directly, so it must fall within that
        // array's bounds.
        mWeekdayTextView.setText(String.format(mContext.getString(R.string.home_huangli_weekday), mWeekdayChineseTexts[calendar.getWeek()]));
        mGanzhiTextView.setText(HuangLiUtil.getBirthHoroscope(mSysCalendar));

        String[] yiJiTexts = HuangLiUtil.getYiJiTexts(mSysCalendar.getTimeInMillis());
        // On null the yi/ji views keep their previous text.
        if (yiJiTexts != null){
            mYiTextView.setText(yiJiTexts[0]);
            mJiTextView.setText(yiJiTexts[1]);
        } else {
            LoggerHelper.e("yiJiTexts == null");
        }

    }

    public void updateLuckCardDataList(List<DataLuckCard> cardList, List<DataLuckCard> detailCardList){
        mDetailCardList = detailCardList;

        mCardListAdapter.addAll(cardList);
        // The return value is unused; the call only stores mDetailCardList into the shared event.
        createHuangLiEvent();
    }

    private HuangLiEvent createHuangLiEvent(){
        // A single event instance is created lazily and reused, so every post carries the same
        // object with its list replaced.
        if (mHuangLiEvent == null){
            mHuangLiEvent = new HuangLiEvent();
        }
        mHuangLiEvent.setLuckCardDataList(mDetailCardList);

        return mHuangLiEvent;
    }

    public void refreshLuckCard(){
        if (mCardListAdapter != null){
            mCardListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * While the stored count is at most 3, the view scrolls to getRight() after 3000 ms and back
     * to 0 about 2000 ms later (3000 * 2 / 3). Height is rechecked before each scroll because it
     * may change during the delays. The count is incremented when the scrolls are scheduled, not
     * when they run.
     */
    public void doAutoScrollAnim(){
        if (getHeight() != mDefaultHeight){
            return;
        }

        int scrollCount = SharedPrefsUtil.getInt(mContext, "card_auto_scroll_count");
        if (scrollCount <= 3){
            postDelayed(() -> {
                if (getHeight() == mDefaultHeight) {
                    smoothScrollTo(getRight(), 0);
                }

                postDelayed(() -> {
                    if (getHeight() == mDefaultHeight) {
                        smoothScrollTo(0, 0);
                    }


                }, 3000 * 2/3);
            }, 3000);

            SharedPrefsUtil.putInt(mContext, "card_auto_scroll_count", ++scrollCount);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        mIsScrollToNext = l > oldl;
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // On finger lift, if any scroll has happened, the latest direction is tracked together
        // with the device brand and model; the event still goes to the superclass.
        if (ev.getAction() == MotionEvent.ACTION_UP){
            if (mIsScrollToNext != null){
                LoggerHelper.d(CommonUtils.getDeviceBrand() + "_" + CommonUtils.getSystemModel());
                StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI,
                        "scroll_entry_card",
                        mIsScrollToNext ? StatsConst.KEY_TO_NEXT : StatsConst.KEY_TO_PREV,
                        CommonUtils.getDeviceBrand() + "_" + CommonUtils.getSystemModel());
            }
        }
        return super.onTouchEvent(ev);
    }
}
