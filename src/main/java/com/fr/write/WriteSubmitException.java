/*
 * Thrown on the submit path. Callers read isBuiltinFail to tell a failure of the built-in SQL
 * submitter from other failures.
 */
package com.fr.write;

/**
 * A failed submit. It tells whether the submitter that failed was a built-in (SQL) one.
 */
public class WriteSubmitException extends WriteException {

    /**
     * False unless setBuiltinFail is called after construction.
     */
    private boolean builtinFail = false;

    public WriteSubmitException(String message) {
        super(message);
    }

    public WriteSubmitException(String message, Throwable cause) {
        super(message, cause);
    }

    public boolean isBuiltinFail() {
        return builtinFail;
    }

    public void setBuiltinFail(boolean builtinFail) {
        this.builtinFail = builtinFail;
    }
}
