package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.stable.core.Converter;

/**
 * 把报表页画到Graphics2D上
 */
public interface PagePainterProvider extends Converter {

    /**
     * 画裁剪页上的单元格
     *
     * @param page            裁剪页
     * @param columnWidthList 列宽(像素)
     * @param rowHeightList   行高(像素)
     * @param offsetX         x偏移
     * @param offsetY         y偏移
     */
    public void prepareCell(ClippedPageProvider page, DynamicNumberList columnWidthList, DynamicNumberList rowHeightList,
                            int offsetX, int offsetY);

    /**
     * 画裁剪页上的悬浮元素
     *
     * @param page            裁剪页
     * @param columnWidthList 列宽(像素)
     * @param rowHeightList   行高(像素)
     * @param offsetX         x偏移
     * @param offsetY         y偏移
     */
    public void prepareFloat(ClippedPageProvider page, DynamicNumberList columnWidthList, DynamicNumberList rowHeightList,
                             int offsetX, int offsetY);
}
