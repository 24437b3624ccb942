package com.fr.performance.dao;

/**
 * Decides whether a record is worth keeping.
 *
 * @param <T> the record type
 */
public interface InfoMatcher<T> {

    /**
     * @param info the record
     * @return true if it is kept
     */
    boolean isMatch(T info);
}
