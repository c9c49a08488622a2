/*
 * Holds what one grid cell shows: its grid position, its day, 0-based month and year, and the
 * flags and event texts that pick its colours.
 */
package com.cynono.australiacalendar.home2;

public class ElementDate {
    public int scalarIndex;
    // row and column in the calendar grid
    public int row;
    public int col;

    public int year, month, dayOfMonth, prevMonth, nextMonth;

    public boolean isPrevMonthDay, isNextMonthDay;
    public boolean isToday = false;
    public boolean isHoliday;
    public boolean isHistoryDay;

    public String event, eventHistory;
}
