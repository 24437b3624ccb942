/*
 * Fills one sheet with consecutive bands of pages starting at pnArea.from, and stops before the
 * band that would push the sheet past maxRows rows. A band is the run of pages that share the
 * first page's y. Its pages are placed left to right, and its height is that of its tallest page.
 * The constructor writes the next start back into pnArea.to, so the next sheet can begin there.
 */
package com.fr.io.core;

import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.report.ResultECReport;
import com.fr.stable.FT;

/**
 * The next part of a large report for one Excel file: pages from pnArea.from on, a row of pages
 * (same page y) side by side and the rows one under the other, as long as the cell rows stay
 * within maxRows (at least one row of pages is taken). Afterwards pnArea.to is the first page left
 * over, or -1 when the pages are all used.
 */
public class LargeDataExcelExporterReport extends AbstractExporterReport {

    private boolean isPage;

    public LargeDataExcelExporterReport(ResultECReport report, PageSetProvider pageSet, FT pnArea,
                                        boolean isPage, int maxRows) {
        super(report);
        this.isPage = isPage;
        // A negative start is treated as 0.
        int index = Math.max(pnArea.from, 0);
        int size = pageSet.size();
        int rowOffset = 0;
        boolean first = true;
        while (index < size) {
            // one row of pages: the pages following each other with the same y
            ReportPageProvider firstPage = pageSet.getPage(index);
            int pageY = firstPage.getXY()[1];
            int end = index;
            int bandRows = 0;
            while (end < size) {
                ReportPageProvider reportPage = pageSet.getPage(end);
                if (reportPage.getXY()[1] != pageY) {
                    break;
                }
                ClippedPageProvider page = ExporterUtils.support(reportPage);
                if (page != null) {
                    bandRows = Math.max(bandRows, page.getRowCount());
                }
                end++;
            }
            // Example with maxRows 100 and bands of 40 rows: the first two bands fill rows 0 to
            // 79, and the third would reach 120, so it is left for pnArea.to. The first band is
            // always taken, even one taller than maxRows, so each sheet holds at least one band.
            if (!first && rowOffset + bandRows > maxRows) {
                break;
            }
            int columnOffset = 0;
            for (int i = index; i < end; i++) {
                ReportPageProvider reportPage = pageSet.getPage(i);
                ClippedPageProvider page = ExporterUtils.support(reportPage);
                addPage(reportPage, page, columnOffset, rowOffset);
                // Pages without cell content take no columns, so the next page starts where the
                // last usable page ended.
                if (page != null) {
                    columnOffset += page.getColumnCount();
                }
            }
            rowOffset += bandRows;
            index = end;
            first = false;
        }
        pnArea.to = index < size ? index : -1;
    }

    public boolean isPage() {
        return isPage;
    }
}
