/*
 * Scroll container that paints a vertical gradient behind its content and swaps a background
 * image, both chosen from the weather type. updateWeatherType maps the type to a background
 * category, builds the gradient, positions and loads the image, then sets mIsReady and
 * invalidates. onDraw paints the gradient only after that first call and only while the type is
 * not NULLDATA. The image view is found in onFinishInflate, so updateWeatherType must not run
 * before inflation ends.
 */
package com.core.app.lucky.calendar.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.UiUtil;
import com.core.app.lucky.calendar.library.glide.GlideApp;

public class WeatherScrollView extends NestedScrollView {
    private int mWeatherType = WeatherHelper.NULLDATA;
    /**
     * Gradient and painted rectangle both span this height, read once at construction.
     */
    private int mScreenHeight;
    private Paint mPaint;
    private Context mContext;
    private LinearGradient mGradient;

    private ImageView mBgImg;
    /**
     * False until updateWeatherType has built mGradient, so onDraw never sets a null shader.
     */
    private boolean mIsReady;

    public WeatherScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // View groups skip onDraw by default; this turns drawing back on so the gradient appears.
        setWillNotDraw(false);
        mPaint = new Paint();
        mScreenHeight = UiUtil.getScreenHeight();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBgImg = findViewById(R.id.weather_scroll_view_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient is painted after the base drawing, and children are drawn later on top of
        // it.
        super.onDraw(canvas);
        if (mIsReady) {
            drawBgByWeatherType(canvas);
        }
    }

    private void drawBgByWeatherType(Canvas canvas) {
        // NULLDATA draws no gradient, leaving only the background colour.
        if (mWeatherType == WeatherHelper.NULLDATA) {
            return;
        }
        int width = getMeasuredWidth();
        mPaint.setShader(mGradient);
        // Covers the full width and one screen height from the canvas origin.
        canvas.drawRect(0, 0, width, mScreenHeight, mPaint);
    }

    public void updateWeatherType(int weatherType) {
        mWeatherType = weatherType;
        int[] colors;
        switch (WeatherHelper.convertClientToBgWeatherType(weatherType)) {
            case WeatherHelper.BG_SUNNY:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_sunny),
                        getColor(R.color.end_color_scroll_view_bg_sunny)};
                updateBgImg(R.drawable.weather_bg_sunny, 0);
                break;
            case WeatherHelper.BG_CLOUDY:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_cloudy),
                        getColor(R.color.end_color_scroll_view_bg_cloudy)};
                updateBgImg(R.drawable.weather_bg_cloudy, R.dimen.weather_bg_cloudy_margin_top);
                break;
            case WeatherHelper.BG_OVERCAST:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_overcast),
                        getColor(R.color.end_color_scroll_view_bg_overcast)};
                updateBgImg(R.drawable.weather_bg_overcast, 0);
                break;
            case WeatherHelper.BG_FOG:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_foggy),
                        getColor(R.color.end_color_scroll_view_bg_foggy)};
                updateBgImg(R.drawable.weather_bg_fog, R.dimen.weather_bg_fog_margin_top);
                break;
            case WeatherHelper.BG_PM_DIRTY:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_pm_dirty),
                        getColor(R.color.end_color_scroll_view_bg_pm_dirty)};
                updateBgImg(R.drawable.weather_bg_pm, R.dimen.weather_bg_pm_margin_top);
                break;
            case WeatherHelper.BG_RAIN:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_rain),
                        getColor(R.color.end_color_scroll_view_bg_rain)};
                updateBgImg(R.drawable.weather_bg_rain, 0);
                break;
            case WeatherHelper.BG_SNOW:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_snow),
                        getColor(R.color.end_color_scroll_view_bg_snow)};
                updateBgImg(R.drawable.weather_bg_snow, R.dimen.weather_bg_snow_margin_top);
                break;
            case WeatherHelper.BG_SANDY:
                colors = new int[]{getColor(R.color.start_color_scroll_view_bg_sandy),
                        getColor(R.color.end_color_scroll_view_bg_sandy)};
                updateBgImg(R.drawable.weather_bg_sandy, R.dimen.weather_bg_sandy_margin_top);
                break;
            // Categories not listed above fall back to a flat gradient of the default bar colour.
            default:
                // LinearGradient needs at least two colours.
                colors = new int[]{getColor(R.color.bar_color_default), getColor(R.color.bar_color_default)};
        }
        // Vertical gradient from y 0 to the screen height; CLAMP extends the end colour below
        // that.
        mGradient = new LinearGradient(0, 0, 0,
                mScreenHeight,
                colors, null, Shader.TileMode.CLAMP);
        mIsReady = true;
        // Fill in edge case
        setBackgroundColor(colors[colors.length - 1]);
        invalidate();
    }

    private int getColor(int res) {
        return getResources().getColor(res);
    }

    /**
     * margin is a dimension resource id, not pixels: 0 means no top margin and any other id is
     * resolved to pixels. The cast requires mBgImg's parent to be a FrameLayout.
     */
    private void updateBgImg(int res, int margin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mBgImg.getLayoutParams();
        if (margin != 0) {
            params.topMargin = mContext.getResources().getDimensionPixelSize(margin);
        } else {
            params.topMargin = 0;
        }
        mBgImg.setLayoutParams(params);
        GlideApp.with(mBgImg).asDrawable()
                .load(res)
                .into(mBgImg);
    }
}
