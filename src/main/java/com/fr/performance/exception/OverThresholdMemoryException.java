/*
 * Signals that memory use passed a threshold. Only the single-long constructor records
 * currentMemory; the other constructors leave it at 0.
 */
package com.fr.performance.exception;

/**
 * 内存占用超过阈值。
 *
 */
public class OverThresholdMemoryException extends MemoryException{

    /**
     * 当前内存
     */
    private long currentMemory;

    public OverThresholdMemoryException(long currentMemory) {
        this.currentMemory = currentMemory;
    }

    public OverThresholdMemoryException() {
         //nothing
    }
    public OverThresholdMemoryException(String msg,Throwable cause) {
        super(msg,cause);
    }
}
