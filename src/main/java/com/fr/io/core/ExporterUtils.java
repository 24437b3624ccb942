/*
 * Decides whether a report page can be exported cell by cell. If it can, returns the page's single
 * clipped page in a form that offers cell access.
 */
package com.fr.io.core;

import com.fr.page.ClippedECPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cellcase.CellElementCaseGetter;

/**
 * Helpers shared by the exporters that write pages cell by cell.
 */
public class ExporterUtils {

    private ExporterUtils() {
    }

    /**
     * The cell content of a page when it can be written cell by cell: a page made of exactly one
     * clipped page of cells, seen as a case of cells (ElementGetter / CellElementCaseGetter).
     * Otherwise (no page, several blocks, charts ...) null.
     */
    public static ClippedPageProvider support(ReportPageProvider reportPage) {
        if (reportPage == null) {
            return null;
        }
        ClippedPageProvider[] pages = reportPage.getPages();
        // A page split into zero or several blocks has no single cell grid, so null is returned.
        if (pages == null || pages.length != 1) {
            return null;
        }
        if (pages[0] instanceof CellElementCaseGetter) {
            return pages[0];
        }
        // A ClippedECPage without the getter type is wrapped; any other kind of page gives null.
        return pages[0] instanceof ClippedECPage ? new ClippedPageCellGetter(pages[0]) : null;
    }
}
