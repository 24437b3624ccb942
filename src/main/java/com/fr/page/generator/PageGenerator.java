/*
 * Abstract base for splitting a computed report into preview pages; subclasses choose the actual
 * row and column ranges. The constructor caches the report and its column widths and row heights.
 * collectBreaks reads per-cell page attributes into caller-supplied lists.
 * dealWithPageInforByPaperSize measures the used grid, including floating elements, and hands it
 * to calcPageCount. generatePages then pairs every row range with every column range and builds
 * one ReportPage per pair.
 */
package com.fr.page.generator;

import com.fr.base.DynamicUnitList;
import com.fr.base.FRContext;
import com.fr.cache.list.IntList;
import com.fr.general.Inter;
import com.fr.page.ClippedECPage;
import com.fr.page.PG;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPage;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.report.ResultECReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.FT;
import com.fr.stable.unit.UNIT;

import java.awt.Point;
import java.util.Iterator;
import java.util.List;

/**
 * 分页预览数据的生成器，抽象类，具体的分页策略由子类实现。
 */
public abstract class PageGenerator extends PG {

    protected ResultECReport showReport;
    /**
     * Read once in the constructor and not used in this class itself, so they reflect the report
     * as it was when the generator was created.
     */
    protected DynamicUnitList columnWidthList;
    protected DynamicUnitList rowHeightList;

    public PageGenerator(ResultECReport showReport, PaperSettingProvider setting) {
        super(showReport, setting);
        this.showReport = showReport;
        columnWidthList = ReportHelper.getColumnWidthList(showReport);
        rowHeightList = ReportHelper.getRowHeightList(showReport);
    }

    /**
     * Fills four caller-owned lists from cells whose page attribute is set and not the default. A
     * cell that may not be split marks each boundary strictly inside its span as forbidden. For
     * example, row 3 with rowSpan 3 adds 4 and 5 to cannotBreakOnRowPage. Breakable cells add
     * forced break positions instead. Nothing here removes duplicates when several cells name the
     * same index.
     */
    protected void collectBreaks(IntList breakColumnIndexList, IntList breakRowIndexList, IntList cannotBreakOnRowPage, IntList canotBreakOnColPage) {//得到各个Break。
        Iterator ceIt = showReport.cellIterator();
        CellElement ce;
        while (ceIt.hasNext()) {
            ce = (CellElement) ceIt.next();
            CellPageAttr cellPageAttr = ce.getCellPageAttr();
            if (cellPageAttr == null || cellPageAttr.equals(CellPageAttr.DEFAULT_CELLPAGEATTR)) {//没有或者为默认值，不处理
                continue;
            }
            int idx;
            int ri, clen, ci, rlen;
            if (!cellPageAttr.isCanBreakOnPaginate()) {//若不能分页
                idx = ce.getRow();
                // Starting at idx + 1 keeps the boundary above the cell's first row breakable, so
                // a single-row cell adds nothing.
                ri = idx + 1;
                rlen = idx + ce.getRowSpan();
                for (; ri < rlen; ri++) {
                    cannotBreakOnRowPage.add(ri);
                }
                idx = ce.getColumn();
                ci = idx + 1;
                clen = idx + ce.getColumnSpan();
                for (; ci < clen; ci++) {
                    canotBreakOnColPage.add(ci);
                }
            } else {//若可以分页
                int idx1;
                // Page-after puts the break just past the cell's span; for example, column 2 with
                // span 2 records 4.
                if (cellPageAttr.isPageAfterColumn() && (idx1 = ce.getColumn() + ce.getColumnSpan()) > 0) {
                    breakColumnIndexList.add(idx1);
                }
                // Page-before records the cell's own start index. The > 0 test drops a break at
                // index 0, since no page could come before it; page-before-row on row 0 therefore
                // adds nothing.
                if (cellPageAttr.isPageBeforeColumn() && (idx1 = ce.getColumn()) > 0) {
                    breakColumnIndexList.add(idx1);
                }
                if (cellPageAttr.isPageAfterRow() && (idx1 = ce.getRow() + ce.getRowSpan()) > 0) {
                    breakRowIndexList.add(idx1);
                }
                if (cellPageAttr.isPageBeforeRow() && (idx1 = ce.getRow()) > 0) {
                    breakRowIndexList.add(idx1);
                }
            }
        }
    }

