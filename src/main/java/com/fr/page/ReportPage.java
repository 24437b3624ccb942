/*
 * Represents one output page of a result report, used for preview, printing, image export and web
 * output. It holds the source report, that report's settings, the page numbers and a list of
 * clipped pages whose contents together fill the page. Settings are fetched from the report on
 * first use and then cached. Header and footer lookups choose a page-type-specific version from
 * the current page number. The page-number setters push their values into the clipped pages
 * present at the time of the call, so they take effect on a clipped page only if it was added
 * before the call. Rendering to an image or a printer goes through PagePainter at 96 pixels per
 * inch, and XMLReportPage is a variant filled from XML with its own header, footer and settings.
 */
package com.fr.page;

import com.fr.base.FRContext;
import com.fr.base.Margin;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.core.ReportHF;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.ResultReport;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.CoreGraphHelper;
import com.fr.stable.FCloneable;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.output.json.JSONOutlet;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *         此类表示页，用于预览报表和打印报表
 */

public class ReportPage implements PageAttributeGetter, Printable, Serializable, FCloneable, PaperSettingGetter, ReportPageProvider {

    private static final long serialVersionUID = 4854581643677224811L;

    public static final String XML_TAG = "REPORTPAGE";

    /**
     * 该页在report中所属的区
     */
    protected ResultReport source_report;

    /**
     * reportSetting标签保存一些模板常用属性
     */
    protected ReportSettingsProvider reportSettings;

    protected int currentPageNumber;//当前的页码

    protected int totalPageNumber;//该report有多少页
    /**
     * BS端计算提示信息所需的数据
     */
    protected int bsCurrentPageNumber = -1;
    /**
     * Both BS fields start at -1, the value of NOT_INITIALED; while they stay unset,
     * writeScriptForWebPage and writePageIndex fall back to currentPageNumber and totalPageNumber.
     */
    protected int bsTotalPageNumber = -1;


    /**
     * Position of this page within the result report; each addClippedPage overwrites it with the
     * added page's coordinates, so it ends up holding the last added clipped page's position.
     */
    protected int x;
    protected int y;

    /**
     * Resolution this page is drawn at; deriveResolution compares against it to decide whether a
     * copy is needed.
     */
    protected int resolution = 72;
    //切出小块页面集合。
    protected List clippedPageList;

    private static final int NOT_INITIALED = -1;
    /**
     * The list starts with room for one clipped page, because most pages hold a single one.
     */
    public ReportPage() {
        clippedPageList = new ArrayList(1);
    }

    /**
     * 返回report实例,并设置页数及XY坐标值
     * @param source_report 一个结果报表
     * @param totalPageNumber 一共有多少页
     * @param x 偏移位置
     * @param y 偏移位置
     * @param reportSettings 该报表的附加属性
     */
    public ReportPage(ResultReport source_report, int totalPageNumber, int x, int y, ReportSettings reportSettings) {
        // Storing the settings here means getReportSettings returns them directly and never looks
        // them up from the source report.
        this(source_report, totalPageNumber, x, y);
        this.reportSettings = reportSettings;
    }

    /**
     * 返回report实例,并设置页数及XY坐标值
     * @param source_report 一个结果报表
     * @param totalPageNumber 一共有多少页
     */
    public ReportPage(ResultReport source_report, int totalPageNumber, int x, int y) {
        this();
        this.source_report = source_report;
        this.totalPageNumber = totalPageNumber;
        this.x = x;
        this.y = y;
    }

    /**
     * JSONOutlet does the whole serialization of this page; the repository is passed through to it
     * unchanged.
     */
    public JSONObject toJSONObject(Repository repository) throws Exception {
        JSONOutlet outlet = new JSONOutlet(this, repository);
        return outlet.out();
    }

    /**
     * 返回所有的ClippedPage
     * @return 返回所有的ClippedPage
     */
    public ClippedPageProvider[] getPages() {
        // A new array is built on every call, so changes to the returned array do not touch the
        // internal list.
        return (ClippedPage[]) clippedPageList.toArray(new ClippedPage[clippedPageList.size()]);
    }

    /**
     * The page's own x and y are replaced by those of the added clipped page before it is
     * appended.
     */
    public void addClippedPage(ClippedPageProvider page) {
        this.x = page.getXY()[0];
        this.y = page.getXY()[1];
        this.clippedPageList.add(page);
    }

