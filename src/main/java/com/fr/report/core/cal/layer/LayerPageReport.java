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
     * 每countPerPage行之前分页.
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        ResultReport result = executeSheet();
        LayerReportAttr attr = packee.getLayerReportAttr();
        int countPerPage = attr == null ? 0 : attr.getCountPerPage();
        Iterator it = countPerPage > 0 && result instanceof ECReport ? ((ECReport) result).cellIterator() : null;
        while (it != null && it.hasNext()) {
            CellElement ce = (CellElement) it.next();
            if (ce.getRow() > 0 && ce.getRow() % countPerPage == 0) {
                CellPageAttr pageAttr = new CellPageAttr();
                pageAttr.setPageBeforeRow(true);
                ce.setCellPageAttr(pageAttr);
            }
        }
        return new LayerPageSet(result.generateReportPageSet(paperSetting));
    }

    /**
     * 层式报表的分页结果, 导出时可以按页或者整个遍历.
     */
    public static class LayerPageSet implements PageSetProvider {

        private PageSetProvider pageSet;

        public LayerPageSet(PageSetProvider pageSet) {
            this.pageSet = pageSet;
        }

        /**
         * @param isPage 是否按页遍历
         * @return 遍历用的分页结果
         */
        public PageSetProvider getTraversingCase(boolean isPage) {
            return isPage ? this : traverse4Export();
        }

        public int size() {
            return pageSet.size();
        }

        public Printable getPrintable(int index) {
            return pageSet.getPrintable(index);
        }

        public PageSetProvider traverse4Export() {
            return pageSet.traverse4Export();
        }

        public ReportPageProvider getPage(int index) {
            return pageSet.getPage(index);
        }

        public boolean isSizePredictable() {
            return pageSet.isSizePredictable();
        }

        public boolean isPageCached() {
            return pageSet.isPageCached();
        }

        public void release() {
            pageSet.release();
        }
    }
}
