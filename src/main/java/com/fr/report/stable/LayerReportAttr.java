/*
 * Stores two layered-report settings, a page-query flag and a record count per page that defaults
 * to 30, and saves both as attributes of one LayerReportAttr tag. readXML restores them. equals
 * compares exactly these two values.
 */
package com.fr.report.stable;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 分层模版参数
 */
public class LayerReportAttr implements XMLable {
    public static final String XML_TAG = "LayerReportAttr";
    private boolean isPageQuery = false;
    private int countPerPage = 30;

    /**
     * 是否是分页查询的方式。<p/> 如果是分页查询的方式，那么每一页只显示countPerPage条数据记录
     *
     * @return 如果是分页执行，返回true，否则返回false
     */
    public boolean isPageQuery() {
        return this.isPageQuery;
    }

    /**
     * 是否是分页查询的方式。<p/> 如果是分页查询的方式，那么每一页只显示countPerPage条数据记录
     *
     * @param isPageQuery 是否为分页执行
     */
    public void setPageQuery(boolean isPageQuery) {
        this.isPageQuery = isPageQuery;
    }

    /**
     * 获取一页显示的条数。<p/> 只有在分页查询的时候才有效。
     */
    public int getCountPerPage() {
        return this.countPerPage;
    }

    /**
     * 设置一页显示的条数。<p/> 只有在分页查询的时候才有效
     *
     * @param countPerPage 设置一页显示数据的条数
     */
    public void setCountPerPage(int countPerPage) {
        this.countPerPage = countPerPage;
    }

    /**
     * 读入分层模版属性XML
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // Only the attribute pass is read. A missing attribute falls back to false or 30, the same
        // as the field defaults, so a bare tag resets both values.
        if (reader.isAttr()) {
            this.isPageQuery = reader.getAttrAsBoolean("isPageQuery", false);
            this.setCountPerPage(reader.getAttrAsInt("countPerPage", 30));
        }
    }

    /**
     * 写出分层模版属性的XML
     *
     * @param writer XML流输出器
     */
    public void writeXML(XMLPrintWriter writer) {
        // Always writes both attributes, even at their defaults; the tag name matches XML_TAG.
        writer.startTAG("LayerReportAttr").attr("isPageQuery", this.isPageQuery).attr("countPerPage", this.countPerPage).end();
    }

    /**
     * 判断两个LayerReportAttr是否相同
     *
     * @param obj 比较的另一个LayerReportAttr对象
     * @return 如果相同，返回true，否则返回false。
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof LayerReportAttr)) {
            return false;
        }
        LayerReportAttr another = (LayerReportAttr) obj;
        return this.isPageQuery() == another.isPageQuery()
                && this.getCountPerPage() == another.getCountPerPage();
    }

    /**
     * 克隆
     *
     * @return 对象
     * @throws CloneNotSupportedException 克隆错误
     */
    public Object clone() throws CloneNotSupportedException {
        // Both fields are primitives, so the field-by-field copy from super.clone needs no deep
        // copying.
        LayerReportAttr cloned = (LayerReportAttr) super.clone();
        return cloned;
    }

}//end class LayerReportAttr
