/*
 * Signals, as an unchecked exception, that a formula cannot be interpreted, so callers need not
 * declare it; a cause can be chained.
 */
package com.fr.stable;

/**
 * A formula cannot be interpreted (for example an unknown function name). Unchecked.
 */
public class InterpreterError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InterpreterError(String message) {
        super(message);
    }

    public InterpreterError(String message, Throwable cause) {
        super(message, cause);
    }
}
