/*
 * Turns a computed report book into an Excel workbook written to a stream. The public export
 * overloads first narrow the book to the chosen report indexes. They then pass once through
 * export(out, book, reUse) so that a subclass override sees the narrowed book. Finally they either
 * hand a book whose reports exceed the .xls limits to the exporter of getExporterFor2007, or call
 * exportWorkbook. writeWorkbook clears the style and font caches, lets exportBook write each
 * report through writeSheet, and sets the collected formulas only after every sheet exists. The
 * caches and the dispatching flag are instance fields shared by all calls on one exporter.
 */
package com.fr.io.exporter;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.general.FRFont;
import com.fr.general.FRLogger;
import com.fr.io.attr.ExcelExportAttr;
import com.fr.io.attr.ReportExportAttr;
import com.fr.io.core.AbstractExporterReport;
import com.fr.io.exporter.POIWrapper.POIWorkbookAction;
import com.fr.io.exporter.POIWrapper.XssfWorkbookWrapper;
import com.fr.main.workbook.PageRWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.cal.layer.LayerReport;
import com.fr.report.elementcase.ElementGetter;
import com.fr.report.report.ECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.ReportConstants;
import com.fr.stable.ExportConstants;
import com.fr.stable.FormulaProvider;
import com.fr.stable.Primitive;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes each report of a result book as one sheet of an Excel (.xls) workbook: values, styles
 * (fonts, borders, colours, alignment, number formats), merged cells, pictures, column widths and
 * row heights, paper and margins, and the sheet protection of the template's Excel export
 * settings. A book too large for .xls goes to the exporter of getExporterFor2007.
 */
public class ExcelExporter extends AbstractAppExporter {

    /**
     * Dots per inch used both to turn report units into pixels and to turn pixels into points: a
     * 20 pixel row becomes 20 * 72 / 96 = 15 points.
     */
    private static final int RESOLUTION = 96;
    // Excel column width unit: 1/256 of a character, about 7 pixels per character
    private static final int PIX_PER_CHAR = 7;
    /**
     * Upper bound of a column width in 1/256-character units, 255 characters, which is 65280.
     */
    private static final int MAX_COLUMN_WIDTH = 255 * 256;

    /**
     * Paper settings by report index: the entry at a report's index wins over the report's own
     * paper setting in writeSheet; the list may be null or shorter than the book.
     */
    protected List paperSettingList;

    // true while export(out, book, reUse, sheets) has handed over to export(out, book, reUse)
    private boolean dispatching = false;

    // per workbook caches
    private Map cellStyleCache = new HashMap();
    /**
     * Maps an FRFont to the Font made for it in the workbook being written; like cellStyleCache it
     * relies on the key's equals and hashCode and is emptied at the start and end of
     * writeWorkbook, since POI fonts and styles belong to one workbook.
     */
    private Map fontCache = new HashMap();

    /**
     * The list may be null, in which case each sheet takes the paper setting of its own report.
     */
    public ExcelExporter(List paperSettingList) {
        this.paperSettingList = paperSettingList;
    }

    /**
     * Writes every report of the book, with reUse false.
     */
    public void export(OutputStream out, ResultWorkBook book) throws Exception {
        export(out, book, false);
    }

    public void export(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        export(out, book, reUse, null);
    }

    /**
     * @param sheets indexes of the reports to write, all for null
     */
    public void export(OutputStream out, ResultWorkBook book, boolean reUse, int[] sheets) throws Exception {
        // Checked before selection so that neither selectSheets nor the dispatch below ever sees a
        // null book.
        if (book == null) {
            throw new Exception("Report can not be null!");
        }
        // Selection happens before the dispatch, so the inner call, which arrives with sheets
        // null, gets the already narrowed book back unchanged.
        ResultWorkBook selected = selectSheets(book, sheets);
        // Trace: export(out, book, false, {0, 2}) narrows to two reports, sets the flag and calls
        // export(out, selected, false); unless overridden that calls back here with sheets null,
        // and now the flag lets it reach the version check; finally clears the flag even when the
        // export throws.
        if (!dispatching) {
            // let an override of export(out, book, reUse) see the book first
            dispatching = true;
            try {
                export(out, selected, reUse);
            } finally {
                dispatching = false;
            }
            return;
        }
        // A subclass that returns false here keeps every book in its own format; writeSheet then
        // drops rows and columns beyond the workbook's limits.
        if (checkExcelExportVersion() && isBeyond2003(selected)) {
            AppExporter exporter2007 = getExporterFor2007(paperSettingList);
            // Another ExcelExporter has its own dispatching flag still false, so calling its
            // three-argument export runs its full dispatch and keeps reUse; other exporters lose
            // reUse.
            if (exporter2007 instanceof ExcelExporter) {
                ((ExcelExporter) exporter2007).export(out, selected, reUse);
            } else {
                exporter2007.export(out, selected);
            }
            return;
        }
        exportWorkbook(out, selected, reUse);
    }