    /**
     * 返回该ReportPage属于一个结果报表中的位置
     * @return 类型为int[x][y]的数组
     */
    public int[] getXY() {
        return new int[]{this.x, this.y};
    }

	/**
	 * 页面属性
	 * @return 返回存储域hf有关的PageAttribute对象
	 */
	public ReportPageAttrProvider getReportPageAttr() {
		return source_report.getReportPageAttr();
	}

    /**
     * 页面设置
     * @return PaperSetting属性
     */
    public PaperSettingProvider getPaperSetting() {
        // Goes through getReportSettings, so the first call may trigger the lazy lookup of
        // settings from the report.
        return getReportSettings().getPaperSetting();
    }

    /**
     * 页面宽度
     * @return 页面宽度
     */
    public UNIT getPaperWidth() {
        return ReportUtils.getPaperWidth(getReportSettings().getPaperSetting());
    }

    /**
     * 页面宽度 (单位为像素)
     * @return 页面宽(像素)
     */
    public int getWebPageWidth() {
        // Converts the paper width to pixels at 96 per inch; for example, a paper 8.5 inches wide
        // gives 816.
        return getPaperWidth().toPixI(96);
    }

    /**
     * 页面高度
     * @return 页面高度
     */
    public UNIT getPaperHeight() {
        return ReportUtils.getPaperHeight(getReportSettings().getPaperSetting());

    }

    /**
     * 页面高度(单位为像素)
     * @return 页面高度(像素)
     */
    public int getWebPageHeight() {
        return getPaperHeight().toPixI(96);
    }

    /**
     * 返回页边距
     * @return 页边距
     */
    private Margin getMargin() {
        // When the settings have no paper setting, a fresh default Margin is returned, so the four
        // margin getters do not fail on a missing paper setting.
        ReportSettingsProvider rsettings = getReportSettings();
        if (rsettings.getPaperSetting() != null)
            return rsettings.getPaperSetting().getMargin();
        return new Margin();
    }

    /**
     * 上边距
     * @return 上边距
     */
    public UNIT getMarginTop() {
        return getMargin().getTop();
    }

    /**
     * 左边距
     * @return 左边距
     */
    public UNIT getMarginLeft() {
        return getMargin().getLeft();
    }

    /**
     * 底边距
     * @return 底边距
     */
    public UNIT getMarginBottom() {
        return getMargin().getBottom();
    }

    /**
     * 右边距
     * @return 右边距
     */
    public UNIT getMarginRight() {
        return getMargin().getRight();
    }

    /**
     * 获取ReportPage包含的ReportSettings
     * @return ReportSettings
     */
    public ReportSettingsProvider getReportSettings() {
        // The first call fetches the settings from source_report and caches them, and later calls
        // return that same object; XMLReportPage overrides this and skips the lookup.
        if (reportSettings == null) {
            reportSettings = ReportUtils.getReportSettings(source_report);
        }
        return reportSettings;
    }

    /**
     * 返回该结果报表此页的页眉
     * @return 页眉
     */
    public ReportHFProvider getHeader() {
        // Tries header types in the order first page (1), last page (2), odd page (3) and even
        // page (4), then falls back to the all-pages type 0. A type is only used when the report
        // returns a non-null header for it. Exactly one of the odd and even checks applies. For
        // page 4 of 10, types 1 and 2 are skipped, 4 is tried, then 0. For page 1 of 1 with
        // nothing for type 1, it tries 2, then 3, then 0.
        ReportHFProvider res = null;
        // 先判断该页是否第一页
        if (currentPageNumber == 1) {
            res = getHeader(1);
        }
        if (res != null) {
            return res;
        }
        // 判断该页是否最后一页
        if (currentPageNumber == getTotalPages()) {
            res = getHeader(2);
        }
        if (res != null) {
            return res;
        }
        // 判断该页是否为奇数页
        if (currentPageNumber % 2 != 0) {
            res = getHeader(3);
        }
        if (res != null) {
            return res;
        }
        // 列入偶数页
        if (currentPageNumber % 2 == 0) {
            res = getHeader(4);
        }
        if (res != null) {
            return res;
        }
        // 所有页
        return getHeader(0);
    }

