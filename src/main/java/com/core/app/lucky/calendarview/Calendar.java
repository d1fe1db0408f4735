/*
 * Holds one widget day as a small value object. The constructor derives the weekday from the epoch
 * day. The lunar text and the current-day and current-month flags start at defaults and are filled
 * in later through the package-private setters. The parcel carries every field except the weekday,
 * which the constructor recomputes on read.
 */
package com.core.app.lucky.calendarview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day of the calendar widget: the solar date (month 1..12), its weekday (0 = Sunday) and the
 * lunar text drawn under the day number.
 */
public class Calendar implements Parcelable {

    private int year;
    private int month;
    private int day;
    private int week;
    private String lunar = "";
    private boolean normalLunar = true;
    private boolean currentDay;
    private boolean currentMonth = true;

    /**
     * Adding 11 rather than 4 keeps the weekday formula non-negative, because Java's % keeps the
     * sign of the dividend. Epoch day -1 gives (-1 + 11) % 7 = 3, Wednesday, and epoch day 0 gives
     * 4, Thursday.
     */
    Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // 1970-01-01 was a Thursday.
        this.week = (int) ((LunarUtil.toEpochDay(year, month, day) % 7 + 11) % 7);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeek() {
        return week;
    }

    /**
     * Local midnight at the start of this day.
     */
    public long getTimeInMillis() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.clear();
        // java.util.Calendar counts months from 0, hence month - 1. clear() first zeroes the time
        // fields so that no time of day from getInstance() leaks in.
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public String getLunar() {
        return lunar;
    }

    public boolean isNormalLunar() {
        return normalLunar;
    }

    void setLunar(String lunar, boolean normalLunar) {
        this.lunar = lunar;
        this.normalLunar = normalLunar;
    }

    void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    long toEpochDay() {
        return LunarUtil.toEpochDay(year, month, day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeString(lunar);
        // The three flags share one byte as bits 1, 2 and 4, and CREATOR must read them in the
        // same order they are written here.
        dest.writeByte((byte) ((normalLunar ? 1 : 0) | (currentDay ? 2 : 0) | (currentMonth ? 4 : 0)));
    }

    public static final Creator<Calendar> CREATOR = new Creator<Calendar>() {
        @Override
        public Calendar createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads take year, month and day
            // in the order they were written.
            Calendar calendar = new Calendar(in.readInt(), in.readInt(), in.readInt());
            calendar.lunar = in.readString();
            byte flags = in.readByte();
            calendar.normalLunar = (flags & 1) != 0;
            calendar.currentDay = (flags & 2) != 0;
            calendar.currentMonth = (flags & 4) != 0;
            return calendar;
        }

        @Override
        public Calendar[] newArray(int size) {
            return new Calendar[size];
        }
    };
}
