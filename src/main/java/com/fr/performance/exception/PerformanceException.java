/*
 * An unchecked exception type with an optional message and cause. Each of the four constructors
 * passes its arguments straight on to the matching RuntimeException constructor.
 */
package com.fr.performance.exception;

/**
 * Base of the exceptions the performance monitor throws into a running calculation (interrupt,
 * memory over threshold). Unchecked, so it passes through code that does not know it.
 */
public class PerformanceException extends RuntimeException {

    public PerformanceException() {
        super();
    }

    public PerformanceException(String msg) {
        super(msg);
    }

    public PerformanceException(Throwable cause) {
        super(cause);
    }

    public PerformanceException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
