/*
 * Unchecked exception for cache and cache-listener failures; as a RuntimeException, callers need
 * not catch it despite the throws clauses that name it.
 */
package com.fr.cache;

/**
 * Thrown when a cache operation or a cache listener fails.
 */
public class CacheException extends RuntimeException {

    public CacheException() {
        super();
    }

    public CacheException(String message) {
        super(message);
    }

    public CacheException(Throwable cause) {
        super(cause);
    }

    public CacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
