/*
 * Picks, for each cell, between write box cells and the parent factory's plain boxes; the
 * single-cell and the extended-cell builders use the same test, so a cell with a widget gets the
 * write variant either way.
 */
package com.fr.report.core.cal;

import com.fr.write.core.cal.BCE_Extend_WRITE;
import com.fr.write.core.cal.BCE_WRITE;

/**
 * Swaps in write cells (BCE_WRITE) for the template cells that have a widget; the other cells
 * stay plain result cells.
 */
public class WriteBoxFactory extends BoxFactory {

    protected BoxCE newBoxCE(Object ce, BE be) {
        return hasWidget(be) ? new BCE_WRITE(ce, be) : super.newBoxCE(ce, be);
    }

    protected BoxCE_Extend newBoxCEExtend(int[] locations, Object ce, BE be) {
        return hasWidget(be) ? new BCE_Extend_WRITE(locations, ce, be) : super.newBoxCEExtend(locations, ce, be);
    }

    /**
     * True only when be and its getBEB() are non-null and the cell from get_ce_from() has a
     * widget; a null be always falls back to the parent builders.
     */
    private static boolean hasWidget(BE be) {
        return be != null && be.getBEB() != null && be.get_ce_from().getWidget() != null;
    }
}
