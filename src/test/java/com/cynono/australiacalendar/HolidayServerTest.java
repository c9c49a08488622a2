/*
 * Runs the whole holiday fetch against a server process started from stubs/HolidayServer.java. The
 * first launch, before any server is started, must show an empty December and store nothing for
 * the year. The server is then started but frozen with SIGSTOP until the December page exists,
 * released with SIGCONT, and the test waits for the fetch thread. After the server is destroyed, a
 * third launch must still show both December holidays, and the table must hold exactly two
 * December rows, so they come from the database and were stored once.
 */
package com.cynono.australiacalendar;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cynono.australiacalendar.database.DBOpenHelper;
import com.cynono.australiacalendar.database.HolidayTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Holidays of the current year from the holiday server, here stubs/HolidayServer.java on the port
 * that holiday_server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayServerTest {

    private final int year = Calendar.getInstance().get(Calendar.YEAR);

    @Test
    public void holidaysAreFetchedOnceAndTheCalendarOpensWithoutThem() throws Exception {
        HolidayTable holidays = new HolidayTable(DBOpenHelper.getInstance(RuntimeEnvironment.getApplication()));
        holidays.open();

        FragmentActivity activity = Screen.launch();
        assertTrue(Screen.notes(Screen.show(activity, 11)).isEmpty());
        assertFalse(holidays.isThisYearExist(year));

        // The stand-in answers only once the December page is made, which the answer then remakes.
        Process server = startServer();
        try {
            signal(server, "STOP");
            activity = Screen.start();
            Screen.show(activity, 11);
            signal(server, "CONT");
            Screen.waitForHolidays();
        } finally {
            // Destroying the process and waiting for it to end frees the port, so the next launch
            // finds no server.
            server.destroy();
            server.waitFor();
        }
        assertEquals(11, Screen.pager(activity).getCurrentItem());
        assertChristmasAndBoxingDay(Screen.page(activity, 11));

        // Not asked again: the stand-in is down.
        assertChristmasAndBoxingDay(Screen.show(Screen.launch(), 11));
        assertEquals(2, holidays.getAllByYearAndMonth(year, 11).size());
    }

    private void assertChristmasAndBoxingDay(View december) {
        int red = december.getResources().getColor(R.color.red);
        List<TextView> notes = Screen.notes(december);
        assertEquals(2, notes.size());
        assertEquals("25 : Christmas Day", notes.get(0).getText().toString());
        assertEquals("26 : Boxing Day", notes.get(1).getText().toString());
        assertEquals(red, notes.get(0).getCurrentTextColor());
        assertEquals(red, notes.get(1).getCurrentTextColor());
    }

    private static void signal(Process process, String signal) throws Exception {
        // Sends the signal through the kill command, so the host must have one; process.pid gives
        // the server's process id.
        new ProcessBuilder("kill", "-" + signal, String.valueOf(process.pid())).start().waitFor();
    }

    private static Process startServer() throws Exception {
        // The port comes from the app's own server URL, so the app and the server meet without a
        // second setting.
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.holiday_server_url)).getPort();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/HolidayServer.java", String.valueOf(port)).inheritIO().start();
        // Polls up to 300 times at 100 ms, about 30 seconds, until a connection succeeds, which
        // means the server is listening.
        for (int i = 0; i < 300; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                return server;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        server.destroy();
        throw new AssertionError("the stand-in did not start");
    }
}
