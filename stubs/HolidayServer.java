// A stand-in for the holiday server that the app asks (res/values/strings.xml, holiday_server_url):
// no real one can be had here. It answers GET /holidays?year=YYYY with Australia's national public
// holidays of that year, as a JSON array of {date, month (0-based), year, event}; a missing or
// malformed year gets status 400. Start it with: java stubs/HolidayServer.java [port], 8787 by default.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HolidayServer {

    private static final Pattern YEAR = Pattern.compile("(?:^|&)year=(\\d{4})(?:&|$)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8787;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/holidays", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                Matcher matcher = YEAR.matcher(query == null ? "" : query);
                byte[] body;
                if (matcher.find()) {
                    body = holidays(Integer.parseInt(matcher.group(1))).getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                } else {
                    body = "year=YYYY is needed\n".getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(400, body.length);
                }
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        System.out.println("Holiday server on http://127.0.0.1:" + port + "/holidays");
    }

    private static String holidays(int year) {
        Calendar easter = easterSunday(year);
        StringBuilder json = new StringBuilder("[");
        add(json, new GregorianCalendar(year, Calendar.JANUARY, 1), "New Year's Day");
        add(json, new GregorianCalendar(year, Calendar.JANUARY, 26), "Australia Day");
        easter.add(Calendar.DAY_OF_MONTH, -2);
        add(json, easter, "Good Friday");
        easter.add(Calendar.DAY_OF_MONTH, 3);
        add(json, easter, "Easter Monday");
        add(json, new GregorianCalendar(year, Calendar.APRIL, 25), "ANZAC Day");
        add(json, new GregorianCalendar(year, Calendar.DECEMBER, 25), "Christmas Day");
        add(json, new GregorianCalendar(year, Calendar.DECEMBER, 26), "Boxing Day");
        return json.append(']').toString();
    }

    private static void add(StringBuilder json, Calendar day, String event) {
        json.append(json.length() > 1 ? "," : "").append(String.format(
                "{\"date\":%d,\"month\":%d,\"year\":%d,\"event\":\"%s\"}", day.get(Calendar.DAY_OF_MONTH),
                day.get(Calendar.MONTH), day.get(Calendar.YEAR), event));
    }

    /** The Gregorian computus (anonymous algorithm). */
    private static Calendar easterSunday(int year) {
        int a = year % 19, b = year / 100, c = year % 100;
        int d = b / 4, e = b % 4, f = (b + 8) / 25, g = (b - f + 1) / 3;
        int h = (19 * a + b - d - g + 15) % 30;
        int i = c / 4, k = c % 4;
        int l = (32 + 2 * e + 2 * i - h - k) % 7;
        int m = (a + 11 * h + 22 * l) / 451;
        int month = (h + l - 7 * m + 114) / 31;
        int day = (h + l - 7 * m + 114) % 31 + 1;
        return new GregorianCalendar(year, month - 1, day);
    }
}
