/*
 * Writes a page set into a PDF through iText, one PDF page per report page, stopping at the first
 * null page. For each page it paints backgrounds, borders and pictures into the layer under the
 * content through a page painter made by StableFactory. For pages with a clipped cell grid it then
 * adds a header image, a PdfPTable of the cells and a footer image, and stamps float elements as
 * images in the layer over the content. The table is row-major, so cells arrive in iteration order
 * and fillBlankCell adds an empty cell at each position no cell occupies. Cells covering several
 * rows are written at absolute coordinates and leave a one-row placeholder in the table. All
 * lengths are converted with toPixF(72), so one unit is a PDF point.
 */
package com.fr.io.exporter;

import com.fr.base.BaseUtils;
import com.fr.base.DynamicUnitList;
import com.fr.base.Formula;
import com.fr.base.GraphHelper;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.general.FRFont;
import com.fr.io.core.ExporterUtils;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PagePainterProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.core.ResultSubReport;
import com.fr.report.cellcase.CellElementCaseGetter;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportUtils;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.PT;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 导出PDF
 */

public class PDFExporter2 extends com.fr.io.exporter.PDFExporter {
    /**
     * 是否是打印
     */
    private boolean isPrint = false;

    /**
     * 预览
     */
    public PDFExporter2() {
        // The no-argument form exports for preview: content of cells marked not to print is still
        // written.
        this(false);
    }

    /**
     * 打印
     *
     * @param isPrint 打印
     */

    public PDFExporter2(boolean isPrint) {
        this.isPrint = isPrint;
    }

