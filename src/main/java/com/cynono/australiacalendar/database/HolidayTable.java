/*
 * Gives the holiday table its typed view: rows go in through the shared DayTable insert, and a
 * month's rows come out as Holiday objects ordered by day of month. Calling open first is
 * required, as the base class gets its database handle there.
 */
package com.cynono.australiacalendar.database;

import android.database.Cursor;

import com.cynono.australiacalendar.home2.Holiday;

import java.util.ArrayList;

public class HolidayTable extends DayTable {

    public HolidayTable(DBOpenHelper dbOpenHelper) {
        super(dbOpenHelper, DBOpenHelper.TABLE_HOLIDAY);
    }

    public long insertHoliday(long date, long month, long year, String event) {
        return insert(date, month, year, event);
    }

    /**
     * A month with no rows gives an empty list.
     */
    public ArrayList<Holiday> getAllByYearAndMonth(int year, int month) {
        ArrayList<Holiday> holidays = new ArrayList<>();
        Cursor cursor = query(year, month);
        while (cursor.moveToNext()) {
            Holiday holiday = new Holiday();
            holiday.id = cursor.getLong(0);
            holiday.date = cursor.getInt(1);
            holiday.month = cursor.getInt(2);
            holiday.year = cursor.getInt(3);
            holiday.event = cursor.getString(4);
            holidays.add(holiday);
        }
        cursor.close();
        return holidays;
    }
}
