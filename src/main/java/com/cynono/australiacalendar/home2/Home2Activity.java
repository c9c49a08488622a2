/*
 * Shows the current year as a swipeable pager of twelve month pages, with a header naming the
 * shown month and previous and next arrows. On creation it opens the holiday and history-day
 * tables and fills them for the current year if that year is absent. For 2016 the data comes from
 * the built-in lists; for other years only holidays are added, fetched from a server on a
 * background thread. The month field tracks the pager position through a page listener, and
 * populateHeader turns it into the header text and hides an arrow at either end of the year.
 */
package com.cynono.australiacalendar.home2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynono.australiacalendar.R;
import com.cynono.australiacalendar.database.DBOpenHelper;
import com.cynono.australiacalendar.database.HistoryDayTable;
import com.cynono.australiacalendar.database.HolidayTable;
import com.cynono.australiacalendar.ui.DepthPageTransformer;
import com.cynono.australiacalendar.utils.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Scanner;

public class Home2Activity extends FragmentActivity {

    private TextView textHeader;
    private ImageView btnNext, btnPrev;
    private ViewPager viewPager;
    private CalendarPageAdapter adapter;
    /**
     * month is the 0-based month on screen and follows the pager; year stays the year at launch.
     */
    private int month, year;

    private DBOpenHelper dbOpenHelper;
    private HolidayTable holidayTable;
    private HistoryDayTable historyDayTable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home2);

        initLayout();
        initData();
    }

    private void initLayout() {
        Calendar cal = Calendar.getInstance();
        this.month = cal.get(Calendar.MONTH);
        this.year = cal.get(Calendar.YEAR);

        // Both tables are opened before the isThisYearExist checks and the inserts below.
        dbOpenHelper = DBOpenHelper.getInstance(this);
        holidayTable = new HolidayTable(dbOpenHelper);
        holidayTable.open();
        historyDayTable = new HistoryDayTable(dbOpenHelper);
        historyDayTable.open();
        // Only 2016 has built-in lists; for any other missing year the holidays come from the
        // server and no history days are added.
        if (year == 2016) {
            if (!holidayTable.isThisYearExist(year))
                initHolidaysFromStatic();
            if (!historyDayTable.isThisYearExist(year))
                initHistoryDayFromStatic();
        } else {
            if (!holidayTable.isThisYearExist(year))
                initHolidaysFromServer();
        }

        btnNext = findViewById(R.id.btnNext);
        btnPrev = findViewById(R.id.btnPrev);

        textHeader = findViewById(R.id.textMonth);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setPageTransformer(true, new DepthPageTransformer());
        // The adapter gets the launch year, so every page shows a month of that year.
        adapter = new CalendarPageAdapter(getSupportFragmentManager(), this.year);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeping month equal to the pager position lets the arrows and the header work
                // from it.
                Home2Activity.this.month = position;
                populateHeader();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Also refreshes month and the header while a swipe is in progress, using the
                // pager's current item.
                Home2Activity.this.month = viewPager.getCurrentItem();
                populateHeader();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // populateHeader hides this arrow on January, so the button only moves within
                // pages 0 to 11.
                viewPager.setCurrentItem(month - 1);
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden on December by populateHeader, so page 12 is not requested from here.
                viewPager.setCurrentItem(month + 1);
            }
        });
    }

    private void initData() {
        // Runs after initLayout so the views and adapter exist; the header is drawn first, then
        // the pager moves to the current month.
        populateHeader();
        this.viewPager.setCurrentItem(month);
    }

    private void populateHeader() {
        // Month names come from DateUtils by 0-based index. At 11 the next arrow is removed and at
        // 0 the previous arrow, since the pager has no pages beyond the year.
        String monthName = DateUtils.getMonthName(month);
        textHeader.setText(monthName + " " + year);
        if (month == 11)
            btnNext.setVisibility(View.GONE);
        else
            btnNext.setVisibility(View.VISIBLE);

        if (month == 0)
            btnPrev.setVisibility(View.GONE);
        else
            btnPrev.setVisibility(View.VISIBLE);
    }

    private void initHolidaysFromStatic() {
        // Each call passes day of month, 0-based month, year and name; for example 25, 11 is 25
        // December 2016.
        holidayTable.insertHoliday(1L, 0L, 2016L, "New Year's Day");
        holidayTable.insertHoliday(26L, 0L, 2016L, "Australia Day");

        holidayTable.insertHoliday(25L, 2L, 2016L, "Good Friday");
        holidayTable.insertHoliday(28L, 2L, 2016L, "Easter Monday");
        holidayTable.insertHoliday(25L, 3L, 2016L, "ANZAC Day (All)");

        holidayTable.insertHoliday(25L, 11L, 2016L, "Christmas Day");
        holidayTable.insertHoliday(26L, 11L, 2016L, "Boxing Day");
        holidayTable.insertHoliday(27L, 11L, 2016L, "Proclamation Day (South Australia)");

    }

    private void initHolidaysFromServer() {
        // The network is not used on the main thread. Nothing is stored unless the whole answer
        // reads, so after a failure the next launch asks again.
        final String url = getString(R.string.holiday_server_url) + "?year=" + year;
        // The URL is built on the UI thread before the thread named "holidays" starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Holiday> holidays = new ArrayList<>();
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // The \A delimiter makes the whole response one token; an empty body becomes
                    // "", which JSONArray rejects, so nothing is stored.
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
                    JSONArray answer = new JSONArray(scanner.hasNext() ? scanner.next() : "");
                    scanner.close();
                    // Expects an array of objects with date, month, year and event; a missing or
                    // wrongly typed key throws and drops the whole batch.
                    for (int i = 0; i < answer.length(); i++) {
                        JSONObject item = answer.getJSONObject(i);
                        Holiday holiday = new Holiday();
                        holiday.date = item.getInt("date");
                        holiday.month = item.getInt("month");
                        holiday.year = item.getInt("year");
                        holiday.event = item.getString("event");
                        holidays.add(holiday);
                    }
                } catch (IOException | JSONException e) {
                    return;
                }
                // Inserts run on this background thread, and only after every item has parsed.
                for (Holiday holiday : holidays)
                    holidayTable.insertHoliday(holiday.date, holiday.month, holiday.year, holiday.event);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A page reads the database when its view is made, so the pages are made
                        // again on the month shown.
                        int shown = month;
                        viewPager.setAdapter(adapter);
                        viewPager.setCurrentItem(shown);
                    }
                });
            }
        }, "holidays").start();
    }

    private void initHistoryDayFromStatic() {
        // Same argument order as the holiday list, with the year as an int; for example 14, 1 is
        // 14 February.
        historyDayTable.insertHistoryDay(8L, 1L, 2016, "Royal Hobart Regatta (Tasmania)");
        historyDayTable.insertHistoryDay(14L, 1L, 2016, "Valentine's Day");

        historyDayTable.insertHistoryDay(7L, 2L, 2016, "Labour Day (Western Australia)");
        historyDayTable.insertHistoryDay(14L, 2L, 2016, "Labour Day (Victoria), Eight Hours Day (Tasmania), " +
                "Adelaide Cup (South Australia), Canberra Day (Australian Capital Territory)");
        historyDayTable.insertHistoryDay(21L, 2L, 2016, "Harmony Day");
        historyDayTable.insertHistoryDay(26L, 2L, 2016, "Holy Saturday (All except Tas, WA)");
        historyDayTable.insertHistoryDay(27L, 2L, 2016, "Easter Day (All)");
        historyDayTable.insertHistoryDay(29L, 2L, 2016, "Easter Tuesday (Tasmania)");

        historyDayTable.insertHistoryDay(2L, 4L, 2016, "May Day (Northern Territory, Queensland)");
        historyDayTable.insertHistoryDay(5L, 4L, 2016, "Isra and Mi'raj (muslim)");

        historyDayTable.insertHistoryDay(6L, 5L, 2016, "Western Australia Day (Western Australia)");
        historyDayTable.insertHistoryDay(7L, 5L, 2016, "Ramadan begins (muslim)");
        historyDayTable.insertHistoryDay(13L, 5L, 2016, "Queen's Birthday (All except Qld, WA)");

        historyDayTable.insertHistoryDay(6L, 6L, 2016, "Eid-al-Fitr (muslim)");

        historyDayTable.insertHistoryDay(1L, 7L, 2016, "New South Wales Bank Holiday (New South Wales), " +
                "Northern Territory Picnic Day (Northern Territory)");

        historyDayTable.insertHistoryDay(10L, 7L, 2016, "Royal National Agricultural Show Day Queensland (Queensland)");

        historyDayTable.insertHistoryDay(13L, 8L, 2016, "Eid-al-Adha (muslim)");
        historyDayTable.insertHistoryDay(26L, 8L, 2016, "Queen's Birthday (Western Australia), " +
                "Family & Community Day (Australian Capital Territory)");
        historyDayTable.insertHistoryDay(30L, 8L, 2016, "AFL Grand Final Friday (Victoria)");

        historyDayTable.insertHistoryDay(3L, 9L, 2016, "Muharram/Islamic New Year");

        historyDayTable.insertHistoryDay(1L, 10L, 2016, "Melbourne Cup Day (Victoria)");
        historyDayTable.insertHistoryDay(7L, 10L, 2016, "Recreation Day (Tasmania)");
        historyDayTable.insertHistoryDay(11L, 10L, 2016, "Remembrance Day");

        historyDayTable.insertHistoryDay(12L, 11L, 2016, "Prophet's Birthday (muslim)");
    }
}
