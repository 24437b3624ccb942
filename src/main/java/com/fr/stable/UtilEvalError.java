/*
 * A checked exception for formula evaluation failures; each constructor hands its message and
 * cause straight to Exception and adds no state of its own.
 */
package com.fr.stable;

/**
 * An error met while evaluating a formula.
 */
public class UtilEvalError extends Exception {

    private static final long serialVersionUID = 1L;

    public UtilEvalError() {
        super();
    }

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }

    public UtilEvalError(Throwable cause) {
        super(cause);
    }
}
