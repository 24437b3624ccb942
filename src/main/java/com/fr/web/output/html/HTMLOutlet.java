/*
 * Builds a Tag tree for one report page. out walks the page's clipped parts in order: it turns
 * each cell part into a fixed-layout table through tableTag, and hands each chart part back to
 * this object's chartOutput, which paints the chart to an image. The page, cell writer and
 * repository are given once, and the repository's resolution converts every unit to pixels. The
 * frozen cell and the header/footer flag must be set before out is called.
 */
package com.fr.web.output.html;

import com.fr.base.Style;
import com.fr.base.chart.BaseChartPainter;
import com.fr.page.ClippedChartPage;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.web.output.Outlet;
import com.fr.web.output.html.chwriter.CellHtmlWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a report page as HTML: each cell part of the page becomes a table whose cells the cell
 * writer writes, each chart part an image; the header and footer are drawn as images when asked.
 */
public class HTMLOutlet implements Outlet<Tag> {

    private ReportPageProvider page;
    private CellHtmlWriter cellWriter;
    private Repository repo;
    /**
     * Written out only when it is non-null and ColumnRow.validate accepts it.
     */
    private ColumnRow frozenColumnRow;
    /**
     * Off by default, so header and footer images are drawn only after
     * setShowHeaderAndFooter(true).
     */
    private boolean showHeaderAndFooter = false;

    public HTMLOutlet(ReportPageProvider page, CellHtmlWriter cellWriter, Repository repo) {
        this.page = page;
        this.cellWriter = cellWriter;
        this.repo = repo;
    }

    /**
     * @param frozenColumnRow the first cell that scrolls (rows above and columns left of it stay), or null
     */
    public void setFrozenColumnRow(ColumnRow frozenColumnRow) {
        this.frozenColumnRow = frozenColumnRow;
    }

    public void setShowHeaderAndFooter(boolean showHeaderAndFooter) {
        this.showHeaderAndFooter = showHeaderAndFooter;
    }

    /**
     * @return a div holding the page
     */
    public Tag out() {
        return out(new Tag("div").cls("pageContentDIV"));
    }

