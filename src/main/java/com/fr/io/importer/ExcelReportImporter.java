/*
 * Reads a POI workbook and copies it into a new WorkBook, one WorkSheet per Excel sheet, in order
 * and under the same name. generateWorkBookByStream gets the workbook from createWorkbook, which
 * subclasses override per format, and hands each sheet to importSheet. importSheet handles merged
 * regions first, then rows and cells, then column widths, then pictures, which need the cells
 * already in place. Converted styles are cached by POI style index and shared by all sheets of one
 * call.
 */
package com.fr.io.importer;

import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.FRFont;
import com.fr.general.FRLogger;
import com.fr.main.TemplateWorkBook;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.FU;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Shape;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Turns an Excel (.xls) file into a template book: one sheet per Excel sheet, with the cell
 * values (formulas as their last computed value), merged cells, fonts, borders, fill colours,
 * alignment, wrapping, column widths, row heights and pictures.
 */
public class ExcelReportImporter {

    /**
     * Pixels per inch used for every size conversion here.
     */
    private static final int RESOLUTION = 96;
    /**
     * POI column widths are in 1/256 of a character, so a width of 2560 becomes 2560 * 7 / 256 =
     * 70 pixels.
     */
    private static final int PIX_PER_CHAR = 7;

    public ExcelReportImporter() {
    }

