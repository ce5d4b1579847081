package utils.map.sort;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date helpers. The gateway sends times as "/Date(<ms>+0800)/"; they are shown in the phone's time
 * zone. Plain dates are written and read as "yyyy-MM-dd"; weeks run Monday to Sunday.
 */
public class TimeDealUtil {

    /**
     * Only the millisecond count is read, and a leading minus is kept. The +0800 offset is ignored
     * because the count is already absolute.
     */
    private static final Pattern NET_DATE = Pattern.compile("/Date\\((-?\\d+)");

    /** Milliseconds of a "/Date(ms+0800)/" time; any other text throws NumberFormatException. */
    public static long getNetMillis(String netTime) {
        Matcher m = NET_DATE.matcher(netTime);
        if (!m.find()) {
            throw new NumberFormatException("not a /Date(ms)/ time: " + netTime);
        }
        return Long.parseLong(m.group(1));
    }

    /** A "/Date(ms+0800)/" time formatted with the given pattern. */
    public static String formatNetDate(String netTime, String pattern) {
        // Formatted in the phone's time zone.
        return new SimpleDateFormat(pattern).format(new Date(getNetMillis(netTime)));
    }

    /** "/Date(ms+0800)/" as "yyyy-MM-dd". */
    public static String getYMDay(String time) {
        return formatNetDate(time, "yyyy-MM-dd");
    }

    /** "/Date(ms+0800)/" as "yyyy-MM-dd HH:mm". */
    public static String getYMDayHH(String time) {
        return formatNetDate(time, "yyyy-MM-dd HH:mm");
    }

    /** "/Date(ms+0800)/" as "yyyy-MM-dd HH:mm:ss". */
    public static String GetdateString(String time) {
        return formatNetDate(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** The text URL-encoded as UTF-8, as the gateway expects long posted texts. */
    public static String getEecodestr(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String getCurrentDay() {
        return ConverToString(new Date());
    }

    public static String getFirstDayOfTheMonth() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return ConverToString(c.getTime());
    }

    /** The current time as "yyyyMMddHHmmss", used as an order number. */
    public static String getNowTime() {
        // This has second resolution, so two calls in the same second give the same text.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /**
     * Milliseconds of the day a "yyyy-MM-dd" or "yyyy-M-d" text starts with; a time after the date
     * is ignored. Text that is no date gives 0.
     */
    public static long getDateLong(String date) {
        // parse reads "yyyy-M-d" too and ignores anything after the date. The result is midnight
        // in the phone's time zone.
        try {
            return ConverToDate(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static Date ConverToDate(String date) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(date);
    }

    public static String ConverToString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The Monday of the week date falls in. */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7. Adding 5 and taking mod 7 gives the days
        // since Monday: Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The time of day is kept.
        c.add(Calendar.DATE, -fromMonday);
        return c.getTime();
    }

    /** The Sunday of the week date falls in. */
    public static Date getLastDayOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(getFirstDayOfWeek(date));
        c.add(Calendar.DATE, 6);
        return c.getTime();
    }

    public static String getFirstDayOfWeek() {
        return ConverToString(getFirstDayOfWeek(new Date()));
    }

    public static String getLastDayOfWeek() {
        return ConverToString(getLastDayOfWeek(new Date()));
    }
}