    /**
     * Writes the book in this exporter's own format.
     */
    protected void exportWorkbook(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        exportFor2003(out, book, reUse);
    }

    /**
     * A null or empty index array returns the book itself; indexes with no report are skipped, so
     * selecting only missing ones yields an empty book, for which writeWorkbook adds one blank
     * sheet.
     */
    private ResultWorkBook selectSheets(ResultWorkBook book, int[] sheets) {
        if (sheets == null || sheets.length == 0) {
            return book;
        }
        PageRWorkBook selected = new PageRWorkBook();
        for (int i = 0; i < sheets.length; i++) {
            ResultReport report = book.getResultReport(sheets[i]);
            if (report != null) {
                selected.addReport(book.getReportName(sheets[i]), report);
            }
        }
        // the reports stay with their book
        for (int i = 0; i < sheets.length; i++) {
            ResultReport report = book.getResultReport(sheets[i]);
            if (report != null) {
                report.setResultWorkBook(book);
            }
        }
        // The export attributes carry the Excel settings (hidden rows and columns, sheet password)
        // that writeSheet reads, so the narrowed book must keep them.
        selected.setReportExportAttr(book.getReportExportAttr());
        selected.setReportWebAttr(book.getReportWebAttr());
        return selected;
    }

    /**
     * @return whether the exporter may switch to .xlsx for a large book
     */
    protected boolean checkExcelExportVersion() {
        return true;
    }