    /**
     * 导出totalReport
     *
     * @param out           输出流。在使用时，输入的输出流不能带有缓冲。
     * @param totalWorkBook 要导出的totalWorkBook
     * @throws Exception 导出异常
     */
    public void export(OutputStream out, ResultWorkBook totalWorkBook) throws Exception {
        // The page set is built from the workbook's paper settings and released only after every
        // page has been written.
        PageSetProvider pageSet = totalWorkBook.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(totalWorkBook)).traverse4Export();
        this.export(out, pageSet);
        pageSet.release();
    }

    /**
     * 导出pageSetProvider
     *
     * @param out         输出流。在使用时，输入的输出流不能带有缓冲。
     * @param pageSet 要导出的pageSetProvider
     * @throws Exception 导出异常
     */
    public void export(OutputStream out, PageSetProvider pageSet) throws Exception {
        Document document = new Document();
        // The writer must be attached before open so the document's content is routed into out.
        PdfWriter writer = PdfWriter.getInstance(document, out);
        document.open();
        prepareFontMapper();
        // A null page ends the export, and any later pages in the set are dropped.
        for (int index = 0; index < pageSet.size(); index++) {
            ReportPageProvider reportPage = pageSet.getPage(index);
            if (reportPage == null) {
                break;
            }

            // PDF coordinates start at the bottom-left corner, so the vertical positions computed
            // below subtract from paper_height.
            float paper_width = reportPage.getPaperWidth().toPixF(72);
            float paper_height = reportPage.getPaperHeight().toPixF(72);
            float left_margin = reportPage.getMarginLeft().toPixF(72);
            float right_margin = reportPage.getMarginRight().toPixF(72);
            float top_margin = reportPage.getMarginTop().toPixF(72);
            float bottom_margin = reportPage.getMarginBottom().toPixF(72);
            ReportSettingsProvider reportSettings = reportPage.getReportSettings();
            float header_height = reportSettings.getHeaderHeight().toPixF(72);
            float footer_height = reportSettings.getFooterHeight().toPixF(72);

            // Size and margins take effect on the page started by newPage, so they must be set
            // first.
            document.setPageSize(new Rectangle(paper_width, paper_height));
            document.setMargins(left_margin, right_margin, top_margin, bottom_margin);
            document.newPage();

            //画背景色、边框和图片等
            PdfContentByte under_cb = writer.getDirectContentUnder();
            // The Graphics2D spans the whole paper and draws into the layer under the table and
            // the header and footer images.
            Graphics2D g2d = under_cb.createGraphics(paper_width, paper_height, this.prepareFontMapper());
            java.util.HashMap pagePainterClass = new java.util.HashMap();
            pagePainterClass.put("0", ReportPageProvider.class);
            pagePainterClass.put("1", Graphics2D.class);
            // The class map gives the declared type of each constructor argument by position: the
            // page, the graphics, the resolution 72 and the print flag.
            PagePainterProvider pagePainter = (PagePainterProvider) StableFactory.createNewObject("PDFExporter",
                    new Object[]{reportPage, g2d, Integer.valueOf(String.valueOf(72)), Boolean.valueOf(isPrint)}, pagePainterClass);
            pagePainter.convert();
            // The graphics must be disposed before the direct content is used again.
            g2d.dispose();


            // A page with no clipped grid keeps only the painting above and gets no header,
            // footer, table or floats.
            ClippedPageProvider clipped = ExporterUtils.support(reportPage);
            if (clipped == null) {
                continue;
            }

            int cols = clipped.getColumnCount();
            int rows = clipped.getRowCount();
            DynamicUnitList columnWidthList = ReportHelper.createColumnWidthList((CellElementCaseGetter) clipped);
            DynamicUnitList rowHeightList = ReportHelper.createRowHeightList((CellElementCaseGetter) clipped);
            // width_array holds cols+1 running offsets, so its last entry is the full report
            // width.
            float[] width_array = sumDynamicValueList2Float(cols, columnWidthList);
            float report_width = width_array[width_array.length - 1];
            float[] height_array = sumDynamicValueList2Float(rows, rowHeightList);
            float report_height = height_array[height_array.length - 1];
            ReportHFProvider header = reportPage.getHeader();
            if (header_height > 0 && header != null) {
                // The header image fills the width between the side margins and is added to the
                // flow before the table.
                document.add(createImageFromHFElement(header, reportPage, paper_width - left_margin - right_margin, header_height, isPrint));
            }

            float[] columnWidths = DynamicValueList2FloatArray(cols, columnWidthList);
            PdfPTable table = new PdfPTable(columnWidths);
            table.setSpacingBefore(0);
            // The space after the table is what the page leaves below the report, so the footer
            // lands at the bottom. Example: paper 842, report 500, header 30, footer 30, margins
            // 36 each gives 842-500-30-30-36-36 = 210.
            table.setSpacingAfter(paper_height - report_height - header_height - footer_height - top_margin - bottom_margin); //设置后置间距
            table.setTotalWidth(report_width); //设置表格实际宽度
            // Locking makes iText use report_width as the table width, so the column widths act as
            // points rather than as shares of the page.
            table.setLockedWidth(true);
            table.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
            // The default cell is the template for the fillers that fillBlankCell adds with
            // addCell("").
            table.getDefaultCell().setBackgroundColor(Color.white);
            table.getDefaultCell().setBorderWidth(0);

            Iterator cellIterator = clipped.cellIterator();
            int last_row = -1;
            int last_col = -1;
            int cur_row = 0;
            int cur_col = 0;
            // This grid marks every position already filled, by a real cell or by the columns it
            // spans in its first row (1), so fillBlankCell never adds a filler there; the rows
            // below of a cell merged over several rows (2) get fillers without background.
            byte[][] ed_cells = new byte[clipped.getRowCount()][clipped.getColumnCount()];
            while (cellIterator.hasNext()) {
                CellElement cellElement = (CellElement) cellIterator.next();
                //如果表格中某个单元格为空,就要输出空,不然排版就是错了
                cur_row = cellElement.getRow();
                cur_col = cellElement.getColumn();

                // Every position between the previous cell and this one is filled first. A first
                // cell away from (0,0) is preceded by fillers from the origin, because last_row -1
                // starts the scan at row 0, column 0.
                if (!(cur_row == 0 && cur_col == 0)) {
                    fillBlankCell(table, ed_cells, last_row, last_col, cur_row, cur_col, rowHeightList);
                }

                // top_point and left_point are the cell's top-left corner on the page, and
                // createCellFromCellElement uses them only to place cells spanning several rows.
                float top_point = paper_height - top_margin - header_height - height_array[cellElement.getRow()];
                float left_point = left_margin + width_array[cellElement.getColumn()];
                table.addCell(createCellFromCellElement(writer, left_point, top_point, cellElement, columnWidthList, rowHeightList, isPrint));
                // Positions in the first row of a span are marked 1. Lower rows are marked 2, so
                // fillBlankCell gives them transparent fillers that keep the row counts right.
                for (int i = 0; i < cellElement.getRowSpan(); i++) {
                    for (int j = 0; j < cellElement.getColumnSpan(); j++) {
                        ed_cells[cur_row + i][cur_col + j] = (byte) (i == 0 ? 1 : 2);
                    }
                }

                last_row = cur_row;
                last_col = cur_col;
            }
            // Passing -1 as the current position never matches, so the scan fills every free
            // position through the last row.
            fillBlankCell(table, ed_cells, last_row, last_col, -1, -1, rowHeightList);

            document.add(table);
            ReportHFProvider footer = reportPage.getFooter();
            if (footer_height > 0 && footer != null) {
                document.add(createImageFromHFElement(footer, reportPage, paper_width - left_margin - right_margin, footer_height, isPrint));
            }

            //画浮动元素
            Iterator float_it = clipped.floatIterator();
            while (float_it.hasNext()) {
                FloatElement floatElement = (FloatElement) float_it.next();

                // Float distances are measured inside the clipped page, so they are offset by the
                // left margin and by the top margin plus the header.
                float left_point = left_margin + floatElement.getLeftDistance_inClippedPage().toPixF(72);
                float top_point = paper_height - top_margin - header_height - floatElement.getTopDistance_inClippedPage().toPixF(72);
                float float_width = floatElement.getWidth().toPixF(72);
                float float_height = floatElement.getHeight().toPixF(72);
                // setAbsolutePosition takes the lower-left corner, so the height is subtracted
                // from the top edge.
                top_point = top_point - float_height;
                // Sizes are truncated to whole pixels. A float under one point wide or high
                // truncates to zero, gets no image and is skipped.
                Image float_image = drawFloatImage(floatElement, (int) float_width, (int) float_height);

                if (float_image != null) {

                    // The direct content lies over the table, so floats cover the cells under
                    // them.
                    PdfContentByte over_cb = writer.getDirectContent();
                    com.lowagie.text.Image fimage = com.lowagie.text.Image.getInstance(float_image, null);
                    fimage.setAbsolutePosition(left_point, top_point);

                    over_cb.addImage(fimage);
                }
            }
        }

        // Closing the document writes the end of the PDF to out.
        document.close();
    }

    /**
     * 这点很关键,首先第一行第一列有值,第三行第一列有值,第二行和第三行第二列都没有值,所以要把这些空单元格放进去
     *
     * @param table         表格
     * @param ed_cells      被占用的格子
     * @param last_row      前一行
     * @param last_col      前一列
     * @param cur_row       当前行
     * @param cur_col       当前列
     * @param rowHeightList 行高
     */
    private void fillBlankCell(PdfPTable table, byte[][] ed_cells, int last_row, int last_col, int cur_row, int cur_col, DynamicUnitList rowHeightList) {
        // Scans row-major from the position after the last cell (or from the origin when last_row
        // is negative) and stops just before the current cell. Example: in a 3x2 grid, after a
        // cell at (0,0) and with the next at (2,0), it fills (0,1), (1,0) and (1,1) unless they
        // are marked 1.
        for (int i = last_row < 0 ? 0 : last_row; i < ed_cells.length; i++) {
            // Only the row of the last cell resumes after last_col; later rows start at column 0.
            for (int j = i == last_row ? last_col + 1 : 0; j < ed_cells[0].length; j++) {
                if (i == cur_row && j == cur_col) {
                    return;
                }
                if (ed_cells[i][j] != 1) {
                    // Each filler takes its own row's height, so a row made only of fillers keeps
                    // its size.
                    table.getDefaultCell().setFixedHeight(rowHeightList.get(i).toPixF(72));
                    // Free positions get a white filler, and positions below a merged cell get one
                    // with no background, so the merged cell written at its absolute place stays
                    // visible.
                    table.getDefaultCell().setBackgroundColor(ed_cells[i][j] == 0 ? Color.white : null);
                    table.addCell("");
                    // Marking the position 1 stops a later scan from adding a second filler there.
                    ed_cells[i][j] = 1;
                }
            }
        }
    }

    /**
     * 根据Cell,构造一个PDF元素
     *
     * @param writer        PdfWriter
     * @param cellElement   Cell
     * @param columnWidthList 宽度集
     * @param rowHeightList 高度集
     * @param isPrint 是否打印
     * @return 单元格           PdfPTable做单元格
     */
    private PdfPCell createCellFromCellElement(PdfWriter writer, float left_point, float top_point, CellElement cellElement, DynamicUnitList columnWidthList, DynamicUnitList rowHeightList, boolean isPrint) throws Exception {
        PdfPCell cell = new PdfPCell();
        Style style = cellElement.getStyle();
        Object value = cellElement.getValue();
        // The cell's size is the sum of its spanned columns and rows, truncated to whole points by
        // toPixI.
        int cell_width = columnWidthList.getRangeValue(cellElement.getColumn(), cellElement.getColumn() + cellElement.getColumnSpan()).toPixI(72);
        int cell_height = rowHeightList.getRangeValue(cellElement.getRow(), cellElement.getRow() + cellElement.getRowSpan()).toPixI(72);

        cell.setColspan(cellElement.getColumnSpan());
        cell.setRowspan(cellElement.getRowSpan());

        // write部分
        boolean writed = false;
        CellGUIAttr cellGUIAttr = cellElement.getCellGUIAttr();
        if (cellGUIAttr == null) {
            // A cell without GUI attributes is treated with a default one, so isPrintContent can
            // be asked in every case.
            cellGUIAttr = new CellGUIAttr();
        }
        // When printing a cell whose content is set not to print, the cell stays empty but keeps
        // its height and style.
        // Pictures and painters (charts...) are painted under the table by the page painter, at the
        // cell's bounds.
        if (!(value instanceof Image) && !(value instanceof Painter) && (!isPrint || cellGUIAttr.isPrintContent())) {
            // Subreports and values whose style checkWriteable rejects are not written as text and
            // fall through to the bitmap path below.
            if (!(value instanceof Painter) && !(value instanceof ResultSubReport) &&
                    !(value instanceof Image) && this.checkWriteable(style)) {
                if (value instanceof Formula) {
                    // A formula shows its computed result, which the style's format then turns
                    // into text.
                    value = ((Formula) value).getResult();
                }
                String text = Style.valueToText(value, style.getFormat());

                Paragraph pa = new Paragraph(text, frFont2Font(style.getFRFont()));

                // checkWriteable already required a multiple of 90 degrees, so the text takes the
                // style's rotation.
                if (style.getRotation() % 90 == 0) {
                    cell.setRotation(style.getRotation());
                }

                cell.addElement(pa);
                // The first line sits at the font's ascent from the top, as the painters of the
                // other exports place it; at the paragraph's leading (1.5 times the size) a line
                // of 10 pt or more did not fit a row of the default height and was dropped.
                cell.setUseAscender(true);
                // writed tells applyCellStyle that the cell's first composite element is a
                // Paragraph.
                writed = true;

            }


            //paint部分
            if (!writed) {
                // The bitmap is the cell's full size at 72 dpi, with an alpha channel so unpainted
                // pixels stay transparent.
                BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(cell_width, cell_height, BufferedImage.TYPE_4BYTE_ABGR);
                Graphics2D g2d = bufferedImage.createGraphics();
                g2d.setPaint(Color.WHITE);
                if ((value instanceof Painter) || (value instanceof Image)) {
                    Style.paintContent(g2d, value, style, cell_width, cell_height, 72);
                } else {
                    // Exactly black text is painted as (1,0,0) and exactly white text as
                    // (255,255,254); other colours are kept.
                    if (Color.BLACK.equals(style.getFRFont().getForeground())) {
                        style = style.deriveFRFont(style.getFRFont().applyForeground(new Color(1, 0, 0)));
                    } else if (Color.WHITE.equals(style.getFRFont().getForeground())) {
                        style = style.deriveFRFont(style.getFRFont().applyForeground(new Color(255, 255, 254)));
                    }
                    Style.paintContent(g2d, value, style, cell_width, cell_height, 72);
                }
                bufferedImage.flush();
                g2d.dispose();

                cell.setImage(com.lowagie.text.Image.getInstance(bufferedImage, null));

            }
        }
        // The fixed height is the total of the spanned rows, so a 20 pt row spanned twice gives
        // 40.
        cell.setFixedHeight(cell_height);
        applyCellStyle(cell, style, writed, value);
        // The cell is written alone as a one-row table whose single row has the full merged
        // height, placed with its top-left corner at (left_point, top_point).
        if (cellElement.getRowSpan() > 1) {
            // iText lays out no cell over several rows and columns, nor rows such cells cover
            // wholly: the cell is written at its place, the table keeps its first row's place.
            PdfPTable merged = new PdfPTable(1);
            merged.setTotalWidth(cell_width);
            cell.setRowspan(1);
            merged.addCell(cell);
            // Rows 0 to -1 means every row of the one-row table, drawn over the page content.
            merged.writeSelectedRows(0, -1, left_point, top_point, writer.getDirectContent());
            // The placeholder spans the same columns of the first row only, with that row's height
            // and no border, so the table's row-major positions stay in step with ed_cells.
            cell = new PdfPCell();
            cell.setColspan(cellElement.getColumnSpan());
            cell.setFixedHeight(rowHeightList.get(cellElement.getRow()).toPixF(72));
            cell.setBorderWidth(0);
        }

        return cell;
    }

    /**
     * Returns true only for horizontal text without shadow, subscript or superscript, in wrap-text
     * style and at a right-angle rotation. Every other style is painted as a bitmap.
     */
    private boolean checkWriteable(Style style) {
        if (style.getVerticalText() == Style.VERTICALTEXT) {
            return false;
        }
        if (style.getFRFont() != null &&
                (style.getFRFont().isShadow() ||
                        style.getFRFont().isSubscript() ||
                        style.getFRFont().isSuperscript())) {
            return false;
        }
        if (style.getTextStyle() != Style.TEXTSTYLE_WRAPTEXT) {
            return false;
        }
        if (style.getRotation() % 90 != 0) {
            return false;
        }
        return true;
    }


    private void applyCellStyle(PdfPCell pdfCell, Style style, boolean writed, Object value) {

        // Code 0 gives centre and 4 gives right; every other code leaves iText's default left
        // alignment.
        int horizontal_alignment = BaseUtils.getAlignment4Horizontal(style, value);
        switch (horizontal_alignment) {
            case 0: //居中
                pdfCell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
                break;
            case 4: //居右
                pdfCell.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
                break;
            default:
                break;
        }
        // Text added as an element is laid out at its paragraph's alignment, not the cell's.
        if (writed) {
            ((Paragraph) pdfCell.getCompositeElements().get(0)).setAlignment(pdfCell.getHorizontalAlignment());
        }

        // Code 0 gives middle and 3 gives bottom; every other code leaves iText's default top
        // alignment.
        switch (style.getVerticalAlignment()) {
            case 0: //居中
                pdfCell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
                break;
            case 3: //靠下
                pdfCell.setVerticalAlignment(com.lowagie.text.Element.ALIGN_BOTTOM);
                break;
            default:
                break;
        }
        //计算边距
        pdfCell.setPaddingLeft(new PT(GraphHelper.getLineStyleSize(style.getBorderLeft()) + (writed ? style.getPaddingLeft() : 0)).toPixF(72));
        pdfCell.setPaddingRight(new PT(GraphHelper.getLineStyleSize(style.getBorderRight()) + (writed ? style.getPaddingRight() : 0)).toPixF(72));
        pdfCell.setPaddingTop(new PT(GraphHelper.getLineStyleSize(style.getBorderTop())).toPixF(72));
        pdfCell.setPaddingBottom(new PT(GraphHelper.getLineStyleSize(style.getBorderBottom())).toPixF(72));
        // The table draws no borders of its own, because the page painter already drew them
        // underneath.
        pdfCell.setBorderWidth(0);
    }

    /**
     * 采用图片
     *
     * @param reportHF       ReportHF
     * @param reportPage     pageLine
     * @param hfWidth        页眉页脚宽度
     * @param hfHeight       页眉页脚高度
     * @param isPrint 是否打印
     * @return 图片
     */
    private com.lowagie.text.Image createImageFromHFElement(ReportHFProvider reportHF, ReportPageProvider reportPage, float hfWidth, float hfHeight, boolean isPrint) throws Exception {
        // The header or footer is painted on a white bitmap of the given size, truncated to whole
        // points, and added to the document as an image. It gets the page number, the total number
        // of pages and the first page so page-dependent fields render per page.
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, hfWidth, hfHeight);
        BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage((int) hfWidth, (int) hfHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.setPaint(Color.white);
        GraphHelper.fill(g2d, bounds);
        reportHF.paint(g2d, bounds, (int) bounds.getWidth(), reportPage.getCurrentPageNumber(), reportPage.getTotalPages(), reportPage.getFirstPage(), isPrint, 72);
        bufferedImage.flush();
        g2d.dispose();
        return com.lowagie.text.Image.getInstance(bufferedImage, null);
    }


    /**
     * 字体转换 from frFont to lowagieFont
     *
     * @param frFont FRFont
     * @return lowagieFont
     */
    private Font frFont2Font(FRFont frFont) {
        // Style code 3 is bold plus italic. A code matching no case leaves 0, which is plain.
        int style = 0;
        switch (frFont.getStyle()) {
            case FRFont.PLAIN:
                style = Font.NORMAL;
                break;
            case FRFont.BOLD:
                style = Font.BOLD;
                break;
            case FRFont.ITALIC:
                style = Font.ITALIC;
                break;
            case 3: //粗斜体
                style = Font.BOLDITALIC;
                break;
        }

        // Strikethrough and underline are added as extra style bits. Any nonzero underline type
        // becomes a single underline.
        if (frFont.isStrikethrough()) {
            style += Font.STRIKETHRU;
        }
        if (frFont.getUnderline() != 0) {
            style += Font.UNDERLINE;
        }

        // The PDF base font comes from fontMapper, which prepareFontMapper sets up in export
        // before any cell is built.
        Font font = new Font(fontMapper.awtToPdf(frFont), frFont.getSize(), style, frFont.getForeground());
        return font;
    }


    /**
     * 将某个整个的ValueList转为float的数组
     *
     * @param count      数组长度
     * @param valueList 原数组
     * @return 结果数组
     */
    private float[] DynamicValueList2FloatArray(int count, DynamicUnitList valueList) {
        // Gives each column's own width. With the width locked to report_width, which is their
        // sum, these become the table's column widths in points.
        float[] array = new float[count];
        for (int i = 0; i < array.length; i++) {
            array[i] = valueList.get(i).toPixF(72);
        }

        return array;
    }

    /**
     * 将某个整个的ValueList转为累积的float数组
     *
     * @param count     数组长度
     * @param valueList 原数组
     * @return 结果数组
     */
    private float[] sumDynamicValueList2Float(int count, DynamicUnitList valueList) {
        // Running sums shifted by one place: array[i] is the offset where item i starts. Example:
        // widths 50 and 30 give [0, 50, 80].
        float result = 0;
        float[] array = new float[count + 1];
        for (int i = 0; i < array.length - 1; i++) {
            result += valueList.get(i).toPixF(72);
            array[i + 1] = result;
        }
        return array;
    }

    /**
     * 画浮动元素
     *
     * @param floatElement  浮动元素
     * @param float_width   浮动元素宽
     * @param float_height  浮动元素高
     * @return 图片
     */
    private java.awt.Image drawFloatImage(FloatElement floatElement, int float_width, int float_height) {
        // A null element or a zero size gives null, and the caller then adds no image.
        if (floatElement == null || float_width == 0 || float_height == 0) {
            return null;
        }

        BufferedImage bufferedImage = CoreGraphHelper.createBufferedImage(float_width, float_height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = bufferedImage.createGraphics();

        g2d.setPaint(Color.white);
        // The element is painted one pixel smaller than the bitmap in each direction; a 100x40
        // bitmap is painted at 99x39.
        PaintUtils.paintFloatElement(g2d, floatElement, float_width - 1, float_height - 1, 72);

        bufferedImage.flush();
        g2d.dispose();
        return bufferedImage;

    }

}
