/*
 * Extends AE with links to the element on its left and the one above it.
 */
package com.fr.report.core.cal;

public interface NE extends AE {
    NE getLeftNE();

    NE getUpNE();
}
