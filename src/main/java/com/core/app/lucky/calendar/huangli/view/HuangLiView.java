/*
 * Fills one day's almanac page from a timestamp. The constructor inflates the layout and looks up
 * every child view once. updateData can then be called again and again on the same instance,
 * reusing one java.util.Calendar. Most values come from HuangLiUtil, either from that calendar or
 * from a day-pillar offset computed once per call. The yi/ji pair comes from AlmanacConsPros.
 * Twelve hour cells show a branch character over a per-hour mark, with "凶" shown in red.
 */
package com.core.app.lucky.calendar.huangli.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.stats.StatsConst;
import com.core.app.lucky.calendar.common.stats.StatsHelper;
import com.core.app.lucky.calendar.huangli.AlmanacConsPros;
import com.core.app.lucky.calendar.huangli.HuangLiUtil;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendarview.FontTypefaceUtil;

import java.util.Calendar;

/**
 * 黄历View类，内部包含了对应日期黄历各属的View控件
 *
 */
public class HuangLiView extends FrameLayout {
  /**
   * A java.util.Calendar, not the calendarview Calendar. It is reset to the given timestamp on
   * each updateData.
   */
  private Calendar mSysCalendar;
  private TextView mDateView;
  private TextView mLunarTextView;
  private TextView mSolarTermTextView;
  private TextView mBaZiTextView;
  private VerticalTextView mYiTextView;
  private VerticalTextView mJiTextView;
  private TextView mTaiShenTextView;
  private TextView mXingXiuTextView;

  private TextView mPengZuTextView1;
  private TextView mPengZuTextView2;
  private TextView mPengZuTextView3;
  private TextView mPengZuTextView4;

  private TextView mWuXingTextView;
  private TextView mChongShaTextView;

  private TextView[] mJiXiongTextViews;

  public HuangLiView(Context context) {
    this(context, null);
  }

  public HuangLiView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // The custom typeface is applied only to the date number.
    Typeface typeface = FontTypefaceUtil.getTypeface(context);
    LayoutInflater.from(context).inflate(R.layout.layout_huangli_view, this);
    mSysCalendar = Calendar.getInstance();

    mDateView = findViewById(R.id.huangli_view_date);
    mDateView.setTypeface(typeface);
    mLunarTextView = findViewById(R.id.huangli_view_lunar);
    mSolarTermTextView = findViewById(R.id.huangli_view_solar_term);
    mBaZiTextView = findViewById(R.id.huangli_view_ba_zi);

    mYiTextView = findViewById(R.id.huangli_view_yi);
    mYiTextView.setTextColor(getResources().getColor(R.color.home_huangli_normal_black));
    // VerticalTextView.setTextSize passes this straight to Paint, so the value is in pixels, not
    // sp.
    mYiTextView.setTextSize(
        getResources().getDimensionPixelSize(R.dimen.huangli_view_yi_ji_text_size));
    mJiTextView = findViewById(R.id.ji);
    mJiTextView.setTextColor(getResources().getColor(R.color.home_huangli_normal_red));
    mJiTextView.setTextSize(
        getResources().getDimensionPixelSize(R.dimen.huangli_view_yi_ji_text_size));

    mTaiShenTextView = findViewById(R.id.huangli_view_tai_shen);
    mXingXiuTextView = findViewById(R.id.huangli_view_xing_xiu);

    mPengZuTextView1 = findViewById(R.id.huangli_view_peng_zu1);
    mPengZuTextView2 = findViewById(R.id.huangli_view_peng_zu2);
    mPengZuTextView3 = findViewById(R.id.huangli_view_peng_zu3);
    mPengZuTextView4 = findViewById(R.id.huangli_view_peng_zu4);

    mWuXingTextView = findViewById(R.id.huangli_view_wu_xing);
    mChongShaTextView = findViewById(R.id.huangli_view_chong_sha);

    mJiXiongTextViews = new TextView[12]; // 一天十二时辰，所以十二个View
    mJiXiongTextViews[0] = findViewById(R.id.huangli_view_jixiong1);
    mJiXiongTextViews[1] = findViewById(R.id.huangli_view_jixiong2);
    mJiXiongTextViews[2] = findViewById(R.id.huangli_view_jixiong3);
    mJiXiongTextViews[3] = findViewById(R.id.huangli_view_jixiong4);
    mJiXiongTextViews[4] = findViewById(R.id.huangli_view_jixiong5);
    mJiXiongTextViews[5] = findViewById(R.id.huangli_view_jixiong6);
    mJiXiongTextViews[6] = findViewById(R.id.huangli_view_jixiong7);
    mJiXiongTextViews[7] = findViewById(R.id.huangli_view_jixiong8);
    mJiXiongTextViews[8] = findViewById(R.id.huangli_view_jixiong9);
    mJiXiongTextViews[9] = findViewById(R.id.huangli_view_jixiong10);
    mJiXiongTextViews[10] = findViewById(R.id.huangli_view_jixiong11);
    mJiXiongTextViews[11] = findViewById(R.id.huangli_view_jixiong12);

