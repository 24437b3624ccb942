package com.fr.page;

import com.fr.general.Background;
import com.fr.stable.ColumnRow;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLable;

/**
 * 报表的页面设置: 纸张, 页码顺序, 居中, 页眉页脚高度, 背景
 */
public interface ReportSettingsProvider extends XMLable {

    /**
     * 纸张设置
     *
     * @return 纸张设置
     */
    public PaperSettingProvider getPaperSetting();

    /**
     * 页码顺序, 0为先列后行, 否则先行后列
     *
     * @return 页码顺序
     */
    public int getPageOrder();

    /**
     * 设置页码顺序
     *
     * @param pageOrder 页码顺序
     */
    public void setPageOrder(int pageOrder);

    /**
     * 首页页码
     *
     * @return 首页页码
     */
    public int getFirstPageNumber();

    /**
     * 是否水平居中
     *
     * @return 是则返回true
     */
    public boolean isHorizontalCenterOnPage();

    /**
     * 是否垂直居中
     *
     * @return 是则返回true
     */
    public boolean isVerticalCenterOnPage();

    /**
     * 报表背景
     *
     * @return 背景
     */
    public Background getBackground();

    /**
     * 是否打印背景
     *
     * @return 是则返回true
     */
    public boolean isPrintBackground();

    /**
     * 页眉高度
     *
     * @return 页眉高度
     */
    public UNIT getHeaderHeight();

    /**
     * 页脚高度
     *
     * @return 页脚高度
     */
    public UNIT getFooterHeight();

    /**
     * 填报冻结位置
     *
     * @return 冻结位置
     */
    public ColumnRow getWriteFrozenColumnRow();
}
