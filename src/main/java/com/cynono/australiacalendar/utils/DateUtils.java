package com.cynono.australiacalendar.utils;

import java.text.DateFormatSymbols;
import java.util.Locale;

public class DateUtils {

    /**
     * The English name of a 0-based month, as in Calendar: 11 is "December".
     */
    public static String getMonthName(int month) {
        return new DateFormatSymbols(Locale.ENGLISH).getMonths()[month];
    }
}
