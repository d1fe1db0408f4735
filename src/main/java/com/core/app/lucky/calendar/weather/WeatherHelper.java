/*
 * Turns raw weather data from a server response into what the calendar's weather views show:
 * icons, description text, background groups, bar colors, wind and AQI labels, and weekday or time
 * strings. Server weather codes pass first through SERVER_CLIENT_TYPE_MAP into client types.
 * Client types then index WEATHER_ICON_RES_IDS and the weather_type_desc string array, or pass
 * through CLIENT_BG_TYPE_MAP to a background group that getBarColor turns into a color. The two
 * generate methods walk the parallel lists of a daily or hourly forecast by index, build one item
 * per slot and convert weather codes on the way. Every member is static; text and drawables come
 * from the context returned by LCApp.getLCAppContext, and the maps and resource-id arrays are
 * filled when the class loads, before any method can run.
 */
package com.core.app.lucky.calendar.weather;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.core.app.lucky.calendar.LCApp;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.common.CommonUtils;
import com.core.app.lucky.calendar.common.NumberUtil;
import com.core.app.lucky.calendar.library.LoggerHelper;
import com.core.app.lucky.calendar.weather.model.DataDailyForecast;
import com.core.app.lucky.calendar.weather.model.DataDailyForecastItem;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecast;
import com.core.app.lucky.calendar.weather.model.DataHourlyForecastItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Callers use it only through static members; the two lazily filled string arrays are the only
 * fields assigned after class loading.
 */
public class WeatherHelper {
    
    /** 天气app包名 */
    public static final String MI_WEATHER_PACKAGE_NAME = "com.miui.weather2";
    
    /** 晴 */
    public static final int SUNNY = 0;
    /** 多云 */
    public static final int CLOUDY = 1;
    /** 阴 */
    public static final int OVERCAST = 2;
    /** 雾霾 */
    public static final int FOG = 3;
    /** 浮尘 */
    public static final int FLOAT_DIRT = 23;
    /** 雷雨 */
    public static final int T_STORM = 7;
    /** 小雨 */
    public static final int SMALL_RAIN = 11;
    /** 局部阵雨 */
    public static final int PARTLY_STORM = 8;
    /** 局部阵雪 */
    public static final int PARTLY_SNOW = 14;
    /** 小雪 */
    public static final int SMALL_SNOW = 17;
    /** 中雪 */
    public static final int MIDDLE_SNOW = 16;
    /** 超级雪 */
    public static final int SUPER_SNOW = 13;
    /** 大豪雨 */
    public static final int HEAVY_STORM = 5;
    /** 超级暴雨 */
    public static final int SUPER_STORM = 4;
    /** 中雨 */
    public static final int MIDDLE_RAIN = 10;
    /** 大雨 */
    public static final int HEAVY_RAIN = 9;
    /** 大雪 */
    public static final int HEAVY_SNOW = 15;
    /** 雨夹雪 */
    public static final int RAIN_AND_SNOW = 12;
    /** 冻雨 */
    public static final int FREEZING_RAIN = 25;
    /** 超级沙尘暴 */
    public static final int SUPER_SAND = 18;
    /** 大沙尘暴 */
    public static final int HEAVY_SAND = 19;
    /** 暴雨 */
    public static final int STORM = 6;
    /** 浮尘 */
    public static final int SMALL_SAND = 21;
    /** 中沙尘暴 */
    public static final int MIDDLE_SAND = 20;
    /** 雨加雪 */
    public static final int ICE_RAIN = 22;
    /** 霾 */
    public static final int PM_DIRT = 24;
    /** 无数据 */
    public static final int NULLDATA = 99;
    /** 无数据 */
    public static final int BG_NULLDATA = 99;

    // 天气背景图类型

    /** 晴 */
    public static final int BG_SUNNY = 0;
    /** 多云 */
    public static final int BG_CLOUDY = 1;
    /** 阴天 */
    public static final int BG_OVERCAST = 2;
    /** 雾霾 */
    public static final int BG_FOG = 3;
    /** PM2.5/脏空气 */
    public static final int BG_PM_DIRTY = 4;
    /** 雨 */
    public static final int BG_RAIN = 5;
    /** 雪 */
    public static final int BG_SNOW = 6;
    /** 沙尘暴 */
    public static final int BG_SANDY = 7;
    
    public static final String APP_KEY = "YOUR_APP_KEY";
    
    public static final String APP_SIGN = "YOUR_APP_SIGN";
    
    /** 中文locale */
    public static final String LOCALE = "zh_CN";
    
    /**
     * Cache of R.array.weather_type_desc, filled by getWeatherDescByType on first call and reused
     * afterwards. Its entries are read by client weather type, so their order has to follow the
     * client type numbers, with the last entry serving as the fallback text.
     */
    private static String[] sWeatherDescriptions;
    