    /**
     * Only ECReport sheets are measured, against the limits in ExportConstants; other report types
     * never trigger the switch.
     */
    private boolean isBeyond2003(ResultWorkBook book) {
        for (int i = 0; i < book.getReportCount(); i++) {
            Report report = book.getReport(i);
            if (report instanceof ECReport) {
                ECReport ec = (ECReport) report;
                if (ec.getRowCount() > ExportConstants.MAX_ROWS || ec.getColumnCount() > ExportConstants.MAX_COLS) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The exporter for books too large for .xls.
     */
    protected AppExporter getExporterFor2007(List<PaperSettingProvider> paperSettingList) throws ClassNotFoundException {
        return new Excel2007Exporter(paperSettingList);
    }

    /**
     * Writes the book as an .xls workbook.
     */
    protected void exportFor2003(OutputStream out, ResultWorkBook book, boolean reUse) throws Exception {
        // The .xls format; exportWorkbook calls this unless a subclass writes another format.
        HSSFWorkbook workbook = new HSSFWorkbook();
        writeWorkbook(out, book, workbook, reUse);
    }

    /**
     * Fills the workbook through exportBook, sets the collected formulas and writes it.
     */
    protected void writeWorkbook(OutputStream out, ResultWorkBook book, Workbook workbook, boolean reUse) throws Exception {
        // Styles and fonts cached for an earlier workbook cannot be used in a new one, so both
        // caches start empty.
        cellStyleCache.clear();
        fontCache.clear();
        List cellList = new ArrayList();
        List<String> cellFormulaList = new ArrayList<String>();
        List<Report> reportList = new ArrayList<Report>();
        // exportBook and writeSheet append formula cells and their formula text to the two lists
        // in step, and applyFormulas pairs them by position.
        exportBook(book, new XssfWorkbookWrapper(workbook), cellList, cellFormulaList, reportList, reUse);
        applyFormulas(cellList, cellFormulaList);
        // An empty selection, or a book with no reports, still gives a workbook with one sheet.
        if (workbook.getNumberOfSheets() == 0) {
            workbook.createSheet();
        }
        // The stream is flushed but not closed; the caller owns it.
        workbook.write(out);
        out.flush();
        // Cleared again so the exporter does not keep the finished workbook's styles and fonts
        // alive.
        cellStyleCache.clear();
        fontCache.clear();
    }

    /**
     * Writes every report of the book as a sheet.
     */
    protected void exportBook(ResultWorkBook book, POIWorkbookAction workbookWrapper, List cellList,
                              List<String> cellFormulaList, List<Report> reportList, boolean reUse) throws Exception {
        // All reports are gathered first, so every layer report has run executeSheet before any
        // sheet is written.
        for (int i = 0; i < book.getReportCount(); i++) {
            // a layer report's cells are computed only from its sheet
            Report report = book.getReport(i);
            reportList.add(report instanceof LayerReport ? ((LayerReport) report).executeSheet() : report);
        }
        for (int i = 0; i < reportList.size(); i++) {
            // Sheet names come from the book's report names by the same index; writeSheet makes
            // them legal and unique.
            writeSheet(reportList.get(i), book.getReportExportAttr(), book.getReportName(i),
                    (Workbook) workbookWrapper.getWorkbook(), cellList, cellFormulaList, i);
        }
    }

    /**
     * Writes one report as a sheet of an .xls workbook.
     */
    protected void innerExportReport(Report report, ReportExportAttr reportExportAttr, String sheetName,
                                     HSSFWorkbook workbook, List cellList, List<String> cellFormulaList,
                                     int reportIndex) throws Exception {
        // Same as writeSheet, for callers holding an HSSFWorkbook.
        writeSheet(report, reportExportAttr, sheetName, workbook, cellList, cellFormulaList, reportIndex);
    }

    /**
     * The formulas of formula cells are set after all sheets exist, so that they may refer to any
     * sheet; a formula Excel cannot read leaves the computed value.
     */
    private void applyFormulas(List cellList, List<String> cellFormulaList) {
        // Both lists are appended together in setCellValue, so the bound on both sizes only guards
        // against lists filled elsewhere.
        for (int i = 0; i < cellList.size() && i < cellFormulaList.size(); i++) {
            Cell cell = (Cell) cellList.get(i);
            try {
                // The text already has its leading "=" removed; on failure the cell keeps the
                // computed result written earlier.
                cell.setCellFormula(cellFormulaList.get(i));
            } catch (Exception e) {
                // keeps the value
            }
        }
    }

    /**
     * Writes the cells, sizes and print settings of a report into a new sheet.
     */
    protected void writeSheet(Report report, ReportExportAttr reportExportAttr, String sheetName, Workbook workbook,
                              List cellList, List<String> cellFormulaList, int reportIndex) throws Exception {
        // The sheet is created before the type check, so a report without cells still takes its
        // place and later sheets keep their positions.
        Sheet sheet = workbook.createSheet(uniqueSheetName(workbook, sheetName));
        if (!(report instanceof ElementGetter)) {
            FRLogger.getLogger().error("Report " + sheetName + " has no cells to export");
            return;
        }
        ElementGetter getter = (ElementGetter) report;
        // Limits come from the workbook's own format, so the same code clamps for .xls and for
        // streamed or .xlsx workbooks.
        SpreadsheetVersion version = workbook.getSpreadsheetVersion();
        int maxRows = version.getMaxRows();
        int maxColumns = version.getMaxColumns();
        ExcelExportAttr excelAttr = reportExportAttr == null ? null : reportExportAttr.getExcelExportAttr();

        // Columns past the format's limit get no width; their cells are dropped in the cell loop.
        int columnCount = Math.min(getter.getColumnCount(), maxColumns);
        for (int c = 0; c < columnCount; c++) {
            FU width = columnWidth(report, c);
            if (width == null) {
                continue;
            }
            // Example: a 96 pixel column gives 96 * 256 / 7 = 3510 units (integer division), about
            // 13.7 characters; widths above 255 characters are capped.
            int pix = width.toPixI(RESOLUTION);
            if (pix <= 0) {
                // A zero or negative width hides the column unless the settings export hidden
                // columns; either way no width is set, so a kept column gets the sheet's default
                // width.
                if (excelAttr == null || !excelAttr.isExportHidedColumn()) {
                    sheet.setColumnHidden(c, true);
                }
                continue;
            }
            sheet.setColumnWidth(c, Math.min(MAX_COLUMN_WIDTH, pix * 256 / PIX_PER_CHAR));
        }
        int rowCount = Math.min(getter.getRowCount(), maxRows);
        // Rows are made on first use, each with its height, so cell writing, merging and the pass
        // below share the same rows.
        RowMaker rows = new RowMaker(sheet, report, excelAttr);

        // The drawing is created once, at the first picture, so sheets without pictures get none.
        Drawing drawing = null;
        for (Iterator it = getter.cellIterator(); it.hasNext(); ) {
            CellElement ce = (CellElement) it.next();
            int c = ce.getColumn();
            int r = ce.getRow();
            // Cells outside the sheet's limits are skipped, values and merges alike.
            if (c < 0 || r < 0 || c >= maxColumns || r >= maxRows) {
                continue;
            }
            // Spans are cut to end inside the sheet and are at least 1: a cell at column 250
            // spanning 10 in a 256-column sheet spans min(10, 6) = 6, columns 250 to 255.
            int columnSpan = Math.max(1, Math.min(ce.getColumnSpan(), maxColumns - c));
            int rowSpan = Math.max(1, Math.min(ce.getRowSpan(), maxRows - r));
            CellStyle cellStyle = toCellStyle(workbook, ce.getStyle());
            Cell cell = rows.getRow(r).createCell(c);
            cell.setCellStyle(cellStyle);
            Object value = ce.getValue();
            if (value instanceof Painter) {
                // a painter (a chart...) goes in as the picture it paints at the cells' size
                value = paintImage((Painter) value, ce.getStyle(), report, c, r, columnSpan, rowSpan);
            }
            // A picture cell keeps its style but gets no value; the picture is anchored over the
            // whole span.
            if (value instanceof Image) {
                if (drawing == null) {
                    drawing = sheet.createDrawingPatriarch();
                }
                addPicture(workbook, drawing, (Image) value, c, r, columnSpan, rowSpan);
            } else {
                setCellValue(cell, ce, value, cellList, cellFormulaList);
            }
            if (columnSpan > 1 || rowSpan > 1) {
                // The region is inclusive at both ends, hence the minus one.
                sheet.addMergedRegion(new CellRangeAddress(r, r + rowSpan - 1, c, c + columnSpan - 1));
                // the borders of a merged region are those of its cells
                for (int rr = r; rr < r + rowSpan; rr++) {
                    Row row = rows.getRow(rr);
                    for (int cc = c; cc < c + columnSpan; cc++) {
                        if (rr == r && cc == c) {
                            continue;
                        }
                        // A covered cell that already exists keeps its value and only takes the
                        // anchor cell's style.
                        Cell other = row.getCell(cc);
                        if (other == null) {
                            other = row.createCell(cc);
                        }
                        other.setCellStyle(cellStyle);
                    }
                }
            }
        }

        if (!(sheet instanceof SXSSFSheet)) {
            // rows without cells still get their heights (a streamed sheet has written them)
            for (int r = 0; r < rowCount; r++) {
                rows.getRow(r);
            }
        }

        ReportSettingsProvider settings = report.getReportSettings();
        PaperSettingProvider paperSetting = null;
        // A null entry in the list also falls back to the report's own setting.
        if (paperSettingList != null && reportIndex >= 0 && reportIndex < paperSettingList.size()) {
            paperSetting = (PaperSettingProvider) paperSettingList.get(reportIndex);
        }
        if (paperSetting == null && settings != null) {
            paperSetting = settings.getPaperSetting();
        }
        setPrint(sheet, settings, paperSetting);

        // An empty or null password leaves the sheet unprotected.
        if (excelAttr != null && StringUtils.isNotEmpty(excelAttr.getProtectedWord())) {
            sheet.protectSheet(excelAttr.getProtectedWord());
        }
    }

    /**
     * AbstractExporterReport is tried first; any other report that is not an ECReport gives null,
     * and its columns keep the default width.
     */
    private static FU columnWidth(Report report, int column) {
        if (report instanceof AbstractExporterReport) {
            return ((AbstractExporterReport) report).getColumnWidth(column);
        }
        return report instanceof ECReport ? ((ECReport) report).getColumnWidth(column) : null;
    }

    private static FU rowHeight(Report report, int row) {
        if (report instanceof AbstractExporterReport) {
            return ((AbstractExporterReport) report).getRowHeight(row);
        }
        return report instanceof ECReport ? ((ECReport) report).getRowHeight(row) : null;
    }

    /**
     * Creates the rows of a sheet with their heights (hidden rows are zero high unless the
     * export settings keep them).
     */
    private static class RowMaker {
        /**
         * Fields kept so getRow can look up heights without its callers passing them.
         */
        private Sheet sheet;
        private Report report;
        private ExcelExportAttr excelAttr;

        RowMaker(Sheet sheet, Report report, ExcelExportAttr excelAttr) {
            this.sheet = sheet;
            this.report = report;
            this.excelAttr = excelAttr;
        }

        /**
         * A row that already exists is returned as it is, so its height is only set once, at
         * creation.
         */
        Row getRow(int r) {
            Row row = sheet.getRow(r);
            if (row != null) {
                return row;
            }
            row = sheet.createRow(r);
            FU height = rowHeight(report, r);
            if (height != null) {
                int pix = height.toPixI(RESOLUTION);
                if (pix <= 0) {
                    if (excelAttr == null || !excelAttr.isExportHidedRow()) {
                        row.setZeroHeight(true);
                    }
                } else {
                    // Example: 20 pixels at 96 dpi become 15 points.
                    row.setHeightInPoints(pix * 72f / RESOLUTION);
                }
            }
            return row;
        }
    }

    /**
     * A legal sheet name not used yet in the workbook.
     */
    private static String uniqueSheetName(Workbook workbook, String sheetName) {
        // A blank name becomes "sheet" plus the next sheet number; createSafeSheetName replaces
        // characters Excel forbids and shortens the name to Excel's limit.
        String base = WorkbookUtil.createSafeSheetName(StringUtils.isBlank(sheetName) ? "sheet" + (workbook.getNumberOfSheets() + 1) : sheetName);
        String name = base;
        int i = 1;
        // Duplicates get "(1)", "(2)"... and the base is cut so the total stays within 31
        // characters: a 31-character base with "(1)" keeps its first 28 characters.
        while (workbook.getSheet(name) != null) {
            String suffix = "(" + (i++) + ")";
            name = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
        }
        return name;
    }

    private void setCellValue(Cell cell, CellElement ce, Object value, List cellList, List<String> cellFormulaList) {
        // Only content starting with "=" and longer than it is recorded as a formula; the result
        // is still written below, so the cell shows a value even if Excel rejects the formula.
        if (value instanceof FormulaProvider) {
            FormulaProvider formula = (FormulaProvider) value;
            String content = formula.getContent();
            if (content != null && content.startsWith("=") && content.length() > 1) {
                cellList.add(cell);
                cellFormulaList.add(content.substring(1));
            }
            value = formula.getResult();
        }
        // An empty value leaves the cell styled but blank.
        if (value == null || value == Primitive.NULL) {
            return;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            // NaN and infinite numbers are not written as numbers and fall through to their text.
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                cell.setCellValue(d);
                return;
            }
        }
        // Written as an Excel date number; how it shows depends on the cell style's format.
        if (value instanceof Date) {
            cell.setCellValue((Date) value);
            return;
        }
        if (value instanceof Boolean) {
            cell.setCellValue(((Boolean) value).booleanValue());
            return;
        }
        // For other values the displayed form is written instead, unless it is missing, the same
        // object, an image or the NULL marker.
        Object shown = ce.getShowValue();
        if (shown != null && shown != value && !(shown instanceof Image) && shown != Primitive.NULL) {
            value = shown;
        }
        cell.setCellValue(Utils.objectToString(value));
    }

    /**
     * The picture takes the pixel size of the spanned columns and rows, with missing sizes
     * counting 0; the image is at least 1 by 1 because BufferedImage rejects zero sizes.
     */
    private static Image paintImage(Painter painter, Style style, Report report, int c, int r, int columnSpan, int rowSpan) {
        int width = 0;
        int height = 0;
        for (int i = c; i < c + columnSpan; i++) {
            width += columnWidth(report, i) == null ? 0 : columnWidth(report, i).toPixI(RESOLUTION);
        }
        for (int i = r; i < r + rowSpan; i++) {
            height += rowHeight(report, i) == null ? 0 : rowHeight(report, i).toPixI(RESOLUTION);
        }
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        Style.paintContent(g2d, painter, style, width, height, RESOLUTION);
        g2d.dispose();
        return image;
    }

    private static void addPicture(Workbook workbook, Drawing drawing, Image image, int c, int r, int columnSpan, int rowSpan) {
        try {
            // A size of -1 or 0 (an image not yet loaded, or empty) adds no picture.
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            if (w <= 0 || h <= 0) {
                return;
            }
            // Drawing into an ARGB buffer lets any Image kind be encoded as PNG.
            BufferedImage buffered = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = buffered.createGraphics();
            g2d.drawImage(image, 0, 0, null);
            g2d.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(buffered, "png", bytes);
            int index = workbook.addPicture(bytes.toByteArray(), Workbook.PICTURE_TYPE_PNG);
            ClientAnchor anchor = workbook.getCreationHelper().createClientAnchor();
            anchor.setCol1(c);
            anchor.setRow1(r);
            // The end anchor is the first column and row after the span, so with zero offsets the
            // picture covers exactly the spanned cells.
            anchor.setCol2(c + columnSpan);
            anchor.setRow2(r + rowSpan);
            drawing.createPicture(anchor, index);
        } catch (Exception e) {
            // A failed picture is only logged; the cell keeps its style and stays empty.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------ styles

    private CellStyle toCellStyle(Workbook workbook, Style style) {
        // A null style maps to the default one, so the cache never sees a null key.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        // Equal styles share one CellStyle, which keeps the workbook's style count down to the
        // number of distinct styles.
        CellStyle cellStyle = (CellStyle) cellStyleCache.get(style);
        if (cellStyle != null) {
            return cellStyle;
        }
        cellStyle = workbook.createCellStyle();
        // LEADING and TRAILING are treated as left and right, that is, left-to-right text.
        switch (style.getHorizontalAlignment()) {
            case SwingConstants.LEFT:
            case SwingConstants.LEADING:
                cellStyle.setAlignment(HorizontalAlignment.LEFT);
                break;
            case SwingConstants.CENTER:
                cellStyle.setAlignment(HorizontalAlignment.CENTER);
                break;
            case SwingConstants.RIGHT:
            case SwingConstants.TRAILING:
                cellStyle.setAlignment(HorizontalAlignment.RIGHT);
                break;
            default:
                cellStyle.setAlignment(HorizontalAlignment.GENERAL);
        }
        // Every value but top and bottom, including SwingConstants.CENTER, centres vertically.
        switch (style.getVerticalAlignment()) {
            case SwingConstants.TOP:
                cellStyle.setVerticalAlignment(VerticalAlignment.TOP);
                break;
            case SwingConstants.BOTTOM:
                cellStyle.setVerticalAlignment(VerticalAlignment.BOTTOM);
                break;
            default:
                cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
        }
        cellStyle.setWrapText(style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT);
        int rotation = style.getRotation();
        // Rotations outside -90 to 90 degrees, and 0, leave the style unrotated.
        if (rotation != 0 && rotation >= -90 && rotation <= 90) {
            cellStyle.setRotation((short) rotation);
        }

        cellStyle.setBorderTop(toBorder(style.getBorderTop()));
        cellStyle.setBorderLeft(toBorder(style.getBorderLeft()));
        cellStyle.setBorderBottom(toBorder(style.getBorderBottom()));
        cellStyle.setBorderRight(toBorder(style.getBorderRight()));
        // XSSF styles take RGB colours directly; other formats get the nearest palette index.
        if (cellStyle instanceof XSSFCellStyle) {
            XSSFCellStyle xssf = (XSSFCellStyle) cellStyle;
            if (style.getBorderTopColor() != null) {
                xssf.setTopBorderColor(new XSSFColor(style.getBorderTopColor()));
            }
            if (style.getBorderLeftColor() != null) {
                xssf.setLeftBorderColor(new XSSFColor(style.getBorderLeftColor()));
            }
            if (style.getBorderBottomColor() != null) {
                xssf.setBottomBorderColor(new XSSFColor(style.getBorderBottomColor()));
            }
            if (style.getBorderRightColor() != null) {
                xssf.setRightBorderColor(new XSSFColor(style.getBorderRightColor()));
            }
        } else {
            if (style.getBorderTopColor() != null) {
                cellStyle.setTopBorderColor(colorIndex(workbook, style.getBorderTopColor()));
            }
            if (style.getBorderLeftColor() != null) {
                cellStyle.setLeftBorderColor(colorIndex(workbook, style.getBorderLeftColor()));
            }
            if (style.getBorderBottomColor() != null) {
                cellStyle.setBottomBorderColor(colorIndex(workbook, style.getBorderBottomColor()));
            }
            if (style.getBorderRightColor() != null) {
                cellStyle.setRightBorderColor(colorIndex(workbook, style.getBorderRightColor()));
            }
        }

        // Only plain colour backgrounds are exported; other backgrounds leave the cell unfilled.
        if (style.getBackground() instanceof ColorBackground) {
            Color color = ((ColorBackground) style.getBackground()).getColor();
            if (color != null) {
                if (cellStyle instanceof XSSFCellStyle) {
                    ((XSSFCellStyle) cellStyle).setFillForegroundColor(new XSSFColor(color));
                } else {
                    cellStyle.setFillForegroundColor(colorIndex(workbook, color));
                }
                cellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
            }
        }

        // Java number and date patterns are used as Excel format strings as they are; other
        // formats leave the general format.
        String pattern = formatPattern(style.getFormat());
        if (pattern != null) {
            cellStyle.setDataFormat(workbook.createDataFormat().getFormat(pattern));
        }

        if (style.getFRFont() != null) {
            cellStyle.setFont(toFont(workbook, style.getFRFont()));
        }
        cellStyleCache.put(style, cellStyle);
        return cellStyle;
    }

    private Font toFont(Workbook workbook, FRFont frFont) {
        Font font = (Font) fontCache.get(frFont);
        if (font != null) {
            return font;
        }
        font = workbook.createFont();
        font.setFontName(frFont.getName());
        // Sizes are rounded to whole points and kept at least 1: 10.5 becomes 11.
        font.setFontHeightInPoints((short) Math.max(1, Math.round(frFont.getSize2D())));
        font.setBold(frFont.isBold());
        font.setItalic(frFont.isItalic());
        font.setStrikeout(frFont.isStrikethrough());
        // Every non-zero underline kind becomes a single underline.
        if (frFont.getUnderline() != 0) {
            font.setUnderline(Font.U_SINGLE);
        }
        Color color = frFont.getForeground();
        if (color != null) {
            if (font instanceof XSSFFont) {
                ((XSSFFont) font).setColor(new XSSFColor(color));
            } else {
                font.setColor(colorIndex(workbook, color));
            }
        }
        fontCache.put(frFont, font);
        return font;
    }

    /**
     * The Excel border of a line style: the line style numbers are Excel's border codes
     * (0 none, 1 thin, 2 medium, 3 dashed, 4 hair, 5 thick, 6 double, 7 dotted ...).
     */
    private static BorderStyle toBorder(int lineStyle) {
        // Zero or negative means no border; a code POI does not know falls back to a thin line.
        if (lineStyle <= 0) {
            return BorderStyle.NONE;
        }
        try {
            return BorderStyle.valueOf((short) lineStyle);
        } catch (Exception e) {
            return BorderStyle.THIN;
        }
    }

    /**
     * The nearest colour of the .xls palette.
     */
    private static short colorIndex(Workbook workbook, Color color) {
        // Outside .xls there is no custom palette, so the colour becomes automatic.
        if (workbook instanceof HSSFWorkbook) {
            HSSFPalette palette = ((HSSFWorkbook) workbook).getCustomPalette();
            // findSimilarColor returns the palette entry closest to the RGB value.
            HSSFColor similar = palette.findSimilarColor(color.getRed(), color.getGreen(), color.getBlue());
            if (similar != null) {
                return similar.getIndex();
            }
        }
        return HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex();
    }

    private static String formatPattern(Format format) {
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        }
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return null;
    }

    // ------------------------------------------------------------------ printing

    private static void setPrint(Sheet sheet, ReportSettingsProvider settings, PaperSettingProvider paperSetting) {
        PrintSetup printSetup = sheet.getPrintSetup();
        if (settings != null) {
            sheet.setHorizontallyCenter(settings.isHorizontalCenterOnPage());
            sheet.setVerticallyCenter(settings.isVerticalCenterOnPage());
            // page order 0: down, then over
            printSetup.setLeftToRight(settings.getPageOrder() != 0);
            // The header and footer heights become Excel's header and footer margins.
            if (settings.getHeaderHeight() != null) {
                printSetup.setHeaderMargin(toInch(settings.getHeaderHeight()));
            }
            if (settings.getFooterHeight() != null) {
                printSetup.setFooterMargin(toInch(settings.getFooterHeight()));
            }
        }
        if (paperSetting == null) {
            return;
        }
        // Any orientation other than LANDSCAPE prints portrait.
        printSetup.setLandscape(paperSetting.getOrientation() == ReportConstants.LANDSCAPE);
        if (paperSetting.getPaperSize() != null) {
            printSetup.setPaperSize(toPaperSize(paperSetting.getPaperSize().getWidth(), paperSetting.getPaperSize().getHeight()));
        }
        if (paperSetting.getMargin() != null) {
            com.fr.base.Margin margin = paperSetting.getMargin();
            if (margin.getTop() != null) {
                sheet.setMargin(Sheet.TopMargin, toInch(margin.getTop()));
            }
            if (margin.getLeft() != null) {
                sheet.setMargin(Sheet.LeftMargin, toInch(margin.getLeft()));
            }
            if (margin.getBottom() != null) {
                sheet.setMargin(Sheet.BottomMargin, toInch(margin.getBottom()));
            }
            if (margin.getRight() != null) {
                sheet.setMargin(Sheet.RightMargin, toInch(margin.getRight()));
            }
        }
    }

    private static double toInch(UNIT unit) {
        // Report units are converted to FU, then to inches, the unit of POI's margins.
        return unit.toFU() / (double) FU.FU_PER_INCH;
    }

    /**
     * The Excel paper nearest to the size (either way round): A3, A4, A5, B4, B5, letter, legal.
     */
    private static short toPaperSize(UNIT width, UNIT height) {
        // A missing side falls back to A4.
        if (width == null || height == null) {
            return PrintSetup.A4_PAPERSIZE;
        }
        double w = width.toFU() / (double) FU.FU_PER_MM;
        double h = height.toFU() / (double) FU.FU_PER_MM;
        double shortSide = Math.min(w, h);
        double longSide = Math.max(w, h);
        double[][] sizes = {
                {297, 420, PrintSetup.A3_PAPERSIZE},
                {210, 297, PrintSetup.A4_PAPERSIZE},
                {148, 210, PrintSetup.A5_PAPERSIZE},
                {250, 353, PrintSetup.B4_PAPERSIZE},
                {176, 250, PrintSetup.B5_PAPERSIZE},
                {215.9, 279.4, PrintSetup.LETTER_PAPERSIZE},
                {215.9, 355.6, PrintSetup.LEGAL_PAPERSIZE}
        };
        short best = PrintSetup.A4_PAPERSIZE;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < sizes.length; i++) {
            // Distance is the sum of the side differences in millimetres on sorted sides, so
            // orientation does not matter: 216 by 280 is 0.1 + 0.6 = 0.7 from letter but 6 + 17 =
            // 23 from A4, and gives letter; on a tie the earlier entry stays.
            double d = Math.abs(sizes[i][0] - shortSide) + Math.abs(sizes[i][1] - longSide);
            if (d < bestDistance) {
                bestDistance = d;
                best = (short) sizes[i][2];
            }
        }
        return best;
    }
}
