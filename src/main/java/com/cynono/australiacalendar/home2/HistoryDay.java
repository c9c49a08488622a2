/*
 * One history-day entry: day of month, 0-based month, year and event text.
 */
package com.cynono.australiacalendar.home2;

public class HistoryDay {
    public long id;
    public int date;
    public int month;
    public int year;
    public String event;
}
