package com.core.app.lucky.calendarview;

/**
 * Solar/lunar date conversion for the lunar years 1900 to 2100 (solar dates 1900-01-31 to
 * 2101-01-28). Months are 1-based on both sides.
 */
public class LunarUtil {

    static final int MIN_YEAR = 1900;
    static final int MAX_YEAR = 2100;

    /**
     * One entry per lunar year from 1900: bits 17+ hold the solar new year's day as days after
     * January 1st, bits 13-16 the leap month (0 = none), and bit k (k = 0..12) is set when the k-th
     * month of the year, counted in order with the leap month, has 30 days instead of 29.
     */
    private static final int[] LUNAR_YEARS = {
            0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x309556, 0x56056a,
            0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
            0x42056b, 0x2c4b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36ba4d, 0x5c0a56,
            0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
            0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
            0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
            0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x5805b2, 0x420da5, 0x2e7d4a,
            0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
            0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
            0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
            0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38c5b5,
            0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
            0x62035a, 0x4a06d5, 0x36b6c9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
            0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
            0x2c8aad, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0d4a, 0x460c95,
            0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0725, 0x48064b,
            0x32ac97, 0x560cab, 0x42055a, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
            0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
            0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9,
            0x3f1e92, 0x620e92, 0x4c0d26, 0x36ca56, 0x5a0a57, 0x4404d6, 0x2e86d5, 0x540755,
            0x400749, 0x286e93, 0x4e0693, 0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a,
            0x420b65, 0x2c974a, 0x520b4a, 0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5,
            0x4605aa, 0x2e8ba5, 0x540da5, 0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556,
            0x480ab5, 0x32b5b2, 0x5806d2, 0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab,
            0x4a055b, 0x34cad6, 0x5a0b6a, 0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
            0x4e04ab
    };

    /**
     * @return {lunarYear, lunarMonth, lunarDay, 1 if the month is a leap month else 0}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        long epochDay = toEpochDay(year, month, day);
        int lunarYear = year;
        if (epochDay < newYearEpochDay(lunarYear)) {
            lunarYear--;
        }
        checkRange(lunarYear);
        int offset = (int) (epochDay - newYearEpochDay(lunarYear));
        int info = LUNAR_YEARS[lunarYear - MIN_YEAR];
        int leap = leapMonth(info);
        int count = leap == 0 ? 12 : 13;
        for (int k = 0; k < count; k++) {
            int days = monthDays(info, k);
            if (offset < days) {
                int lunarMonth = leap != 0 && k >= leap ? k : k + 1;
                boolean isLeap = leap != 0 && k == leap;
                return new int[]{lunarYear, lunarMonth, offset + 1, isLeap ? 1 : 0};
            }
            offset -= days;
        }
        throw new IllegalArgumentException("date out of range: " + year + "-" + month + "-" + day);
    }

    /**
     * Solar date of a day in a lunar month that is not the leap one.
     *
     * @return {year, month, day}
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay) {
        checkRange(lunarYear);
        int info = LUNAR_YEARS[lunarYear - MIN_YEAR];
        int leap = leapMonth(info);
        int index = leap != 0 && lunarMonth > leap ? lunarMonth : lunarMonth - 1;
        long epochDay = newYearEpochDay(lunarYear) + lunarDay - 1;
        for (int k = 0; k < index; k++) {
            epochDay += monthDays(info, k);
        }
        return fromEpochDay(epochDay);
    }

    /**
     * Days in a lunar month, or 0 when the year has no such leap month.
     */
    static int lunarMonthDays(int lunarYear, int lunarMonth, boolean isLeap) {
        checkRange(lunarYear);
        int info = LUNAR_YEARS[lunarYear - MIN_YEAR];
        int leap = leapMonth(info);
        if (isLeap) {
            return leap == lunarMonth ? monthDays(info, leap) : 0;
        }
        return monthDays(info, leap != 0 && lunarMonth > leap ? lunarMonth : lunarMonth - 1);
    }

    private static int leapMonth(int info) {
        return (info >> 13) & 0xf;
    }

    private static int monthDays(int info, int k) {
        return (info & (1 << k)) != 0 ? 30 : 29;
    }

    private static long newYearEpochDay(int lunarYear) {
        if (lunarYear < MIN_YEAR || lunarYear > MAX_YEAR) {
            // Outside the table: any date before the first new year.
            return lunarYear < MIN_YEAR ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return toEpochDay(lunarYear, 1, 1) + (LUNAR_YEARS[lunarYear - MIN_YEAR] >> 17);
    }

    private static void checkRange(int lunarYear) {
        if (lunarYear < MIN_YEAR || lunarYear > MAX_YEAR) {
            throw new IllegalArgumentException("lunar year out of range: " + lunarYear);
        }
    }

    /**
     * Days since 1970-01-01 in the proleptic Gregorian calendar, for years after 1 AD.
     */
    static long toEpochDay(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = y / 400;
        long yoe = y - era * 400;
        long doy = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
        return era * 146097 + doe - 719468;
    }

    /**
     * @return {year, month, day}
     */
    static int[] fromEpochDay(long epochDay) {
        long z = epochDay + 719468;
        long era = z / 146097;
        long doe = z - era * 146097;
        long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
        long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
        long mp = (5 * doy + 2) / 153;
        int day = (int) (doy - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yoe + era * 400 + (month <= 2 ? 1 : 0));
        return new int[]{year, month, day};
    }
}
