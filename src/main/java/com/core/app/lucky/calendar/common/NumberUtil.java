/*
 * Formats numbers, elapsed times and durations into short display strings and parses strings into
 * dates, time zones and numbers with fallback values. The parse helpers never throw: bad input is
 * logged or ignored and becomes null, zero or a caller-supplied default. getTimeDiff builds on
 * timeStrToLong, which defaults to the "yyyy-MM-dd HH:mm:ss" pattern and the default locale.
 */
package com.core.app.lucky.calendar.common;

import android.text.TextUtils;

import com.core.app.lucky.calendar.library.LoggerHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * @describe 数字工具类
 */
public class NumberUtil {
    /**
     * Millisecond constants stay within int range; a week is 604,800,000 ms.
     */
    public final static int ONE_SECOND_IN_MS = 1 * 1000;
    public final static int ONE_MINUTE_IN_MS = 60 * ONE_SECOND_IN_MS;
    public final static int ONE_HOUR_IN_MS = 60 * ONE_MINUTE_IN_MS;
    public final static int ONE_DAY_IN_MS = 24 * ONE_HOUR_IN_MS;
    public final static int ONE_WEEK_IN_MS = 7 * ONE_DAY_IN_MS;

    /**
     * 以万、亿为单位格式化数字，最多保留一位小数
     */
    public static String formatNum(long num) {

        /**
         * 万
         */
        String tenThousandStr = "万";
        /**
         * 亿
         */
        String tenhundredmillionStr = "亿";
        /**
         * 最终处理结果
         */
        StringBuffer lresult = new StringBuffer();
        BigDecimal lten_thousand = new BigDecimal("10000");
        BigDecimal lten_hundred_million = new BigDecimal("100000000");
        // Values below 10000, including negatives, are printed as-is; values below 100000000 are
        // divided by 10000; larger values are divided by 100000000.
        BigDecimal largeNum = new BigDecimal(num + "");
        String str = "";
        String unit = "";
        if (largeNum.compareTo(lten_thousand) < 0) {
            str = largeNum.toString();
        } else if ((largeNum.compareTo(lten_thousand) == 0 && largeNum.compareTo(lten_thousand) > 0) ||
                largeNum.compareTo(lten_hundred_million) < 0) {
            unit = tenThousandStr;
            // Dividing by a power of ten always terminates, so BigDecimal.divide without a
            // rounding mode does not throw here.
            str = largeNum.divide(lten_thousand).toString();
        } else if (largeNum.compareTo(lten_hundred_million) == 0 || largeNum.compareTo(lten_hundred_million) > 0) {
            unit = tenhundredmillionStr;
            str = largeNum.divide(lten_hundred_million).toString();
        }

        if (!TextUtils.isEmpty(str)) {
            // No decimal point means an exact division, e.g. 20000 gives "2万".
            int idx = str.indexOf(".");
            if (idx == -1) {
                lresult.append(str);
                lresult.append(unit);
            } else {
                idx = idx + 1;
                // Keeps exactly one decimal digit by truncation, not rounding: 12345 gives
                // "1.2345" and then "1.2万", and 19999 gives "1.9万".
                if (!str.substring(idx, idx + 1).equals("0")) {
                    lresult.append(str.substring(0, idx + 1));
                    lresult.append(unit);
                } else {
                    // When the first decimal digit is 0 the fraction is dropped, e.g. 10050 gives
                    // "1.005" and then "1万".
                    idx = idx - 1;
                    lresult.append(str.substring(0, idx));
                    lresult.append(unit);
                }
            }
        }
        if (lresult.length() == 0) {
            lresult.append("0");
        }
        return lresult.toString();
    }

    public static Date timeStrToDate(String dataStr, String patternStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(patternStr, Locale.getDefault());
        Date date = null;
        try {
            // A string that does not match the pattern is logged and null is returned; a null
            // dataStr is not caught by this handler.
            date = sdf.parse(dataStr);
        } catch (ParseException e) {
            LoggerHelper.e(e);
        }
        return date;
    }

