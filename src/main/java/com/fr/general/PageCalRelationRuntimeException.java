/*
 * An unchecked exception, so calculation code can throw it without throws clauses; it offers only
 * message and no-argument constructors.
 */
package com.fr.general;

/**
 * Thrown when a value can only be worked out at paging time (page numbers...) but was asked for
 * during calculation.
 */
public class PageCalRelationRuntimeException extends RuntimeException {

    public PageCalRelationRuntimeException() {
        super();
    }

    public PageCalRelationRuntimeException(String message) {
        super(message);
    }
}