    // Tapping anywhere on the page only records a stats event.
    setOnClickListener(v -> StatsHelper.trackEvent(StatsConst.MODULE_HUANGLI,
        StatsConst.EVENT_CLICK_DETAIL_VIEW));
  }

  // 根据传入的时间戳更新整个View
  public void updateData(long timestamp) {
    mSysCalendar.setTimeInMillis(timestamp);
    // This offset is shared by the tai shen, Peng Zu, hour, wu xing and chong sha lookups below.
    int dayPillar = HuangLiUtil.getRiZhuDayOffset(timestamp);

    // Calendar.DATE is the day of the month.
    mDateView.setText(String.valueOf(mSysCalendar.get(Calendar.DATE)));
    mLunarTextView.setText(HuangLiUtil.getLunarMonthDay(mSysCalendar));
    String solarTerm = HuangLiUtil.getSolarTerm(mSysCalendar);
    if (TextUtils.isEmpty(solarTerm)) {
      // GONE rather than INVISIBLE, so a day without a solar term leaves no empty space.
      mSolarTermTextView.setVisibility(View.GONE);
    } else {
      mSolarTermTextView.setVisibility(View.VISIBLE);
      mSolarTermTextView.setText(solarTerm);
    }

    mBaZiTextView.setText(HuangLiUtil.getBirthHoroscope(mSysCalendar));

    try {
      // If this throws or returns anything other than two entries, the yi and ji views keep the
      // text from the previously shown day.
      String[] yiJi = AlmanacConsPros.getInstance().getConsPros(mSysCalendar.getTimeInMillis());
      if (yiJi != null && yiJi.length == 2) {
        mYiTextView.setText(yiJi[0]);
        mJiTextView.setText(yiJi[1]);
      }
    } catch (Exception e) {
      LoggerHelper.e(e);
    }

    mTaiShenTextView.setText(HuangLiUtil.getTaiShen(dayPillar));
    mXingXiuTextView.setText(HuangLiUtil.getXingXiu(mSysCalendar));

    // Expects two space-separated phrases, each split after its first four characters across two
    // views. Any other count leaves all four views unchanged, and substring(0, 4) needs each
    // phrase to have at least four characters.
    String[] pengzu = HuangLiUtil.getPengZuBaiJi(dayPillar).split(" ");
    if (pengzu.length == 2) {
      mPengZuTextView1.setText(pengzu[0].substring(0, 4));
      mPengZuTextView2.setText(pengzu[0].substring(4));
      mPengZuTextView3.setText(pengzu[1].substring(0, 4));
      mPengZuTextView4.setText(pengzu[1].substring(4));
    }

    String jixiong = HuangLiUtil.getShiChenJiXiong(dayPillar);
    // The string's character i pairs with branch character i. Example: a string starting "吉凶"
    // gives 子 over 吉 in black and 丑 over 凶 in red. Strings shorter than 12 leave all cells
    // unchanged.
    if (!TextUtils.isEmpty(jixiong) && jixiong.length() >= 12) { // 十二时辰，长度不少于十二才行
      for (int i = 0; i < 12; i++) {
        String hour = String.valueOf("子丑寅卯辰巳午未申酉戌亥".charAt(i));
        String c = String.valueOf(jixiong.charAt(i));
        mJiXiongTextViews[i].setText(hour + "\n" + c);
        mJiXiongTextViews[i].setTextColor(TextUtils.equals(c, "凶") ? getResources().getColor(
            R.color.home_huangli_normal_red) : getResources().getColor(
            R.color.home_huangli_normal_black));
      }
    }

    // Calendar.MONTH is zero-based, so +1 passes 1–12.
    mWuXingTextView.setText(HuangLiUtil.getWuXing(mSysCalendar.get(Calendar.MONTH) + 1, dayPillar));
    // The two results are joined with no separator.
    mChongShaTextView.setText(
        HuangLiUtil.getRiChong(dayPillar) + HuangLiUtil.getSuiSha(dayPillar));
  }
}
