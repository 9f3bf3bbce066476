/* Stand-in for the com.haibin.calendarview library's Calendar (not served by the registry): one day, month 1-based. */
package com.haibin.calendarview;

public class Calendar {
    private final int year;
    private final int month;
    private final int day;

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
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
}
