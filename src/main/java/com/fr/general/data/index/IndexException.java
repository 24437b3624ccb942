/*
 * Signals that an index over a data model could not be built or searched, with an optional
 * underlying cause.
 */
package com.fr.general.data.index;

/**
 * Failure while building or searching an index over a data model.
 */
public class IndexException extends Exception {

    public IndexException(String message) {
        super(message);
    }

    public IndexException(String message, Throwable cause) {
        super(message, cause);
    }
}
