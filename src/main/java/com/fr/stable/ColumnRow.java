/*
 * Immutable cell address that converts between 0-based column and row numbers and "A1" text.
 * valueOf(String) parses text and toString writes it back, so a valid address round-trips. Every
 * failure returns the shared ERROR instance, which valueOf(int,int) and readResolve also hand out
 * for column -1 and row -1.
 */
package com.fr.stable;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The address of one cell: a 0-based column and a 0-based row. Its text is the usual "A1" form:
 * column letters (A..Z, AA..) then the 1-based row number, so column 0 and row 0 is "A1".
 * Instances cannot change; compare them with equals.
 */
public final class ColumnRow implements Serializable, Cloneable, ColumnRowRelated {

    private static final long serialVersionUID = 1L;

    /** An address that could not be read; its column and row are -1 and its text is "ERROR". */
    public static final ColumnRow ERROR = new ColumnRow(-1, -1);

    private static final String ERROR_TEXT = "ERROR";

    /** The 0-based column. */
    public final int column;
    /** The 0-based row. */
    public final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    /**
     * @param column the 0-based column
     * @param row    the 0-based row
     * @return the address (ERROR when both are -1)
     */
    public static ColumnRow valueOf(int column, int row) {
        // Returning the shared constant keeps one instance for the failed address.
        if (column == -1 && row == -1) {
            return ERROR;
        }
        return new ColumnRow(column, row);
    }

    /**
     * Reads an "A1"-style address. Letters may be lower case, and "$" marks before the letters
     * and the digits (as in "$A$1") are allowed. Leading and trailing spaces are ignored.
     *
     * @param text the address text
     * @return the address; ERROR when the text is not an address
     */
    public static ColumnRow valueOf(String text) {
        if (text == null) {
            return ERROR;
        }
        String str = text.trim();
        int len = str.length();
        int i = 0;
        if (i < len && str.charAt(i) == '$') {
            i++;
        }
        int column = 0;
        int letters = 0;
        while (i < len && isLetter(str.charAt(i))) {
            // Letters are read as a base-26 number whose digits run 1..26. "AB" gives 1*26+2 = 28,
            // which becomes column 27 below.
            column = column * 26 + (Character.toUpperCase(str.charAt(i)) - 'A' + 1);
            letters++;
            i++;
            // Stops before column * 26 could overflow int on a very long run of letters.
            if (column > Integer.MAX_VALUE / 26 - 26) {
                return ERROR;
            }
        }
        if (letters == 0) {
            return ERROR;
        }
        if (i < len && str.charAt(i) == '$') {
            i++;
        }
        int digitsStart = i;
        int row = 0;
        while (i < len && str.charAt(i) >= '0' && str.charAt(i) <= '9') {
            row = row * 10 + (str.charAt(i) - '0');
            i++;
            // Stops before row * 10 could overflow int on a very long run of digits.
            if (row > Integer.MAX_VALUE / 10 - 10) {
                return ERROR;
            }
        }
        // Rejects text with no digits ("A"), text with anything after the digits ("A1x") and row 0
        // ("A0"), because rows in the text start at 1.
        if (i == digitsStart || i != len || row < 1) {
            return ERROR;
        }
        // Both parts are shifted to 0-based, so "$B$3" gives column 1, row 2.
        return new ColumnRow(column - 1, row - 1);
    }

    private static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * @return whether the address is not null and names a real cell (column and row 0 or more)
     */
    public static boolean validate(ColumnRow columnRow) {
        return columnRow != null && columnRow.column >= 0 && columnRow.row >= 0;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    /**
     * @return the formula text that gives the write state of this cell: the cell's name prefixed
     * with "$" and followed by "_state", e.g. "$A1_state"
     */
    public String stateDescription() {
        return "$" + toString() + "_state";
    }

    /**
     * @return this address alone
     */
    public ColumnRow[] getRelatedColumnRows() {
        return new ColumnRow[]{this};
    }

    /**
     * @return this address: an address cannot change, so it is its own copy
     */
    public Object clone() {
        return this;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColumnRow)) {
            return false;
        }
        ColumnRow other = (ColumnRow) obj;
        return other.column == column && other.row == row;
    }

    public int hashCode() {
        // Equal addresses have the same column and row, so they get the same hash, as equals
        // requires.
        return column * 31 + row;
    }

    private Object readResolve() throws ObjectStreamException {
        // Deserialization builds a fresh object. Passing it through valueOf turns a stored error
        // address back into the shared ERROR instance.
        return valueOf(column, row);
    }

    /**
     * @return the "A1"-style text; "ERROR" when the column or row is negative
     */
    public String toString() {
        if (column < 0 || row < 0) {
            return ERROR_TEXT;
        }
        return StableUtils.convertIntToABC(column + 1) + (row + 1);
    }
}
