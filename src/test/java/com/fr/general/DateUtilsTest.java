/*
 * Checks parsing of dates from several text layouts and from Date and Calendar objects, formatting
 * back to text, and the choice between null and the current time made by the second argument.
 */
package com.fr.general;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class DateUtilsTest {

    /**
     * Takes a month counted from one and subtracts one, because GregorianCalendar months start at
     * zero.
     */
    private static Date date(int y, int m, int d, int h, int min, int s) {
        return new GregorianCalendar(y, m - 1, d, h, min, s).getTime();
    }

    @Test
    public void readsUsualForms() {
        Date day = date(2001, 1, 31, 0, 0, 0);
        assertEquals(day, DateUtils.string2Date("2001-01-31", true));
        assertEquals(day, DateUtils.string2Date("2001/1/31", true));
        assertEquals(day, DateUtils.string2Date("01/31/2001", true));
        assertEquals(day, DateUtils.string2Date("20010131", true));
        // Leading and trailing blanks around the text are tolerated.
        assertEquals(day, DateUtils.string2Date(" 2001\u5e7401\u670831\u65e5 ", true));
        assertEquals(date(2001, 1, 31, 13, 5, 9), DateUtils.string2Date("2001-01-31 13:05:09", true));
    }

    @Test
    public void roundTripsDateTimeText() {
        Date d = date(2010, 12, 24, 8, 30, 15);
        assertEquals(d, DateUtils.string2Date(DateUtils.getDate2LStr(d), true));
        // Seventeen digits: four for the year, two each for month, day, hour, minute and second,
        // and three for milliseconds, which are zero here.
        assertEquals("20101224083015000", DateUtils.getDate2AllIncludeSSS(d));
        assertEquals("12/24/2010", DateUtils.getDate2Str("MM/dd/yyyy", d));
    }

    @Test
    public void rejectsNonDates() {
        assertNull(DateUtils.string2Date("abc", true));
        // An out-of-range month and day are rejected rather than rolled over into a later date.
        assertNull(DateUtils.string2Date("2001-13-45", true));
        assertNull(DateUtils.string2Date("", true));
        assertNull(DateUtils.object2Date(null, true));
        // not asking for null gives the current time
        assertNotNull(DateUtils.string2Date("abc", false));
    }

    @Test
    public void convertsObjects() {
        Date d = new Date(123456789L);
        assertEquals(d, DateUtils.object2Date(d, true));
        // Calendar month 4 is May, because Calendar months start at zero.
        Calendar c = new GregorianCalendar(2003, 4, 5);
        assertEquals(c.getTime(), DateUtils.object2Date(c, true));
        assertEquals(date(2003, 5, 5, 0, 0, 0), DateUtils.object2Date("2003-05-05", true));
    }

    @Test
    public void integerFormAndCreateDate() {
        assertEquals(date(2001, 1, 1, 0, 0, 0), DateUtils.IntegerForm2Date("20010101"));
        // Three digits are too few for the eight-digit year-month-day form, so the result is null.
        assertNull(DateUtils.IntegerForm2Date("123"));
        assertEquals(date(2001, 1, 2, 0, 0, 0), DateUtils.createDate(2001, 1, 2));
    }
}
