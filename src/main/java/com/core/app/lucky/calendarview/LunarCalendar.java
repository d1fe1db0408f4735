package com.core.app.lucky.calendarview;

import java.util.HashMap;
import java.util.Map;

/**
 * Lunar texts and the 24 solar terms. A solar term falls on the day (China Standard Time) on
 * which the sun's apparent longitude reaches its multiple of 15 degrees; the sun's position comes
 * from a shortened VSOP87 series with nutation and aberration.
 */
public class LunarCalendar {

    private static final String[] MONTH_NAMES = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};
    private static final String[] DAY_NAMES = {"初一", "初二", "初三", "初四", "初五", "初六",
            "初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七",
            "十八", "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八",
            "廿九", "三十"};
    /**
     * In solar-year order: term 2k and 2k+1 fall in month k+1, starting at 小寒 (285 degrees).
     */
    private static final String[] SOLAR_TERMS = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分",
            "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至"};
    /**
     * Lunar festivals as month * 100 + day.
     */
    private static final int[] FESTIVAL_DATES = {101, 115, 505, 707, 815, 909, 1208};
    private static final String[] FESTIVAL_NAMES = {"春节", "元宵", "端午", "七夕", "中秋", "重阳",
            "腊八"};
    private static final String NEW_YEAR_EVE = "除夕";

    /**
     * Per year, the day of month of each of the 24 terms.
     */
    private static final Map<Integer, int[]> TERM_DAYS = new HashMap<>();

    /**
     * @return e.g. 腊月廿三, or 闰四月初一 in a leap month
     */
    public static String getLunarMonthAndDay(int year, int month, int day) {
        int[] lunar = LunarUtil.solarToLunar(year, month, day);
        return (lunar[3] == 1 ? "闰" : "") + MONTH_NAMES[lunar[1] - 1] + DAY_NAMES[lunar[2] - 1];
    }

    /**
     * @return the name of the solar term that starts on this day, or "" on any other day
     */
    public static String getSolarTerm(int year, int month, int day) {
        int[] days = getTermDays(year);
        for (int i = 2 * (month - 1); i < 2 * month; i++) {
            if (days[i] == day) {
                return SOLAR_TERMS[i];
            }
        }
        return "";
    }

    /**
     * Fills the cell text of a calendar day: a festival, else a solar term, else the lunar month
     * on its first day, else the lunar day. Festivals and terms are not normal lunar text.
     */
    static void setupLunarText(Calendar calendar) {
        int[] lunar = LunarUtil.solarToLunar(calendar.getYear(), calendar.getMonth(),
                calendar.getDay());
        String special = null;
        if (lunar[3] == 0) {
            int key = lunar[1] * 100 + lunar[2];
            for (int i = 0; i < FESTIVAL_DATES.length; i++) {
                if (FESTIVAL_DATES[i] == key) {
                    special = FESTIVAL_NAMES[i];
                }
            }
            if (lunar[1] == 12 && lunar[2] == LunarUtil.lunarMonthDays(lunar[0], 12, false)) {
                special = NEW_YEAR_EVE;
            }
        }
        if (special == null) {
            String term = getSolarTerm(calendar.getYear(), calendar.getMonth(), calendar.getDay());
            special = term.isEmpty() ? null : term;
        }
        if (special != null) {
            calendar.setLunar(special, false);
        } else if (lunar[2] == 1) {
            calendar.setLunar((lunar[3] == 1 ? "闰" : "") + MONTH_NAMES[lunar[1] - 1], true);
        } else {
            calendar.setLunar(DAY_NAMES[lunar[2] - 1], true);
        }
    }

    private static synchronized int[] getTermDays(int year) {
        int[] days = TERM_DAYS.get(year);
        if (days == null) {
            days = new int[SOLAR_TERMS.length];
            for (int i = 0; i < days.length; i++) {
                int month = i / 2 + 1;
                // Start near the term's usual day and let the search converge.
                double jd = julianDay(year, month, i % 2 == 0 ? 6 : 21);
                double longitude = (285 + 15 * i) % 360;
                for (int n = 0; n < 5; n++) {
                    double diff = longitude - apparentSunLongitude(jd + deltaT(year) / 86400);
                    diff -= 360 * Math.floor((diff + 180) / 360);
                    jd += diff * 365.2422 / 360;
                }
                // China Standard Time is UT + 8 hours; the civil day starts at jd + 0.5.
                long epochDay = (long) Math.floor(jd + 0.5 + 8.0 / 24) - 2440588;
                days[i] = LunarUtil.fromEpochDay(epochDay)[2];
            }
            TERM_DAYS.put(year, days);
        }
        return days;
    }

    private static double julianDay(int year, int month, int day) {
        return LunarUtil.toEpochDay(year, month, day) + 2440587.5;
    }

    /**
     * TT - UT in seconds (polynomial fits of the observed values, extrapolated after 2005).
     */
    private static double deltaT(int year) {
        double t;
        if (year < 1920) {
            t = year - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t
                    - 0.000197 * t * t * t * t;
        } else if (year < 1941) {
            t = year - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (year < 1961) {
            t = year - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (year < 1986) {
            t = year - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (year < 2005) {
            t = year - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
                    + 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
        } else if (year < 2050) {
            t = year - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        t = (year - 1820) / 100.0;
        return -20 + 32 * t * t - 0.5628 * (2150 - year);
    }

    // Earth's heliocentric longitude, VSOP87 (ecliptic and equinox of date): {A, B, C} terms
    // A * cos(B + C * tau) in 1e-8 radians, tau in Julian millennia from J2000.
    private static final double[][] L0 = {
            {175347046, 0, 0}, {3341656, 4.6692568, 6283.0758500}, {34894, 4.62610, 12566.15170},
            {3497, 2.7441, 5753.3849}, {3418, 2.8289, 3.5231}, {3136, 3.6277, 77713.7715},
            {2676, 4.4181, 7860.4194}, {2343, 6.1352, 3930.2097}, {1324, 0.7425, 11506.7698},
            {1273, 2.0371, 529.6910}, {1199, 1.1096, 1577.3435}, {990, 5.233, 5884.927},
            {902, 2.045, 26.298}, {857, 3.508, 398.149}, {780, 1.179, 5223.694},
            {753, 2.533, 5507.553}, {505, 4.583, 18849.228}, {492, 4.205, 775.523},
            {357, 2.920, 0.067}, {317, 5.849, 11790.629}, {284, 1.899, 796.298},
            {271, 0.315, 10977.079}, {243, 0.345, 5486.778}, {206, 4.806, 2544.314},
            {205, 1.869, 5573.143}, {202, 2.458, 6069.777}, {156, 0.833, 213.299},
            {132, 3.411, 2942.463}, {126, 1.083, 20.775}, {115, 0.645, 0.980},
            {103, 0.636, 4694.003}, {102, 0.976, 15720.839}, {102, 4.267, 7.114},
            {99, 6.21, 2146.17}, {98, 0.68, 155.42}, {86, 5.98, 161000.69},
            {85, 1.30, 6275.96}, {85, 3.67, 71430.70}, {80, 1.81, 17260.15}};
    private static final double[][] L1 = {
            {628331966747.0, 0, 0}, {206059, 2.678235, 6283.07585}, {4303, 2.6351, 12566.1517},
            {425, 1.590, 3.523}, {119, 5.796, 26.298}, {109, 2.966, 1577.344},
            {93, 2.59, 18849.23}, {72, 1.14, 529.69}, {68, 1.87, 398.15}, {67, 4.41, 5507.55},
            {59, 2.89, 5223.69}, {56, 2.17, 155.42}, {45, 0.40, 796.30}, {36, 0.47, 775.52}};
    private static final double[][] L2 = {
            {52919, 0, 0}, {8720, 1.0721, 6283.0758}, {309, 0.867, 12566.152},
            {27, 0.05, 3.52}, {16, 5.19, 26.30}, {16, 3.68, 155.42}, {10, 0.76, 18849.23}};
    private static final double[][] L3 = {
            {289, 5.844, 6283.076}, {35, 0, 0}, {17, 5.49, 12566.15}};
    private static final double[][] L4 = {{114, 3.142, 0}, {8, 4.13, 6283.08}};
    private static final double[][] L5 = {{1, 3.14, 0}};
    private static final double[][][] L_SERIES = {L0, L1, L2, L3, L4, L5};

    /**
     * Apparent geocentric longitude of the sun in degrees at the given Julian Ephemeris Day.
     */
    private static double apparentSunLongitude(double jde) {
        double tau = (jde - 2451545.0) / 365250;
        double l = 0;
        double power = 1;
        for (double[][] series : L_SERIES) {
            double sum = 0;
            for (double[] term : series) {
                sum += term[0] * Math.cos(term[1] + term[2] * tau);
            }
            l += sum * power;
            power *= tau;
        }
        double sun = Math.toDegrees(l / 1e8) + 180;
        double t = tau * 10;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sunMean = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonMean = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sunMean)
                - 0.23 * Math.sin(2 * moonMean) + 0.21 * Math.sin(2 * omega);
        // FK5 correction and aberration, in arc seconds.
        sun += (nutation - 0.09033 - 20.4898) / 3600;
        return sun - 360 * Math.floor(sun / 360);
    }
}