    /**
     * Chooses the footer with the same precedence as getHeader: first page, last page, odd, even,
     * then all pages (type 0), moving on whenever the report returns null.
     */
    public ReportHFProvider getFooter() {
        ReportHFProvider res = null;
        // 先判断该页是否为第一页
        if (currentPageNumber == 1) {
            res = getFooter(1);
        }
        if (res != null) {
            return res;
        }
        // 判断该页是否最后一页
        if (currentPageNumber == getTotalPages()) {
            res = getFooter(2);
        }
        if (res != null) {
            return res;
        }
        // 判断该页是否为奇数页
        if (currentPageNumber % 2 != 0) {
            res = getFooter(3);
        }
        if (res != null) {
            return res;
        }
        // 列入偶数页
        if (currentPageNumber % 2 == 0) {
            res = getFooter(4);
        }
        if (res != null) {
            return res;
        }
        // 所有页
        return getFooter(0);
    }

    /**
     * 返回该结果报表此页的页脚
     * @param pageType 页脚类型
     * @return 页脚
     */
    public ReportHFProvider getFooter(int pageType) {
        return source_report.getFooter(pageType);
    }

    /**
     * 返回该结果报表此页的页眉
     * @param pageType 页眉类型
     * @return 页眉
     */
    public ReportHFProvider getHeader(int pageType) {
        return source_report.getHeader(pageType);
    }

    /**
     * 该页内容的宽度
     * @return 页面内容的宽度
     */
    public int getContentWidth() {
        // Width in pixels at 96 per inch is the furthest right edge over all clipped pages, each
        // measured as content width plus horizontal offset. For example, a 300-wide page at offset
        // 0 and a 200-wide page at offset 150 give max(300, 350) = 350. An empty list gives 0.
        int contentWidth = 0;
        for (int i = 0; i < clippedPageList.size(); i++) {
            ClippedPage page = (ClippedPage) clippedPageList.get(i);
            int offsetX = page.getOffsetX().toPixI(96);
            contentWidth = Math.max(contentWidth, page.getContentWidth() + offsetX);
        }
        return contentWidth;
    }

    /**
     * 该页内容的高度
     * @return 获得该页内容的高度
     */
    public int getContentHeight() {
        // Height is computed like getContentWidth: the largest content height plus vertical offset
        // over all clipped pages, and 0 when there are none.
        int contentHeight = 0;
        for (int i = 0; i < clippedPageList.size(); i++) {
            ClippedPage page = (ClippedPage) clippedPageList.get(i);
            int offsetY = page.getOffsetY().toPixI(96);
            contentHeight = Math.max(contentHeight, page.getContentHeight() + offsetY);
        }
        return contentHeight;
    }

    /**
     * 设置当前页码
     * @param currentPageNumber 当前页码
     */
    public void setCurrentPageNumber(int currentPageNumber) {
        // Besides the number itself, each clipped page is also given the first page number from
        // the settings, so their page-number text can be formed from both.
        int len = clippedPageList.size();
        for (int i = 0; i < len; i++) {
            ClippedPage cp = (ClippedPage) clippedPageList.get(i);
            cp.setCurrentPageNumber(currentPageNumber);
            cp.setFirstPageNumber(this.getReportSettings().getFirstPageNumber());
        }
        this.currentPageNumber = currentPageNumber;

    }


    /**
     * 获取当前页码
     * @return 当前页码
     */
    public int getCurrentPageNumber() {
        return currentPageNumber;
    }


    /**
     * 总共的页数
     * @return 总的页数
     */
    public int getTotalPages() {
        return totalPageNumber;
    }

    /**
     * 获取首页页码
     * @return 首页页码
     */
    public int getFirstPage() {
        // The first page number comes from the settings, not from currentPageNumber, and may
        // therefore differ from 1.
        return this.getReportSettings().getFirstPageNumber();
    }


    /**
     * 设置总的页数
     * @param pages 总的页数
     */
    public void setTotalPages(int pages) {
        // Like setCurrentPageNumber, this pushes the total and the first page number into every
        // clipped page already added.
        int len = clippedPageList.size();
        for (int i = 0; i < len; i++) {
            ClippedPage cp = (ClippedPage) clippedPageList.get(i);
            cp.setTotalPageNumber(pages);
            cp.setFirstPageNumber(this.getReportSettings().getFirstPageNumber());
        }
        this.totalPageNumber = pages;

    }

    /**
     * 设置bs当前页数
     * @param bsCurrentPageNumber  bs端页数
     */
    public void setBsCurrentPageNumber(int bsCurrentPageNumber) {
        this.bsCurrentPageNumber = bsCurrentPageNumber;
    }

