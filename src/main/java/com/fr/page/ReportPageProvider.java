/*
 * One printable report page. It carries its paper setting and page attributes through the getter
 * interfaces it extends, and exposes the clipped pages laid on it, its position in the result
 * report, its paper and margin sizes, its header and footer, and its page numbering. It can also
 * be redrawn at another resolution, or turned into an image or a JSON object for display.
 */
package com.fr.page;

import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import org.json.JSONObject;

import java.awt.Image;
import java.awt.print.Printable;

/**
 * 一张报表页: 纸张, 页边距, 页眉页脚, 页码, 以及页上的裁剪页
 */
public interface ReportPageProvider extends Printable, PaperSettingGetter, PageAttributeGetter {

    /**
     * 页上的所有裁剪页
     *
     * @return 裁剪页
     */
    public ClippedPageProvider[] getPages();

    /**
     * 该页在结果报表中的位置
     *
     * @return int[]{x, y}
     */
    public int[] getXY();

    /**
     * 报表设置
     *
     * @return 报表设置
     */
    public ReportSettingsProvider getReportSettings();

    /**
     * Paper and margin sizes are UNIT values, unlike getWebPageWidth and getWebPageHeight, which
     * are pixels at 96 dpi.
     */
    public UNIT getPaperWidth();

    public UNIT getPaperHeight();

    /**
     * 页面宽度(96dpi像素)
     *
     * @return 像素
     */
    public int getWebPageWidth();

    /**
     * 页面高度(96dpi像素)
     *
     * @return 像素
     */
    public int getWebPageHeight();

    public UNIT getMarginTop();

    public UNIT getMarginLeft();

    public UNIT getMarginBottom();

    public UNIT getMarginRight();

    /**
     * 本页使用的页眉
     *
     * @return 页眉, 没有时为null
     */
    public ReportHFProvider getHeader();

    /**
     * 本页使用的页脚
     *
     * @return 页脚, 没有时为null
     */
    public ReportHFProvider getFooter();

    /**
     * The current number and total pages are the only values here with setters; together with
     * getFirstPage they match the numbers ReportHFProvider.paint takes.
     */
    public int getCurrentPageNumber();

    public void setCurrentPageNumber(int currentPageNumber);

    public int getTotalPages();

    public void setTotalPages(int pages);

    /**
     * 首页页码
     *
     * @return 首页页码
     */
    public int getFirstPage();

    /**
     * These two numbers are read-only here and separate from the current page number and total
     * above.
     */
    public int getBsCurrentPageNumber();

    public int getBsTotalPageNumber();

    /**
     * 按给定分辨率得到的页
     *
     * @param resolution 分辨率
     * @return 页
     */
    public ReportPageProvider deriveResolution(int resolution);

    /**
     * 转成图片
     *
     * @param isPrint            是否打印
     * @param isShowAsImageInWeb 是否web中以图片显示
     * @return 图片
     */
    public Image toImage(boolean isPrint, boolean isShowAsImageInWeb);

    /**
     * 转成JSON
     *
     * @param repository 请求环境
     * @return JSON
     * @throws Exception 出错时
     */
    public JSONObject toJSONObject(Repository repository) throws Exception;
}