    /**
     * Writes the page into parent.
     * @return parent
     */
    public Tag out(Tag parent) {
        if (frozenColumnRow != null && ColumnRow.validate(frozenColumnRow)) {
            parent.attr("frozen", frozenColumnRow.toString());
        }
        int resolution = repo.getResolution();
        // The cell writer is told the page number before any cell of this page is written.
        cellWriter.setPageNumber(page.getCurrentPageNumber());
        ReportSettingsProvider settings = page.getReportSettings();
        // Header, parts and footer are added in that order, so they stack as on paper; missing
        // settings skip both the header and the footer.
        if (showHeaderAndFooter && settings != null) {
            Tag header = hfTag(page.getHeader(), settings.getHeaderHeight(), resolution, "pageHeader");
            if (header != null) {
                parent.sub(header);
            }
        }
        ClippedPageProvider[] parts = page.getPages();
        for (int i = 0; parts != null && i < parts.length; i++) {
            if (parts[i] instanceof ClippedChartPage) {
                // out does not declare checked exceptions, so a chart failure is rethrown
                // unchecked with its cause attached.
                try {
                    ((ClippedChartPage) parts[i]).output(this, parent, repo, null);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            } else if (parts[i] != null) {
                parent.sub(tableTag(parts[i], resolution));
            }
        }
        if (showHeaderAndFooter && settings != null) {
            Tag footer = hfTag(page.getFooter(), settings.getFooterHeight(), resolution, "pageFooter");
            if (footer != null) {
                parent.sub(footer);
            }
        }
        return parent;
    }

    public Tag chartOutput(ClippedPageProvider chartPage, Tag parent, BaseChartPainter painter, Dimension dim) {
        // BufferedImage rejects zero or negative sizes, so an empty chart is painted at no less
        // than 1 by 1 pixel.
        int width = Math.max(1, dim.width);
        int height = Math.max(1, dim.height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        try {
            painter.paint(g2d, width, height, repo.getResolution(), Style.DEFAULT_STYLE);
        } finally {
            g2d.dispose();
        }
        Tag div = new Tag("div").cls("chartDIV");
        if (painter.getID() != null) {
            div.attr("chartID", painter.getID());
        }
        parent.sub(div.sub(HTMLStyleUtils.imageTag(image)));
        return parent;
    }

    /**
     * A table of the cells of one part of the page. Places no cell covers get empty cells, so
     * that every row has its columns.
     */
    private Tag tableTag(ClippedPageProvider part, int resolution) {
        // Column widths and row heights are converted once into pixel arrays so that spans can be
        // summed. The table width is the sum of all columns, and the fixed layout with a colgroup
        // keeps those widths as given.
        int columnCount = part.getColumnCount();
        int rowCount = part.getRowCount();
        int[] widths = new int[columnCount];
        int[] heights = new int[rowCount];
        int tableWidth = 0;
        Tag colgroup = new Tag("colgroup");
        for (int c = 0; c < columnCount; c++) {
            widths[c] = part.getColumnWidth(c).toPixI(resolution);
            tableWidth += widths[c];
            colgroup.sub(new Tag("col").css("width", widths[c] + "px"));
        }
        for (int r = 0; r < rowCount; r++) {
            heights[r] = part.getRowHeight(r).toPixI(resolution);
        }
        Tag table = new Tag("table").cls("x-table").attr("cellspacing", "0").attr("cellpadding", "0")
                .css("table-layout", "fixed").css("border-collapse", "collapse").css("width", tableWidth + "px");
        table.sub(colgroup);
        // covered marks every grid place taken by a cell written so far, including places reached
        // by row spans from above, so later rows emit no td there.
        boolean[][] covered = new boolean[rowCount][columnCount];
        for (int r = 0; r < rowCount; r++) {
            Tag tr = new Tag("tr").css("height", heights[r] + "px");
            List cells = rowCells(part, r);
            int c = 0;
            for (int i = 0; i < cells.size(); i++) {
                CellElement ce = (CellElement) cells.get(i);
                int column = ce.getColumn();
                // A cell is skipped when its column lies left of the cursor (inside an earlier
                // span), lies beyond the grid, or is on a covered place.
                if (column < c || column >= columnCount || covered[r][column]) {
                    continue;
                }
                // Gaps before the cell get empty tds, except where a span from above already fills
                // them.
                for (; c < column; c++) {
                    if (!covered[r][c]) {
                        tr.sub(new Tag("td"));
                    }
                }
                // Spans below 1 count as 1 and are clipped at the grid's edge. E.g. in a 3 by 3
                // part, a cell at row 0, column 0 with column span 2 and row span 2 covers rows
                // 0-1 and columns 0-1. It is written as one td of widths[0]+widths[1] by
                // heights[0]+heights[1], and in row 1 the cursor passes columns 0 and 1 without
                // adding tds.
                int lastColumn = Math.min(columnCount, column + Math.max(1, ce.getColumnSpan()));
                int lastRow = Math.min(rowCount, r + Math.max(1, ce.getRowSpan()));
                int width = 0;
                for (int cc = column; cc < lastColumn; cc++) {
                    width += widths[cc];
                }
                int height = 0;
                for (int rr = r; rr < lastRow; rr++) {
                    height += heights[rr];
                    for (int cc = column; cc < lastColumn; cc++) {
                        covered[rr][cc] = true;
                    }
                }
                tr.sub(cellWriter.createTDTag(ce, width, height));
                // The cursor jumps past the span, so its columns are not filled again.
                c = lastColumn;
            }
            // Columns after the last cell are padded the same way, which keeps every row at full
            // width.
            for (; c < columnCount; c++) {
                if (!covered[r][c]) {
                    tr.sub(new Tag("td"));
                }
            }
            table.sub(tr);
        }
        return table;
    }

    /**
     * @return the cells that start in a row, by column
     */
    private static List rowCells(ClippedPageProvider part, int row) {
        List cells = new ArrayList();
        Iterator it = part.getRow(row);
        while (it != null && it.hasNext()) {
            Object next = it.next();
            // Only cells that start in this row are kept; anything else the iterator yields is
            // dropped, so a spanning cell is written once, in its first row.
            if (next instanceof CellElement && ((CellElement) next).getRow() == row) {
                cells.add(next);
            }
        }
        // Sorted by column because tableTag walks the row from left to right with a single cursor.
        Collections.sort(cells, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((CellElement) o1).getColumn() - ((CellElement) o2).getColumn();
            }
        });
        return cells;
    }

    private Tag hfTag(ReportHFProvider hf, UNIT height, int resolution, String cls) {
        if (hf == null || height == null) {
            return null;
        }
        int h = height.toPixI(resolution);
        // The image spans the printable width, which is the paper width minus both margins; e.g.
        // 800 px of paper with 50 px margins gives 700 px.
        int w = page.getPaperWidth().toPixI(resolution) - page.getMarginLeft().toPixI(resolution) - page.getMarginRight().toPixI(resolution);
        // A zero or negative size, e.g. from margins wider than the paper, gives no tag instead of
        // an invalid image.
        if (h <= 0 || w <= 0) {
            return null;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        try {
            hf.paint(g2d, new Rectangle2D.Double(0, 0, w, h), w, page.getCurrentPageNumber(), page.getTotalPages(),
                    page.getFirstPage(), false, resolution);
        } finally {
            g2d.dispose();
        }
        return new Tag("div").cls(cls).sub(HTMLStyleUtils.imageTag(image));
    }
}
