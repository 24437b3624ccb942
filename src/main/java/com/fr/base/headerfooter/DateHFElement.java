/*
 * Text element whose text is the current date or time rendered through a Format, which defaults to
 * yyyy-MM-dd.
 */
package com.fr.base.headerfooter;

import com.fr.general.FRFont;

import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateHFElement extends TextHFElement {
    private Format dateFormat = null;

    public DateHFElement() {
        setFormat(new SimpleDateFormat("yyyy-MM-dd"));
    }

    public DateHFElement(FRFont frFont) {
        this(frFont, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public DateHFElement(FRFont frFont, DateFormat format) {
        super("", frFont);
        setFormat(format);
    }

    /**
     * Each call formats the current clock time and also stores the result in the inherited text
     * field, so getText, toString and equals see a fresh value on every call. The format must be
     * non-null.
     */
    public String getText() {
        return text = getFormat().format(Calendar.getInstance().getTime());
    }

    public Format getFormat() {
        return dateFormat;
    }

    public void setFormat(Format dateFormat) {
        this.dateFormat = dateFormat;
    }

    public Object clone() throws CloneNotSupportedException {
        DateHFElement newElement = (DateHFElement) super.clone();

        if (getFormat() != null) {
            newElement.setFormat((Format) getFormat().clone());
        }

        return newElement;
    }
}