    /**
     * 计算横向，纵向各可分多少页，并没得到具体从哪行到那行。
     * 这个过程在 {@link #calcPageCount(int, int, UNIT, UNIT)} 中实现
     *
     * @param paperPaintHeight 纸张尺寸的高
     * @param paperPaintWidth  纸张尺寸的宽
     */
    @Override
    protected void dealWithPageInforByPaperSize(UNIT paperPaintHeight, UNIT paperPaintWidth) {
        int columnCount = 0, rowCount = 0;
        FloatElement tmpFloatElement;
        Iterator flotIt = showReport.floatIterator();
        while (flotIt.hasNext()) {
            tmpFloatElement = (FloatElement) flotIt.next();
            // Element 0 is a Point whose x and y give the last column and row the float reaches.
            // Adding 1 turns that last index into a count, so a float ending in column 7 needs 8
            // columns.
            Object[] endColumnRowInfo = ReportHelper.calculateLastColumnAndRowOfFloatElement(showReport, tmpFloatElement);
            columnCount = Math.max(columnCount, ((Point) endColumnRowInfo[0]).x + 1);
            rowCount = Math.max(rowCount, ((Point) endColumnRowInfo[0]).y + 1);
        }
        // Takes the larger of the cell grid and the float extent, so floats hanging past the last
        // cell still get pages.
        columnCount = Math.max(columnCount, showReport.getColumnCount());
        rowCount = Math.max(rowCount, showReport.getRowCount());

        calcPageCount(rowCount, columnCount, paperPaintHeight, paperPaintWidth);
    }

    /**
     * 按照具体的策略计算横向,纵向可以分为多少页.
     *
     * @param rowCount         行数
     * @param columnCount      列数
     * @param paperPaintHeight 纸张高度
     * @param paperPaintWidth  纸张宽度
     */
    protected abstract void calcPageCount(int rowCount, int columnCount, UNIT paperPaintHeight, UNIT paperPaintWidth);

    /**
     * 一个一个得到分页预览页的内容。
     * 调用 get_page_column_ft_LL和 get_page_row_ft_LL方法，得到一页需要显示的范围。
     * 通过ReportPage方法，在ReportPage中记录分页预览所需要的数据。
     */
    protected void generatePages() {
        // Running page index shared by both loop orders, counting from 0 across all pages.
        int idx = 0;
        List column_ft_LL = get_page_column_ft_LL();
        List row_ft_LL = get_page_row_ft_LL();

        // Page order 0 runs every row range inside each column range; any other value runs every
        // column range inside each row range. With 2 column ranges and 3 row ranges, order 0
        // yields (c0,r0), (c0,r1), (c0,r2), (c1,r0)…; otherwise (r0,c0), (r0,c1), (r1,c0)….
        switch (reportSettings.getPageOrder()) {
            case 0:
                // 先列后行
                for (int ci = 0; ci < column_ft_LL.size(); ci++) {
                    for (int ri = 0; ri < row_ft_LL.size(); ri++) {
                        dealWithReportPage((List) row_ft_LL.get(ri), (List) column_ft_LL.get(ci), idx, ci, ri);
                        idx++;
                    }
                }
                break;
            default:
                // 先行后列
                for (int ri = 0; ri < row_ft_LL.size(); ri++) {
                    for (int ci = 0; ci < column_ft_LL.size(); ci++) {
                        dealWithReportPage((List) row_ft_LL.get(ri), (List) column_ft_LL.get(ci), idx, ci, ri);
                        idx++;
                    }
                }
                break;
        }
        FRContext.getLogger().info(Inter.getLocText("INFO-Page_is_Generated"));

    }

    /**
     * Each element must be a List of FT, one inner list per page range; dealWithReportPage copies
     * it into an FT[], which fails with ArrayStoreException on any other element type.
     */
    protected abstract List get_page_column_ft_LL();

    protected abstract List get_page_row_ft_LL();

    /**
     * 生成一页分页预览页并加入列表。
     */
    private void dealWithReportPage(List row_fl_list, List column_fl_list, int idx, int ci, int ri) {
        try {
            // The settings are cloned so that the paper setting goes onto a per-page copy rather
            // than onto the shared reportSettings field.
            ReportSettings reportsettings = (ReportSettings) reportSettings.clone();
            reportsettings.setPaperSetting(paperSetting);
            ReportPage page = new ReportPage(showReport, 1, ci, ri, reportsettings);
            ClippedECPage clipp = new ClippedECPage(showReport, showReport, 1, paperSetting, (FT[]) row_fl_list.toArray(new FT[row_fl_list.size()]), (FT[]) column_fl_list.toArray(new FT[column_fl_list.size()]), ci, ri);
            page.addClippedPage(clipp);
            addReportPage2List(page, idx);
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and this page never reaches
            // addReportPage2List, while generatePages still advances idx past it.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

}
