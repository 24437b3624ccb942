/*
 * Pages a layer report by result rows rather than by paper size. generateReportPageSet reads
 * countPerPage from the sheet's layer attribute and executes once. When countPerPage is positive
 * and a database data set was read, it works out the page count and returns a lazy LayerPageSet.
 * That set calls executePage for each page index when the page is asked for. Otherwise the method
 * marks a page break before every countPerPage-th row of the full result and wraps the ordinary
 * page set.
 */
package com.fr.report.core.cal.layer;

import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.report.ECReport;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.LayerReportAttr;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.Actor;

import java.awt.print.Printable;
import java.util.Iterator;
import java.util.Map;

/**
 * 分页查询的层式报表: 每页放层式属性(LayerReportAttr)中的每页行数那么多的结果行.
 */
public class LayerPageReport extends LayerReport {

    public LayerPageReport(WorkSheet packee) {
        super(packee);
    }

    public LayerPageReport(WorkSheet packee, Map parameterMap, Actor actor) {
        super(packee, parameterMap, actor);
    }

    /**
     * 每页是数据库数据集的countPerPage行, 翻到哪页才算哪页(分页查询只向数据库取这一页的行);
     * 没有数据库数据集时算出整个sheet, 每countPerPage行之前分页.
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        LayerReportAttr attr = packee.getLayerReportAttr();
        int countPerPage = attr == null ? 0 : attr.getCountPerPage();
        // A missing attribute or a non-positive countPerPage becomes -1, which makes the executer
        // read every row; otherwise only the first page's rows are read.
        LayerSheetExecuter executer = new LayerSheetExecuter(packee, parameterMap, 0, countPerPage > 0 ? countPerPage : -1);
        ResultReport result = executeSheet(executer);
        // getDataRowCount stays -1 when no database data set was read, and that case falls through
        // to the row-break path.
        if (countPerPage > 0 && executer.getDataRowCount() >= 0) {
            // Ceiling division with a floor of one page: 45 rows at 20 per page gives (45 + 19) /
            // 20 = 3, and 0 rows still gives 1.
            int pageCount = Math.max(1, (executer.getDataRowCount() + countPerPage - 1) / countPerPage);
            return new LayerPageSet(this, paperSetting, pageCount, result.generateReportPageSet(paperSetting));
        }
        // The iterator stays null unless rows are counted per page and the result is an ECReport,
        // so the loop below does nothing otherwise.
        Iterator it = countPerPage > 0 && result instanceof ECReport ? ((ECReport) result).cellIterator() : null;
        while (it != null && it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            // Row 0 is skipped; with 20 per page, the cells in rows 20, 40 and 60 get a page break
            // before them.
            if (ce.getRow() > 0 && ce.getRow() % countPerPage == 0) {
                CellPageAttr pageAttr = new CellPageAttr();
                pageAttr.setPageBeforeRow(true);
                ce.setCellPageAttr(pageAttr);
            }
        }
        return new LayerPageSet(result.generateReportPageSet(paperSetting));
    }

    /**
     * 算出第pageIndex页: 数据库数据集从pageIndex * countPerPage行起的countPerPage行.
     */
    public ResultReport executePage(int pageIndex) {
        // Page 2 at 20 rows per page reads data rows 40 to 59.
        int countPerPage = packee.getLayerReportAttr().getCountPerPage();
        return executeSheet(new LayerSheetExecuter(packee, parameterMap, pageIndex * countPerPage, countPerPage));
    }

    /**
     * 层式报表的分页结果, 导出时可以按页或者整个遍历.
     * 按数据行分页时每页在取的时候才算出来(只留最近算的一页).
     */
    public static class LayerPageSet implements PageSetProvider {

        private PageSetProvider pageSet;
        private LayerPageReport report;
        private PaperSettingProvider paperSetting;
        private int pageCount;
        /**
         * Starts at 0, so the firstPage given to the constructor serves index 0 without executing
         * again.
         */
        private int lastIndex;
        private PageSetProvider lastPage;

        public LayerPageSet(PageSetProvider pageSet) {
            this.pageSet = pageSet;
        }

        /**
         * @param firstPage 已经算出来的第一页
         */
        public LayerPageSet(LayerPageReport report, PaperSettingProvider paperSetting, int pageCount, PageSetProvider firstPage) {
            this.report = report;
            this.paperSetting = paperSetting;
            this.pageCount = pageCount;
            this.lastPage = firstPage;
        }

        /**
         * @param isPage 是否按页遍历
         * @return 遍历用的分页结果
         */
        public PageSetProvider getTraversingCase(boolean isPage) {
            return isPage ? this : traverse4Export();
        }

        public int size() {
            // In lazy mode the size is the page count computed from the data rows.
            return pageSet != null ? pageSet.size() : pageCount;
        }

        public Printable getPrintable(int index) {
            return getPage(index);
        }

        public PageSetProvider traverse4Export() {
            return pageSet != null ? pageSet.traverse4Export() : this;
        }

        public ReportPageProvider getPage(int index) {
            if (pageSet != null) {
                return pageSet.getPage(index);
            }
            // Only the most recently executed page is kept, so asking for two pages in turn
            // executes each one every time.
            if (index != lastIndex) {
                lastPage = report.executePage(index).generateReportPageSet(paperSetting);
                lastIndex = index;
            }
            // Only the first paper page of that executed page's result is returned.
            return lastPage.getPage(0);
        }

        public boolean isSizePredictable() {
            // Lazy mode always reports a predictable size and no page cache.
            return pageSet == null || pageSet.isSizePredictable();
        }

        public boolean isPageCached() {
            return pageSet != null && pageSet.isPageCached();
        }

        public void release() {
            // Lazy mode has nothing released here; lastPage is left as it is.
            if (pageSet != null) {
                pageSet.release();
            }
        }
    }
}
