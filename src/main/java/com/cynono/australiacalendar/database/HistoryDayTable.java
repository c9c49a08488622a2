/*
 * Maps the history-day table to HistoryDay objects on top of DayTable: inserts go straight to the
 * shared insert, and a month's rows come back as a list in day order. open must run before either
 * call, since the database handle is set only there.
 */
package com.cynono.australiacalendar.database;

import android.database.Cursor;

import com.cynono.australiacalendar.home2.HistoryDay;

import java.util.ArrayList;

public class HistoryDayTable extends DayTable {

    public HistoryDayTable(DBOpenHelper dbOpenHelper) {
        super(dbOpenHelper, DBOpenHelper.TABLE_HISTORY_DAY);
    }

    public long insertHistoryDay(long date, long month, long year, String event) {
        return insert(date, month, year, event);
    }

    public ArrayList<HistoryDay> getAllByYearAndMonth(int year, int month) {
        ArrayList<HistoryDay> historyDays = new ArrayList<>();
        Cursor cursor = query(year, month);
        while (cursor.moveToNext()) {
            HistoryDay historyDay = new HistoryDay();
            historyDay.id = cursor.getLong(0);
            historyDay.date = cursor.getInt(1);
            historyDay.month = cursor.getInt(2);
            historyDay.year = cursor.getInt(3);
            historyDay.event = cursor.getString(4);
            historyDays.add(historyDay);
        }
        // Closed once the last row is read; a month with no rows gives an empty list, never null.
        cursor.close();
        return historyDays;
    }
}