    /**
     * Looks up the launch intent through the application context's package manager but starts it
     * with the caller's context. When the package is not installed or has no launcher entry,
     * getLaunchIntentForPackage yields null and the call does nothing, so callers get no signal;
     * isMiWeatherExist can be checked first.
     */
    public static void startMiWeatherApp(Context context) {
        Context appContext = LCApp.getLCAppContext();
        Intent launchIntent = appContext.getPackageManager()
                .getLaunchIntentForPackage(MI_WEATHER_PACKAGE_NAME);
        if (null != launchIntent) {
            // The "miref" extra tells the launched app which package opened it, using this app's
            // package name from CommonUtils.
            launchIntent.putExtra("miref", CommonUtils.getPackageName());
            context.startActivity(launchIntent);
        }
    }
    
    /**
     * Checks the same package name that startMiWeatherApp launches.
     */
    public static boolean isMiWeatherExist() {
        return CommonUtils.isAppInstalled(MI_WEATHER_PACKAGE_NAME);
    }
    
    /**
     * 根据天气类型获取天气图标
     */
    public static int getIconResIdByWeatherType(int weatherType) {
        // WEATHER_ICON_RES_IDS has one entry per client type 0 to 25 plus a final fallback entry.
        // Any type outside that range, including NULLDATA (99) and negatives, gets the last
        // drawable, ic_weather_sunny. A new client type has to be inserted before that last entry
        // to keep the indexes aligned.
        if (weatherType < 0 || weatherType >= WEATHER_ICON_RES_IDS.length) {
            return WEATHER_ICON_RES_IDS[WEATHER_ICON_RES_IDS.length - 1];
        }
        return WEATHER_ICON_RES_IDS[weatherType];
    }
    
    public static String getWeatherDescByType(int weatherType) {
        // Loaded once and kept in a static field, so later calls skip the resource lookup.
        if (sWeatherDescriptions == null) {
            sWeatherDescriptions = LCApp.getLCAppContext().getResources()
                    .getStringArray(R.array.weather_type_desc);
        }
        // Same fallback rule as the icon lookup: a type beyond the array, such as NULLDATA (99),
        // reads the last description in the array.
        if (weatherType < 0 || weatherType >= sWeatherDescriptions.length) {
            return sWeatherDescriptions[sWeatherDescriptions.length - 1];
        }
        return sWeatherDescriptions[weatherType];
    }
    
    /**
     * Builds one DataDailyForecastItem per day. Each DataBaseValue pair carries the daytime value
     * in getFrom and the night value in getTo, except for sunrise/sunset, where from is sunrise
     * and to is sunset.
     */
    public static List<DataDailyForecastItem> generateDailyForecastItems(
            DataDailyForecast dataDaily) {
        try {
            List<DataDailyForecastItem> items = new ArrayList<>();
            // The sunrise/sunset list sets the day count, and every other list and the aqi array
            // are read at the same index. If, say, it has 5 entries but aqi has 4, aqi[4] throws
            // and the whole result becomes null rather than a shorter list.
            int size = dataDaily.getSunRiseSet().getValue().size();
            
            // 日出日落时间
            List<DataDailyForecast.DataBaseValue> sunRiseSet = dataDaily
                    .getSunRiseSet().getValue();
            // 天气状况
            List<DataDailyForecast.DataBaseValue> weather = dataDaily
                    .getWeather().getValue();
            // 气温
            List<DataDailyForecast.DataBaseValue> temperature = dataDaily
                    .getTemperature().getValue();
            // 风向
            List<DataDailyForecast.DataBaseValue> windDirection = dataDaily
                    .getWind().getDirection().getValue();
            // 风力
            List<DataDailyForecast.DataBaseValue> windPower = dataDaily
                    .getWind().getSpeed().getValue();
            // AQI
            int[] aqi = dataDaily.getAqi().getValue();
            for (int i = 0; i < size; i++) {
                DataDailyForecastItem item = new DataDailyForecastItem();
                item.setSunRiseTimestamp(sunRiseSet.get(i).getFrom());
                item.setSunSetTimestamp(sunRiseSet.get(i).getTo());
                // Weather codes come from the from/to values with NULLDATA passed as the default;
                // server code 99 maps to client NULLDATA, which picks the fallback icon and text.
                item.setDayWeatherType(convertServerToClientWeatherType(
                        NumberUtil.safelyIntegerValueOf(
                                weather.get(i).getFrom(),
                                NULLDATA)));
                item.setNightWeatherType(convertServerToClientWeatherType(
                        NumberUtil.safelyIntegerValueOf(
                                weather.get(i).getTo(),
                                NULLDATA)));
                // Temperatures, wind directions and wind powers are stored as received, without
                // parsing or conversion.
                item.setDayTemperature(temperature.get(i).getFrom());
                item.setNightTemperature(temperature.get(i).getTo());
                item.setDayWindDirection(windDirection.get(i).getFrom());
                item.setNightWindDirection(windDirection.get(i).getTo());
                item.setDayWindPower(windPower.get(i).getFrom());
                item.setNightWindPower(windPower.get(i).getTo());
                // 获取aqi数值
                item.setAqiNum(aqi[i]);
                items.add(item);
            }
            return items;
        } catch (Exception ex) {
            LoggerHelper.e(ex);
            return null;
        }
    }
    
