/*
 * Runs only with the process clock in 2016: otherwise the @Before check fails every test. One test
 * launches twice and counts the rows of all twelve months of 2016 in both tables after each
 * launch, so built-in data written twice would change the totals. The other checks the leap-year
 * February grid and how March's grid opens with February's last days.
 */
package com.cynono.australiacalendar;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cynono.australiacalendar.database.DBOpenHelper;
import com.cynono.australiacalendar.database.HistoryDayTable;
import com.cynono.australiacalendar.database.HolidayTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

/**
 * The calendar with the clock in March 2016, set by faketime in the pom's in-2016 execution.
 */
@RunWith(RobolectricTestRunner.class)
public class In2016Test {

    @Before
    public void clockIsIn2016() {
        assertEquals(2016, Calendar.getInstance().get(Calendar.YEAR));
    }

    @Test
    public void builtInDataIsStoredOnceAcrossLaunches() throws Exception {
        DBOpenHelper helper = DBOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        HolidayTable holidays = new HolidayTable(helper);
        holidays.open();
        HistoryDayTable historyDays = new HistoryDayTable(helper);
        historyDays.open();
        // The same totals after the second launch show that it added no rows.
        for (int launch = 0; launch < 2; launch++) {
            Screen.launch();
            int holidayCount = 0, historyDayCount = 0;
            for (int month = 0; month < 12; month++) {
                holidayCount += holidays.getAllByYearAndMonth(2016, month).size();
                historyDayCount += historyDays.getAllByYearAndMonth(2016, month).size();
            }
            assertEquals(8, holidayCount);
            assertEquals(24, historyDayCount);
        }
    }

    @Test
    public void leapFebruaryHas29DaysAndLeadsIntoMarch() throws Exception {
        FragmentActivity activity = Screen.launch();
        View february = Screen.show(activity, 1);
        // 1 February 2016 is a Monday, so the 29th is in row 4, column 1.
        assertEquals("29", Screen.cell(february, 4, 1).getText().toString());
        assertEquals("1", Screen.cell(february, 4, 2).getText().toString());
        View march = Screen.show(activity, 2);
        // 1 March 2016 is a Tuesday, so row 0 starts with Sunday 28 and Monday 29 February from
        // the neighbouring month.
        assertEquals("28", Screen.cell(march, 0, 0).getText().toString());
        assertEquals("29", Screen.cell(march, 0, 1).getText().toString());
        assertEquals("1", Screen.cell(march, 0, 2).getText().toString());
    }
}
