/*
 * Prints the page of the month the pager shows as text: its header, then a six-by-seven grid in
 * which brackets and suffixes mark each cell's background and text colour, then the note lines
 * with the same colour marks. All reading goes through Screen, so the printout shows the same
 * views the tests check.
 */
package com.cynono.australiacalendar;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows:
 * mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        FragmentActivity activity = Screen.launch();
        View page = Screen.page(activity, Screen.pager(activity).getCurrentItem());
        StringBuilder out = new StringBuilder(Screen.header(activity)).append('\n');
        out.append("  Sun  Mon  Tue  Wed  Thu  Fri  Sat\n");
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 7; col++) {
                // Five characters per cell line up under the five-character weekday columns; a
                // shape such as "(31+)" fills one exactly.
                out.append(String.format("%5s", cell(Screen.cell(page, row, col))));
            }
            out.append('\n');
        }
        out.append("(n) other month  [n] today  n! red  n+ green\n");
        for (TextView note : Screen.notes(page))
            out.append(mark(note)).append(' ').append(note.getText()).append('\n');
        System.out.println(out);
    }

    /** "!" for red text, "+" for green. */
    private static String mark(TextView view) {
        int text = view.getCurrentTextColor();
        if (text == view.getResources().getColor(R.color.red))
            return "!";
        return text == view.getResources().getColor(R.color.green) ? "+" : "";
    }

    private static String cell(TextView cell) {
        String day = cell.getText() + mark(cell);
        int background = Screen.background(cell);
        // A red background is how the app marks today and white a day of the page's own month; any
        // other colour, such as grey, counts as another month.
        if (background == cell.getResources().getColor(R.color.red))
            return "[" + day + "]";
        return background == Color.WHITE ? day : "(" + day + ")";
    }
}
