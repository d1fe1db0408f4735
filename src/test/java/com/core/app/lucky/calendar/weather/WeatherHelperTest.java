/*
 * Pins the rules of the static WeatherHelper mappings with values on both sides of each boundary:
 * wind direction text, sector and icon from a degree string, wind speed to level, AQI to level,
 * title and badge, and server weather codes to client types, icons, text, backgrounds and bar
 * colours. The last test inflates the weather page to check the scroll view's colour for NULLDATA.
 * color() resolves colour ids through Robolectric's application resources.
 */
package com.core.app.lucky.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.core.app.lucky.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the hourly and daily cards rest on: wind direction and power, AQI level, and the
 * weather type mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    @Test
    public void windDirectionSectorsAndSpecialCodes() {
        // North wraps around 0, so 10 and 350 share it. At the sector edges, 22.5 is already
        // northeast while 337.5 is still northwest.
        assertEquals("北风", WeatherHelper.getWindDirectionDesc("10"));
        assertEquals("北风", WeatherHelper.getWindDirectionDesc("350"));
        assertEquals("东北风", WeatherHelper.getWindDirectionDesc("22.5"));
        assertEquals("东风", WeatherHelper.getWindDirectionDesc("90"));
        assertEquals("南风", WeatherHelper.getWindDirectionDesc("180"));
        assertEquals("西北风", WeatherHelper.getWindDirectionDesc("337.5"));
        // 360 and 361 are special codes, not angles: they give the texts for no steady direction
        // and for whirling wind. Text that does not parse gives the unknown-direction string.
        assertEquals("无持续风向", WeatherHelper.getWindDirectionDesc("360"));
        assertEquals("旋转风", WeatherHelper.getWindDirectionDesc("361"));
        assertEquals("风向未知", WeatherHelper.getWindDirectionDesc("x"));

        // Sectors are numbered clockwise from north as 0, so east (90) is 2 and southwest (225) is
        // 5. 360 gives sector 0 and 400 gives -1.
        assertEquals(0, WeatherHelper.getWindDirectionLevel("360"));
        assertEquals(1, WeatherHelper.getWindDirectionLevel("67.5"));
        assertEquals(2, WeatherHelper.getWindDirectionLevel("90"));
        assertEquals(5, WeatherHelper.getWindDirectionLevel("225"));
        assertEquals(-1, WeatherHelper.getWindDirectionLevel("400"));

        // the icon points where the wind blows to; whirling wind has none
        assertEquals(R.drawable.wind_south, shadowOf(WeatherHelper.getWindDirectionIcon("0")).getCreatedFromResId());
        // Wind from 225 degrees, the southwest, shows the northeast arrow. The Robolectric shadow
        // reads back which drawable resource the returned Drawable was loaded from.
        assertEquals(R.drawable.wind_northeast, shadowOf(WeatherHelper.getWindDirectionIcon("225")).getCreatedFromResId());
        assertNull(WeatherHelper.getWindDirectionIcon("361"));
    }

    @Test
    public void windSpeedMapsOntoBeaufortLevels() {
        // Below 1 the text is a light-breeze word instead of a level. 12.0 and 19.9 both fall in
        // level 3, and 25 is level 4.
        assertEquals("微风", WeatherHelper.getWindPowerLevel("0.5"));
        assertEquals("1级", WeatherHelper.getWindPowerLevel("1"));
        assertEquals("3级", WeatherHelper.getWindPowerLevel("12.0"));
        assertEquals("3级", WeatherHelper.getWindPowerLevel("19.9"));
        assertEquals("4级", WeatherHelper.getWindPowerLevel("25"));
        assertEquals("12级", WeatherHelper.getWindPowerLevel("117"));
        assertEquals("--", WeatherHelper.getWindPowerLevel("calm"));
        assertEquals("--", WeatherHelper.getWindPowerLevel("-5"));
    }

    @Test
    public void aqiLevelsGiveTitleAndBadge() {
        // Each band keeps its top value: 50 is level 0 and 51 is level 1; 150, 200 and 300 close
        // levels 2 to 4; anything above 300 is 5; a negative value gives -1.
        assertEquals(0, WeatherHelper.getAQILevel(50));
        assertEquals(1, WeatherHelper.getAQILevel(51));
        assertEquals(2, WeatherHelper.getAQILevel(150));
        assertEquals(3, WeatherHelper.getAQILevel(200));
        assertEquals(4, WeatherHelper.getAQILevel(300));
        assertEquals(5, WeatherHelper.getAQILevel(301));
        assertEquals(-1, WeatherHelper.getAQILevel(-1));

        // The -1 level is not passed on: a negative AQI still gets the best title and the good
        // badge.
        assertEquals("良", WeatherHelper.getAQITitle(80));
        assertEquals("优", WeatherHelper.getAQITitle(-1));
        assertEquals(R.drawable.aqi_bg_good, WeatherHelper.getAQIColorBg(-1));
        assertEquals(R.drawable.aqi_bg_unhealthy, WeatherHelper.getAQIColorBg(180));
        // 201-300 is AQI_LEVEL_DANGEROUS and above 300 AQI_LEVEL_HAZARDOUS
        assertEquals(R.drawable.aqi_bg_dangerous, WeatherHelper.getAQIColorBg(250));
        assertEquals(R.drawable.aqi_bg_hazardous, WeatherHelper.getAQIColorBg(400));
    }

    @Test
    public void serverTypesMapToClientTypesIconsAndBackgrounds() {
        // Several server codes share a client type, as 7 and 301 both become SMALL_RAIN. 99 gives
        // NULLDATA while 1000 gives SUNNY.
        assertEquals(WeatherHelper.SUNNY, WeatherHelper.convertServerToClientWeatherType(0));
        assertEquals(WeatherHelper.SMALL_RAIN, WeatherHelper.convertServerToClientWeatherType(7));
        assertEquals(WeatherHelper.ICE_RAIN, WeatherHelper.convertServerToClientWeatherType(5));
        assertEquals(WeatherHelper.PM_DIRT, WeatherHelper.convertServerToClientWeatherType(55));
        assertEquals(WeatherHelper.FOG, WeatherHelper.convertServerToClientWeatherType(49));
        assertEquals(WeatherHelper.SMALL_RAIN, WeatherHelper.convertServerToClientWeatherType(301));
        assertEquals(WeatherHelper.NULLDATA, WeatherHelper.convertServerToClientWeatherType(99));
        assertEquals(WeatherHelper.SUNNY, WeatherHelper.convertServerToClientWeatherType(1000));

        // For NULLDATA the icon falls back to sunny while the text says unknown.
        assertEquals(R.drawable.ic_weather_light_rain, WeatherHelper.getIconResIdByWeatherType(WeatherHelper.SMALL_RAIN));
        assertEquals(R.drawable.ic_weather_sunny, WeatherHelper.getIconResIdByWeatherType(WeatherHelper.NULLDATA));
        assertEquals("小雨", WeatherHelper.getWeatherDescByType(WeatherHelper.SMALL_RAIN));
        assertEquals("未知", WeatherHelper.getWeatherDescByType(WeatherHelper.NULLDATA));

        // Background types and bar colours group client types together: ice rain uses the snow
        // background, floating dust the sand one, and freezing rain the rainy bar colour.
        assertEquals(WeatherHelper.BG_SNOW, WeatherHelper.convertClientToBgWeatherType(WeatherHelper.ICE_RAIN));
        assertEquals(WeatherHelper.BG_SANDY, WeatherHelper.convertClientToBgWeatherType(WeatherHelper.FLOAT_DIRT));
        assertEquals(color(R.color.bar_color_rainy), WeatherHelper.getBarColor(WeatherHelper.FREEZING_RAIN));
        assertEquals(color(R.color.bar_color_default), WeatherHelper.getBarColor(WeatherHelper.NULLDATA));
    }

    @Test
    public void pageBackgroundWithoutWeatherTypeIsTheDefaultColour() {
        View page = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_weather, null);
        WeatherScrollView scrollView = page.findViewById(R.id.weather_scroll_view);
        scrollView.updateWeatherType(WeatherHelper.NULLDATA);
        // The cast expects updateWeatherType to give a plain colour background for NULLDATA, not
        // an image.
        assertEquals(color(R.color.bar_color_default), ((ColorDrawable) scrollView.getBackground()).getColor());
    }

    private static int color(int res) {
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }
}
