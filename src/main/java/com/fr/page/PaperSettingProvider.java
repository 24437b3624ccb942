package com.fr.page;

import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLable;

import java.awt.print.PageFormat;

/**
 * 纸张设置: 纸张大小, 页边距, 纸张方向
 */
public interface PaperSettingProvider extends XMLable {

    /**
     * 纸张大小
     *
     * @return 纸张大小
     */
    public PaperSize getPaperSize();

    /**
     * 设置纸张大小
     *
     * @param paperSize 纸张大小
     */
    public void setPaperSize(PaperSize paperSize);

    /**
     * 页边距
     *
     * @return 页边距
     */
    public Margin getMargin();

    /**
     * 设置页边距
     *
     * @param margin 页边距
     */
    public void setMargin(Margin margin);

    /**
     * 纸张方向, 0为纵向, 1为横向
     *
     * @return 纸张方向
     */
    public int getOrientation();

    /**
     * 设置纸张方向
     *
     * @param orientation 0为纵向, 1为横向
     */
    public void setOrientation(int orientation);

    /**
     * 按本设置修改打印的页面格式
     *
     * @param pageFormat 原页面格式
     * @param offsetX    打印偏移x
     * @param offsetY    打印偏移y
     * @return 修改后的页面格式
     */
    public PageFormat modifyPageFormat(PageFormat pageFormat, UNIT offsetX, UNIT offsetY);
}
