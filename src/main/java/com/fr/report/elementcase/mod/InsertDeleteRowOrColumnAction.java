package com.fr.report.elementcase.mod;

import com.fr.page.ReportPageAttrProvider;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.ModColumnRowProvider;

/**
 * 插入或删除一行(列)时, 对报表块各个部分要做的修改.
 */
public interface InsertDeleteRowOrColumnAction extends ModColumnRowProvider {

    /**
     * 修改行高或列宽列表
     */
    public void mod_cwidth_rheight();

    /**
     * 修改重复标题行(列)等页面属性
     * @param reportPageAttr 页面属性
     */
    public void mod_pageAttr(ReportPageAttrProvider reportPageAttr);

    /**
     * 修改分栏属性
     * @param workSheetAttr 分栏属性
     */
    public void mod_sheetAttr(WorkSheetAttr workSheetAttr);
}
