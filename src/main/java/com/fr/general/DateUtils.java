/*
 * Converts between dates and text for report values. Reading goes from string2Date or object2Date
 * to parse(String), which trims the text and tries each entry of PATTERNS in order through
 * parse(String, String) until one consumes the whole text strictly. Writing builds a fresh
 * SimpleDateFormat per call. DATETIMEFORMAT2 is the one shared format, its format and parse
 * serialized by SyncDateFormat.
 */
package com.fr.general;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Reading dates from texts and other values, and writing them as text.
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss"; safe to share between threads.
     */
    public static final DateFormat DATETIMEFORMAT2 = new SyncDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * The patterns string2Date tries, in order. A text must match one of them whole.
     */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd HH:mm:ss.SSS",
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss.SSS",
            "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd HH:mm",
            "yyyy/MM/dd",
            "yyyy.MM.dd HH:mm:ss",
            "yyyy.MM.dd",
            "MM/dd/yyyy HH:mm:ss",
            "MM/dd/yyyy",
            "yyyy\u5e74MM\u6708dd\u65e5 HH:mm:ss",
            "yyyy\u5e74MM\u6708dd\u65e5",
            "yyyy\u5e74MM\u6708",
            "yyyyMMddHHmmss",
            "yyyyMMdd",
            "yyyy-MM",
            "yyyy/MM",
            "HH:mm:ss",
            "HH:mm",
            "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    private DateUtils() {
    }

    /**
     * Reads a date from text, trying the usual date and date-time forms (see PATTERNS), such as
     * "2001-01-31", "2001-01-31 13:05:00", "2001/1/31", "01/31/2001", "20010131" and the text of
     * Date.toString().
     *
     * @param str        the text
     * @param returnNull what to give when the text is not a date: null when true, the current
     *                   time when false
     */
    public static Date string2Date(String str, boolean returnNull) {
        Date date = parse(str);
        // A null, blank or unreadable text gives the current time when returnNull is false, so
        // callers cannot tell such a result from a date that was really read.
        if (date == null && !returnNull) {
            return new Date();
        }
        return date;
    }

    /**
     * Turns a value into a date: a Date is returned as it is (java.sql dates too), a Calendar
     * gives its time, anything else is read from its text with string2Date.
     *
     * @param returnNull what to give when the value is not a date: null when true, the current
     *                   time when false
     */
    public static Date object2Date(Object obj, boolean returnNull) {
        if (obj instanceof Date) {
            return (Date) obj;
        }
        if (obj instanceof Calendar) {
            return ((Calendar) obj).getTime();
        }
        // A null value is passed on as null text, which parse rejects, so it follows the
        // returnNull rule.
        return string2Date(obj == null ? null : obj.toString(), returnNull);
    }

    /**
     * Reads a whole number written as yyyyMMdd ("20010131"), as Excel-like tools show dates.
     *
     * @return the date, or null when the text is not such a date
     */
    public static Date IntegerForm2Date(String str) {
        if (str == null) {
            return null;
        }
        String t = str.trim();
        // Exactly eight characters after trimming are required; "2001131" (seven) is refused
        // before any parsing.
        if (t.length() != 8) {
            return null;
        }
        for (int i = 0; i < t.length(); i++) {
            if (!Character.isDigit(t.charAt(i))) {
                return null;
            }
        }
        // Strict parsing refuses impossible dates: "20011301" gives null because month 13 does not
        // exist.
        return parse(t, "yyyyMMdd");
    }

    /**
     * The date at 0:00 of the given day; month counts from 1 (createDate(2001, 1, 31) is
     * January 31st).
     */
    public static Date createDate(int year, int month, int day) {
        // Calendar months count from 0, hence month - 1. GregorianCalendar is lenient by default,
        // so createDate(2001, 2, 30) rolls over to March 2nd; the time zone is the default one.
        Calendar c = new GregorianCalendar(year, month - 1, day);
        return c.getTime();
    }

    /**
     * @return date written with pattern, "" for a null date
     */
    public static String getDate2Str(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        // A new format per call because SimpleDateFormat keeps parsing state between calls; a bad
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * @return date as "yyyy-MM-dd HH:mm:ss" (read back by string2Date), "" for null
     */
    public static String getDate2LStr(Date date) {
        return getDate2Str("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * @return date as "yyyyMMddHHmmssSSS", usable in file names, "" for null
     */
    public static String getDate2AllIncludeSSS(Date date) {
        return getDate2Str("yyyyMMddHHmmssSSS", date);
    }

    private static Date parse(String str) {
        if (str == null) {
            return null;
        }
        String t = str.trim();
        if (t.length() == 0) {
            return null;
        }
        // The first pattern that reads the whole text wins, so the order of PATTERNS settles which
        // reading a text gets.
        for (int i = 0; i < PATTERNS.length; i++) {
            Date date = parse(t, PATTERNS[i]);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parse(String text, String pattern) {
        // The day and month names of Date.toString() are English, so the pattern starting with EEE
        // is read with the US locale whatever the default locale is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, pattern.startsWith("EEE") ? Locale.US : Locale.getDefault());
        // Strict mode refuses values out of range, such as "2001-02-30", instead of rolling them
        // over.
        format.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(text, pos);
        // A pattern that reads only a prefix does not count: "2001-01-31 xyz" read with
        // "yyyy-MM-dd" stops at index 10 of 14 and is refused.
        if (date == null || pos.getIndex() != text.length()) {
            return null;
        }
        return date;
    }

    /**
     * A SimpleDateFormat whose format and parse are synchronized.
     */
    private static class SyncDateFormat extends SimpleDateFormat {
        private static final long serialVersionUID = 1L;

        SyncDateFormat(String pattern) {
            super(pattern);
        }

        /**
         * DateFormat.format(Date) and DateFormat.parse(String) both route through these two
         * methods, so callers of the shared instance take turns on its lock.
         */
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }

        public synchronized Date parse(String text, ParsePosition pos) {
            return super.parse(text, pos);
        }
    }
}
