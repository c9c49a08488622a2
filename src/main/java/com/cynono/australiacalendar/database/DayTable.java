package com.cynono.australiacalendar.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * What HolidayTable and HistoryDayTable share: their tables have the same columns.
 */
abstract class DayTable {

    private final DBOpenHelper dbOpenHelper;
    private final String table;
    private SQLiteDatabase db;

    DayTable(DBOpenHelper dbOpenHelper, String table) {
        this.dbOpenHelper = dbOpenHelper;
        this.table = table;
    }

    public void open() {
        db = dbOpenHelper.getWritableDatabase();
    }

    public boolean isThisYearExist(int year) {
        return DatabaseUtils.queryNumEntries(db, table, "year = ?",
                new String[]{String.valueOf(year)}) > 0;
    }

    long insert(long date, long month, long year, String event) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("month", month);
        values.put("year", year);
        values.put("event", event);
        return db.insert(table, null, values);
    }

    /**
     * Rows of one month, by day of month; columns id, date, month, year, event in this order.
     */
    Cursor query(int year, int month) {
        return db.query(table, new String[]{"id", "date", "month", "year", "event"},
                "year = ? AND month = ?", new String[]{String.valueOf(year), String.valueOf(month)},
                null, null, "date, id");
    }
}
