/*
 * Date element preset to an HH:mm:ss format. The no-argument constructor first gets the date
 * pattern from DateHFElement and then replaces it.
 */
package com.fr.base.headerfooter;

import com.fr.general.FRFont;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TimeHFElement extends DateHFElement {
    public TimeHFElement() {
        setFormat(new SimpleDateFormat("HH:mm:ss"));
    }

    public TimeHFElement(FRFont frFont) {
        this(frFont, new SimpleDateFormat("HH:mm:ss"));
    }

    public TimeHFElement(FRFont frFont, DateFormat format) {
        super(frFont, format);
    }

}
