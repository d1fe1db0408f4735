/*
 * Creates widget days and maps them to pager positions. Every day is built through create, which
 * flags whether it is today and fills its lunar text. Stepping by days goes through epoch-day
 * numbers, so month and year ends need no special case. Month pages count from January 1901, and
 * week pages count from the Sunday on or before 1 January 1901.
 */
package com.core.app.lucky.calendarview;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the days of the calendar widget and steps between them.
 */
public class CalendarUtil {

    /**
     * The widget shows the months from January 1901 to December 2099.
     */
    static final int MIN_YEAR = 1901;
    static final int MAX_YEAR = 2099;

    public static Calendar getNextCalendar(Calendar calendar) {
        return calendar == null ? null : fromEpochDay(calendar.toEpochDay() + 1);
    }

    public static Calendar getPreCalendar(Calendar calendar) {
        return calendar == null ? null : fromEpochDay(calendar.toEpochDay() - 1);
    }

    static Calendar getToday() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return create(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DATE));
    }

    static Calendar create(int year, int month, int day) {
        Calendar calendar = new Calendar(year, month, day);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Each call reads the clock again, so a day built after midnight is compared with the new
        // date.
        calendar.setCurrentDay(year == now.get(java.util.Calendar.YEAR)
                && month == now.get(java.util.Calendar.MONTH) + 1
                && day == now.get(java.util.Calendar.DATE));
        LunarCalendar.setupLunarText(calendar);
        return calendar;
    }

    static Calendar fromEpochDay(long epochDay) {
        int[] date = LunarUtil.fromEpochDay(epochDay);
        return create(date[0], date[1], date[2]);
    }

    /**
     * The six weeks shown for a month, from the Sunday on or before its first day.
     */
    static List<Calendar> getMonthDays(int year, int month) {
        long first = LunarUtil.toEpochDay(year, month, 1);
        // Example: if the 1st falls on a Wednesday (week 3), the grid starts three days earlier on
        // the Sunday. Those leading days and the trailing days of the next month get currentMonth
        // false, and the 42 cells make six weeks.
        long start = first - new Calendar(year, month, 1).getWeek();
        List<Calendar> days = new ArrayList<>(42);
        for (int i = 0; i < 42; i++) {
            Calendar calendar = fromEpochDay(start + i);
            calendar.setCurrentMonth(calendar.getMonth() == month);
            days.add(calendar);
        }
        return days;
    }

    /**
     * The seven days of a week, from its Sunday.
     */
    static List<Calendar> getWeekDays(long sundayEpochDay) {
        List<Calendar> days = new ArrayList<>(7);
        for (int i = 0; i < 7; i++) {
            days.add(fromEpochDay(sundayEpochDay + i));
        }
        return days;
    }

    static int getMonthPosition(int year, int month) {
        // Example: March 2024 gives 123 * 12 + 2 = 1478. CalendarView turns a position back into a
        // month with MIN_YEAR + position / 12 and position % 12 + 1.
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    static int getMonthCount() {
        // (2099 - 1901) * 12 + 11 + 1 = 2388 month pages.
        return getMonthPosition(MAX_YEAR, 12) + 1;
    }

    static long getFirstSunday() {
        return LunarUtil.toEpochDay(MIN_YEAR, 1, 1) - new Calendar(MIN_YEAR, 1, 1).getWeek();
    }

    static int getWeekPosition(Calendar calendar) {
        // Counts whole weeks since the first Sunday, so all seven days of one Sunday-to-Saturday
        // week map to the same page.
        return (int) ((calendar.toEpochDay() - getFirstSunday()) / 7);
    }

    static int getWeekCount() {
        return (int) ((LunarUtil.toEpochDay(MAX_YEAR, 12, 31) - getFirstSunday()) / 7) + 1;
    }

    static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.getYear() == b.getYear() && a.getMonth() == b.getMonth()
                && a.getDay() == b.getDay();
    }
}
