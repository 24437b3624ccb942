/*
 * Holds the row index that an iterating result set listener should read up to; it stays -1 until a
 * caller sets one.
 */
package com.fr.data.impl;

/**
 * A listener that reads until a target row.
 */
public abstract class TarRowIndexIterateResultSetListener extends IterateResultSetListener {

    private int tarRowIndex = -1;

    /**
     * The row reading should reach.
     */
    public int getTarRowIndex() {
        return tarRowIndex;
    }

    public void setTarRowIndex(int tarRowIndex) {
        this.tarRowIndex = tarRowIndex;
    }
}
