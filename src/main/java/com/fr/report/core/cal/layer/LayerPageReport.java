package com.fr.report.core.cal.layer;

import com.fr.page.PageSetProvider;
import com.fr.report.core.ActiveReport;
import com.fr.report.worksheet.WorkSheet;

/**
 * 分页预览时异步加载数据的层式报表: 每页的数据在取页时才查询.
 */
public abstract class LayerPageReport extends ActiveReport {

    public LayerPageReport(WorkSheet packee) {
        super(packee);
    }

    /**
     * 层式报表的分页结果, 导出时可以按页或者整个遍历.
     */
    public abstract static class LayerPageSet implements PageSetProvider {

        /**
         * @param isPage 是否按页遍历
         * @return 遍历用的分页结果
         */
        public abstract PageSetProvider getTraversingCase(boolean isPage);
    }
}
