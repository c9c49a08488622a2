/*
 * Supplies a twelve-page pager for one year: each page is a new CalendarViewFragment whose
 * arguments name the month and year it draws.
 */
package com.cynono.australiacalendar.home2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class CalendarPageAdapter extends FragmentPagerAdapter {

    private int year;

    public CalendarPageAdapter(FragmentManager fm, int year) {
        super(fm);
        this.year = year;
    }

    @Override
    public Fragment getItem(int position) {

        CalendarViewFragment f = new CalendarViewFragment();
        Bundle b = new Bundle();
        // The position doubles as the 0-based month the fragment reads back, so page 0 is January
        // and page 11 is December.
        b.putInt("position", position);
        b.putInt("year", year);
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        return 12;
    }
}