    /**
     * @param in           the .xls bytes (not closed)
     * @param parameterMap the request parameters; not used for reading the file
     */
    public TemplateWorkBook generateWorkBookByStream(InputStream in, Map parameterMap) throws Exception {
        Workbook workbook = createWorkbook(in);
        WorkBook book = new WorkBook();
        // One cache per call, so style indices from different files never mix.
        Map styleCache = new HashMap();
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            Sheet sheet = workbook.getSheetAt(i);
            WorkSheet workSheet = new WorkSheet();
            importSheet(workbook, sheet, (TemplateElementCase) workSheet, styleCache);
            book.addReport(workbook.getSheetName(i), workSheet);
        }
        return book;
    }

    /**
     * Reads the workbook of the file.
     */
    protected Workbook createWorkbook(InputStream in) throws Exception {
        return new HSSFWorkbook(in);
    }

    /**
     * Only cells that exist in the POI rows are read. A cell covered by a merged region, other
     * than its top left, is skipped. A cell that is empty, unmerged and default-styled adds
     * nothing.
     */
    private void importSheet(Workbook workbook, Sheet sheet, TemplateElementCase ec, Map styleCache) {
        // spans of the merged regions, by their top left cell
        Map spans = new HashMap();
        // Holds every position of a merge except its top left. Those cells are never imported, so
        // their own values and styles are dropped.
        Map covered = new HashMap();
        for (int i = 0; i < sheet.getNumMergedRegions(); i++) {
            CellRangeAddress region = sheet.getMergedRegion(i);
            // Keys are "column,row" strings. A merge over columns 1 to 2 and rows 3 to 4 is stored
            // under "1,3", and "2,3", "1,4" and "2,4" are marked covered.
            spans.put(key(region.getFirstColumn(), region.getFirstRow()), region);
            for (int r = region.getFirstRow(); r <= region.getLastRow(); r++) {
                for (int c = region.getFirstColumn(); c <= region.getLastColumn(); c++) {
                    if (r != region.getFirstRow() || c != region.getFirstColumn()) {
                        covered.put(key(c, r), Boolean.TRUE);
                    }
                }
            }
        }

        // One past the rightmost cell column seen in any row; only columns below it get a width
        // set.
        int maxColumn = 0;
        for (Iterator rowIt = sheet.rowIterator(); rowIt.hasNext(); ) {
            Row row = (Row) rowIt.next();
            int r = row.getRowNum();
            // Only rows whose height differs from the sheet default, or which are hidden, get a
            // height, and hidden rows get 0. For example, 15 points is 15 * 96 / 72 = 20 pixels.
            if (row.getHeight() != sheet.getDefaultRowHeight() || row.getZeroHeight()) {
                double pix = row.getZeroHeight() ? 0 : row.getHeightInPoints() * RESOLUTION / 72.0;
                ec.setRowHeight(r, FU.valueOfPix(pix, RESOLUTION));
            }
            for (Iterator cellIt = row.cellIterator(); cellIt.hasNext(); ) {
                Cell cell = (Cell) cellIt.next();
                int c = cell.getColumnIndex();
                // Counted before the covered check, so a covered cell still widens the column
                // range.
                maxColumn = Math.max(maxColumn, c + 1);
                if (covered.containsKey(key(c, r))) {
                    continue;
                }
                Object value = cellValue(cell);
                CellRangeAddress region = (CellRangeAddress) spans.get(key(c, r));
                Style style = toStyle(workbook, cell.getCellStyle(), styleCache);
                // Relies on Style equality: a blank cell whose converted style equals the default
                // is left out.
                if (value == null && region == null && Style.DEFAULT_STYLE.equals(style)) {
                    continue;
                }
                // The top-left cell carries the full region size, for example 2 by 2 for the merge
                // in the example above.
                int columnSpan = region == null ? 1 : region.getLastColumn() - region.getFirstColumn() + 1;
                int rowSpan = region == null ? 1 : region.getLastRow() - region.getFirstRow() + 1;
                DefaultTemplateCellElement ce = new DefaultTemplateCellElement(c, r, columnSpan, rowSpan, value);
                ce.setStyle(style);
                ec.addCellElement(ce);
            }
        }
        for (int c = 0; c < maxColumn; c++) {
            // Hidden columns get 0. Every other column below maxColumn gets its POI width, even
            // when it holds no cell.
            double pix = sheet.isColumnHidden(c) ? 0 : sheet.getColumnWidth(c) * (double) PIX_PER_CHAR / 256;
            ec.setColumnWidth(c, FU.valueOfPix(pix, RESOLUTION));
        }
        // Pictures go last because they check for and reuse the cells already added.
        importPictures(sheet, ec);
    }

    /**
     * A picture anchored at a cell becomes the value of that cell (when it has none).
     */
    private void importPictures(Sheet sheet, TemplateElementCase ec) {
        Drawing drawing = sheet.getDrawingPatriarch();
        if (drawing == null) {
            return;
        }
        for (Iterator it = drawing.iterator(); it.hasNext(); ) {
            Shape shape = (Shape) it.next();
            if (!(shape instanceof Picture)) {
                continue;
            }
            Picture picture = (Picture) shape;
            ClientAnchor anchor = picture.getClientAnchor();
            // Pictures without an anchor or data are skipped, as is data that ImageIO has no
            // reader for, since read then returns null.
            if (anchor == null || picture.getPictureData() == null) {
                continue;
            }
            try {
                Image image = ImageIO.read(new ByteArrayInputStream(picture.getPictureData().getData()));
                if (image == null) {
                    continue;
                }
                // Only the anchor's first cell counts; how far the picture stretches is ignored.
                int c = anchor.getCol1();
                int r = anchor.getRow1();
                // A cell that already has a value keeps it and the picture is dropped. This also
                // drops a later picture anchored at a cell an earlier picture filled.
                if (ec.getTemplateCellElement(c, r) != null && ec.getTemplateCellElement(c, r).getValue() != null) {
                    continue;
                }
                // An existing empty cell is replaced by one at that cell's own position and span,
                // carrying its style. This is why the new cell uses merged.getColumn() and
                // getRow() rather than the anchor's.
                TemplateCellElement merged = ec.getTemplateCellElement(c, r);
                DefaultTemplateCellElement ce = merged == null ? new DefaultTemplateCellElement(c, r, image)
                        : new DefaultTemplateCellElement(merged.getColumn(), merged.getRow(), merged.getColumnSpan(), merged.getRowSpan(), image);
                if (ec.getTemplateCellElement(c, r) != null) {
                    ce.setStyle(ec.getTemplateCellElement(c, r).getStyle());
                }
                ec.addCellElement(ce, true);
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private static String key(int c, int r) {
        return c + "," + r;
    }

    /**
     * Formulas use the type and value of their last cached result, not a new calculation. Blank,
     * error and any other types give null.
     */
    private static Object cellValue(Cell cell) {
        CellType type = cell.getCellTypeEnum();
        if (type == CellType.FORMULA) {
            type = cell.getCachedFormulaResultTypeEnum();
        }
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return cell.getDateCellValue();
                }
                double d = cell.getNumericCellValue();
                // Whole numbers with an absolute value under 2147483647 become Integer, so 3.0
                // gives 3, while 3.5 and 3e10 stay Double.
                if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) {
                    return new Integer((int) d);
                }
                return new Double(d);
            case STRING:
                // Only the plain text is kept; rich-text runs are dropped, and an empty string
                // counts as no value.
                String text = cell.getRichStringCellValue().getString();
                return text == null || text.length() == 0 ? null : text;
            case BOOLEAN:
                return Boolean.valueOf(cell.getBooleanCellValue());
            default:
                return null;
        }
    }

    /**
     * Derives a Style from the default step by step: font, alignment, wrapping, borders, then a
     * solid fill. The result is cached by POI style index, so all cells with one POI style share
     * one Style. A null cell style gives the default without touching the cache.
     */
    private static Style toStyle(Workbook workbook, CellStyle cellStyle, Map styleCache) {
        if (cellStyle == null) {
            return Style.DEFAULT_STYLE;
        }
        Short index = new Short(cellStyle.getIndex());
        Style style = (Style) styleCache.get(index);
        if (style != null) {
            return style;
        }
        org.apache.poi.ss.usermodel.Font font = workbook.getFontAt(cellStyle.getFontIndex());
        style = Style.DEFAULT_STYLE;
        if (font != null) {
            // Bold and italic combine into one AWT style, and every underline kind becomes
            // underline 1.
            int awtStyle = (font.getBold() ? Font.BOLD : 0) | (font.getItalic() ? Font.ITALIC : 0);
            // An .xlsx font colour is read as RGB; any other font's colour goes through the
            // palette.
            Color color = font instanceof XSSFFont ? color(((XSSFFont) font).getXSSFColor()) : color(workbook, font.getColor());
            FRFont frFont = FRFont.getInstance(font.getFontName(), awtStyle, font.getFontHeightInPoints(),
                    color == null ? Color.black : color, font.getUnderline() == 0 ? 0 : 1);
            if (font.getStrikeout()) {
                frFont = frFont.applyStrikethrough(true);
            }
            style = style.deriveFRFont(frFont);
        }
        style = style.deriveHorizontalAlignment(horizontal(cellStyle.getAlignmentEnum()));
        style = style.deriveVerticalAlignment(vertical(cellStyle.getVerticalAlignmentEnum()));
        if (cellStyle.getWrapText()) {
            style = style.deriveTextStyle(Style.TEXTSTYLE_WRAPTEXT);
        }
        Color top;
        Color bottom;
        Color left;
        Color right;
        Color fill;
        // XSSF styles read their border and fill colours as RGB; other styles go through the
        // workbook palette.
        if (cellStyle instanceof XSSFCellStyle) {
            XSSFCellStyle xssf = (XSSFCellStyle) cellStyle;
            top = color(xssf.getTopBorderXSSFColor());
            bottom = color(xssf.getBottomBorderXSSFColor());
            left = color(xssf.getLeftBorderXSSFColor());
            right = color(xssf.getRightBorderXSSFColor());
            fill = color(xssf.getFillForegroundXSSFColor());
        } else {
            top = color(workbook, cellStyle.getTopBorderColor());
            bottom = color(workbook, cellStyle.getBottomBorderColor());
            left = color(workbook, cellStyle.getLeftBorderColor());
            right = color(workbook, cellStyle.getRightBorderColor());
            fill = color(workbook, cellStyle.getFillForegroundColor());
        }
        // POI's border style codes are passed on unchanged.
        style = style.deriveBorder(cellStyle.getBorderTopEnum().getCode(), top,
                cellStyle.getBorderBottomEnum().getCode(), bottom,
                cellStyle.getBorderLeftEnum().getCode(), left,
                cellStyle.getBorderRightEnum().getCode(), right);
        // Only a solid fill becomes a background; every other fill pattern leaves the default
        // background.
        if (cellStyle.getFillPatternEnum() == FillPatternType.SOLID_FOREGROUND && fill != null) {
            style = style.deriveBackground(ColorBackground.getInstance(fill));
        }
        styleCache.put(index, style);
        return style;
    }

    /**
     * A colour of the .xls palette; black for the automatic colour.
     */
    private static Color color(Workbook workbook, short index) {
        // The automatic colour, and any workbook that is not HSSF, gets black from this overload.
        if (!(workbook instanceof HSSFWorkbook) || index == HSSFColor.HSSFColorPredefined.AUTOMATIC.getIndex()) {
            return Color.black;
        }
        HSSFColor color = ((HSSFWorkbook) workbook).getCustomPalette().getColor(index);
        if (color == null) {
            return Color.black;
        }
        // getTriplet gives components from 0 to 255, for example {255, 0, 0} for red.
        short[] rgb = color.getTriplet();
        return new Color(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * A colour of an .xlsx file; black when it has none.
     */
    private static Color color(XSSFColor color) {
        byte[] rgb = color == null ? null : color.getRGB();
        if (rgb == null || rgb.length < 3) {
            return Color.black;
        }
        // Java bytes are signed, so & 0xFF turns (byte) -1 back into 255. Only the first three
        // bytes are read.
        return new Color(rgb[0] & 0xFF, rgb[1] & 0xFF, rgb[2] & 0xFF);
    }

    /**
     * LEFT, CENTER, CENTER_SELECTION and RIGHT map to Swing constants. Every other value,
     * including GENERAL, JUSTIFY and FILL, gets the default horizontal alignment.
     */
    private static int horizontal(HorizontalAlignment alignment) {
        if (alignment == HorizontalAlignment.LEFT) {
            return SwingConstants.LEFT;
        }
        if (alignment == HorizontalAlignment.CENTER || alignment == HorizontalAlignment.CENTER_SELECTION) {
            return SwingConstants.CENTER;
        }
        if (alignment == HorizontalAlignment.RIGHT) {
            return SwingConstants.RIGHT;
        }
        return Style.DEFAULT_HORIZONTAL_ALIGNMENT;
    }

    /**
     * TOP and BOTTOM are kept; every other value, including JUSTIFY and DISTRIBUTED, centres.
     */
    private static int vertical(VerticalAlignment alignment) {
        if (alignment == VerticalAlignment.TOP) {
            return SwingConstants.TOP;
        }
        if (alignment == VerticalAlignment.BOTTOM) {
            return SwingConstants.BOTTOM;
        }
        return SwingConstants.CENTER;
    }
}
