/*
 * Holds a mutable pair of int indexes, from and to, readable through the public fields or the
 * getters and setters. Equality and hash code use both ends, and clone gives a field-by-field
 * copy.
 */
package com.fr.stable;

import java.io.Serializable;

/**
 * A range of indexes, from "from" to "to".
 */
public class FT implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public int from;
    public int to;

    public FT(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setTo(int to) {
        this.to = to;
    }

    public boolean equals(Object obj) {
        return obj instanceof FT && ((FT) obj).from == from && ((FT) obj).to == to;
    }

    public int hashCode() {
        // Different pairs can share a hash, since (0,31) and (1,0) both give 31; equals still
        // tells them apart.
        return from * 31 + to;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return "[" + from + "," + to + "]";
    }
}
