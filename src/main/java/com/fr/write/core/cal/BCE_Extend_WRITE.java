/*
 * A write result cell that also carries the data-set row indices it was expanded from, exposed
 * through the BoxCE_Extend row accessors; the array is stored as given, not copied.
 */
package com.fr.write.core.cal;

import com.fr.report.core.cal.BE;
import com.fr.report.core.cal.BoxCE_Extend;

/**
 * A write cell expanded from a data column: rows are its rows in the data set.
 */
public class BCE_Extend_WRITE extends BCE_WRITE implements BoxCE_Extend {

    private int[] rows;

    public BCE_Extend_WRITE(int[] rows, Object value, BE be) {
        super(value, be);
        this.rows = rows;
    }

    public int[] getRows() {
        return this.rows;
    }

    public void setRows(int[] rows) {
        this.rows = rows;
    }
}
