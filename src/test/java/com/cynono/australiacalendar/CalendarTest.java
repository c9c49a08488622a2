/*
 * Checks the month pager of the current year against java.util.Calendar: the opening page and
 * header, each page's Sunday-first grid, arrow and swipe navigation with its page transform,
 * stored rows shown as coloured cells and note lines, and tap selection. Each test starts the app
 * through Screen.launch and reads cells by row and column; the private cell helper turns a day of
 * month into that position.
 */
package com.cynono.australiacalendar;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cynono.australiacalendar.database.DBOpenHelper;
import com.cynono.australiacalendar.database.HistoryDayTable;
import com.cynono.australiacalendar.database.HolidayTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The calendar in the current year, started as the launcher starts it. The tests share one
 * database, so none marks today.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Read once per instance; JUnit makes a new instance for each test, so every test compares
     * against the clock as it starts.
     */
    private final Calendar today = Calendar.getInstance();
    private final int year = today.get(Calendar.YEAR);

    private static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * Builds the expected header without the app; for example, month 1 gives "February" followed
     * by the year.
     */
    private String header(int month) {
        return new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH)
                .format(new GregorianCalendar(year, month, 1).getTime());
    }

    /** The cell of a day of the page's own month. */
    private TextView cell(View page, int month, int day) {
        // DAY_OF_WEEK counts Sunday as 1 and day is 1-based, hence the -2: if the 1st is a Monday
        // (2), day 29 lands at index 29, which is row 4, column 1.
        int index = new GregorianCalendar(year, month, 1).get(Calendar.DAY_OF_WEEK) - 2 + day;
        return Screen.cell(page, index / 7, index % 7);
    }

    @Test
    public void startsOnTodaysMonthWithTodayMarked() throws Exception {
        FragmentActivity activity = Screen.launch();
        int month = today.get(Calendar.MONTH);

        assertEquals(header(month), Screen.header(activity));
        ViewPager pager = Screen.pager(activity);
        // One page per month of the one year, so the current item equals the 0-based month.
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(month, pager.getCurrentItem());
        TextView cell = cell(Screen.page(activity, month), month, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), cell.getText().toString());
        assertEquals(color(R.color.red), Screen.background(cell));
        assertEquals(Color.WHITE, cell.getCurrentTextColor());
    }

    /** Every page against java.util.Calendar: days from Sunday, other months' days on grey. */
    @Test
    public void eachMonthIsASundayFirstGridWithNeighbouringDaysOnGrey() throws Exception {
        FragmentActivity activity = Screen.launch();
        for (int month = 0; month < 12; month++) {
            View page = Screen.show(activity, month);
            Calendar day = new GregorianCalendar(year, month, 1);
            // Steps back to the Sunday on or before the 1st: SUNDAY is 1, so a Tuesday 1st (3)
            // moves back two days.
            day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
            for (int row = 0; row < 6; row++) {
                for (int col = 0; col < 7; col++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                    TextView cell = Screen.cell(page, row, col);
                    String where = "month " + month + ", cell " + row + "," + col;
                    assertEquals(where, String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cell.getText().toString());
                    // Today's cell is skipped, because its red background replaces the white or
                    // grey.
                    if (day.get(Calendar.DAY_OF_MONTH) != today.get(Calendar.DAY_OF_MONTH)
                            || day.get(Calendar.MONTH) != today.get(Calendar.MONTH))
                        assertEquals(where, color(day.get(Calendar.MONTH) == month ? R.color.white : R.color.grey),
                                Screen.background(cell));
                }
            }
        }
    }

    @Test
    public void arrowsAndSwipeMoveOneMonthAndHideAtTheEnds() throws Exception {
        FragmentActivity activity = Screen.launch();
        ViewPager pager = Screen.pager(activity);
        View prev = activity.findViewById(R.id.btnPrev);
        View next = activity.findViewById(R.id.btnNext);
        // Clicks back from today's month to January, checking one header per step; the loop runs
        // as many times as today's 0-based month, which is zero in January.
        for (int month = today.get(Calendar.MONTH); month > 0; month--) {
            prev.performClick();
            Screen.idle();
            assertEquals(header(month - 1), Screen.header(activity));
        }
        assertEquals(View.GONE, prev.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        for (int month = 1; month < 12; month++) {
            next.performClick();
            Screen.idle();
            assertEquals(header(month), Screen.header(activity));
        }
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals(View.GONE, next.getVisibility());

        // Halfway through a swipe back, November slides in as usual while December, in place,
        // fades and shrinks.
        pager.beginFakeDrag();
        // Dragging right by 0.6 of a width puts December at position 0.6 in DepthPageTransformer:
        // alpha 1 - 0.6 = 0.4, scale 0.75 + 0.25 * 0.4 = 0.85 and translation -0.6 * width;
        // November sits at -0.4 and keeps alpha and scale at 1.
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        View november = Screen.page(activity, 10), december = Screen.page(activity, 11);
        assertEquals(1, november.getAlpha(), 0.01);
        assertEquals(1, november.getScaleX(), 0.01);
        assertEquals(0.4, december.getAlpha(), 0.01);
        assertEquals(0.85, december.getScaleX(), 0.01);
        assertEquals(-0.6 * pager.getWidth(), december.getTranslationX(), 1);
        pager.endFakeDrag();
        Screen.idle();
        // Released past half a page, the pager is expected to settle on November, and the next
        // arrow shows again.
        assertEquals(10, pager.getCurrentItem());
        assertEquals(header(10), Screen.header(activity));
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /** Holidays red, days of note green, each with its note line; a day that is both is a day of note. */
    @Test
    public void storedHolidaysAndDaysOfNoteAreMarkedAndListed() throws Exception {
        // Six months away from today's month, so today's red-and-white cell is never among the
        // checked days; for example, today in March gives September.
        int month = (today.get(Calendar.MONTH) + 6) % 12;
        DBOpenHelper helper = DBOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        HolidayTable holidays = new HolidayTable(helper);
        holidays.open();
        HistoryDayTable historyDays = new HistoryDayTable(helper);
        historyDays.open();
        holidays.insertHoliday(10, month, year, "Holiday");
        historyDays.insertHistoryDay(11, month, year, "Day of note");
        // Day 12 is in both tables; the expectations have it green, with only its day-of-note line
        // listed.
        holidays.insertHoliday(12, month, year, "Holiday too");
        historyDays.insertHistoryDay(12, month, year, "Day of note too");

        View page = Screen.show(Screen.launch(), month);
        int[] colors = {color(R.color.red), color(R.color.green), color(R.color.green)};
        String[] lines = {"10 : Holiday", "11 : Day of note", "12 : Day of note too"};
        List<TextView> notes = Screen.notes(page);
        assertEquals(3, notes.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(lines[i], notes.get(i).getText().toString());
            assertEquals(colors[i], notes.get(i).getCurrentTextColor());
            // Cells 10 to 12 must carry the same text colour as their note lines.
            assertEquals(colors[i], cell(page, month, 10 + i).getCurrentTextColor());
        }
    }

    @Test
    public void tappingADaySelectsItAloneInAnyRow() throws Exception {
        // On January's page, cell 5,6 always holds a February day, since 31 days plus at most six
        // leading days fill at most 37 of the 42 cells; cell 2,6 always holds a day from 15 to 21
        // January. Selection is therefore checked on days of both months.
        View page = Screen.show(Screen.launch(), 0);
        TextView sixthRow = Screen.cell(page, 5, 6), thirdRow = Screen.cell(page, 2, 6);
        // Kept to check that moving the selection away restores the colour the cell had before.
        int sixthRowColor = sixthRow.getCurrentTextColor();
        sixthRow.performClick();
        assertEquals(1, selected(page));
        assertTrue(sixthRow.isSelected());
        assertEquals(Color.WHITE, sixthRow.getCurrentTextColor());

        thirdRow.performClick();
        assertEquals(1, selected(page));
        assertTrue(thirdRow.isSelected());
        assertEquals(sixthRowColor, sixthRow.getCurrentTextColor());

        // A view without a date is ignored.
        sixthRow.setTag(null);
        sixthRow.performClick();
        assertTrue(thirdRow.isSelected());
        assertFalse(sixthRow.isSelected());
    }

    /**
     * Counts the selected cells across the whole 6-by-7 grid; the tests expect exactly one.
     */
    private static int selected(View page) {
        int count = 0;
        for (int row = 0; row < 6; row++)
            for (int col = 0; col < 7; col++)
                if (Screen.cell(page, row, col).isSelected())
                    count++;
        return count;
    }
}
