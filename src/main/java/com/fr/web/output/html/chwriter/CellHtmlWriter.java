/*
 * Builds the td element of one report cell: span attributes, an id, inline CSS from the cell
 * style, an optional click handler, and the content. The content is escaped text, a painted PNG,
 * or a chart with a selector. createTDTag stores the cell's pixel size in fields before calling
 * writeContent, because paintValue sizes its image from them, so one writer handles one cell at a
 * time. Charts are kept per session in ChartWebSource under an id built from reportIndex,
 * pageNumber and the cell position, so setPageNumber has to be called before a page's cells are
 * written. Subclasses extend createTDTag to add attributes.
 */
package com.fr.web.output.html.chwriter;

import com.fr.base.Painter;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.ChartWebSource;
import com.fr.base.Style;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.js.NameJavaScriptGroup;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.web.Repository;
import com.fr.web.output.html.HTMLStyleUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.text.Format;

/**
 * Writes one cell of a report page as a table cell (td): its span, size, style and content.
 * Subclasses decide how the content of each kind of report (page, form, write) is written.
 */
public abstract class CellHtmlWriter {

    protected Repository repo;
    protected int reportIndex;
    protected ReportSettingsProvider reportSettings;
    /**
     * Set by each createTDTag call and read by paintValue; they describe the cell being written
     * right now.
     */
    protected int cellWidth;
    protected int cellHeight;
    /**
     * When true, the td gets no overflow:hidden.
     */
    protected boolean quickModel = false;
    protected int pageNumber;

