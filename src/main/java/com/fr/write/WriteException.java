/*
 * Checked exception of the write code; commit2db throws it when no connection is given.
 */
package com.fr.write;

/**
 * A failure while writing the data of a report to a database.
 */
public class WriteException extends Exception {

    public WriteException(String message) {
        super(message);
    }

    public WriteException(String message, Throwable cause) {
        super(message, cause);
    }
}
