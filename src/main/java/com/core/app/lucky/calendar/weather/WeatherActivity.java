/*
 * Weather detail screen that shows the snapshot from the launch Intent at once, then asks its
 * presenter for hourly and daily forecasts and fills the two cards as replies arrive. A reply
 * counter, reset on each refresh, decides after the replies whether to show the no-data state or
 * load the logo. updateEmptyView switches between loading, content, no-data and network-error
 * layouts, and a scroll listener hides the city name once the top area scrolls away.
 */
package com.core.app.lucky.calendar.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.NavigateManager;
import com.core.app.lucky.calendar.common.NetworkUtils;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.library.glide.GlideApp;
import com.core.app.lucky.calendar.weather.daily.DailyForecastCard;
import com.core.app.lucky.calendar.weather.hourly.HourlyForecastCard;
import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.calendarview.FontTypefaceUtil;
import com.core.app.lucky.mvp.BaseMvpActivity;

public class WeatherActivity extends BaseMvpActivity<WeatherPresenter> implements IWeatherActivity {
    /**
     * Extra key for the DataTinyWeather snapshot; startWithTinyData writes it and handleIntent
     * reads it.
     */
    private static final String EXTRA_TINY_DATA = "extra_tiny_data";
    /**
     * Replies per refresh round that calculateUpdateCount waits for.
     */
    private static final int TOTAL_CARD_NUM = 2;
    private static final int TYPE_LOADING = 0;
    private static final int TYPE_SUCCESS = 1;
    private static final int TYPE_NO_DATA = 2;
    private static final int TYPE_NETWORK_ERROR = 3;
    private TextView mTemperatureTextView;
    private TextView mCityNameTextView;
    private TextView mWeatherDescTextView;
    private DailyForecastCard mDailyForecastCard;
    private HourlyForecastCard mHourlyForecastCard;
    private ImageView mLogoImg;
    private int mWeatherType = WeatherHelper.NULLDATA;
    private int mTopLayoutHeight;
    private WeatherScrollView mScrollView;
    private String mLocationKey;
    /**
     * Replies received since the last refreshWeatherData; each hourly or daily callback adds one,
     * with or without data.
     */
    private int mUpdateCount;

    private View mEmptyView;
    private View mContentView;
    private View mEmptyImg;
    private TextView mEmptyTipTextView;
    private ProgressBar mEmptyProgressBar;
    private View mEmptyRefreshBtn;

    /**
     * Opens the screen only for a non-null snapshot with status APP_HAS_DATA and returns whether
     * it did, so callers can fall back on false.
     */
    public static boolean startWithTinyData(Context context, DataTinyWeather data) {
        if (data != null && data.getWeatherAppStatus() == DataTinyWeather.APP_HAS_DATA) {
            NavigateManager.startActivity(context, WeatherActivity.class, EXTRA_TINY_DATA, data);
            return true;
        }
        LoggerHelper.w("startWithTinyData failed");
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_weather;
    }

    @Override
    protected WeatherPresenter createPresenter() {
        return new WeatherPresenter(this);
    }

