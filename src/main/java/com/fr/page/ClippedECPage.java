/*
 * Builds one page from a result element case by taking several row ranges and column ranges and
 * placing them side by side. The constructor turns the ranges into index maps from page rows to
 * source rows and from page columns to source columns. Sizes, cells and floating elements are then
 * built lazily from the source on first use. Size queries, painting and XML output all go through
 * initSizes, and cell access goes through initCells. The nested XMLClippedReportPage has no
 * source: it fills the same lists from XML, so the lazy builders find them already set and return
 * at once.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.base.DynamicUnitList;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.ResultReport;
import com.fr.stable.FT;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 单元格块的裁剪页: 结果单元格块中若干行段和列段拼成的一页.
 * <pre>
 * 行段(row_line_array)与列段(column_line_array)都是[from, to)区间, 依次拼接成页内的行列,
 * 比如行段 [0,2) [10,20) 得到页内12行, 页内第2行是来源的第10行.
 * 跨过区间边界的合并单元格按页内连续的部分切开, 每部分一个单元格.
 * </pre>
 */
public class ClippedECPage extends ClippedPage {

    /**
     * Kept only as a field here; none of the page's own logic reads it.
     */
    protected ResultReport source_report;
    protected ResultElementCase source_ec;
    protected PaperSettingProvider paperSetting;
    /**
     * Each FT is one [from, to) range of source rows; the ranges are laid out one after another on
     * the page.
     */
    protected FT[] row_line_array;
    protected FT[] column_line_array;

    /**
     * 页内行号 -> 来源行号, 页内列号 -> 来源列号
     */
    protected int[] rowIndexes;
    /**
     * Entry i is the source column shown at page column i; its length is the page's column count.
     */
    protected int[] columnIndexes;

    /**
     * 页内的列宽与行高, 按页内序号
     */
    protected DynamicUnitList columnWidthList;
    /**
     * Indexed by page row; null until initSizes fills it from the source.
     */
    protected DynamicUnitList rowHeightList;

    /**
     * 页内的单元格(按行再按列排好), 悬浮元素
     */
    protected List cellList;
    /**
     * Holds the floating elements whose top-left corner lands on this page; filled by initFloats.
     */
    protected List floatList;

    /**
     * Same as the full constructor with zero X and Y offsets.
     */
    public ClippedECPage(ResultReport source_report, ResultElementCase source_ec, int totalPageNumber,
                         PaperSettingProvider paperSetting, FT[] row_line_array, FT[] column_line_array, int x, int y) {
        this(source_report, source_ec, totalPageNumber, paperSetting, row_line_array, column_line_array, UNIT.ZERO, UNIT.ZERO, x, y);
    }

    public ClippedECPage(ResultReport source_report, ResultElementCase source_ec, int totalPageNumber,
                         PaperSettingProvider paperSetting, FT[] row_line_array, FT[] column_line_array,
                         UNIT offsetX, UNIT offsetY, int x, int y) {
        super(offsetX, offsetY, x, y);
        this.source_report = source_report;
        this.source_ec = source_ec;
        this.totalPageNumber = totalPageNumber;
        this.paperSetting = paperSetting;
        // Null ranges become empty arrays, so a page built without ranges has zero rows and
        // columns and no cells.
        this.row_line_array = row_line_array == null ? new FT[0] : row_line_array;
        this.column_line_array = column_line_array == null ? new FT[0] : column_line_array;
        this.rowIndexes = PageLines.toIndexes(this.row_line_array);
        this.columnIndexes = PageLines.toIndexes(this.column_line_array);
    }

    /**
     * 没有来源的页(空页, 从xml读出的页)
     */
    protected ClippedECPage() {
        // Every list is set up front, because with no source the lazy builders would fail if they
        // ever got past their null checks.
        super(UNIT.ZERO, UNIT.ZERO, 0, 0);
        this.row_line_array = new FT[0];
        this.column_line_array = new FT[0];
        this.rowIndexes = new int[0];
        this.columnIndexes = new int[0];
        this.columnWidthList = new DynamicUnitList(UNIT.ZERO, 0);
        this.rowHeightList = new DynamicUnitList(UNIT.ZERO, 0);
        this.cellList = new ArrayList(0);
        this.floatList = new ArrayList(0);
    }

    /**
     * 生成页内单元格, 子类可换成别的导出单元格
     *
     * @param cell       来源单元格
     * @param column     页内列
     * @param row        页内行
     * @param columnspan 页内跨列
     * @param rowspan    页内跨行
     * @return 页内单元格
     */
    protected PageExportCellElement createPageExportCellElement(CellElement cell, int column, int row, int columnspan, int rowspan) {
        return new PageExportCellElement(cell, column, row, columnspan, rowspan);
    }

