/*
 * Places the pages of a rectangular area of the page grid on one sheet. It first sums column
 * counts along the area's top row and row counts along its left column, giving each page column
 * and page row its sheet offset. It then adds every page of the area at those offsets. Grid
 * positions map to page-set indexes by the page order, and positions outside the page set are
 * skipped.
 */
package com.fr.io.core;

import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.report.ECReport;
import com.fr.stable.FT;

/**
 * The pages of a report that lie in one area of its page grid, tiled into one sheet.
 * The areas are 1-based and end-exclusive: x from xArea.from to xArea.to - 1 (page columns),
 * y likewise (page rows). The grid has maxXY[0] page columns and maxXY[1] page rows; with page
 * order 0 the pages run down each column first, otherwise across each row first.
 */
public class PageExcelExporterReport extends AbstractExporterReport {

    private FT pageInfo;

    /**
     * @param pageInfo from: pages of the reports before this one; to: pages of the whole book
     */
    public PageExcelExporterReport(ECReport report, PageSetProvider pageSet, FT xArea, FT yArea,
                                   FT pageInfo, int[] maxXY, int pageOrder) {
        super(report);
        this.pageInfo = pageInfo;
        // Clamped to at least 1, so index always multiplies by a positive grid size.
        int maxX = Math.max(maxXY[0], 1);
        int maxY = Math.max(maxXY[1], 1);
        // Example: xArea 2 to 4 becomes page columns 1 and 2 (x0 = 1, x1 = 3). An empty or
        // reversed area adds no pages.
        int x0 = xArea.from - 1;
        int x1 = xArea.to - 1;
        int y0 = yArea.from - 1;
        int y1 = yArea.to - 1;
        if (x1 <= x0 || y1 <= y0) {
            return;
        }
        // offsets: columns of the pages left of x in the first row of the area, rows of the
        // pages above y in the first column of the area
        int[] columnOffset = new int[x1 - x0];
        int[] rowOffset = new int[y1 - y0];
        for (int x = x0 + 1; x < x1; x++) {
            ClippedPageProvider page = page(pageSet, index(x - 1, y0, maxX, maxY, pageOrder));
            // Example: if the page at column x0 in row y0 has 10 cell columns, page column x0 + 1
            // starts at sheet column 10. Missing or unusable pages add 0.
            columnOffset[x - x0] = columnOffset[x - x0 - 1] + (page == null ? 0 : page.getColumnCount());
        }
        for (int y = y0 + 1; y < y1; y++) {
            ClippedPageProvider page = page(pageSet, index(x0, y - 1, maxX, maxY, pageOrder));
            rowOffset[y - y0] = rowOffset[y - y0 - 1] + (page == null ? 0 : page.getRowCount());
        }
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int index = index(x, y, maxX, maxY, pageOrder);
                if (index < 0 || index >= pageSet.size()) {
                    continue;
                }
                ReportPageProvider reportPage = pageSet.getPage(index);
                addPage(reportPage, ExporterUtils.support(reportPage), columnOffset[x - x0], rowOffset[y - y0]);
            }
        }
    }

    private static int index(int x, int y, int maxX, int maxY, int pageOrder) {
        // With maxX 3 and maxY 2, position (1, 1) is page 1*2+1 = 3 in order 0, which runs down
        // the columns, and page 1*3+1 = 4 otherwise, which runs across the rows.
        return pageOrder == 0 ? x * maxY + y : y * maxX + x;
    }

    private static ClippedPageProvider page(PageSetProvider pageSet, int index) {
        if (index < 0 || index >= pageSet.size()) {
            return null;
        }
        return ExporterUtils.support(pageSet.getPage(index));
    }

    /**
     * @return from: pages of the reports before this one; to: pages of the whole book
     */
    public FT getPageInfo() {
        return pageInfo;
    }
}
