package com.fr.page;

import com.fr.stable.xml.XMLPrintWriter;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * 页眉或页脚
 */
public interface ReportHFProvider {

    /**
     * 画页眉页脚
     *
     * @param g2d             画笔
     * @param paintRectangle  绘制区域
     * @param hfWidth         页眉页脚宽度
     * @param pageNumber      当前页码
     * @param totalPageNumber 总页数
     * @param firstPageNumber 首页页码
     * @param isPrint         是否打印
     * @param resolution      分辨率
     */
    public void paint(Graphics2D g2d, Rectangle2D paintRectangle, int hfWidth, int pageNumber, int totalPageNumber,
                      int firstPageNumber, boolean isPrint, int resolution);

    /**
     * 写出xml
     *
     * @param writer         输出
     * @param isHeader       是否页眉
     * @param reportPageType 页类型(所有页, 首页, 末页, 奇数页, 偶数页)
     */
    public void writeXML(XMLPrintWriter writer, boolean isHeader, int reportPageType);
}
