package com.cynono.australiacalendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and reads its screen, for AppLauncher and the tests.
 */
public class Screen {

    /** Starts the activity that the manifest names as the launcher, and waits for its holiday fetch. */
    public static FragmentActivity launch() throws Exception {
        FragmentActivity activity = start();
        waitForHolidays();
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static FragmentActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (FragmentActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the thread that asks the holiday server, then runs what it handed to the UI thread. */
    public static void waitForHolidays() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("holidays"))
                thread.join();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String header(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textMonth)).getText().toString();
    }

    public static ViewPager pager(Activity activity) {
        return activity.findViewById(R.id.viewPager);
    }

    /** The page of a 0-based month, once the pager has made it. */
    public static View page(FragmentActivity activity, int month) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + month).getView();
    }

    /** Moves the pager to a month and returns its page. */
    public static View show(FragmentActivity activity, int month) {
        pager(activity).setCurrentItem(month);
        idle();
        return page(activity, month);
    }

    /** Grid row 0 to 5, column 0 (Sunday) to 6. */
    public static TextView cell(View page, int row, int col) {
        TableLayout table = page.findViewById(R.id.tableLayout);
        return (TextView) ((TableRow) table.getChildAt(row + 1)).getChildAt(col);
    }

    public static int background(View view) {
        return ((ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    public static List<TextView> notes(View page) {
        LinearLayout layout = page.findViewById(R.id.layoutNote);
        List<TextView> notes = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++)
            notes.add((TextView) layout.getChildAt(i));
        return notes;
    }
}
