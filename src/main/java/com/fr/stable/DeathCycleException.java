/*
 * Unchecked exception whose message describes a dependency cycle found during calculation.
 */
package com.fr.stable;

/**
 * A calculation depends on itself (a cycle among cells or data sets). Unchecked.
 */
public class DeathCycleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DeathCycleException(String message) {
        super(message);
    }
}
