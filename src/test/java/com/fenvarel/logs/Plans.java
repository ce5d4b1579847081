/*
 * Seeds plan data for tests by posting form-encoded gateway commands over HTTP, so a test can
 * start from existing day, week and month plans without driving the screens. post turns
 * alternating key/value arguments into a POST body for gw.url() and returns the response text.
 * Every other helper names its command in the "i" field and packs its rows into one JSON array
 * field. That JSON is built by plain concatenation, so titles and items must hold no quotes or
 * backslashes. TODAY is read once, when the class loads.
 */
package com.fenvarel.logs;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;

import gateway.Gateway;

/** Plans made straight through the gateway commands, for tests whose job starts from existing plans. */
class Plans {
    static final String TODAY = LocalDate.now().toString();

    static String post(Gateway gw, String... kv) throws Exception {
        StringBuilder b = new StringBuilder();
        // Only values are URL-encoded; keys go in as written, and an odd number of arguments runs
        // past the array end. A trailing '&' is left, so ("i","X","a","b c") gives "i=X&a=b+c&".
        for (int i = 0; i < kv.length; i += 2) b.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        // NO_PROXY keeps any system proxy out of the path to the gateway.
        HttpURLConnection c = (HttpURLConnection) new URL(gw.url()).openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        // setDoOutput makes this a POST, and the body stream is closed before the response is
        // read.
        try (OutputStream o = c.getOutputStream()) { o.write(b.toString().getBytes(StandardCharsets.UTF_8)); }
        // An error status makes getInputStream throw, so a refused command fails the calling test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Today's day plan of the user with one item. */
    static void day(Gateway gw, int userid, String title) throws Exception {
        day(gw, userid, title, TODAY);
    }

    /** The user's plan of the day with one item. */
    static void day(Gateway gw, int userid, String title, String day) throws Exception {
        post(gw, "i", "AddNewLog", "Userid", "" + userid, "Starttime", day, "filepath", "",
                "LogJson", "[{\"Userid\":\"" + userid + "\",\"Title\":\"" + title + "\",\"Logcontent\":\"" + title + "内容\",\"Starttime\":\""
                        + day + "\",\"Endtime\":\"" + day + "\",\"Parentid\":null,\"Workweight\":\"\",\"Worktype\":\"0\",\"Tid\":\"0\"}]");
    }

    /** The owner summarises item `id`; a superior then rates it. */
    static void summarised(Gateway gw, int userid, int id) throws Exception {
        post(gw, "i", "AddDayWorkSummary", "Userid", "" + userid, "sales", "300",
                "LogJson", "[{\"Logid\":\"" + id + "\",\"Logstate\":\"1\",\"Workscore\":\"0\",\"Logsummary\":\"已完成\"}]");
    }

    /**
     * Posts a week evaluation as superior user 1, giving item id the passed score.
     */
    static void rated(Gateway gw, int userid, int id, String score) throws Exception {
        post(gw, "i", "WeekEvaluation", "Userid", "" + userid, "SuperiorsUserid", "1", "totalevaluation", "很好", "sj", TODAY,
                "LogJson", "[{\"id\":\"" + id + "\",\"Superiorscoring\":\"" + score + "\",\"Superiorreview\":\"好\"}]");
    }

    /** This week's plan of the user with the given items. */
    static void week(Gateway gw, int userid, String... items) throws Exception {
        // The Monday of the current ISO week, so on a Sunday it is six days back; Enddate is the
        // Sunday after it.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        StringBuilder b = new StringBuilder("[");
        for (String s : items) {
            // The comma goes before every entry but the first, because only then has more than "["
            // been written; with no items the body is "[]".
            b.append(b.length() > 1 ? "," : "").append("{\"Logcontent\":\"").append(s).append("\",\"Stardate\":\"").append(monday)
                    .append("\",\"Enddate\":\"").append(monday.plusDays(6)).append("\",\"mid\":\"\",\"wid\":\"\"}");
        }
        post(gw, "i", "AddWeekJournal", "itemid", "", "userid", "" + userid, "jsonfile", "[]", "jsonlog", b + "]");
    }

    /** This month's plan of the user with one item. */
    static void month(Gateway gw, int userid, String item) throws Exception {
        post(gw, "i", "AddMonthJournal", "itemid", "", "userid", "" + userid, "datetime", LocalDate.now().toString(), "ywe", "50",
                "khs", "3", "jsonfile", "[]", "jsonlog", "[{\"Logcontent\":\"" + item + "\",\"mid\":\"\"}]");
    }
}