    /**
     * @param windDirection 取值： 0~360，360为无持续风向，361为旋转风
     */
    public static String getWindDirectionDesc(String windDirection) {
        // Parses the angle with -1 as the default. 360 and 361 are tested first on the integer
        // part, so any value from 360.0 up to below 362 never reaches the sector table: 360.x
        // yields the no-stable-direction text and 361.x the whirl text.
        Context context = LCApp.getLCAppContext();
        String windDirectionDesc = "";
        double windDirectionNum = NumberUtil.safelyDoubleValueOf(windDirection,
                -1);
        if ((int) windDirectionNum == 360) {
            windDirectionDesc = context
                    .getString(R.string.daily_forecast_no_stable_direction);
        } else if ((int) windDirectionNum == 361) {
            windDirectionDesc = context
                    .getString(R.string.daily_forecast_whirl_wind);
        } else {
            // The remaining angles fall into eight 45° sectors centred on 0, 45, 90 … 315 and pick
            // windDirectionDescs[0] to [7]. For example, 100 is above 67.5 and below 112.5, so it
            // gets index 2. Boundary values alternate between sectors: 22.5 and 67.5 both belong
            // to sector 1, while 112.5 and 157.5 both belong to sector 3. Below 360 the bounds
            // match getWindDirectionLevel, so text and icon agree for the same angle.
            String[] windDirectionDescs = context.getResources()
                    .getStringArray(R.array.wind_direction);
            if ((windDirectionNum > 337.5 && windDirectionNum <= 360)
                    || (windDirectionNum >= 0 && windDirectionNum < 22.5)) {
                windDirectionDesc = windDirectionDescs[0];
            } else if (windDirectionNum >= 22.5 && windDirectionNum <= 67.5) {
                windDirectionDesc = windDirectionDescs[1];
            } else if (windDirectionNum > 67.5 && windDirectionNum < 112.5) {
                windDirectionDesc = windDirectionDescs[2];
            } else if (windDirectionNum >= 112.5 && windDirectionNum <= 157.5) {
                windDirectionDesc = windDirectionDescs[3];
            } else if (windDirectionNum > 157.5 && windDirectionNum < 202.5) {
                windDirectionDesc = windDirectionDescs[4];
            } else if (windDirectionNum >= 202.5 && windDirectionNum <= 247.5) {
                windDirectionDesc = windDirectionDescs[5];
            } else if (windDirectionNum > 247.5 && windDirectionNum < 292.5) {
                windDirectionDesc = windDirectionDescs[6];
            } else if (windDirectionNum >= 292.5 && windDirectionNum <= 337.5) {
                windDirectionDesc = windDirectionDescs[7];
            } else {
                // Reached for negatives, including the -1 default, and for anything at 362 or
                // above.
                windDirectionDesc = context.getResources().getString(
                        R.string.wind_direction_no_data);
            }
        }
        return windDirectionDesc;
    }
    
    /**
     * 根据风速区间获取风力等级描述
     */
    public static String getWindPowerLevel(String windPowerLevel) {
        // Parses the value as a double, with -1 as the default; the exact value -1 gives the
        // no-data text at once.
        Context context = LCApp.getLCAppContext();
        String windPowerDesc = "";
        double windPowerLevelNum = NumberUtil.safelyDoubleValueOf(
                windPowerLevel, -1);
        if (windPowerLevelNum == -1) {
            return context.getString(R.string.weather_item_no_data);
        }
        // Any value whose integer part is 0, that is from just above -1 up to below 1, returns the
        // breeze text directly, without the unit formatting below.
        if ((int) windPowerLevelNum == 0) {
            return context.getString(R.string.wind_power_breeze);
        }
        // The value is banded against thresholds 1, 6, 12, 20, 29, 39, 50, 62, 75, 89, 103 and 117
        // into indexes 0 to 12 of R.array.wind_power_level, so that array needs 13 entries. For
        // example, 15 lies between 12 and 20 and picks index 3, and 120 picks index 12.
        String[] windPowerLevelDescs = context
                .getResources().getStringArray(R.array.wind_power_level);
        if (windPowerLevelNum < 1 && windPowerLevelNum >= 0) {
            windPowerDesc = windPowerLevelDescs[0];
        } else if (windPowerLevelNum >= 1 && windPowerLevelNum < 6) {
            windPowerDesc = windPowerLevelDescs[1];
        } else if (windPowerLevelNum >= 6 && windPowerLevelNum < 12) {
            windPowerDesc = windPowerLevelDescs[2];
        } else if (windPowerLevelNum >= 12 && windPowerLevelNum < 20) {
            windPowerDesc = windPowerLevelDescs[3];
        } else if (windPowerLevelNum >= 20 && windPowerLevelNum < 29) {
            windPowerDesc = windPowerLevelDescs[4];
        } else if (windPowerLevelNum >= 29 && windPowerLevelNum < 39) {
            windPowerDesc = windPowerLevelDescs[5];
        } else if (windPowerLevelNum >= 39 && windPowerLevelNum < 50) {
            windPowerDesc = windPowerLevelDescs[6];
        } else if (windPowerLevelNum >= 50 && windPowerLevelNum < 62) {
            windPowerDesc = windPowerLevelDescs[7];
        } else if (windPowerLevelNum >= 62 && windPowerLevelNum < 75) {
            windPowerDesc = windPowerLevelDescs[8];
        } else if (windPowerLevelNum >= 75 && windPowerLevelNum < 89) {
            windPowerDesc = windPowerLevelDescs[9];
        } else if (windPowerLevelNum >= 89 && windPowerLevelNum < 103) {
            windPowerDesc = windPowerLevelDescs[10];
        } else if (windPowerLevelNum >= 103 && windPowerLevelNum < 117) {
            windPowerDesc = windPowerLevelDescs[11];
        } else if (windPowerLevelNum >= 117) {
            windPowerDesc = windPowerLevelDescs[12];
        }
        // windPowerDesc stays empty only for negatives that match no band, such as -1.5 or -5;
        // they also end as no-data text.
        if (TextUtils.isEmpty(windPowerDesc)) {
            return context.getString(R.string.weather_item_no_data);
        } else {
            // The label is placed into the wind_power_unit_replace format string with
            // String.format, using the default locale.
            return String.format(
                    context.getString(R.string.wind_power_unit_replace),
                    windPowerDesc);
        }
        
    }
    
