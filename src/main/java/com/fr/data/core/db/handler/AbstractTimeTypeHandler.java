/*
 * Binds date and time parameters. setValue turns null and blank input into SQL NULL, converts
 * everything else to a Date with toDate, and passes the milliseconds to the subclass, which binds
 * them as its own JDBC type. toDate tries, in turn, Java date types, numbers, the JDBC timestamp
 * text, a list of text patterns, and finally a plain count of milliseconds.
 */
package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base of the date/time handlers: the value (a Date, a number of milliseconds or a text) is turned
 * into milliseconds, and the subclass binds it as its own type.
 */
public abstract class AbstractTimeTypeHandler implements SQLTypeHandler {

    /**
     * Text forms accepted for a date, longest first.
     */
    private static final String[] DATE_PATTERNS = new String[]{
            "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyyMMdd", "HH:mm:ss", "HH:mm"
    };

    public AbstractTimeTypeHandler() {
    }

    /**
     * Binds the time (milliseconds since 1970) to parameter i.
     */
    protected abstract void setPreparedStatementByTime(PreparedStatement ps, int i, long time) throws SQLException;

    /**
     * null and blank text bind SQL NULL; a value that is no date raises SQLException.
     */
    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        // Whitespace-only text counts as no value, so "  " binds NULL instead of failing to parse.
        if (value == null || (value instanceof String && ((String) value).trim().length() == 0)) {
            ps.setNull(i, jdbcType);
            return;
        }
        Date date = toDate(value);
        if (date == null) {
            // Any value toDate cannot read stops the statement here rather than binding something
            // else.
            throw new SQLException("Can not convert \"" + value + "\" to a date.");
        }
        setPreparedStatementByTime(ps, i, date.getTime());
    }

    /**
     * Converts a Date, a Number (milliseconds) or a date text to a Date; null if it is none of them.
     */
    public static Date toDate(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof java.util.Calendar) {
            return ((java.util.Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        if (value == null) {
            return null;
        }
        String text = value.toString().trim();
        try {
            // Timestamp.valueOf accepts only the JDBC escape form, so all other texts fall through
            // to the patterns.
            return Timestamp.valueOf(text);
        } catch (IllegalArgumentException e) {
            // not the JDBC escape form, try the patterns
        }
        for (int k = 0; k < DATE_PATTERNS.length; k++) {
            // A new format is made for each attempt, since SimpleDateFormat keeps mutable state
            // and is not meant to be shared between threads.
            SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERNS[k]);
            // Strict parsing refuses out-of-range parts, such as a thirteenth month, instead of
            // rolling them over.
            format.setLenient(false);
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = format.parse(text, pos);
                // The whole text must be consumed. A pattern that matches only a prefix, such as
                // "yyyy-MM-dd" on a text that also holds a time, is rejected, and the next pattern
                // is tried.
                if (d != null && pos.getIndex() == text.length()) {
                    return d;
                }
            } catch (RuntimeException e) {
                // next pattern
            }
        }
        // Only digits with an optional minus sign that no pattern accepted are read as
        // milliseconds, and a number too long for a long gives null.
        if (text.matches("^-?\\d+$")) {
            try {
                return new Date(Long.parseLong(text));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