    protected CellHtmlWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings) {
        this.repo = repo;
        this.reportIndex = reportIndex;
        this.reportSettings = reportSettings;
    }

    public Repository getRepository() {
        return repo;
    }

    public int getReportIndex() {
        return reportIndex;
    }

    public ReportSettingsProvider getReportSettings() {
        return reportSettings;
    }

    /**
     * @param quickModel whether the browser lays out in quirks mode (old IE), where the cell
     *                   size has to include its padding and borders
     */
    public void setQuickModel(boolean quickModel) {
        this.quickModel = quickModel;
    }

    public boolean isQuickModel() {
        return quickModel;
    }

    /**
     * @param pageNumber the page the cells belong to (their rows and columns count from its corner)
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * @param ce the cell
     * @param width its width in pixels (all its columns)
     * @param height its height in pixels (all its rows)
     * @return the td of the cell
     */
    public Tag createTDTag(CellElement ce, int width, int height) {
        // Stored before writeContent runs, because paintValue sizes its image from these fields.
        this.cellWidth = width;
        this.cellHeight = height;
        Tag td = new Tag("td");
        if (ce.getColumnSpan() > 1) {
            td.attr("colspan", String.valueOf(ce.getColumnSpan()));
        }
        if (ce.getRowSpan() > 1) {
            td.attr("rowspan", String.valueOf(ce.getRowSpan()));
        }
        // the id names the sheet's cell (a page's cells count their rows and columns from its corner)
        CellElement source = ce instanceof PageExportCellElement ? ((PageExportCellElement) ce).getCell() : ce;
        // Example: a sheet cell at column 3, row 5 of report 0 gets the id "3-5-0", whatever page
        // it lands on.
        td.attr("id", source.getColumn() + "-" + source.getRow() + "-" + reportIndex);
        // Without a repository the style is rendered at 96 dots per inch.
        HTMLStyleUtils.style2CSS(ce.getStyle(), td, repo == null ? 96 : repo.getResolution());
        if (!quickModel) {
            td.css("overflow", "hidden");
        }
        NameJavaScriptGroup links = ce.getNameHyperlinkGroup();
        // The script is wrapped in a function invoked with call(this), so that this inside it
        // refers to the td. Without a repository nothing is attached, since createJS needs one.
        if (links != null && links.size() > 0 && repo != null) {
            // a click on the cell runs its (first) hyperlink
            td.attr("onclick", "(function(){" + links.getNameHyperlink(0).getJavaScript().createJS(repo) + "}).call(this)").css("cursor", "pointer");
        }
        writeContent(ce, td);
        return td;
    }

    /**
     * Writes the content of a cell into its td.
     */
    protected void writeContent(CellElement ce, Tag td) {
        Object value = ce.getValue();
        // The chart branch does not return, so a chart value that is also an Image or Painter goes
        // on into the image branch below.
        if (value instanceof BaseChartPainter) {
            BaseChartPainter painter = chartPainter(ce, (BaseChartPainter) value);
            td.attr("chartID", painter.getID());
            // The selector is added only when the collection holds more than one chart.
            if (painter.getChartGlyphCount() > 1) {
                td.sub(chartChangeTag(painter, painter.getChartGlyphCount()));
            }
        }
        // Images and painted values become a PNG of the cell's size; every other value falls
        // through to text.
        if (value instanceof Image || value instanceof Painter) {
            td.sub(HTMLStyleUtils.imageTag(paintValue(value, ce.getStyle())));
            return;
        }
        // Text is escaped after formatting, so formatted output shows as literal text and its line
        // breaks show as br.
        td.sub(new TextHtml(escape(valueText(value, ce.getStyle()))));
    }

    /**
     * Links over the top of the chart, one per chart of the collection, that show another one.
     */
    private Tag chartChangeTag(BaseChartPainter painter, int chartCount) {
        Tag change = new Tag("div").cls("chartChange").css("position", "absolute");
        // Link labels count from 1, while the index passed to changeChartSelected counts from 0:
        // the second chart is labelled "2" and calls with 1.
        for (int i = 0; i < chartCount; i++) {
            Tag link = new Tag("a").attr("href", "javascript:_g().changeChartSelected('" + painter.getID() + "', " + i + ")")
                    .css("margin-right", "4px");
            if (i == painter.getSelectedIndex()) {
                link.css("font-weight", "bold");
            }
            change.sub(link.sub(new TextHtml(String.valueOf(i + 1))));
        }
        return change;
    }

    /**
     * The charts of a cell, computed with the report (the session's parameters and the data sets of
     * its template), are kept for the session under the sheet, page and cell, so
     * that the browser can select another chart of the collection (change_selected) or refresh
     * it (chart_auto_refresh); a selection made there is kept when the page is written again.
     */
    private BaseChartPainter chartPainter(CellElement ce, BaseChartPainter painter) {
        // Unlike the td id, this uses the cell's own column and row and adds the page number:
        // report 0, page 2, column 3, row 5 gives "chart_0_2_3_5".
        String id = "chart_" + reportIndex + "_" + pageNumber + "_" + ce.getColumn() + "_" + ce.getRow();
        String sessionID = repo == null ? null : repo.getSessionID();
        painter.setID(id);
        if (sessionID != null) {
            // A painter stored earlier under the same session and id carries the browser's
            // selection. Copying its index keeps that choice when the page is written again, and
            // the new painter then replaces the stored one.
            BaseChartPainter shown = ChartWebSource.getChartPainter(sessionID, id);
            if (shown != null) {
                painter.setSelectedIndex(shown.getSelectedIndex());
            }
            ChartWebSource.putChartSource(sessionID, id, painter);
        }
        return painter;
    }

    /**
     * @return the text of a value, formatted with the style's format when it has one
     */
    protected String valueText(Object value, Style style) {
        if (value == null) {
            return "";
        }
        Format format = style == null ? null : style.getFormat();
        if (format != null) {
            // java.text.Format throws IllegalArgumentException for an object it cannot format, for
            // example a number format given a plain string.
            try {
                return format.format(value);
            } catch (IllegalArgumentException e) {
                // the format does not fit the value: shown as it is
            }
        }
        return value.toString();
    }

    private BufferedImage paintValue(Object value, Style style) {
        // BufferedImage rejects a width or height of zero or less, so each is raised to at least
        // one pixel.
        int width = Math.max(1, cellWidth);
        int height = Math.max(1, cellHeight);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        try {
            if (value instanceof Image) {
                // The image is drawn at its own size from the top-left corner, so a larger image
                // is cut off at the cell's edges.
                g2d.drawImage((Image) value, 0, 0, null);
            } else {
                ((Painter) value).paint(g2d, width, height, repo == null ? 96 : repo.getResolution(), style);
            }
        } finally {
            // Disposed in finally, so the graphics context is released even when painting throws.
            g2d.dispose();
        }
        return image;
    }

    /**
     * @return the text with the characters HTML gives a meaning escaped, line breaks as br
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Example: "a<b\nc" becomes "a&lt;b<br/>c"; all other characters are copied unchanged.
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\n':
                    sb.append("<br/>");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }
}