    /**
     * 根据风向角度获取方向等级（0~7），无法识别时返回-1
     */
    public static int getWindDirectionLevel(String windDirection) {
        // Uses the same eight sectors and boundaries as getWindDirectionDesc, returned as numbers
        // 0 to 7. The first band includes 360 itself, so 360 gives 0, while values above 360,
        // negatives and the -1 parse default give -1.
        double windDirectionNum = NumberUtil.safelyDoubleValueOf(windDirection,
                -1);
        if ((windDirectionNum > 337.5 && windDirectionNum <= 360)
                || (windDirectionNum >= 0 && windDirectionNum < 22.5)) {
            return 0;
        } else if (windDirectionNum >= 22.5 && windDirectionNum <= 67.5) {
            return 1;
        } else if (windDirectionNum > 67.5 && windDirectionNum < 112.5) {
            return 2;
        } else if (windDirectionNum >= 112.5 && windDirectionNum <= 157.5) {
            return 3;
        } else if (windDirectionNum > 157.5 && windDirectionNum < 202.5) {
            return 4;
        } else if (windDirectionNum >= 202.5 && windDirectionNum <= 247.5) {
            return 5;
        } else if (windDirectionNum > 247.5 && windDirectionNum < 292.5) {
            return 6;
        } else if (windDirectionNum >= 292.5 && windDirectionNum <= 337.5) {
            return 7;
        }
        return -1;
    }
    
    /**
     * Parses timeStr with oldPattern and re-formats it with newPattern in the zone
     * NumberUtil.getTimeZone returns for timeStr, instead of the device zone. Names produced by
     * newPattern, such as months or weekdays, use the device's default locale.
     */
    public static String timeStrToSpecialText(String timeStr, String oldPattern, String newPattern) {
        TimeZone srcTz = NumberUtil.getTimeZone(timeStr);
        
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(newPattern, Locale.getDefault());
        formatter.setTimeZone(srcTz);
        
        // The Date starts at the current time and is then overwritten with the parsed
        // milliseconds, so only the parsed instant reaches the formatter.
        date.setTime(NumberUtil.timeStrToLong(timeStr, oldPattern));
        return formatter.format(date);
    }
    
    /**
     * Index 0 and 1 get the today/tomorrow strings without reading time at all. Any other index,
     * including negatives, formats time as a short weekday name ("E") in the default locale. In
     * that case time is read with the fixed pattern "yyyy-MM-dd'T'HH:mm:ssz", and the weekday is
     * taken in the zone NumberUtil.getTimeZone gives for that string.
     */
    public static String timeStrToWeekText(int index, String time) {
        Context context = LCApp.getLCAppContext();
        String result = "";
        
        switch (index) {
            case 0:
                result = context.getString(R.string.weather_item_today);
                break;
            case 1:
                result = context.getString(R.string.weather_item_tomorrow);
                break;
            default:
                TimeZone srcTz = NumberUtil.getTimeZone(time);
                
                Date date = new Date();
                SimpleDateFormat formatter = new SimpleDateFormat("E", Locale.getDefault());
                formatter.setTimeZone(srcTz);
                
                date.setTime(NumberUtil.timeStrToLong(time, "yyyy-MM-dd'T'HH:mm:ssz"));
                result = formatter.format(date);
        }
        return result;
    }
    
