package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for the fixed server formats ("yyyyMMdd", "yyyyMMddHHmmss", ...). The screens call
 * the same operation under several names; each name below leads to one of the few methods that
 * do the work. A value that does not match its pattern reformats to "" and parses to 0.
 */
public class DateUtil {

    private static SimpleDateFormat formatOf(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        return format;
    }

    // ---- now ----

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return currentMillis();
    }

    public static long now() {
        return currentMillis();
    }

    public static long getCurrentTime() {
        return currentMillis();
    }

    public static Date currentDate() {
        return new Date(currentMillis());
    }

    // ---- date or millis to text ----

    public static String formatDate(String pattern, Date date) {
        return formatOf(pattern).format(date);
    }

    public static String formatMillis(String pattern, long millis) {
        return formatDate(pattern, new Date(millis));
    }

    public static String format(String pattern, long millis) {
        return formatMillis(pattern, millis);
    }

    // ---- text to millis ----

    public static long parseToMillis(String pattern, String value) {
        try {
            return formatOf(pattern).parse(value).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static long parseDate(String pattern, String value) {
        return parseToMillis(pattern, value);
    }

    // ---- text in one pattern to text in another ----

    public static String reformat(String fromPattern, String value, String toPattern) {
        try {
            return formatDate(toPattern, formatOf(fromPattern).parse(value));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String format(String fromPattern, String value, String toPattern) {
        return reformat(fromPattern, value, toPattern);
    }

    public static String formatDate(String fromPattern, String value, String toPattern) {
        return reformat(fromPattern, value, toPattern);
    }

    public static String convertDate(String fromPattern, String value, String toPattern) {
        return reformat(fromPattern, value, toPattern);
    }

    public static String convertFormat(String fromPattern, String value, String toPattern) {
        return reformat(fromPattern, value, toPattern);
    }

    // ---- calendar arithmetic ----

    /** date moved by amount units of calField (Calendar.DATE, Calendar.MONTH, ...), formatted. */
    public static String shiftDate(String pattern, Date date, int calField, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(calField, amount);
        return formatDate(pattern, cal.getTime());
    }

    public static String addToDate(String pattern, Date date, int calField, int amount) {
        return shiftDate(pattern, date, calField, amount);
    }

    /** The last day of date's month, formatted. */
    public static String formatLastDayOfMonth(String pattern, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDate(pattern, cal.getTime());
    }
}
