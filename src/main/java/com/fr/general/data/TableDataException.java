/*
 * Checked exception for failures while reading a data set, offering the four standard Exception
 * constructors: with or without a message and a cause.
 */
package com.fr.general.data;

/**
 * Failure while reading a data set (connection, query, missing column...).
 */
public class TableDataException extends Exception {

    public TableDataException() {
        super();
    }

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }

    public TableDataException(Throwable cause) {
        super(cause);
    }
}
