/*
 * Serializable comparator that orders objects with a locale-specific Collator. Only the locale is
 * serialized, and the Collator is rebuilt lazily on the first compare after deserialization or a
 * locale change.
 */
package com.fr.base.core.serializable;

import com.fr.general.ComparatorUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class SerialableLocalCollator implements Comparator, Serializable {
    private Locale locale = null;
    private transient Collator collator = null;

    public SerialableLocalCollator(Locale locale) {
        super();
        setLocale(locale);
    }

    public int compare(Object obj1, Object obj2) {
        return ComparatorUtils.compare(getCollator(), obj1, obj2);
    }

    public Locale getLocale() {
        return locale;
    }

    /**
     * Clearing the cached collator makes the next compare build one for the new locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        collator = null;
    }

    /**
     * A null locale falls back to the collator for the JVM default locale.
     */
    private Collator getCollator() {
        if (collator == null) {
            if (getLocale() == null) {
                collator = Collator.getInstance();
            } else {
                collator = Collator.getInstance(getLocale());
            }
        }
        return collator;
    }
}
