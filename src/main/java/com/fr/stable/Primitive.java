/*
 * Defines a closed set of special formula values as singletons. Each has a name that identifies it
 * across serialization and a display text that toString returns. isError picks out the two error
 * values. readResolve maps a deserialized copy back onto the matching constant by name.
 */
package com.fr.stable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Special values of the formula engine: the empty value and the error values. Each is a single
 * instance, so they may be compared with ==; deserialization gives back the same instance.
 */
public final class Primitive implements Serializable {

    private static final long serialVersionUID = 1L;

    /** No value (an empty cell, a missing parameter). Its text is empty. */
    public static final Primitive NULL = new Primitive("NULL", "");
    /** A wrong name or wrong kind of argument. */
    public static final Primitive ERROR_NAME = new Primitive("ERROR_NAME", "#NAME?");
    /** An argument value that cannot be used. */
    public static final Primitive ERROR_VALUE = new Primitive("ERROR_VALUE", "#VALUE!");
    /** Marks a parameter that must not filter (every value passes). Its text is empty. */
    public static final Primitive NOFILTER = new Primitive("NOFILTER", "");

    /**
     * Lists every constant for readResolve; a constant left out of this array would deserialize as
     * NULL.
     */
    private static final Primitive[] ALL = {NULL, ERROR_NAME, ERROR_VALUE, NOFILTER};

    private final String name;
    private final String text;

    private Primitive(String name, String text) {
        this.name = name;
        this.text = text;
    }

    /**
     * @return whether this is one of the error values
     */
    public boolean isError() {
        return this == ERROR_NAME || this == ERROR_VALUE;
    }

    private Object readResolve() throws ObjectStreamException {
        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].name.equals(this.name)) {
                return ALL[i];
            }
        }
        // An unknown name falls back to NULL instead of failing the read.
        return NULL;
    }

    public String toString() {
        return text;
    }
}