    public static Date timeStrToDate(String dataStr) {
        return timeStrToDate(dataStr, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 字符串时间转time型
     */
    public static long timeStrToLong(String dataStr, String patternStr) {
        Date date = timeStrToDate(dataStr, patternStr);
        // Unparseable input gives 0, the epoch, which getTimeDiff then treats as a very old time.
        return date == null ? 0 : date.getTime();
    }


    /**
     * 字符串时间转time型
     */
    public static long timeStrToLong(String dataStr) {
        return timeStrToLong(dataStr, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTimeDiff(String time) {
        long timeDiff = System.currentTimeMillis() - timeStrToLong(time);
        // Future times are clamped to zero so they read as "刚刚".
        if (timeDiff < 0) {
            timeDiff = 0;
        }
        if (timeDiff < 5 * 60 * 1000) {
            return "刚刚";
        } else if (timeDiff < 10 * 60 * 1000) {
            return "10分钟内";
        } else if (timeDiff < 4 * 60 * ONE_MINUTE_IN_MS) {
            // Rounds partial hours up: 90 minutes gives 1.5 and then 2, and anything from 10
            // minutes to one hour shows as 1.
            int hourNum = (int) (Math.ceil(timeDiff / (60f * ONE_MINUTE_IN_MS)));
            return hourNum + "小时内";
        } else if (timeDiff < 7 * 24 * 60 * ONE_MINUTE_IN_MS) {
            // Covers 4 hours up to 7 days, rounded up to whole days, e.g. 30 hours gives 1.25 and
            // then 2.
            int dayNum = (int) (Math.ceil(timeDiff / (24f * 60 * ONE_MINUTE_IN_MS)));
            return dayNum + "天内";
        } else {
            return "7天前";
        }
    }

    /**
     * 将秒数转换为 [时:]分:秒 格式，如: 00:45  1:05:09
     */
    public static String formatTime(float sec) {
        // Fractional seconds are truncated, so 45.9 is treated as 45.
        int second = (int) (sec);
        int hours = second / 3600;//时
        int seconds = second % 60;//秒
        // Example: 3909 seconds gives hours 1, minutes 65 % 60 = 5, seconds 9, formatted as
        // "1:05:09"; 45 seconds gives "00:45".
        int minutes = second / 60 % 60;//分

        StringBuffer buffer = new StringBuffer();
        // Hours appear only when non-zero and are not zero-padded.
        if (hours > 0) {
            buffer.append(hours).append(":");
        }

        if (minutes >= 0) {
            if (minutes < 10) {
                buffer.append("0");
            }
            buffer.append(minutes).append(":");
        }
        if (seconds < 10) {
            buffer.append("0");
        }
        buffer.append(seconds);
        return buffer.toString();
    }

    public static TimeZone getTimeZone(String timeZoneRegionID) {
        TimeZone timeZone = null;
        if (!TextUtils.isEmpty(timeZoneRegionID)) {
            try {
                String gmt = null;
                // Takes the offset from the last sign, e.g. "GMT+08:00" yields "+08:00" and then
                // "GMT+08:00" again.
                if (timeZoneRegionID.contains("+")) {
                    int indexOf = timeZoneRegionID.lastIndexOf("+");
                    gmt = timeZoneRegionID.substring(indexOf);
                } else {
                    // With neither sign present, lastIndexOf returns -1 and substring throws; the
                    // empty catch leaves timeZone null so the default zone is used.
                    int indexOf = timeZoneRegionID.lastIndexOf("-");
                    gmt = timeZoneRegionID.substring(indexOf);
                }
                gmt = "GMT" + gmt;
                // TimeZone.getTimeZone returns GMT rather than null for an unrecognised ID, so a
                // malformed offset gives GMT, not the default zone.
                timeZone = TimeZone.getTimeZone(gmt);
            } catch (Exception ex) {
            }
        }
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }
        return timeZone;
    }

    public static int safelyIntegerValueOf(String value, int defaultValue) {
        int re = defaultValue;
        try {
            // null, blank or out-of-range text throws NumberFormatException and leaves
            // defaultValue in place; the other three parsers below behave the same way.
            re = Integer.valueOf(value);
        } catch (Exception ex) {

        }
        return re;
    }

    public static long safelyLongValueOf(String value, long defaultValue) {
        long re = defaultValue;
        try {
            re = Long.valueOf(value);
        } catch (Exception ex) {

        }
        return re;
    }

    public static float safelyFloatValueOf(String value, float defaultValue) {
        float re = defaultValue;
        try {
            re = Float.valueOf(value);
        } catch (Exception ex) {

        }
        return re;
    }

    public static double safelyDoubleValueOf(String value, double defaultValue) {
        double re = defaultValue;
        try {
            re = Double.valueOf(value);
        } catch (Exception ex) {
        }
        return re;
    }
}
