/*
 * Checks DateUtil's parsing, reformatting and calendar arithmetic on fixed inputs. It pins down
 * that values which do not match the pattern, impossible days and missing values come back as an
 * empty string or zero millis rather than as an exception.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/** The date rules the history, schedule and sign screens rest on. */
public class DateUtilTest {

    @Test
    public void reformatsServerTimesAndBlanksValuesThatDoNotMatch() {
        // 20240229 parses because 2024 is a leap year, and the value is rewritten from the first
        // pattern into the third.
        assertEquals("2024.02.29 13:05:09", DateUtil.convertDate("yyyyMMddHHmmss", "20240229130509", "yyyy.MM.dd HH:mm:ss"));
        assertEquals("2024.03.01", DateUtil.convertFormat("yyyyMMdd", "20240301", "yyyy.MM.dd"));
        // not a date in the pattern, an impossible day, or no value at all
        assertEquals("", DateUtil.reformat("yyyyMMddHHmmss", "", "yyyy.MM.dd HH:mm:ss"));
        // 2023 has no February 29, and the expected empty result shows the day is not rolled over
        // into March 1.
        assertEquals("", DateUtil.reformat("yyyyMMdd", "20230229", "yyyy.MM.dd"));
        assertEquals("", DateUtil.format("yyyyMMdd", null, "yyyy.MM.dd"));
        // The dashes do not match the dotted pattern, so parseToMillis gives 0.
        assertEquals(0, DateUtil.parseToMillis("yyyy.MM.dd", "2024-03-01"));
    }

    @Test
    public void shiftsAcrossMonthAndYearEndsAndFindsTheLastDayOfTheMonth() {
        Date jan31 = new Date(DateUtil.parseToMillis("yyyyMMdd", "20240131"));
        // One month after January 31 lands on February 29 in 2024, not in March, so the day is
        // clamped to the month's end.
        assertEquals("20240229", DateUtil.shiftDate("yyyyMMdd", jan31, Calendar.MONTH, 1));
        assertEquals("20231231", DateUtil.addToDate("yyyyMMdd", new Date(DateUtil.parseDate("yyyy.MM.dd", "2024.01.01")), Calendar.DATE, -1));
        assertEquals("20240229", DateUtil.formatLastDayOfMonth("yyyyMMdd", new Date(DateUtil.parseToMillis("yyyyMMdd", "20240210"))));
        assertEquals("20230228", DateUtil.formatLastDayOfMonth("yyyyMMdd", new Date(DateUtil.parseToMillis("yyyyMMdd", "20230210"))));
    }
}