    // AQI值的级别
    /** 优 */
    private static final int AQI_LEVEL_GOOD = 0;
    /** 良 */
    private static final int AQI_LEVEL_MODERATE = 1;
    /** 轻度污染 */
    private static final int AQI_LEVEL_LIGHT_POLLUTION = 2;
    /** 不健康 */
    private static final int AQI_LEVEL_UNHEALTHY = 3;
    /** 危险 */
    private static final int AQI_LEVEL_HAZARDOUS = 5;
    /** 污染 */
    private static final int AQI_LEVEL_DANGEROUS = 4;
    
    /**
     * Cache of R.array.aqi_title, filled on the first getAQITitle call. Its entries are read by
     * AQI level, so it needs six entries in level order, with index 4 for AQI_LEVEL_DANGEROUS and
     * 5 for AQI_LEVEL_HAZARDOUS.
     */
    private static String[] sAqiTitles;
    
    public static String getAQITitle(int aqi) {
        if (sAqiTitles == null) {
            sAqiTitles = LCApp.getLCAppContext().getResources()
                    .getStringArray(R.array.aqi_title);
        }
        
        int level = getAQILevel(aqi);
        // Negative AQI values have no level and reuse the first title, the same text as an AQI
        // from 0 to 50.
        if (level == -1) {
            return sAqiTitles[0];
        }
        return sAqiTitles[level];
    }
    
    /**
     * 根据AQI值获取对应的AQI背景颜色
     */
    public static int getAQIColorBg(int aqi) {
        // Uses the same level lookup and fallback as getAQITitle: a negative AQI gets
        // AQI_COLOR_BG[0], aqi_bg_good. The value returned is a drawable resource id, not a
        // resolved color.
        int level = getAQILevel(aqi);
        if (level == -1) {
            return AQI_COLOR_BG[0];
        }
        return AQI_COLOR_BG[level];
    }
    
    /**
     * Builds one DataHourlyForecastItem per hour. The timestamp is taken from the wind entry,
     * because the temperature and weather values are bare ints. Errors are handled as in
     * generateDailyForecastItems: they are logged and turned into null.
     */
    public static List<DataHourlyForecastItem> generateHourlyForecastItems(
            DataHourlyForecast hourly) {
        try {
            List<DataHourlyForecastItem> items = new ArrayList<>();
            // The temperature array sets the hour count, and aqi, the wind list and the weather
            // array are read at the same index. A zero-length temperature array gives an empty
            // list.
            int size = hourly.getTemperature().getValue().length;
            // AQI
            int[] aqi = hourly.getAqi().getValue();
            // 气温
            int[] temperature = hourly.getTemperature().getValue();
            // 风向风力
            List<DataHourlyForecast.DataWind.DataWindValue> windDirectionPowers = hourly
                    .getWind().getValue();
            // 天气状况
            int[] weatherTypes = hourly.getWeather().getValue();
            
            for (int i = 0; i < size; i++) {
                DataHourlyForecastItem item = new DataHourlyForecastItem();
                item.setAqiNum(aqi[i]);
                item.setTemperature(temperature[i]);
                item.setWindDirection(windDirectionPowers.get(i).getDirection());
                item.setWindPower(windDirectionPowers.get(i).getSpeed());
                item.setTimestamp(windDirectionPowers.get(i).getDatetime());
                // Weather codes here are already ints, so they go straight into the map without a
                // parse default.
                item.setWeatherType(convertServerToClientWeatherType(weatherTypes[i]));
                items.add(item);
            }
            return items;
        } catch (Exception ex) {
            LoggerHelper.e(ex);
            return null;
        }
    }
    
    /**
     * 获取风向图标
     */
    public static Drawable getWindDirectionIcon(String windDirection) {
        // The level indexes WIND_DIRECTION_ICON_RES_IDS directly, and that array holds one
        // drawable per level, 0..7. Whirling wind (361) and unreadable values have no direction
        // (-1) and get no icon.
        int level = getWindDirectionLevel(windDirection);
        if (level < 0) {
            return null;
        }
        // WIND_DIRECTION_ICON_RES_IDS pairs each sector with the opposite compass drawable. Index
        // 0, around 0°, is wind_south; index 2, around 90°, is wind_west; index 4, around 180°, is
        // wind_north; index 6, around 270°, is wind_east.
        return LCApp.getLCAppContext().getResources()
                .getDrawable(WIND_DIRECTION_ICON_RES_IDS[level]);
    }
    
    // ---------------------- 类型常量和映射关系 -------------------
    
