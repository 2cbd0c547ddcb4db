// Stand-in for the BASIC-for-Android runtime's DateTime keywords, written for this project from its
// callers on java.text / java.util. Ticks are milliseconds since 1970 (UTC); dates use the
// device's time zone. The formats are process-wide, as in the runtime.
package anywheresoftware.b4a.keywords;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTime {
    /**
     * Both formats start from the device's short patterns in this stub, unlike the real runtime,
     * whose defaults are the fixed patterns MM/dd/yyyy and HH:mm:ss.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(getDeviceDefaultDateFormat());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat(getDeviceDefaultTimeFormat());

    public static long getNow() {
        return System.currentTimeMillis();
    }

    public static void setDateFormat(String pattern) {
        dateFormat = new SimpleDateFormat(pattern);
    }

    public static void setTimeFormat(String pattern) {
        timeFormat = new SimpleDateFormat(pattern);
    }

    public static String getDeviceDefaultDateFormat() {
        return ((SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)).toPattern();
    }

    public static String getDeviceDefaultTimeFormat() {
        return ((SimpleDateFormat) java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)).toPattern();
    }

    /** Parses the text with the date format; throws ParseException when it does not match. */
    public static long DateParse(String date) throws ParseException {
        return dateFormat.parse(date).getTime();
    }

    /** Parses a date (date format) and a time (time format) together. */
    public static long DateTimeParse(String date, String time) throws ParseException {
        SimpleDateFormat f = new SimpleDateFormat(dateFormat.toPattern() + " " + timeFormat.toPattern());
        return f.parse(date + " " + time).getTime();
    }

    public static String Date(long ticks) {
        return dateFormat.format(new java.util.Date(ticks));
    }

    public static String Time(long ticks) {
        return timeFormat.format(new java.util.Date(ticks));
    }

    /** Adds years, months and days in the calendar (the time of day is kept across DST changes). */
    public static long Add(long ticks, int years, int months, int days) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        c.add(Calendar.YEAR, years);
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /** 1 = Sunday ... 7 = Saturday. */
    public static int GetDayOfWeek(long ticks) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c.get(Calendar.DAY_OF_WEEK);
    }
}
