/*
 * A contract for objects that can shrink themselves to fit.
 */
package com.fr.report.core.cal;

public interface ShrinkFitable {

    public void shrinkTOFit();
}
