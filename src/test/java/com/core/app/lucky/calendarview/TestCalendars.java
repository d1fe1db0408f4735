package com.core.app.lucky.calendarview;

/**
 * Makes widget days for tests outside this package.
 */
public class TestCalendars {

    public static Calendar of(int year, int month, int day) {
        return CalendarUtil.create(year, month, day);
    }
}
