/*
 * Checks the lunar tables and the labels built on them. Conversions are tried both ways around a
 * new year, two leap months and a 29-day twelfth month, and at the table's first and last dates.
 * Solar terms are tried on days whose moment lies near midnight China time, where a time-zone slip
 * would move the label by a day. The last test covers the label order of day cells and the day and
 * weekday stepping in CalendarUtil.
 */
package com.core.app.lucky.calendarview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    @Test
    public void solarAndLunarDatesConvertBothWays() {
        // New year's eve 2020 and the new year after it.
        assertEquals("腊月三十", LunarCalendar.getLunarMonthAndDay(2020, 1, 24));
        // solarToLunar gives year, month, day and a fourth value, which is 0 here. 24 January 2020
        // is still in lunar 2019, and the new year starts on the 25th.
        assertArrayEquals(new int[]{2019, 12, 30, 0}, LunarUtil.solarToLunar(2020, 1, 24));
        assertArrayEquals(new int[]{2020, 1, 25}, LunarUtil.lunarToSolar(2020, 1, 1));
        // Leap months: the fourth of 2020 and the second of 2023.
        assertEquals("闰四月初一", LunarCalendar.getLunarMonthAndDay(2020, 5, 23));
        assertEquals("四月三十", LunarCalendar.getLunarMonthAndDay(2020, 5, 22));
        assertEquals("闰二月初一", LunarCalendar.getLunarMonthAndDay(2023, 3, 22));
        // The leap fourth month runs from 23 May to 20 June, 29 days, so lunar month 5 begins on
        // 21 June.
        assertArrayEquals(new int[]{2020, 5, 1, 0}, LunarUtil.solarToLunar(2020, 6, 21));
        assertArrayEquals(new int[]{2020, 6, 21}, LunarUtil.lunarToSolar(2020, 5, 1));
        // The 2027 new year follows a 腊月 of 29 days.
        assertEquals("腊月廿九", LunarCalendar.getLunarMonthAndDay(2027, 2, 5));
        assertArrayEquals(new int[]{2027, 1, 1, 0}, LunarUtil.solarToLunar(2027, 2, 6));
        assertArrayEquals(new int[]{2027, 2, 6}, LunarUtil.lunarToSolar(2027, 1, 1));
        // The ends of the table.
        assertEquals("正月初一", LunarCalendar.getLunarMonthAndDay(1900, 1, 31));
        assertEquals("腊月初一", LunarCalendar.getLunarMonthAndDay(2100, 12, 31));
    }

    @Test
    public void solarTermsFallOnTheirDayInChinaTime() {
        assertEquals("立春", LunarCalendar.getSolarTerm(2024, 2, 4));
        // A day without a term gives an empty string.
        assertEquals("", LunarCalendar.getSolarTerm(2024, 2, 5));
        assertEquals("冬至", LunarCalendar.getSolarTerm(2020, 12, 21));
        // Terms a few minutes before and after midnight (UT+8).
        assertEquals("夏至", LunarCalendar.getSolarTerm(2019, 6, 21));
        assertEquals("立春", LunarCalendar.getSolarTerm(2013, 2, 4));
        assertEquals("冬至", LunarCalendar.getSolarTerm(2017, 12, 22));
        assertEquals("清明", LunarCalendar.getSolarTerm(1950, 4, 5));
    }

    @Test
    public void cellLabelsPreferFestivalsThenTermsThenMonthStarts() {
        Calendar eve = CalendarUtil.create(2024, 2, 9);
        assertEquals("除夕", eve.getLunar());
        assertFalse(eve.isNormalLunar());
        assertEquals("春节", CalendarUtil.create(2024, 2, 10).getLunar());
        assertEquals("立春", CalendarUtil.create(2024, 2, 4).getLunar());
        Calendar plain = CalendarUtil.create(2024, 2, 14);
        assertEquals("初五", plain.getLunar());
        assertTrue(plain.isNormalLunar());
        // On the first day of a lunar month the cell shows the month name instead of the day, and
        // a leap month keeps its 闰 prefix.
        assertEquals("二月", CalendarUtil.create(2024, 3, 10).getLunar());
        assertEquals("闰四月", CalendarUtil.create(2020, 5, 23).getLunar());
        // 2024-02-04 was a Sunday; the next and previous days step over month ends.
        assertEquals(0, CalendarUtil.create(2024, 2, 4).getWeek());
        Calendar next = CalendarUtil.getNextCalendar(CalendarUtil.create(2024, 2, 29));
        assertEquals(3, next.getMonth());
        assertEquals(1, next.getDay());
        assertEquals(5, next.getWeek());
        Calendar previous = CalendarUtil.getPreCalendar(CalendarUtil.create(2024, 1, 1));
        assertEquals(2023, previous.getYear());
        assertEquals(31, previous.getDay());
    }
}