    /**
     * Builds each list only when it is still null, so sizes read from XML or changed by the set
     * methods are never rebuilt over.
     */
    private void initSizes() {
        if (columnWidthList != null && rowHeightList != null) {
            return;
        }
        if (columnWidthList == null) {
            columnWidthList = pickSizes(ReportHelper.getColumnWidthList(source_ec), columnIndexes);
        }
        if (rowHeightList == null) {
            rowHeightList = pickSizes(ReportHelper.getRowHeightList(source_ec), rowIndexes);
        }
    }

    /**
     * The new list keeps the source's default unit, so reads past the page's last index get that
     * default. Its size is at least 1 even when the page has no columns or rows.
     */
    private static DynamicUnitList pickSizes(DynamicUnitList source, int[] indexes) {
        DynamicUnitList list = new DynamicUnitList(source.getDefaultUnit(), Math.max(indexes.length, 1));
        for (int i = 0; i < indexes.length; i++) {
            list.set(i, source.get(indexes[i]));
        }
        return list;
    }

    /**
     * 按来源序号给出的尺寸换成页内尺寸; 超出给定尺寸的保持原值
     */
    private static void replaceSizes(DynamicUnitList list, DynamicPixList dp, int[] indexes) {
        // dp holds boundary positions by source index, so the width of source column s is
        // element(s+1) minus element(s). With indexes {10, 11} and 12 elements, page column 0 gets
        // element 11 minus element 10, and page column 1 keeps its width because element 12 does
        // not exist.
        for (int i = 0; i < indexes.length; i++) {
            int s = indexes[i];
            if (s + 1 < dp.getElementSize()) {
                list.set(i, FU.getInstance(dp.getElement(s + 1) - dp.getElement(s)));
            }
        }
    }