    /**
     * 服务器返回的天气类型
     */
    private static final class SERVER_WEATHER_TYPE {
        /** 晴 */
        public static final int SUNNY = 0;
        /** 多云 */
        public static final int CLOUDY = 1;
        /** 阴天 */
        public static final int OVERCAST = 2;
        /** 阵雨 */
        public static final int SHOWER = 3;
        /** 局部雷雨 */
        public static final int THUNDERSHOWER = 4;
        /** 雷阵雨伴有冰雹 */
        public static final int THUNDERSHOWER_WITH_HAIL = 5;
        /** 雨夹雪 */
        public static final int SLEET = 6;
        /** 小雨 */
        public static final int LIGHT_RAIN = 7;
        /** 中雨 */
        public static final int MODERATE_RAIN = 8;
        /** 大雨 */
        public static final int HEAVY_RAIN = 9;
        /** 暴雨 */
        public static final int STORM = 10;
        /** 大暴雨 */
        public static final int HEAVY_STORM = 11;
        /** 特大暴雨 */
        public static final int SEVERE_STORM = 12;
        /** 阵雪 */
        public static final int SNOW_FLURRY = 13;
        /** 小雪 */
        public static final int LIGHT_SNOW = 14;
        /** 中雪 */
        public static final int MODERATE_SNOW = 15;
        /** 大雪 */
        public static final int HEAVY_SNOW = 16;
        /** 暴雪 */
        public static final int SNOWSTORM = 17;
        /** 雾 */
        public static final int FOGGY = 18;
        /** 冻雨 */
        public static final int ICE_RAIN = 19;
        /** 沙尘暴 */
        public static final int DUSTSTORM = 20;
        /** 小雨-中雨 */
        public static final int LIGHT_TO_MODERATE_RAIN = 21;
        /** 中雨-大雨 */
        public static final int MODERATE_TO_HEAVY_RAIN = 22;
        /** 大雨-暴雨 */
        public static final int HEAVY_RAIN_TO_STORM = 23;
        /** 暴雨-大暴雨 */
        public static final int STORM_TO_HEAVY_STORM = 24;
        /** 大暴雨-特大暴雨 */
        public static final int HEAVY_TO_SEVERE_STORM = 25;
        /** 小雪-中雪 */
        public static final int LIGHT_TO_MODERATE_SNOW = 26;
        /** 中雪-大雪 */
        public static final int MODERATE_TO_HEAVY_SNOW = 27;
        /** 大雪-暴雪 */
        public static final int HEAVY_SNOW_TO_SNOWSTORM = 28;
        /** 浮尘 */
        public static final int DUST = 29;
        /** 扬沙 */
        public static final int SAND = 30;
        /** 强沙尘暴 */
        public static final int SANDSTORM = 31;
        /** 浓雾 */
        public static final int DENSE_FOGGY = 32;
        /** 雪 */
        public static final int SNOW = 33;
        /** 轻霾 */
        public static final int HAZE = 53;
        /** 中度霾 */
        public static final int MIDDLE_HAZE = 54;
        /** 重度霾 */
        public static final int HEAVY_HAZE = 55;
        /** 严重霾 */
        public static final int SEVERE_HAZE = 56;
        /** 大雾 */
        public static final int HEAVY_FOGGY = 57;
        /** 特强浓雾 */
        public static final int SUPER_SEVERE_FOGGY = 58;
        /** 雨 */
        public static final int RAIN = 301;
        /** 重度雾 */
        public static final int SEVERE_FOGGY = 49;
        /** 无数据 */
        public static final int NULLDATA = 99;
    }
    
    /** 服务器天气类型到客户端图标天气类型的映射 */
    private static final SparseIntArray SERVER_CLIENT_TYPE_MAP = new SparseIntArray();
    
