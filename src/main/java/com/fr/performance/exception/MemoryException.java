/*
 * Memory-related performance exception whose two constructors pass straight through to
 * PerformanceException.
 */
package com.fr.performance.exception;

public class MemoryException extends PerformanceException{
    public MemoryException(String msg,Throwable cause) {
        super(msg,cause);
    }
    public MemoryException() {
        super();
    }

}