    /**
     * BS端信息提示所需数据
     * @return bs端的页数
     */
    public int getBsCurrentPageNumber() {
        return bsCurrentPageNumber;
    }

    /**
     * 设置bs端总页数
     * @param bsTotalPageNumber bs端总的页数
     */
    public void setBsTotalPageNumber(int bsTotalPageNumber) {
        this.bsTotalPageNumber = bsTotalPageNumber;
    }

    /**
     * BS端信息提示所需数据
     * @return bs端总的页数
     */
    public int getBsTotalPageNumber() {
        return bsTotalPageNumber;
    }

    /**
     * 滚屏展示和多页展示展示当前第几页代码
     * @param writer 输出流
     */
    public void writeScriptForWebPage(PrintWriter writer) {
        // BS values win when they have been set; otherwise the page's own numbers are written.
        int pageIndex = bsCurrentPageNumber == NOT_INITIALED ? currentPageNumber : bsCurrentPageNumber;
        int pagecount = bsTotalPageNumber == NOT_INITIALED ? totalPageNumber : bsTotalPageNumber;
        new Tag("script").sub(new TextHtml(
                pageNumberBuffer(pageIndex, pagecount).toString())).writeHtml(writer);
    }

    /**
     * 输出当前页和总页
     * @param  jsonObject 输出的json对象
     */
    public void writePageIndex(JSONObject jsonObject) throws JSONException {
        int pageIndex = bsCurrentPageNumber == NOT_INITIALED ? currentPageNumber : bsCurrentPageNumber;
        int pagecount = bsTotalPageNumber == NOT_INITIALED ? totalPageNumber : bsTotalPageNumber;
        jsonObject.put("currentPageIndex",pageIndex);
        jsonObject.put("reportTotalPage",pagecount);
    }

    /**
     * Builds a short script that fetches an object via _g(), sets its two page properties and then
     * deletes the temporary name. For example, (3, 10) yields
     * FR._p=_g();FR._p.currentPageIndex=3;FR._p.reportTotalPage=10;delete FR._p;
     */
    private StringBuffer pageNumberBuffer(int pageIndex, int pagecount) {
        StringBuffer textHtml = new StringBuffer();
        textHtml.append("FR._p=_g();")
                .append("FR._p.currentPageIndex=").append(pageIndex).append(";")
                .append("FR._p.reportTotalPage=").append(pagecount).append(";")
                .append("delete FR._p;");
        return textHtml;
    }

    /**
     * 将Report的某页转换成Image
     * @return 此页Report的对应的图片
     */
    public Image toImage() {
        // Defaults to print mode and not web image mode.
        return toImage(true, false);
    }

    /** 将Report的某页转换成Image
     *
     * @param isPrint 判断是否打印
     * @param isShowAsImageInWeb 判断是否为web中查看图片
     * @return Image
     */
    public Image toImage(boolean isPrint, boolean isShowAsImageInWeb) {
        // The image is sized to the full paper at 96 pixels per inch and uses ARGB. PagePainter
        // draws the whole page into it, and the buffered image itself is returned.
        int width = getPaperWidth().toPixI(96);
        int height = getPaperHeight().toPixI(96);
        BufferedImage bufImage = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = bufImage.createGraphics();
        new PagePainter(this, g2d, 96, isPrint, isShowAsImageInWeb).convert();
        return bufImage;
    }

    /**
     * 打印一页
     * @param g 设备上下文
     * @param pf 页格式对象
     * @param pageIndex 页码
     *
     * @return Printable对象的常量
     */
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Drawing goes to a copy of the graphics, so the scale below does not leak into the
        // caller's context.
        Graphics2D g2d = (Graphics2D) g.create();
        // 打印缩放比例
        double ps = 0.75;

