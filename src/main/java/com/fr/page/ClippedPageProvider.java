/*
 * Defines a clipped page, one piece of a report page, as seen by painting and export code. Callers
 * read counts, sizes and cells by page-local index. They may swap in pixel sizes indexed by the
 * source block and change the resolution. The page can paint itself through a PagePainterProvider
 * and write itself as XML.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.DynamicPixList;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLWriter;

import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * 裁剪页: 报表页上的一块内容(一个单元格块的若干行列, 或一个图表块的一部分).
 * 行列序号都是裁剪页内的序号, 从0开始.
 */
public interface ClippedPageProvider extends XMLWriter {

    /**
     * 该裁剪页在结果报表中的位置(第几列页, 第几行页)
     *
     * @return int[]{x, y}
     */
    public int[] getXY();

    /**
     * Page-local column count; column indexes passed to the other methods run from 0 to this minus
     * 1.
     */
    public int getColumnCount();

    /**
     * Page-local row count; row indexes passed to the other methods run from 0 to this minus 1.
     */
    public int getRowCount();

    /**
     * 所有单元格, 按行再按列的顺序
     *
     * @return 单元格迭代器
     */
    public Iterator cellIterator();

    /**
     * 某一行上的单元格
     *
     * @param rowIndex 行
     * @return 单元格迭代器
     */
    public Iterator getRow(int rowIndex);

    /**
     * 所有悬浮元素
     *
     * @return 悬浮元素迭代器
     */
    public Iterator floatIterator();

    /**
     * column is a page-local index.
     */
    public FU getColumnWidth(int column);

    /**
     * row is a page-local index.
     */
    public FU getRowHeight(int row);

    /**
     * 当前分辨率下的列宽(像素)
     *
     * @return 列宽
     */
    public DynamicNumberList getColumnWidthDynamicPixList();

    /**
     * 当前分辨率下的行高(像素)
     *
     * @return 行高
     */
    public DynamicNumberList getRowHeightDynamicPixList();

    /**
     * 用给定的列宽替换(按来源块的列序号)
     *
     * @param dp 列宽
     */
    public void setColumnWidthDynamicPixList(DynamicPixList dp);

    /**
     * 用给定的行高替换(按来源块的行序号)
     *
     * @param dp 行高
     */
    public void setRowHeightDynamicPixList(DynamicPixList dp);

    /**
     * 各列最小宽度
     *
     * @return 最小宽度
     */
    public int[] getMinColWidths();

    /**
     * 画到g2d上
     *
     * @param painter    报表页绘制器
     * @param g2d        画笔
     * @param resolution 分辨率
     */
    public void paintPage(PagePainterProvider painter, Graphics2D g2d, int resolution);

    /**
     * 改用给定分辨率
     *
     * @param resolution 分辨率
     */
    public void deriveResolution(int resolution);

    /**
     * Total width of the page's columns in units.
     */
    public UNIT getActualWidth();

    /**
     * Total height of the page's rows in units.
     */
    public UNIT getActualHeight();

    /**
     * Total column width in pixels at the page's resolution.
     */
    public int getContentWidth();

    /**
     * Total row height in pixels at the page's resolution.
     */
    public int getContentHeight();
}
