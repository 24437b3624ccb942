/*
 * Builds an RTF document in two passes. First, export writes every report's section settings and
 * its table or lines into a StringBuilder. Only after that does it write the font and colour
 * tables, because fontIndex and colorIndex grow those lists while the body is built. The lists are
 * instance state that is cleared and re-seeded on each call, so two export calls on one instance
 * must not overlap. Lengths pass through twips, sizes through columnWidth and rowHeight, and cell
 * text through text and escape.
 */
package com.fr.io.exporter;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.general.FRFont;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.attr.WordExportAttr;
import com.fr.io.core.AbstractExporterReport;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.elementcase.ElementGetter;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportConstants;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a result book as a Word document (Rich Text Format, which Word opens as a .doc): one
 * section per report with its paper and margins. By default (and when the template's Word export
 * setting asks for a table) the cells become a table with the column widths, row heights, merged
 * cells, borders, fonts, colours and alignment of the report; otherwise each row becomes a line
 * of tab-separated texts.
 */
public class WordExporter extends AbstractAppExporter {

    // twips per point
    private static final int TWIPS_PER_PT = 20;
    /**
     * Width used for a column with no known width. 1440 twips is one inch, and picture divides it
     * by 15 to get 96 pixels.
     */
    private static final int DEFAULT_COLUMN_TWIPS = 1440;

    /**
     * Font table in order of first use; a name's position here is its \fN number. Entry 0 is the
     * default font, which fontIndex also returns for a null name.
     */
    private List fontNames = new ArrayList();
    /**
     * Colour table in order of first use. It is written after RTF's empty automatic entry, so the
     * colour at position i is referred to as i + 1.
     */
    private List colors = new ArrayList();

