package com.cynono.australiacalendar.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: a holiday table and a history-day table of the same shape, each row a
 * day of month, a 0-based month, a year and its text.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    static final String TABLE_HOLIDAY = "holiday";
    static final String TABLE_HISTORY_DAY = "history_day";

    private static DBOpenHelper instance;

    public static synchronized DBOpenHelper getInstance(Context context) {
        if (instance == null)
            instance = new DBOpenHelper(context.getApplicationContext());
        return instance;
    }

    private DBOpenHelper(Context context) {
        super(context, "calendar.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_HOLIDAY, TABLE_HISTORY_DAY}) {
            db.execSQL("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "date INTEGER NOT NULL, month INTEGER NOT NULL, year INTEGER NOT NULL, event TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
