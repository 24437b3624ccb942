package com.fr.page;

/**
 * 能给出页面属性(重复标题行列、冻结)的对象
 */
public interface PageAttributeGetter {

    /**
     * 页面属性
     *
     * @return 页面属性
     */
    public ReportPageAttrProvider getReportPageAttr();
}