        // The factor 0.75 equals 72/96: PagePainter draws at 96 pixels per inch, while Java
        // printing coordinates are in 1/72 inch. The arguments pf and pageIndex are not consulted,
        // and PAGE_EXISTS is always returned.
        g2d.scale(ps, ps);
        new PagePainter(this, g2d, 96, true).convert();
        return Printable.PAGE_EXISTS;
    }

    /**
     * 从文件读取缩放比例
     * @return 缩放比例
     */
    private double[] readFromText() {
        double[] returnValue = {1.0, 1.0};
        try {
            FileInputStream fs = new FileInputStream("d:\\1.txt");
            InputStreamReader is = new InputStreamReader(fs);
            BufferedReader br = new BufferedReader(is);
            //只读一行
            String[] tempArray = br.readLine().split(",");
            for (int i = 0; i < tempArray.length; i++) {
                returnValue[i] = Double.parseDouble(tempArray[i]);
            }
            br.close();
        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the clipped page list and the
     * settings until the caller replaces them.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Returns this object itself when the resolution already matches. Otherwise it returns a copy
     * with the new resolution, whose clipped pages are cloned one by one and set to that
     * resolution, so the original is left unchanged.
     */
    public ReportPageProvider deriveResolution(int resolution) {
        if (resolution == this.resolution) {
            return this;
        } else {
            try {
                ReportPage rp = (ReportPage) clone();
                rp.resolution = resolution;

                // The shallow clone still shares the list, so a new list is made; null entries are
                // kept to preserve positions. If cloning fails, the error is logged and null is
                // returned.
                rp.clippedPageList = new ArrayList(rp.clippedPageList.size());
                int len = clippedPageList.size();
                for (int i = 0; i < len; i++) {
                    ClippedPage p = (ClippedPage) clippedPageList.get(i);
                    if (p != null) {
                        p = (ClippedPage) p.clone();
                        p.resolution = rp.resolution;
                        rp.clippedPageList.add(p);
                    } else {
                        rp.clippedPageList.add(null);
                    }
                }

                return rp;
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
                return null;
            }
        }
    }

    public ClippedPageProvider getDefaultPage() {
        // When there are no clipped pages, an empty placeholder is added, which through
        // addClippedPage also resets x and y. The first entry is then returned.
        if(this.clippedPageList.isEmpty()){
            this.addClippedPage(new ClippedECPage.EmptyClippedReportPage());
        }
        return (ClippedECPage) this.clippedPageList.get(0);
    }


    //专门用于从xml读取数据的ReportPage

    public static class XMLReportPage extends ReportPage implements XMLReadable {

        /**
         * Header and footer read from XML; the overrides below return them for every page, with no
         * page-type selection.
         */
        private ReportHF header;
        private ReportHF footer;
        /**
         * Public so that another page's settings can be copied in after parsing.
         */
        public ReportSettings rsettings;

        //覆盖掉父类的footer
        public ReportHFProvider getFooter() {
            return footer;
        }

        //覆盖掉父类的header
        public ReportHFProvider getHeader() {
            return header;
        }

        /**
         * Returns rsettings as read, which stays null until a ReportSettings child is parsed;
         * there is no fallback to source_report, which XML reading never sets.
         */
        public ReportSettingsProvider getReportSettings() {
            return rsettings;
        }

        /**
         * Called once per XML node: the attribute pass clears the list, and each child node is
         * dispatched by tag name. Unknown tags are ignored.
         */
        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                //每次readXML的时候,都应该对clippedPageList进行清空,
                //否则从服务器多次获取的ReportPage的clippedPageList越来越大
                this.clippedPageList.clear();
            }
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if (tagName.equals("PageAttr")) {
                    // Missing page numbers default to 0, while missing position and BS attributes
                    // keep their current values.
                    this.currentPageNumber = reader.getAttrAsInt("currentpagenumber", 0);
                    this.totalPageNumber = reader.getAttrAsInt("totalpagenumber", 0);
                    this.x = reader.getAttrAsInt("x", this.x);
                    this.y = reader.getAttrAsInt("y", this.y);
                    this.bsCurrentPageNumber = reader.getAttrAsInt("bsCurrentPageNumber", this.bsCurrentPageNumber);
                    this.bsTotalPageNumber = reader.getAttrAsInt("bsTotalPageNumber", this.bsTotalPageNumber);
                } else if (tagName.equals("ClippedPage")) {
                    // Each ClippedPage child is parsed into its own object and appended; appending
                    // also moves this page's x and y to it.
                    ClippedECPage.XMLClippedReportPage xml = new ClippedECPage.XMLClippedReportPage();
                    xml.readXML(reader);
                    this.addClippedPage(xml);
                } else if ("ReportSettings".equals(tagName)) {
                    this.rsettings = new ReportSettings();
                    reader.readXMLObject(rsettings);
                } else if ("Header".equals(tagName)) {
                    this.header = new ReportHF();
                    header.readXML(reader);
                } else if ("Footer".equals(tagName)) {
                    this.footer = new ReportHF();
                    footer.readXML(reader);
                }
            }
        }
    }
}