    @Override
    public boolean isActive() {
        return isActivityActive();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        mScrollView = findViewById(R.id.weather_scroll_view);
        mCityNameTextView = findViewById(R.id.weather_city_name);
        mTemperatureTextView = findViewById(R.id.weather_temperature);
        mWeatherDescTextView = findViewById(R.id.weather_desc);
        mDailyForecastCard = findViewById(R.id.weather_daily_layout);
        mHourlyForecastCard = findViewById(R.id.weather_hourly_layout);
        mLogoImg = findViewById(R.id.caiyun_logo_img);
        mContentView = findViewById(R.id.weather_content_layout);

        // Empty
        mEmptyView = findViewById(R.id.layout_weather_empty);
        mEmptyTipTextView = mEmptyView.findViewById(R.id.weather_empty_tip_text);
        mEmptyImg = mEmptyView.findViewById(R.id.weather_empty_img);
        mEmptyProgressBar = mEmptyView.findViewById(R.id.weather_empty_progress);
        mEmptyRefreshBtn = mEmptyView.findViewById(R.id.weather_empty_refresh_btn);

        // Scroll distance past which the city name is hidden.
        mTopLayoutHeight = getResources().getDimensionPixelSize(R.dimen.weather_top_layout_height);

        mEmptyRefreshBtn.setOnClickListener((v) -> refreshWeatherData());

        mTemperatureTextView.setTypeface(FontTypefaceUtil.getTypeface(this, FontTypefaceUtil.FONT_THIN));

        // With a height of 300 px, scrollY 301 hides the city name and 300 shows it again.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollY > mTopLayoutHeight) {
                mCityNameTextView.setVisibility(View.GONE);
            } else {
                mCityNameTextView.setVisibility(View.VISIBLE);
            }
        });
        // The Intent is read first because it sets mLocationKey, which the refresh passes to both
        // requests; without the extra the key stays null and null is passed.
        handleIntent(getIntent());
        refreshWeatherData();
    }

    private void handleIntent(Intent intent) {
        DataTinyWeather data = intent.getParcelableExtra(EXTRA_TINY_DATA);
        if (data != null) {
            mWeatherType = data.getWeatherType();
            mLocationKey = data.getLocationKey();
            mCityNameTextView.setText(data.getCityName());
            mTemperatureTextView.setText(data.getTemperature());
            mWeatherDescTextView.setText(data.getDescription());
            // Posted so the background update runs on a later UI-thread turn rather than inside
            // onInit.
            mScrollView.post(() -> mScrollView.updateWeatherType(mWeatherType));
            UiUtil.setNavigationBarColor(this, WeatherHelper.getBarColor(mWeatherType));
        }
    }

    /**
     * Starts both requests, or shows the network-error state without requesting when the network
     * is not ready; the empty view's refresh button also calls this.
     */
    private void refreshWeatherData() {
        // Resets the counter so this round's two replies are counted from zero.
        mUpdateCount = 0;
        if (NetworkUtils.isNetworkReady()) {
            updateEmptyView(TYPE_LOADING);
            // Both requests start back to back, so their replies can come in either order.
            if (mPresenter != null) {
                mPresenter.getHourlyForecastData(mLocationKey);
                mPresenter.getDailyForecastData(mLocationKey);
            }
        } else {
            updateEmptyView(TYPE_NETWORK_ERROR);
        }
    }

    @Override
    public void updateHourlyForecastData(DataHourlyForecast data) {
        if (data != null) {
            mHourlyForecastCard.setVisibility(View.VISIBLE);
            updateEmptyView(TYPE_SUCCESS);
            mHourlyForecastCard.updateData(data);
        }
        calculateUpdateCount();
    }

    @Override
    public void updateDailyForecastData(DataDailyForecast data) {
        if (data != null) {
            mDailyForecastCard.setVisibility(View.VISIBLE);
            updateEmptyView(TYPE_SUCCESS);
            mDailyForecastCard.updateData(data);
        }
        calculateUpdateCount();
    }

    /**
     * After the second reply, shows the no-data state if neither card became visible, and else
     * loads the logo, in case the first reply made no card visible. After the first, loads the
     * logo if that reply made a card visible.
     */
    private void calculateUpdateCount() {
        mUpdateCount++;
        // Trace: hourly arrives with data (count 1, a card visible, logo loads), then daily fails
        // (count 2, hourly still visible, logo loads again). If both replies are null and neither
        // card was visible before, count 1 does nothing and count 2 shows no-data.
        if (mUpdateCount >= TOTAL_CARD_NUM) {
            if (mHourlyForecastCard.getVisibility() != View.VISIBLE && mDailyForecastCard.getVisibility() != View.VISIBLE) {
                updateEmptyView(TYPE_NO_DATA);
            } else {
                updateLogoImage();
            }
        } else if (mUpdateCount >= TOTAL_CARD_NUM - 1) {
            // Logo is loaded after the first response if a card is shown
            if (mHourlyForecastCard.getVisibility() == View.VISIBLE || mDailyForecastCard.getVisibility() == View.VISIBLE) {
                updateLogoImage();
            }
        }
    }

    /**
     * Loads the logo drawable through Glide; it can run twice in one round, as traced above.
     */
    private void updateLogoImage() {
        GlideApp.with(mLogoImg).asDrawable()
                .load(R.drawable.caiyun_logo)
                .into(mLogoImg);
    }

    /**
     * TYPE_SUCCESS only swaps content in and the empty view out, leaving the empty view's inner
     * widgets as the last loading or error state set them.
     */
    private void updateEmptyView(int type) {
        switch (type) {
            case TYPE_LOADING:
                mCityNameTextView.setVisibility(View.INVISIBLE);
                mContentView.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyProgressBar.setVisibility(View.VISIBLE);
                mEmptyImg.setVisibility(View.GONE);
                mEmptyTipTextView.setText(getString(R.string.weather_loading_tip));
                mEmptyRefreshBtn.setVisibility(View.GONE);
                break;
            case TYPE_SUCCESS:
                mCityNameTextView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                break;
            case TYPE_NO_DATA:
                mCityNameTextView.setVisibility(View.INVISIBLE);
                mContentView.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTipTextView.setText(getString(R.string.weather_no_data_tip));
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyProgressBar.setVisibility(View.GONE);
                mEmptyRefreshBtn.setVisibility(View.VISIBLE);
                break;
            case TYPE_NETWORK_ERROR:
                mCityNameTextView.setVisibility(View.INVISIBLE);
                mContentView.setVisibility(View.INVISIBLE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTipTextView.setText(getString(R.string.weather_net_error_tip));
                mEmptyImg.setVisibility(View.VISIBLE);
                mEmptyProgressBar.setVisibility(View.GONE);
                mEmptyRefreshBtn.setVisibility(View.VISIBLE);
                break;
        }
    }
}