    static {
        // Many-to-one table from server codes to client types. The four haze codes share PM_DIRT,
        // five fog codes share FOG, SNOW and LIGHT_SNOW both give SMALL_SNOW, and RAIN and
        // LIGHT_RAIN both give SMALL_RAIN. Names do not always line up: server ICE_RAIN becomes
        // client FREEZING_RAIN, while THUNDERSHOWER_WITH_HAIL becomes client ICE_RAIN. Server
        // codes are sparse (0 to 33, 49, 53 to 58, 99 and 301), and a SparseIntArray stores only
        // the keys put here.
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.NULLDATA, NULLDATA);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SUNNY, SUNNY);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.CLOUDY, CLOUDY);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.OVERCAST, OVERCAST);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.FOGGY, FOG);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HAZE, PM_DIRT);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SHOWER, PARTLY_STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.LIGHT_RAIN,
                SMALL_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SNOW_FLURRY,
                PARTLY_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.LIGHT_SNOW,
                SMALL_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SLEET,
                RAIN_AND_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SNOW, SMALL_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.LIGHT_TO_MODERATE_SNOW,
                MIDDLE_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.LIGHT_TO_MODERATE_RAIN,
                MIDDLE_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.MIDDLE_HAZE,
                PM_DIRT);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.THUNDERSHOWER, T_STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HEAVY_HAZE,
                PM_DIRT);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.DUST, FLOAT_DIRT);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SAND,
                SMALL_SAND);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SEVERE_HAZE,
                PM_DIRT);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.THUNDERSHOWER_WITH_HAIL, ICE_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.MODERATE_SNOW,
                MIDDLE_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.MODERATE_RAIN,
                MIDDLE_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HEAVY_FOGGY, FOG);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.DENSE_FOGGY, FOG);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.MODERATE_TO_HEAVY_SNOW,
                HEAVY_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.MODERATE_TO_HEAVY_RAIN,
                HEAVY_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HEAVY_SNOW,
                HEAVY_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SEVERE_FOGGY, FOG);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.DUSTSTORM,
                HEAVY_SAND);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HEAVY_RAIN,
                HEAVY_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.HEAVY_SNOW_TO_SNOWSTORM,
                SUPER_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.HEAVY_RAIN_TO_STORM,
                STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.ICE_RAIN,
                FREEZING_RAIN);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SUPER_SEVERE_FOGGY,
                FOG);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SANDSTORM,
                SUPER_SAND);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SNOWSTORM,
                SUPER_SNOW);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.STORM, STORM);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.STORM_TO_HEAVY_STORM,
                HEAVY_STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.HEAVY_STORM,
                HEAVY_STORM);
        SERVER_CLIENT_TYPE_MAP.put(
                SERVER_WEATHER_TYPE.HEAVY_TO_SEVERE_STORM,
                SUPER_STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.SEVERE_STORM,
                SUPER_STORM);
        SERVER_CLIENT_TYPE_MAP.put(SERVER_WEATHER_TYPE.RAIN,
                SMALL_RAIN);
    }
    
    /** 客户端天气类型到背景图天气类型的映射 */
    private static final SparseIntArray CLIENT_BG_TYPE_MAP = new SparseIntArray();
    
    static {
        // Groups each client type into one of eight background kinds or BG_NULLDATA; all 26 client
        // types from 0 to 25, plus NULLDATA, have an entry. Rain-like types, including
        // RAIN_AND_SNOW and FREEZING_RAIN, go to BG_RAIN. Client ICE_RAIN goes to BG_SNOW, and
        // FLOAT_DIRT joins the sand group.
        CLIENT_BG_TYPE_MAP.put(NULLDATA, BG_NULLDATA);
        CLIENT_BG_TYPE_MAP.put(SUNNY, BG_SUNNY);
        CLIENT_BG_TYPE_MAP.put(CLOUDY, BG_CLOUDY);
        CLIENT_BG_TYPE_MAP.put(OVERCAST, BG_OVERCAST);
        CLIENT_BG_TYPE_MAP.put(FOG, BG_FOG);
        CLIENT_BG_TYPE_MAP.put(PM_DIRT, BG_PM_DIRTY);
        CLIENT_BG_TYPE_MAP.put(SUPER_STORM, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(HEAVY_STORM, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(STORM, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(T_STORM, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(PARTLY_STORM, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(HEAVY_RAIN, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(MIDDLE_RAIN, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(SMALL_RAIN, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(RAIN_AND_SNOW, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(FREEZING_RAIN, BG_RAIN);
        CLIENT_BG_TYPE_MAP.put(SUPER_SNOW, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(PARTLY_SNOW, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(HEAVY_SNOW, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(MIDDLE_SNOW, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(SMALL_SNOW, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(ICE_RAIN, BG_SNOW);
        CLIENT_BG_TYPE_MAP.put(SUPER_SAND, BG_SANDY);
        CLIENT_BG_TYPE_MAP.put(HEAVY_SAND, BG_SANDY);
        CLIENT_BG_TYPE_MAP.put(MIDDLE_SAND, BG_SANDY);
        CLIENT_BG_TYPE_MAP.put(SMALL_SAND, BG_SANDY);
        CLIENT_BG_TYPE_MAP.put(FLOAT_DIRT, BG_SANDY);
    }
    
    /** 客户端天气类型到天气图标的映射，下标为客户端天气类型 */
    private static final int WEATHER_ICON_RES_IDS[] = {
            R.drawable.ic_weather_sunny, // SUNNY
            R.drawable.ic_weather_cloudy, // CLOUDY
            R.drawable.ic_weather_overcast, // OVERCAST
            R.drawable.ic_weather_foggy, // FOG
            R.drawable.ic_weather_heavy_rain, // SUPER_STORM
            R.drawable.ic_weather_heavy_rain, // HEAVY_STORM
            R.drawable.ic_weather_heavy_rain, // STORM
            R.drawable.ic_weather_t_storm, // T_STORM
            R.drawable.ic_weather_light_rain, // PARTLY_STORM
            R.drawable.ic_weather_heavy_rain, // HEAVY_RAIN
            R.drawable.ic_weather_moderate_rain, // MIDDLE_RAIN
            R.drawable.ic_weather_light_rain, // SMALL_RAIN
            R.drawable.ic_weather_rain_snow, // RAIN_AND_SNOW
            R.drawable.ic_weather_heavy_snow, // SUPER_SNOW
            R.drawable.ic_weather_light_snow, // PARTLY_SNOW
            R.drawable.ic_weather_heavy_snow, // HEAVY_SNOW
            R.drawable.ic_weather_moderate_snow, // MIDDLE_SNOW
            R.drawable.ic_weather_light_snow, // SMALL_SNOW
            R.drawable.ic_weather_sandy, // SUPER_SAND
            R.drawable.ic_weather_sandy, // HEAVY_SAND
            R.drawable.ic_weather_sandy, // MIDDLE_SAND
            R.drawable.ic_weather_sandy, // SMALL_SAND
            R.drawable.ic_weather_ice_rain, // ICE_RAIN
            R.drawable.ic_weather_sandy, // FLOAT_DIRT
            R.drawable.ic_weather_pm_dirt, // PM_DIRT
            R.drawable.ic_weather_rain_snow, // FREEZING_RAIN
            R.drawable.ic_weather_sunny // NULLDATA 及其他
    };
    
    /** AQI值对应的背景色 */
    private static final int AQI_COLOR_BG[] = { R.drawable.aqi_bg_good,
            R.drawable.aqi_bg_moderate, R.drawable.aqi_bg_light,
            R.drawable.aqi_bg_unhealthy, R.drawable.aqi_bg_dangerous,
            R.drawable.aqi_bg_hazardous };
    
    /** 风向图标对应的数组 */
    private static final int WIND_DIRECTION_ICON_RES_IDS[] = {
            R.drawable.wind_south, R.drawable.wind_southwest,
            R.drawable.wind_west, R.drawable.wind_northwest,
            R.drawable.wind_north, R.drawable.wind_northeast,
            R.drawable.wind_east, R.drawable.wind_southeast };
    
    /**
     * 将服务器返回的weatherType转换为客户端图标weatherType
     */
    public static int convertServerToClientWeatherType(int weatherTypeServer) {
        // SparseIntArray.get returns 0 for a key it lacks, so an unmapped server code such as 40
        // becomes SUNNY rather than NULLDATA. Only server 99 yields client NULLDATA.
        return SERVER_CLIENT_TYPE_MAP.get(weatherTypeServer);
    }
    
    public static int convertClientToBgWeatherType(int weatherTypeClient) {
        // Same default rule: a client type without an entry comes back as 0, BG_SUNNY.
        return CLIENT_BG_TYPE_MAP.get(weatherTypeClient);
    }
    
    /**
     * 根据客户端天气类型获取BarColor
     */
    public static int getBarColor(int weatherTypeClient) {
        int barColorId;
        // The switch is on the background kind, not the client type, and BG_NULLDATA shares the
        // default branch. So only client NULLDATA (99) and kinds outside 0 to 7 get the default
        // color. An unknown client type first becomes BG_SUNNY and therefore gets the sunny color.
        switch (convertClientToBgWeatherType(weatherTypeClient)) {
            case BG_SUNNY:
                barColorId = R.color.bar_color_sunny;
                break;
            case BG_CLOUDY:
                barColorId = R.color.bar_color_cloudy;
                break;
            case BG_OVERCAST:
                barColorId = R.color.bar_color_overcast;
                break;
            case BG_FOG:
                barColorId = R.color.bar_color_fog;
                break;
            case BG_PM_DIRTY:
                barColorId = R.color.bar_color_pm_dirty;
                break;
            case BG_RAIN:
                barColorId = R.color.bar_color_rainy;
                break;
            case BG_SNOW:
                barColorId = R.color.bar_color_snow;
                break;
            case BG_SANDY:
                barColorId = R.color.bar_color_sandy;
                break;
            case BG_NULLDATA:
            default:
                barColorId = R.color.bar_color_default;
                break;
        }
        // getColor resolves the color id against the application context's current resources.
        return LCApp.getLCAppContext().getResources()
                .getColor(barColorId);
    }
    
    /** 根据AQI值获取级别，无效值返回-1 */
    public static int getAQILevel(int aqi) {

        // Bands are 0-50 → 0, 51-100 → 1, 101-150 → 2, 151-200 → 3, 201-300 → 4, above 300 → 5,
        // and negatives → -1; 120, for example, gives 2. Callers index arrays by this number, so
        // level 4 (AQI_LEVEL_DANGEROUS) picks AQI_COLOR_BG[4], aqi_bg_dangerous.
        if (aqi >=0 && aqi <= 50) {
            return AQI_LEVEL_GOOD;
        } else if (aqi  > 50 && aqi <= 100) {
            return AQI_LEVEL_MODERATE;
        } else if (aqi > 100 && aqi <= 150) {
            return AQI_LEVEL_LIGHT_POLLUTION;
        } else if (aqi > 150 && aqi <= 200) {
            return AQI_LEVEL_UNHEALTHY;
        } else if (aqi > 200 && aqi <= 300) {
            return AQI_LEVEL_DANGEROUS;
        } else if (aqi > 300) {
            return AQI_LEVEL_HAZARDOUS;
        }

        // Only negative values reach here, since every non-negative int falls in one of the bands
        // above. getAQITitle and getAQIColorBg test for -1 before indexing.
        return -1;
    }
    
}
