/*
 * Title bar on the home page holding a weather entry, the date title, and back-to-calendar,
 * back-to-today and more-menu buttons. Child views are bound in onFinishInflate, and clicks are
 * forwarded to one listener the fragment supplies, which must be set after inflation. The bar
 * switches between a calendar mode with date and weather and a feed mode with the back button. The
 * date text changes size and format, with an optional slide from HomeAnimationHelper. The last
 * weather data is kept so the weather entry can be restored and passed to the weather screen.
 */
package com.core.app.lucky.calendar.home.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.weather.DataTinyWeather;
import com.core.app.lucky.calendar.weather.WeatherActivity;
import com.core.app.lucky.calendar.weather.WeatherHelper;
import com.core.app.lucky.calendarview.Calendar;

public class HomeTitleBarLayout extends RelativeLayout {
    private Context mContext;
    private View mWeatherLayout;
    private ImageView mWeatherIcon;
    private TextView mWeatherTemperatureTextView;
    private TextView mWeatherEntryBtn;
    private TextView mDateTitleTextView;
    private TextView mBackToCalendarBtn;
    private View mBackToTodayBtn;
    private View mMoreMenuBtn;
    private DataTinyWeather mTinyWeatherData;
    private String mDateTitleCenterText;
    private String mDateTitleEndText;

    public HomeTitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The weather entry is shown and clickable only when the CommonUtils device check passes;
     * otherwise it is hidden and later weather updates are ignored.
     */
    public void setClickListener(OnClickListener listener) {
        mBackToCalendarBtn.setOnClickListener(listener);
        mBackToTodayBtn.setOnClickListener(listener);
        mMoreMenuBtn.setOnClickListener(listener);

        /// If it is not an xiaomi device,wouldn't show the weather button yet.
        if (CommonUtils.isXiaomiDevice()) {
            mWeatherLayout.setVisibility(VISIBLE);
            mWeatherLayout.setOnClickListener(listener);
        } else {
            mWeatherLayout.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so it does not fall through to views behind the bar.
        return true;
    }

    // Keep the parent from intercepting touches on the title bar.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Requested on every event because a ViewGroup clears this flag at the start of each
        // gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWeatherLayout = findViewById(R.id.home_weather_layout);
        mWeatherIcon = findViewById(R.id.home_weather_icon);
        mWeatherTemperatureTextView = findViewById(R.id.home_weather_temperature);
        mWeatherEntryBtn = findViewById(R.id.home_weather_entry_btn);
        mDateTitleTextView = findViewById(R.id.date_title_text);
        mBackToCalendarBtn = findViewById(R.id.back_to_calendar_btn);
        mBackToTodayBtn = findViewById(R.id.back_to_today_btn);
        mMoreMenuBtn = findViewById(R.id.more_menu_btn);
    }

    public void updateWeatherData(DataTinyWeather tinyWeatherData) {
        // Updates are dropped while the weather entry is gone, which includes feed mode, so
        // mTinyWeatherData then keeps the older value.
        if (tinyWeatherData == null || mWeatherLayout.getVisibility() == GONE) {
            return;
        }
        mTinyWeatherData = tinyWeatherData;
        switch (tinyWeatherData.getWeatherAppStatus()) {
            // Not installed hides the entry, and switchTitleStatus will not restore it afterwards.
            case DataTinyWeather.APP_NOT_INSTALLED:
                mWeatherLayout.setVisibility(GONE);
                LoggerHelper.w("MiWeatherApp is not installed.");
                break;
            // No data shows a plain entry button instead of icon and temperature, and opens the
            // weather app when the request came from a click.
            case DataTinyWeather.APP_NO_DATA:
                mWeatherIcon.setVisibility(GONE);
                mWeatherTemperatureTextView.setVisibility(GONE);
                mWeatherEntryBtn.setVisibility(VISIBLE);
                if (tinyWeatherData.isGetByClick()) {
                    WeatherHelper.startMiWeatherApp(mContext);
                }
                break;
            case DataTinyWeather.APP_HAS_DATA:
                mWeatherIcon.setVisibility(VISIBLE);
                mWeatherTemperatureTextView.setVisibility(VISIBLE);
                mWeatherIcon.setImageResource(tinyWeatherData.getWeatherIconResId());
                String temp = tinyWeatherData.getTemperature();
                SpannableString spannableString = new SpannableString(temp);

                // Empty text is skipped since the last-character range would start at -1;
                // otherwise the last character is shrunk to 60% and raised, e.g. the degree sign
                // in "25°".
                if (!TextUtils.isEmpty(temp)) {
                    spannableString.setSpan(
                            new RelativeSizeSpan(0.6f),
                            temp.length() - 1, temp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    spannableString.setSpan(new SuperscriptSpan(),
                            temp.length() - 1, temp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                mWeatherTemperatureTextView.setText(spannableString);
                mWeatherEntryBtn.setVisibility(GONE);
                break;
            default:
        }
    }

    /**
     * True returns to calendar mode: date shown, back-to-today only for a day other than today,
     * and weather restored if known. False is feed mode with only the back-to-calendar button.
     */
    public void switchTitleStatus(boolean showBackToCalendarBtn, boolean isToday) {
        if (showBackToCalendarBtn) {
            mBackToCalendarBtn.setVisibility(GONE);
            mDateTitleTextView.setVisibility(VISIBLE);
            showOrHideBackTodayBtn(!isToday);

            // Restore weather layout visibility if necessary
            if (CommonUtils.isXiaomiDevice() && mTinyWeatherData != null
                    && mTinyWeatherData.getWeatherAppStatus() != DataTinyWeather.APP_NOT_INSTALLED) {
                mWeatherLayout.setVisibility(VISIBLE);
            }
        } else {
            mBackToCalendarBtn.setVisibility(VISIBLE);
            showOrHideBackTodayBtn(false);
            mWeatherLayout.setVisibility(GONE);
        }
    }

    public void changeDateTitleText(Calendar calendar, HomeAnimationHelper animHelper, boolean change, boolean change2NormalText) {
        // The format strings are read once and cached.
        if (mDateTitleCenterText == null || mDateTitleEndText == null) {
            mDateTitleCenterText = mContext.getString(R.string.date_title_text_center);
            mDateTitleEndText = mContext.getString(R.string.date_title_text_end);
        }

        // The normal form formats year and month, the other form also adds the day; the numbers
        // are passed as strings.
        String text = change2NormalText ? String.format(mDateTitleCenterText, "" + calendar.getYear(), "" + calendar.getMonth()) :
                String.format(mDateTitleEndText, "" + calendar.getYear(), "" + calendar.getMonth(), "" + calendar.getDay());
        mDateTitleTextView.setText(text);
        float textSize = change2NormalText ? getResources().getDimension(R.dimen.home_title_date_text_normal_size)
                : getResources().getDimension(R.dimen.home_title_date_text_small_size);
        // getDimension returns pixels, so the size is set in pixel units to avoid scaling it
        // twice.
        mDateTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Slides only when change is true, in the direction set by change2NormalText.
        if (change)
            animHelper.startDateTextAnim(change2NormalText);
    }

    public void showOrHideBackTodayBtn(boolean show) {
        mBackToTodayBtn.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Starts the weather activity with the current tiny weather data.
     */
    public boolean startWeatherActivity() {
        // Returns whatever WeatherActivity reports; the fragment treats false as a cue to fetch
        // weather data instead.
        return WeatherActivity.startWithTinyData(mContext, mTinyWeatherData);
    }
}
