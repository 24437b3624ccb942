/*
 * Checked exception for a denied action; the no-argument form carries the message "No privilege".
 */
package com.fr.fs.web;

/**
 * Thrown when the current user may not do what the request asks.
 */
public class NoPrivilegeException extends Exception {

    public NoPrivilegeException() {
        super("No privilege");
    }

    public NoPrivilegeException(String message) {
        super(message);
    }
}