    /**
     * Built once and cached, which also keeps the cells that XMLClippedReportPage appended from
     * being replaced.
     */
    private void initCells() {
        if (cellList != null) {
            return;
        }
        List list = new ArrayList();
        // Used here as arrays indexed by source row or column that hold the page position; a
        // negative value marks an index that is not on this page.
        int[] rowPos = PageLines.toPositions(rowIndexes);
        int[] columnPos = PageLines.toPositions(columnIndexes);
        Iterator it = source_ec.cellIterator();
        while (it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            // Each segment is a pair {page start, span}, as the arguments to
            // createPageExportCellElement show. A merged cell that crosses a range boundary
            // therefore gives one segment per part.
            List rowSegs = PageLines.segments(ce.getRow(), ce.getRowSpan(), rowPos);
            // A cell with no rows on this page is skipped before its column segments are worked
            // out.
            if (rowSegs.isEmpty()) {
                continue;
            }
            List columnSegs = PageLines.segments(ce.getColumn(), ce.getColumnSpan(), columnPos);
            for (int r = 0; r < rowSegs.size(); r++) {
                int[] rs = (int[]) rowSegs.get(r);
                for (int c = 0; c < columnSegs.size(); c++) {
                    int[] cs = (int[]) columnSegs.get(c);
                    // Every pairing of a row segment with a column segment becomes its own cell,
                    // so a cell cut into 2 row parts and 3 column parts gives 6 page cells.
                    list.add(createPageExportCellElement(ce, cs[0], rs[0], cs[1], rs[1]));
                }
            }
        }
        // The segments are added in source iteration order, so sorting by page row and then page
        // column is needed to give the order the interface promises to cellIterator.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                CellElement c1 = (CellElement) o1;
                CellElement c2 = (CellElement) o2;
                if (c1.getRow() != c2.getRow()) {
                    return c1.getRow() < c2.getRow() ? -1 : 1;
                }
                return c1.getColumn() < c2.getColumn() ? -1 : (c1.getColumn() == c2.getColumn() ? 0 : 1);
            }
        });
        cellList = list;
    }

    /**
     * 左上角落在本页行列内的悬浮元素
     */
    private void initFloats() {
        if (floatList != null) {
            return;
        }
        List list = new ArrayList();
        DynamicUnitList sourceColumns = ReportHelper.getColumnWidthList(source_ec);
        DynamicUnitList sourceRows = ReportHelper.getRowHeightList(source_ec);
        int[] rowPos = PageLines.toPositions(rowIndexes);
        int[] columnPos = PageLines.toPositions(columnIndexes);
        Iterator it = source_ec.floatIterator();
        while (it.hasNext()) {
            FloatElement flotEl = (FloatElement) it.next();
            // The float is placed by the source column and row under its left and top distance;
            // only that corner is tested, so a float that starts on an earlier page is not listed
            // here even if it reaches onto this one.
            int column = sourceColumns.getValueIndex(flotEl.getLeftDistance());
            int row = sourceRows.getValueIndex(flotEl.getTopDistance());
            // The length checks come first so that a corner beyond the last source index cannot
            // read outside the position arrays.
            if (column < columnPos.length && row < rowPos.length && columnPos[column] >= 0 && rowPos[row] >= 0) {
                list.add(flotEl);
            }
        }
        floatList = list;
    }

    public int getColumnCount() {
        return columnIndexes.length;
    }

    public int getRowCount() {
        return rowIndexes.length;
    }

    public Iterator cellIterator() {
        initCells();
        return cellList.iterator();
    }

    /**
     * Scans every cell on each call and returns the ones whose page row matches.
     */
    public Iterator getRow(int rowIndex) {
        initCells();
        List row = new ArrayList();
        for (int i = 0; i < cellList.size(); i++) {
            CellElement ce = (CellElement) cellList.get(i);
            if (ce.getRow() == rowIndex) {
                row.add(ce);
            }
        }
        return row.iterator();
    }

    public Iterator floatIterator() {
        initFloats();
        return floatList.iterator();
    }

    /**
     * column is a page column index.
     */
    public FU getColumnWidth(int column) {
        initSizes();
        return columnWidthList.get(column);
    }

    public FU getRowHeight(int row) {
        initSizes();
        return rowHeightList.get(row);
    }

    /**
     * Sizes are converted at the resolution field, not at a caller-supplied one.
     */
    public DynamicNumberList getColumnWidthDynamicPixList() {
        initSizes();
        return toPixList(columnWidthList, getColumnCount(), resolution);
    }

    public DynamicNumberList getRowHeightDynamicPixList() {
        initSizes();
        return toPixList(rowHeightList, getRowCount(), resolution);
    }

    /**
     * dp is indexed by source column, not page column.
     */
    public void setColumnWidthDynamicPixList(DynamicPixList dp) {
        initSizes();
        replaceSizes(columnWidthList, dp, columnIndexes);
    }

    public void setRowHeightDynamicPixList(DynamicPixList dp) {
        initSizes();
        replaceSizes(rowHeightList, dp, rowIndexes);
    }

    /**
     * 像素值按累计位置换算, 舍入误差不会累加
     */
    private static DynamicNumberList toPixList(DynamicUnitList units, int count, int resolution) {
        DynamicPixList pix = new DynamicPixList(units);
        // The list's default is the value the pixel list gives for index count, so indexes past
        // the last column read that value.
        DynamicNumberList list = new DynamicNumberList(pix.get(count, resolution), Math.max(count, 1));
        for (int i = 0; i < count; i++) {
            list.set(i, pix.get(i, resolution));
        }
        return list;
    }

    /**
     * 先画单元格, 再画悬浮元素
     */
    public void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution) {
        // Pixel lists are rebuilt at the resolution passed in, which may differ from the
        // resolution field used by the getters.
        initSizes();
        DynamicNumberList columnPixList = toPixList(columnWidthList, getColumnCount(), resolution);
        DynamicNumberList rowPixList = toPixList(rowHeightList, getRowCount(), resolution);
        int ox = offsetX.toPixI(resolution);
        int oy = offsetY.toPixI(resolution);
        painter.prepareCell(this, columnPixList, rowPixList, ox, oy);
        // Both branches call prepareFloat; the cast picks PDF2Painter's own overload.
        if (painter instanceof PDF2Painter) {
            // PDF导出自己输出悬浮元素, PDF2Painter的这个重载什么都不画
            ((PDF2Painter) painter).prepareFloat(this, columnPixList, rowPixList, ox, oy);
        } else {
            painter.prepareFloat(this, columnPixList, rowPixList, ox, oy);
        }
    }

    public UNIT getActualWidth() {
        initSizes();
        // The width is the sum of the first getColumnCount() page columns, so a page with no
        // columns has zero width.
        return columnWidthList.getRangeValueFromZero(getColumnCount());
    }

    public UNIT getActualHeight() {
        initSizes();
        return rowHeightList.getRangeValueFromZero(getRowCount());
    }

    public int getContentWidth() {
        initSizes();
        return new DynamicPixList(columnWidthList).getRangeValueFromZero(getColumnCount(), resolution);
    }

    public int getContentHeight() {
        initSizes();
        return new DynamicPixList(rowHeightList).getRangeValueFromZero(getRowCount(), resolution);
    }

    /**
     * 写出页内行列尺寸与单元格, 由XMLClippedReportPage读回. 悬浮元素不写出.
     */
    public void writeXML(XMLPrintWriter writer) {
        // The parent's node comes first. Sizes and cells are forced here because writing may be
        // the first access.
        super.writeXML(writer);
        initSizes();
        initCells();
        writer.startTAG("PageInfo")
                .attr("x", x)
                .attr("y", y)
                .attr("totalPageNumber", totalPageNumber)
                .attr("currentPageNumber", currentPageNumber)
                .attr("firstPageNumber", firstPageNumber)
                .end();
        // Sizes are listed by page index. On reading, the number of entries sets the column count
        // and maps page column i to itself.
        writer.startTAG("ColumnWidth").textNode(PageLines.joinSizes(columnWidthList, getColumnCount())).end();
        writer.startTAG("RowHeight").textNode(PageLines.joinSizes(rowHeightList, getRowCount())).end();
        for (int i = 0; i < cellList.size(); i++) {
            Object cell = cellList.get(i);
            // Cells of any other type are skipped, so a subclass whose factory makes other cells
            // writes no cells at all.
            if (!(cell instanceof PageExportCellElement)) {
                continue;
            }
            PageExportCellElement ce = (PageExportCellElement) cell;
            writer.startTAG(PageExportCellElement.CELL_XML_TAG)
                    .attr("c", ce.getColumn())
                    .attr("r", ce.getRow())
                    .attr("cs", ce.getColumnSpan())
                    .attr("rs", ce.getRowSpan());
            ce.writeXML(writer);
            writer.end();
        }
    }

    /**
     * Only the size lists are copied, so changing sizes on the copy leaves the source alone; the
     * cell and float lists are left as super.clone sets them.
     */
    public Object clone() throws CloneNotSupportedException {
        ClippedECPage cloned = (ClippedECPage) super.clone();
        if (columnWidthList != null) {
            cloned.columnWidthList = (DynamicUnitList) columnWidthList.clone();
        }
        if (rowHeightList != null) {
            cloned.rowHeightList = (DynamicUnitList) rowHeightList.clone();
        }
        return cloned;
    }

    /**
     * 空页: 没有行列, 没有单元格
     */
    public static class EmptyClippedReportPage extends ClippedECPage {

        /**
         * Uses the no-source constructor, so every count is zero and every list is empty.
         */
        public EmptyClippedReportPage() {
            super();
        }
    }

    /**
     * 从xml(applet打印)读出的裁剪页, 只有页内行列尺寸与单元格
     */
    public static class XMLClippedReportPage extends ClippedECPage implements XMLReadable {

        /**
         * Starts with empty lists, which readChild fills in place.
         */
        public XMLClippedReportPage() {
            super();
        }

        /**
         * reader应站在ClippedPage节点上
         */
        public void readXML(XMLableReader reader) {
            // Every child of the ClippedPage node goes to readChild; attributes and text events of
            // that node are ignored.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (!reader.isChildNode()) {
                        return;
                    }
                    readChild(reader);
                }
            });
        }

        private void readChild(XMLableReader reader) {
            String tagName = reader.getTagName();
            if ("ClippedAttr".equals(tagName)) {
                // Offsets are read as FU amounts from long attributes and default to zero.
                offsetX = FU.getInstance(reader.getAttrAsLong("x", 0L));
                offsetY = FU.getInstance(reader.getAttrAsLong("y", 0L));
            } else if ("PageInfo".equals(tagName)) {
                // A missing attribute keeps the current value.
                x = reader.getAttrAsInt("x", x);
                y = reader.getAttrAsInt("y", y);
                totalPageNumber = reader.getAttrAsInt("totalPageNumber", totalPageNumber);
                currentPageNumber = reader.getAttrAsInt("currentPageNumber", currentPageNumber);
                firstPageNumber = reader.getAttrAsInt("firstPageNumber", firstPageNumber);
            } else if ("ColumnWidth".equals(tagName)) {
                String text = reader.getElementValue();
                columnWidthList = PageLines.parseSizes(text);
                // The page's column count is the number of separated entries in the text, and
                // blank text gives zero columns. Because the index map is the identity, later set
                // calls index by page column.
                columnIndexes = PageLines.identity(StringUtils.isBlank(text) ? 0 : text.trim().split(PageLines.SEPARATOR).length);
            } else if ("RowHeight".equals(tagName)) {
                String text = reader.getElementValue();
                rowHeightList = PageLines.parseSizes(text);
                rowIndexes = PageLines.identity(StringUtils.isBlank(text) ? 0 : text.trim().split(PageLines.SEPARATOR).length);
            } else if (PageExportCellElement.CELL_XML_TAG.equals(tagName)) {
                PageExportCellElement ce = new PageExportCellElement();
                reader.readXMLObject(ce);
                // Appended to the empty list made by the constructor, which also keeps initCells
                // from ever rebuilding the list.
                cellList.add(ce);
            }
        }
    }
}