    public WordExporter() {
    }

    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        if (book == null) {
            throw new Exception("Report can not be null!");
        }
        // Reset on every call, because the indices written into the body must match the tables
        // written after it.
        fontNames.clear();
        colors.clear();
        // Seeding keeps font 0 as the \deff0 default and makes black \cf1.
        fontNames.add(FRFont.DEFAULT_FONTNAME);
        colors.add(Color.black);
        // A table is written unless the book's Word export setting turns it off; a book with no
        // such setting gets a table.
        boolean asTable = true;
        ReportExportAttr exportAttr = book.getReportExportAttr();
        if (exportAttr != null && exportAttr.getWordExportAttr() != null) {
            WordExportAttr wordAttr = exportAttr.getWordExportAttr();
            asTable = wordAttr.isExportAsTable();
        }
        // the body first: it decides the font and colour tables
        StringBuilder body = new StringBuilder();
        // Every report after the first written one is preceded by \sect\sectd. Skipped reports do
        // not count, so no empty section appears.
        boolean first = true;
        for (int i = 0; i < book.getReportCount(); i++) {
            Report report = book.getReport(i);
            if (report instanceof LayerReport) {
                // a layer report's cells are computed only from its sheet
                report = ((LayerReport) report).executeSheet();
            }
            // Only reports whose cells can be read by position are written; any other report
            // leaves no section at all.
            if (!(report instanceof ElementGetter)) {
                continue;
            }
            if (!first) {
                body.append("\\sect\\sectd");
            }
            first = false;
            writeSection(body, report);
            if (asTable) {
                writeTable(body, report);
            } else {
                writeLines(body, report);
            }
        }
        Writer writer = new OutputStreamWriter(out, "US-ASCII");
        writer.write("{\\rtf1\\ansi\\ansicpg1252\\deff0\\uc1");
        writer.write("{\\fonttbl");
        for (int i = 0; i < fontNames.size(); i++) {
            // Each font gets an \fnil (unknown family) entry whose number is its list position.
            writer.write("{\\f" + i + "\\fnil ");
            writer.write(escape((String) fontNames.get(i)));
            writer.write(";}");
        }
        // The lone ';' is the automatic colour entry, which is why colorIndex adds one.
        writer.write("}{\\colortbl;");
        for (int i = 0; i < colors.size(); i++) {
            Color c = (Color) colors.get(i);
            writer.write("\\red" + c.getRed() + "\\green" + c.getGreen() + "\\blue" + c.getBlue() + ";");
        }
        writer.write("}\n");
        writer.write(body.toString());
        writer.write("}");
        writer.flush();
    }

    /**
     * A report with no settings or no paper setting writes no section sizes, so the document's
     * defaults apply.
     */
    private void writeSection(StringBuilder body, Report report) {
        ReportSettingsProvider settings = report.getReportSettings();
        PaperSettingProvider paper = settings == null ? null : settings.getPaperSetting();
        if (paper == null) {
            return;
        }
        boolean landscape = paper.getOrientation() == ReportConstants.LANDSCAPE;
        if (paper.getPaperSize() != null) {
            int w = twips(paper.getPaperSize().getWidth());
            int h = twips(paper.getPaperSize().getHeight());
            if (landscape) {
                // In landscape the longer side always becomes the width. A paper of 11906 by 16838
                // twips gives \pgwsxn16838\pghsxn11906, however its size is stored.
                body.append("\\lndscpsxn\\pgwsxn").append(Math.max(w, h)).append("\\pghsxn").append(Math.min(w, h));
            } else {
                body.append("\\pgwsxn").append(w).append("\\pghsxn").append(h);
            }
        }
        if (paper.getMargin() != null) {
            com.fr.base.Margin m = paper.getMargin();
            body.append("\\margtsxn").append(twips(m.getTop()))
                    .append("\\marglsxn").append(twips(m.getLeft()))
                    .append("\\margbsxn").append(twips(m.getBottom()))
                    .append("\\margrsxn").append(twips(m.getRight()));
        }
        body.append('\n');
    }

    /**
     * Writes one RTF table row per sheet row. A grid first maps every position to the cell
     * covering it, so a merged cell is found from any position it spans. The row loop then writes
     * each cell's \cellx definition into body and collects the texts separately, because RTF needs
     * all of a row's cell definitions before its contents.
     */
    private void writeTable(StringBuilder body, Report report) throws IOException {
        ElementGetter getter = (ElementGetter) report;
        int rows = getter.getRowCount();
        int columns = getter.getColumnCount();
        // An empty report writes nothing, not even the closing paragraph.
        if (rows <= 0 || columns <= 0) {
            return;
        }
        CellElement[][] grid = new CellElement[rows][columns];
        for (Iterator it = getter.cellIterator(); it.hasNext(); ) {
            CellElement ce = (CellElement) it.next();
            // Spans below 1 count as 1, and spans are clipped at the grid edge. A cell at row 3
            // with row span 4 in a 5-row report fills rows 3 and 4 only. Where cells overlap, the
            // later cell from the iterator wins.
            for (int r = ce.getRow(); r < Math.min(rows, ce.getRow() + Math.max(1, ce.getRowSpan())); r++) {
                for (int c = ce.getColumn(); c < Math.min(columns, ce.getColumn() + Math.max(1, ce.getColumnSpan())); c++) {
                    if (r >= 0 && c >= 0) {
                        grid[r][c] = ce;
                    }
                }
            }
        }
        // right[c] is the running right edge of column c in twips, which is what \cellx takes. For
        // example, widths 1000, none and 500 give 1000, 2440 and 2940.
        int[] right = new int[columns];
        int x = 0;
        for (int c = 0; c < columns; c++) {
            FU width = columnWidth(report, c);
            x += width == null ? DEFAULT_COLUMN_TWIPS : twips(width);
            right[c] = x;
        }
        for (int r = 0; r < rows; r++) {
            FU height = rowHeight(report, r);
            // Zero-height (hidden) rows are left out. A row with no known height is written
            // without \trrh.
            if (height != null && height.toFU() <= 0) {
                continue;
            }
            // \trgaph30 sets half the space between cells to 30 twips.
            body.append("\\trowd\\trgaph30");
            if (height != null) {
                // A negative \trrh makes the height exact rather than a minimum, so taller text
                // does not stretch the row.
                body.append("\\trrh-").append(twips(height));
            }
            StringBuilder texts = new StringBuilder();
            int c = 0;
            while (c < columns) {
                CellElement ce = grid[r][c];
                int span = 1;
                if (ce != null) {
                    // The span is clipped to the columns left, so a 3-wide cell at column 8 of 10
                    // ends at column 9. c jumps to the cell's first column so the whole merge is
                    // closed by one \cellx.
                    span = Math.max(1, Math.min(ce.getColumnSpan(), columns - ce.getColumn()));
                    c = Math.max(ce.getColumn(), 0);
                    if (ce.getRowSpan() > 1) {
                        // The first row of a vertical merge opens it with \clvmgf. Each later row
                        // it covers writes \clvmrg with the same format and an empty text.
                        body.append(ce.getRow() == r ? "\\clvmgf" : "\\clvmrg");
                    }
                    appendCellFormat(body, ce.getStyle());
                    // Text appears only in a merged cell's first row; the covered rows below get
                    // an empty \cell.
                    if (ce.getRow() == r) {
                        appendCellText(texts, ce, report);
                    }
                }
                // An empty position closes as a one-column cell with no format. A merged cell
                // closes at its last column's edge, for example columns 2 to 4 close at right[4].
                int last = Math.min(columns - 1, c + span - 1);
                body.append("\\cellx").append(right[last]);
                texts.append("\\cell ");
                c = last + 1;
            }
            body.append('\n').append(texts).append("\\row\n");
        }
        // A plain paragraph after the rows keeps whatever follows from joining the last row.
        body.append("\\pard\\par\n");
    }

    /**
     * Writes each sheet row as one paragraph holding the texts of the cells that start in that
     * row, separated by tabs. Later rows of a merged cell are skipped, and no sizes, formatting or
     * pictures are written.
     */
    private void writeLines(StringBuilder body, Report report) {
        ElementGetter getter = (ElementGetter) report;
        for (int r = 0; r < getter.getRowCount(); r++) {
            body.append("\\pard ");
            boolean firstCell = true;
            for (Iterator it = getter.getRow(r); it.hasNext(); ) {
                CellElement ce = (CellElement) it.next();
                if (ce.getRow() != r) {
                    continue;
                }
                if (!firstCell) {
                    body.append("\\tab ");
                }
                firstCell = false;
                body.append(escape(text(ce)));
            }
            body.append("\\par\n");
        }
    }

    /**
     * Writes border, shading and vertical-alignment words for one cell; they must precede its
     * \cellx. A null style writes none of them.
     */
    private void appendCellFormat(StringBuilder body, Style style) {
        if (style == null) {
            return;
        }
        appendBorder(body, "\\clbrdrt", style.getBorderTop(), style.getBorderTopColor());
        appendBorder(body, "\\clbrdrl", style.getBorderLeft(), style.getBorderLeftColor());
        appendBorder(body, "\\clbrdrb", style.getBorderBottom(), style.getBorderBottomColor());
        appendBorder(body, "\\clbrdrr", style.getBorderRight(), style.getBorderRightColor());
        if (style.getBackground() instanceof ColorBackground) {
            Color color = ((ColorBackground) style.getBackground()).getColor();
            if (color != null) {
                body.append("\\clcbpat").append(colorIndex(color));
            }
        }
        // Any alignment other than top or bottom, including an unset one, centres vertically.
        switch (style.getVerticalAlignment()) {
            case SwingConstants.TOP:
                body.append("\\clvertalt");
                break;
            case SwingConstants.BOTTOM:
                body.append("\\clvertalb");
                break;
            default:
                body.append("\\clvertalc");
        }
    }

    /**
     * Line style 0 or below writes no border. Style 6 becomes a double line, 7 dotted, 3 dashed,
     * and any other positive style single. Style 2 is drawn 30 twips wide, 5 is 45 twips, and all
     * others 15.
     */
    private void appendBorder(StringBuilder body, String side, int lineStyle, Color color) {
        if (lineStyle <= 0) {
            return;
        }
        body.append(side);
        body.append(lineStyle == 6 ? "\\brdrdb" : lineStyle == 7 ? "\\brdrdot" : lineStyle == 3 ? "\\brdrdash" : "\\brdrs");
        body.append("\\brdrw").append(lineStyle == 2 ? 30 : lineStyle == 5 ? 45 : 15);
        if (color != null) {
            body.append("\\brdrcf").append(colorIndex(color));
        }
    }

    /**
     * Writes one cell's paragraph into texts: alignment and font words from the style, then a
     * picture or the escaped text.
     */
    private void appendCellText(StringBuilder texts, CellElement ce, Report report) throws IOException {
        Style style = ce.getStyle();
        // \plain resets the character format left over from the previous cell, so a cell without a
        // style gets none of its neighbour's formatting.
        texts.append("\\pard\\intbl\\plain");
        if (style != null) {
            switch (style.getHorizontalAlignment()) {
                case SwingConstants.CENTER:
                    texts.append("\\qc");
                    break;
                case SwingConstants.RIGHT:
                // TRAILING is treated as right alignment.
                case SwingConstants.TRAILING:
                    texts.append("\\qr");
                    break;
                default:
                    texts.append("\\ql");
            }
            FRFont font = style.getFRFont();
            if (font != null) {
                texts.append("\\f").append(fontIndex(font.getName()));
                // \fs counts half-points, so 10.5 pt becomes \fs21. Sizes round to at least 1.
                texts.append("\\fs").append(Math.max(1, Math.round(font.getSize2D() * 2)));
                if (font.isBold()) {
                    texts.append("\\b");
                }
                if (font.isItalic()) {
                    texts.append("\\i");
                }
                if (font.getUnderline() != 0) {
                    texts.append("\\ul");
                }
                if (font.isStrikethrough()) {
                    texts.append("\\strike");
                }
                if (font.getForeground() != null) {
                    texts.append("\\cf").append(colorIndex(font.getForeground()));
                }
            }
        }
        if (ce.getValue() instanceof Painter) {
            // a painter (a chart...) goes in as the picture it paints at the cells' size
            texts.append(picture((Painter) ce.getValue(), style, report, ce));
            return;
        }
        texts.append("{ ").append(escape(text(ce))).append("}");
    }

    /**
     * The PNG picture (\pict) of a painter the size of the cell's columns and rows, at 96 dpi.
     */
    private static String picture(Painter painter, Style style, Report report, CellElement ce) throws IOException {
        int width = 0;
        int height = 0;
        // A column with no width counts as 1440 / 15 = 96 pixels, and a row with no height counts
        // as 0. Both sums are raised to at least 1 pixel below.
        for (int c = ce.getColumn(); c < ce.getColumn() + Math.max(1, ce.getColumnSpan()); c++) {
            width += columnWidth(report, c) == null ? DEFAULT_COLUMN_TWIPS / 15 : columnWidth(report, c).toPixI(96);
        }
        for (int r = ce.getRow(); r < ce.getRow() + Math.max(1, ce.getRowSpan()); r++) {
            height += rowHeight(report, r) == null ? 0 : rowHeight(report, r).toPixI(96);
        }
        width = Math.max(1, width);
        height = Math.max(1, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        // Painted at the same 96 dpi used for the pixel sums above, so the picture fills exactly
        // the cell's area.
        Style.paintContent(g2d, painter, style, width, height, 96);
        g2d.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // a twip is 1/1440 inch: 15 twips to a pixel at 96 dpi
        StringBuilder pict = new StringBuilder("{\\pict\\pngblip\\picw").append(width).append("\\pich").append(height)
                .append("\\picwgoal").append(width * 15).append("\\pichgoal").append(height * 15).append('\n');
        // Each PNG byte becomes two lowercase hex digits, high nibble first; the masks undo the
        // sign, so byte 0x89 gives "89".
        byte[] bytes = png.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            pict.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16)).append(Character.forDigit(bytes[i] & 0xf, 16));
        }
        return pict.append('}').toString();
    }

    /**
     * Prefers the shown value and falls back to the raw value when the shown one is missing or an
     * image. Formulas give their result, and null, Primitive.NULL or an image give "". Non-string
     * values with a format go through Style.valueToText, so a number is written as the style
     * formats it.
     */
    private static String text(CellElement ce) {
        Object value = ce.getShowValue();
        if (value == null || value instanceof Image) {
            value = ce.getValue();
        }
        if (value instanceof FormulaProvider) {
            value = ((FormulaProvider) value).getResult();
        }
        if (value == null || value == Primitive.NULL || value instanceof Image) {
            return "";
        }
        Style style = ce.getStyle();
        if (style != null && style.getFormat() != null && !(value instanceof String)) {
            return Style.valueToText(value, style.getFormat());
        }
        return Utils.objectToString(value);
    }

    /**
     * Names compare with equals, so each distinct name is listed once and keeps the index it got
     * on first use.
     */
    private int fontIndex(String name) {
        if (name == null) {
            return 0;
        }
        int index = fontNames.indexOf(name);
        if (index < 0) {
            fontNames.add(name);
            index = fontNames.size() - 1;
        }
        return index;
    }

    /**
     * Index in the colour table (1-based: 0 is the automatic colour).
     */
    private int colorIndex(Color color) {
        // Colours compare with Color.equals. With black seeded at position 0, the first new colour
        // such as red is stored at 1 and returned as 2.
        int index = colors.indexOf(color);
        if (index < 0) {
            colors.add(color);
            index = colors.size() - 1;
        }
        return index + 1;
    }

    /**
     * RTF text: control characters escaped, line breaks as \line, non-ASCII as \\uN?.
     */
    static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Backslash and braces would otherwise be read as RTF syntax, so they get a backslash
            // in front.
            if (ch == '\\' || ch == '{' || ch == '}') {
                sb.append('\\').append(ch);
            } else if (ch == '\n') {
                sb.append("\\line ");
            } else if (ch == '\r') {
                // part of \r\n
            } else if (ch == '\t') {
                sb.append("\\tab ");
            } else if (ch > 127) {
                sb.append("\\u").append((int) (short) ch).append('?');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Converts FU to points, multiplies by 20 and rounds to the nearest twip. A null length gives
     * 0.
     */
    private static int twips(UNIT unit) {
        if (unit == null) {
            return 0;
        }
        return (int) Math.round(unit.toFU() * (double) TWIPS_PER_PT / FU.FU_PER_PT);
    }

    /**
     * Returns null for reports of any other kind. writeTable and picture treat that as the
     * 1440-twip default width.
     */
    private static FU columnWidth(Report report, int column) {
        if (report instanceof AbstractExporterReport) {
            return ((AbstractExporterReport) report).getColumnWidth(column);
        }
        return report instanceof ECReport ? ((ECReport) report).getColumnWidth(column) : null;
    }

    /**
     * Returns null for other report kinds. writeTable then writes the row without a fixed height,
     * and picture counts it as 0 pixels.
     */
    private static FU rowHeight(Report report, int row) {
        if (report instanceof AbstractExporterReport) {
            return ((AbstractExporterReport) report).getRowHeight(row);
        }
        return report instanceof ECReport ? ((ECReport) report).getRowHeight(row) : null;
    }
}
