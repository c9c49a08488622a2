/*
 * Draws one month as a grid of day cells with a list of notes below it. When the view is made, the
 * month and year come from the fragment arguments, and the month's holidays and history days are
 * read from the database. Each cell gets an ElementDate from getElementDate, built from its row,
 * its column and the weekday of the 1st. Cells from the previous or next month fill the gaps, and
 * the date flags choose each cell's colours and whether a note line is added. Tapping a cell marks
 * it selected and clears selection on the other cells.
 */
package com.cynono.australiacalendar.home2;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cynono.australiacalendar.R;
import com.cynono.australiacalendar.database.DBOpenHelper;
import com.cynono.australiacalendar.database.HistoryDayTable;
import com.cynono.australiacalendar.database.HolidayTable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class CalendarViewFragment extends Fragment {

    /**
     * month is 0-based as in Calendar; prevMonth is the month before it, with January wrapping to
     * December (11).
     */
    private int month, year, prevMonth;
    /**
     * Days per 0-based month in a common year; initLayout adds one day for February in a leap
     * year.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Maps "row,col" to the cell's 1-based position in the six-by-seven grid, counted left to
     * right and then top down; filled by initElements.
     */
    private final HashMap<String, String> elements = new HashMap<>();
    private TableLayout tableLayout;
    private LinearLayout layoutNote;
    /**
     * Taken when the fragment is built and used to find today's cell, so a page keeps the date it
     * was created on.
     */
    private Calendar mCalendar;

    private DBOpenHelper dbOpenHelper;
    private HolidayTable holidayTable;
    private HistoryDayTable historyDayTable;

    /**
     * Filled for each view by initLayout and scanned once for every cell in getElementDate.
     */
    private ArrayList<Holiday> holidays;
    private ArrayList<HistoryDay> historyDays;

    public CalendarViewFragment() {
        mCalendar = Calendar.getInstance();
        holidays = new ArrayList<>();
        historyDays = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_calendar_view, container, false);

        Bundle args = getArguments();
        // The arguments are put by CalendarPageAdapter; "position" is the 0-based month.
        month = args.getInt("position");
        year = args.getInt("year");

        // The grid map must be filled before initLayout, which reads it through getElementDate.
        initElements();
        initLayout(root);

        return root;
    }

    /**
     * Fills rows 0 to 5 and columns 0 to 6 with the values 1 to 42, that is row * 7 + col + 1; for
     * example "2,3" maps to 18.
     */
    private void initElements() {

        // row 1
        elements.put("0,0", "1");
        elements.put("0,1", "2");
        elements.put("0,2", "3");
        elements.put("0,3", "4");
        elements.put("0,4", "5");
        elements.put("0,5", "6");
        elements.put("0,6", "7");

        // row 2
        elements.put("1,0", "8");
        elements.put("1,1", "9");
        elements.put("1,2", "10");
        elements.put("1,3", "11");
        elements.put("1,4", "12");
        elements.put("1,5", "13");
        elements.put("1,6", "14");

        // row 3
        elements.put("2,0", "15");
        elements.put("2,1", "16");
        elements.put("2,2", "17");
        elements.put("2,3", "18");
        elements.put("2,4", "19");
        elements.put("2,5", "20");
        elements.put("2,6", "21");

        // row 4
        elements.put("3,0", "22");
        elements.put("3,1", "23");
        elements.put("3,2", "24");
        elements.put("3,3", "25");
        elements.put("3,4", "26");
        elements.put("3,5", "27");
        elements.put("3,6", "28");

        // row 5
        elements.put("4,0", "29");
        elements.put("4,1", "30");
        elements.put("4,2", "31");
        elements.put("4,3", "32");
        elements.put("4,4", "33");
        elements.put("4,5", "34");
        elements.put("4,6", "35");

        // row 6
        elements.put("5,0", "36");
        elements.put("5,1", "37");
        elements.put("5,2", "38");
        elements.put("5,3", "39");
        elements.put("5,4", "40");
        elements.put("5,5", "41");
        elements.put("5,6", "42");
    }

    /**
     * Loads the month's entries, works out the month lengths, then styles every day cell and adds
     * a note line for each flagged cell it meets.
     */
    private void initLayout(View root) {

        dbOpenHelper = DBOpenHelper.getInstance(getActivity());
        holidayTable = new HolidayTable(dbOpenHelper);
        holidayTable.open();

        historyDayTable = new HistoryDayTable(dbOpenHelper);
        historyDayTable.open();

        holidays.clear();
        // These lists are read for this year and month; the matching in getElementDate checks only
        // day and month.
        holidays = holidayTable.getAllByYearAndMonth(year, month);

        historyDays.clear();
        historyDays = historyDayTable.getAllByYearAndMonth(year, month);

        tableLayout = root.findViewById(R.id.tableLayout);
        layoutNote = root.findViewById(R.id.layoutNote);

        int daysInCurrMonth, daysInPrevMonth;

        // Set to the 1st of the month so that DAY_OF_WEEK gives the column of the first day.
        GregorianCalendar calendar = new GregorianCalendar(year, month, 1);

        if (month == 0)
            prevMonth = 11;
        else
            prevMonth = month - 1;

        daysInCurrMonth = daysOfMonth[month];
        daysInPrevMonth = daysOfMonth[prevMonth];

        // In a leap year February has 29 days: on the February page this is the current month, and
        // on the March page it is the previous month.
        if (calendar.isLeapYear(calendar.get(GregorianCalendar.YEAR))) {
            if (month == 1) daysInCurrMonth++;
            else if (month == 2) daysInPrevMonth++;
        }

        // Child 0 is skipped (i + 1) and the last child is not visited, so the day rows must sit
        // between them.
        for (int i = 0; i < tableLayout.getChildCount() - 2; i++) {

            // Child i + 1 holds grid row i, so the same i is the row in the elements map.
            TableRow row = (TableRow) tableLayout.getChildAt(i + 1);

            for (int j = 0; j < row.getChildCount(); j++) {

                ElementDate elementDate = getElementDate(
                        i, j, month, year, calendar, daysInCurrMonth, daysInPrevMonth);

                TextView element = (TextView) row.getChildAt(j);
                element.setTag(elementDate);
                element.setText(elementDate.dayOfMonth + "");
                element.setOnClickListener(onDateClicked);

                // Only one branch runs. Today wins over a history day, which wins over a holiday,
                // so a day that is both a history day and a holiday, and is not today, gets only
                // the green style and the history note.
                if (elementDate.isToday) {
                    element.setTextColor(Color.WHITE);
                    element.setBackgroundResource(R.drawable.selector_red);
                } else if (elementDate.isHistoryDay) {
                    element.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    element.setBackgroundResource(R.drawable.selector_white);

                    TextView evTextView = createTextView(
                            elementDate.dayOfMonth+" : "+elementDate.eventHistory,R.color.green);
                    layoutNote.addView(evTextView);

                } else if (elementDate.isHoliday) {
                    element.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    element.setBackgroundResource(R.drawable.selector_white);

                    TextView evTextView = createTextView(
                            elementDate.dayOfMonth+" : "+elementDate.event,R.color.red);
                    layoutNote.addView(evTextView);

                } else if (elementDate.isPrevMonthDay || elementDate.isNextMonthDay) {
                    element.setBackgroundResource(R.drawable.selector_grey);
                    element.setTextColor(Color.DKGRAY);
                } else {
                    element.setBackgroundResource(R.drawable.selector_white);
                    element.setTextColor(Color.DKGRAY);
                }

                // Today's cell skipped the event styles above, so these two checks add them on the
                // red background. If today is both kinds, the holiday block runs last, its red
                // text stays, and both notes are added.
                if (elementDate.isHistoryDay && elementDate.isToday) {
                    element.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    element.setBackgroundResource(R.drawable.selector_red);

                    TextView evTextView = createTextView(
                            elementDate.dayOfMonth+" : "+elementDate.eventHistory,R.color.green);
                    layoutNote.addView(evTextView);
                }

                if (elementDate.isHoliday && elementDate.isToday) {
                    element.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                    element.setBackgroundResource(R.drawable.selector_red);

                    TextView evTextView = createTextView(
                            elementDate.dayOfMonth+" : "+elementDate.event,R.color.red);
                    layoutNote.addView(evTextView);

                }
            }
        }
    }

    /**
     * Works out which date a grid cell shows. first_of_month becomes DAY_OF_WEEK minus one, the
     * 0-based column of the 1st, with Sunday in column 0. Cells in row 0 before that column belong
     * to the previous month, cells whose index passes first_of_month + daysInCurrMonth belong to
     * the next month, and the rest belong to this month. Example, March 2016: the 1st is a
     * Tuesday, so first_of_month is 2; cell 1 shows 29 - 2 + 1 = 28 February, cell 3 shows 1
     * March, and cell 34 shows 34 - 31 - 2 = 1 April.
     */
    private ElementDate getElementDate(int currRow, int currCol, int month,
                                       int year, GregorianCalendar calendar, int daysInCurrMonth, int daysInPrevMonth) {
        ElementDate date = new ElementDate();
        date.row = currRow;
        date.col = currCol;

        int currIndex = Integer.parseInt(elements.get(currRow + "," + currCol));
        date.scalarIndex = currIndex;

        int first_of_month = calendar.get(GregorianCalendar.DAY_OF_WEEK);

        first_of_month -= 1;

        // prevMonth and nextMonth wrap at the year ends: December's next is January (0) and
        // January's previous is December (11).
        if (month == 11) {
            date.nextMonth = 0;
            date.prevMonth = month - 1;
        } else if (month == 0) {
            date.prevMonth = 11;
            date.nextMonth = month + 1;
        } else {
            date.prevMonth = month - 1;
            date.nextMonth = month + 1;
        }

        if ((currCol < first_of_month) && (currRow == 0)) {
            date.isPrevMonthDay = true;
            date.dayOfMonth = (daysInPrevMonth - first_of_month + currIndex);
            // Grey cells before January belong to December of the previous year.
            if (month == 0) {
                date.month = 11;
                date.year = year - 1;
            } else {
                date.month = month - 1;
                date.year = year;
            }
        } else if ((first_of_month + daysInCurrMonth) < currIndex) {

            date.isNextMonthDay = true;
            date.dayOfMonth = (currIndex - daysInCurrMonth - first_of_month);
            // Cells after December belong to January of the next year.
            if (month == 11) {
                date.month = 0;
                date.year = year + 1;
            } else {
                date.month = month + 1;
                date.year = year;
            }

        } else {
            date.dayOfMonth = (currIndex - first_of_month);
            date.month = month;
            date.year = year;
        }

        // Today is matched on day, month and year, so a cell from an adjacent month can be today
        // too.
        if (mCalendar.get(Calendar.DAY_OF_MONTH) == date.dayOfMonth &&
                mCalendar.get(Calendar.MONTH) == date.month && mCalendar.get(Calendar.YEAR) == date.year)
            date.isToday = true;

        // Holidays and history days match on day and month only; if several entries match, the
        // last one's event text is kept.
        for (Holiday holiday : holidays) {
            if (date.dayOfMonth == holiday.date && date.month == holiday.month) {
                date.isHoliday = true;
                date.event = holiday.event;
            }
        }

        for (HistoryDay historyDay : historyDays) {
            if (date.dayOfMonth == historyDay.date && date.month == historyDay.month) {
                date.isHistoryDay = true;
                date.eventHistory = historyDay.event;
            }
        }

        return date;
    }

    // listener for single tap on calendar element /calendar date
    private View.OnClickListener onDateClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the ElementDate set in initLayout; views without one are ignored.
            ElementDate tag = (ElementDate) v.getTag();

            if (tag == null) {
                return;
            }

            for (int i = 0; i < tableLayout.getChildCount() - 2; i++) {
                TableRow row = (TableRow) tableLayout.getChildAt(i + 1);

                for (int j = 0; j < row.getChildCount(); j++) {
                    TextView txt = (TextView) row.getChildAt(j);

                    // Selects the cell whose grid index equals the tapped one and clears selection
                    // on every other cell of the six rows.
                    if (Integer.parseInt(elements.get(i + "," + j)) == tag.scalarIndex) {
                        txt.setSelected(true);
                        // White only while selected; the cell's own colour comes back after.
                        txt.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                                new int[]{Color.WHITE, txt.getTextColors().getDefaultColor()}));
                    } else {
                        txt.setSelected(false);
                    }
                }
            }
        }
    };

    /**
     * Builds one note line for layoutNote: white background, text in the given colour resource,
     * wrapped size, with 10-pixel padding and margins.
     */
    private TextView createTextView(String ev, int colorId) {
        TextView txt = new TextView(getActivity());
        txt.setText(ev);
        txt.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        txt.setTextColor(ContextCompat.getColor(getActivity(), colorId));
        txt.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txt.setPadding(10, 10, 10, 10);
        params.setMargins(10, 10, 10, 10);
        txt.setLayoutParams(params);
        return txt;
    }
}
