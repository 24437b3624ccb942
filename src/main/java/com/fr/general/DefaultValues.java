/*
 * Holds per-instance defaults: a font obtained once from FRFont.getInstance when the object is
 * built, and a date-time pattern from which getDateTimeFormat builds a new format on every call.
 */
package com.fr.general;

import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * Default values of the current environment: the font of cells without one, and the format of
 * date-time values without one.
 */
public class DefaultValues {

    public static final String DEFAULT_DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private FRFont frFont = FRFont.getInstance();
    /**
     * Starts at DEFAULT_DATETIME_PATTERN, and nothing in this class changes it.
     */
    private String dateTimePattern = DEFAULT_DATETIME_PATTERN;

    public DefaultValues() {
    }

    /**
     * @return the default font
     */
    public FRFont getFRFont() {
        return frFont;
    }

    /**
     * @return a new format for date-time values (formats are not thread-safe, so each call
     *         gives its own)
     */
    public Format getDateTimeFormat() {
        return new SimpleDateFormat(dateTimePattern);
    }
}
