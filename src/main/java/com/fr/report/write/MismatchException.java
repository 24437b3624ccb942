/*
 * Checked exception with an optional message and no state of its own.
 */
package com.fr.report.write;

/**
 * 提交条件不满足时抛出, 调用者捕获后不再提交.
 */
public class MismatchException extends Exception {

    public MismatchException() {
        super();
    }

    public MismatchException(String message) {
        super(message);
    }
}
