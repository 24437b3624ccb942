/*
 * Paints one report page onto a Graphics2D, for printing or for preview. convert first runs
 * preparePaint, which fills the preview background, draws the header and footer, and replaces g2d
 * with a copy moved to the content origin. It then has each clipped page call back into
 * prepareCell and prepareFloat. prepareCell draws each cell's background and content, then draws
 * every border in a second pass. All unit-to-pixel conversions use the single resolution field, so
 * it must match the resolution the report page was derived to.
 */
package com.fr.page;

import com.fr.base.DynamicNumberList;
import com.fr.base.Formula;
import com.fr.base.Style;
import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.file.ExtraClassManager;
import com.fr.general.Background;
import com.fr.io.exporter.HTMLPainter;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.cellattr.BrokenCellInfo;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.report.core.PaintUtils;
import com.fr.script.Calculator;
import com.fr.stable.core.Converter;
import com.fr.stable.fun.PrintCellValueProvider;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the Converter that runs the paint and as the painter object that clipped pages call back
 * into. The no-arg constructor leaves every field null or zero, so convert must not be called on
 * an instance built that way.
 */
public class PagePainter implements Converter, PagePainterProvider {

    /**
     * Starts as the caller's graphics. preparePaint replaces it with a translated copy, and all
     * later cell and float painting uses that copy.
     */
    protected Graphics2D g2d;
    /**
     * Resolution passed to every toPixI, toPixF and toPixD call.
     */
    protected int resolution;
    private ReportPageProvider reportPage;
    private boolean isPrint;// 是否是打印动作
    private boolean isShowAsImageInWeb;//打印纸的内容是否按为显示为图片的方式显示

    public PagePainter() {
    }

    public PagePainter(ReportPageProvider reportpage, Graphics2D g2d, int resolution, boolean isPrint) {
        this(reportpage, g2d, resolution, isPrint, false);
    }

    public PagePainter(ReportPageProvider reportpage, Graphics2D g2d, int resolution,
                       boolean isPrint, boolean isShowAsImageInWeb) {
        // The page is re-derived at the painter's resolution, so its units agree with the pixel
        // sizes computed here.
        this.reportPage = reportpage.deriveResolution(resolution);
        this.g2d = g2d;
        this.resolution = resolution;
        this.isPrint = isPrint;
        this.isShowAsImageInWeb = isShowAsImageInWeb;
    }

    /**
     * Order matters: preparePaint must run before paintPages because it moves g2d to the content
     * origin that cell and float coordinates are relative to.
     */
    public void convert() {
        preparePaint();

        paintPages();

        // At this point g2d is the copy created in prepareContentArea, so only that copy is
        // disposed here.
        g2d.dispose();
    }

    private void paintPages() {
        ClippedPageProvider[] pages = reportPage.getPages();
        for (int i = 0; i < pages.length; i++) {
            ClippedPageProvider page = pages[i];
            page.paintPage(this, this.g2d, this.resolution);
        }
    }

    /**
     * 准备报表纸张，以便绘制报表,包括:分页背景,页眉区域,页脚区域,内容区域
     */
    protected void preparePaint() {
        ReportSettingsProvider reportSettings = reportPage.getReportSettings();
        //报表页纸张宽度
        int reportPageWidth = reportPage.getPaperWidth().toPixI(resolution);
        //报表页纸张高度
        int reportPageHeight = reportPage.getPaperHeight().toPixI(resolution);
        //上边距
        int marginTop = reportPage.getMarginTop().toPixI(resolution);
        //左边距
        int marginLeft = reportPage.getMarginLeft().toPixI(resolution);
        //下边距
        int marginBottom = reportPage.getMarginBottom().toPixI(resolution);
        //右边距
        int marginRight = reportPage.getMarginRight().toPixI(resolution);
        //绘制分页背景
        //预览背景为白色
        if (!isPrint) {
            // Only preview gets a white sheet under the whole paper; when printing, nothing is
            // painted behind the margins.
            ColorBackground.getInstance(Color.white).paint(g2d, new Rectangle2D.Double(0, 0,
                    reportPageWidth, reportPageHeight));
        }
        // The header, footer and content area all share the width between the left and right
        // margins.
        int hfWidth = reportPageWidth - marginLeft - marginRight;
        // Header and footer are drawn on the untranslated graphics, before prepareContentArea
        // moves g2d.
        prepareHF(hfWidth, reportSettings);
        //内容区域
        prepareContentArea(g2d,
                new Rectangle2D.Double(marginLeft, marginTop + reportSettings.getHeaderHeight().toPixI(resolution),
                        hfWidth,
                        reportPageHeight - marginTop - marginBottom -
                                (reportSettings.getHeaderHeight().toPixI(resolution)
                                        + reportSettings.getFooterHeight().toPixI(resolution))),
                reportSettings, isPrint);
    }

    /**
     * 重写此方法,可以对页眉页脚设置进行特殊处理<br>
     *
     * @param hfWidth        : 页眉页脚宽
     * @param reportSettings : 页面设置
     */
    protected void prepareHF(int hfWidth, ReportSettingsProvider reportSettings) {
        //页眉区域
        ReportHFProvider header = reportPage.getHeader();
        // A missing header or footer is skipped, and its band still stays reserved by the header
        // and footer heights used in preparePaint.
        if (header != null) {
            header.paint(g2d, new Rectangle2D.Double(reportPage.getMarginLeft().toPixI(resolution),
                            reportPage.getMarginTop().toPixI(resolution),
                            hfWidth,
                            reportSettings.getHeaderHeight().toPixI(resolution)), hfWidth,
                    reportPage.getCurrentPageNumber(),
                    reportPage.getTotalPages(), reportPage.getFirstPage(), isPrint,
                    resolution);
        }

        //页脚区域
        ReportHFProvider footer = reportPage.getFooter();
        if (footer != null) {
            // The footer top is worked out in floating point and truncated once: paper height
            // minus bottom margin minus footer height, so it sits just above the bottom margin.
            footer.paint(g2d, new Rectangle2D.Double(reportPage.getMarginLeft().toPixI(resolution),
                            (int) (reportPage.getPaperHeight().toPixF(resolution) -
                                    reportPage.getMarginBottom().toPixF(resolution) -
                                    reportSettings.getFooterHeight().toPixF(resolution)),
                            hfWidth,
                            reportSettings.getFooterHeight().toPixI(resolution)), hfWidth,
                    reportPage.getCurrentPageNumber(),
                    reportPage.getTotalPages(), reportPage.getFirstPage(), isPrint,
                    resolution);
        }
    }

    /**
     * 准备内容区<br>
     * 绘制页面背景,并按页面设置处理居中:<br>
     * 水平居中 reportSettings.isHorizontalCenterOnPage()<br>
     * 垂直居中 reportSettings.isVerticalCenterOnPage()<br>
     *
     * @param g2D            -画笔
     * @param elementBounds  :内容区大小
     * @param reportSettings -排页设置
     * @param isPrint        -是否打印
     */
    private void prepareContentArea(Graphics2D g2D, Rectangle2D elementBounds, ReportSettingsProvider reportSettings, boolean isPrint) {
        // A separate graphics copy is created so the translations below do not move the caller's
        // graphics. From here on, this field points to the copy.
        this.g2d = (Graphics2D) g2D.create();
        this.g2d.translate(elementBounds.getX(), elementBounds.getY());
        Background background = reportSettings.getBackground();
        // The sheet background is painted only if one is set and the settings allow printing it.
        // It fills the whole content box before any centring shift.
        if ((background != null) && reportSettings.isPrintBackground()) {
            background.paint(this.g2d, new Rectangle2D.Double(0, 0,
                    elementBounds.getWidth(), elementBounds.getHeight()));
        }
        UNIT[] size = ReportHelper.getReportPageContentSize(reportPage);
        long contentWidth = size[0].toFU();
        long contentHeight = size[1].toFU();
        double cw = 0;
        // A zero or negative content size is replaced by 1 pixel, so centring treats empty content
        // as a 1x1 block.
        if (contentWidth <= 0) {
            cw = 1;
        } else {
            cw = FU.getInstance(contentWidth).toPixD(resolution);
        }
        double ch = 0;
        if (contentHeight <= 0) {
            ch = 1;
        } else {
            ch = FU.getInstance(contentHeight).toPixD(resolution);
        }
        int placeX = 0, placeY = 0;
        if (reportSettings.isHorizontalCenterOnPage()) {
            // The cast applies before the division, so it truncates and then divides as integers.
            // Example: width 500.0 and cw 301.5 give (int)198.5 = 198, then 99. If the content is
            // wider than the area, the offset is negative and the content shifts left.
            placeX = (int) (elementBounds.getWidth() - cw) / 2;
        }
        if (reportSettings.isVerticalCenterOnPage()) {
            placeY = (int) (elementBounds.getHeight() - ch) / 2;
        }
        // This second translation adds to the content-origin translation, so cells later drawn at
        // (0,0) land at the centred position.
        g2d.translate(placeX, placeY);
    }

    /**
     * 打印纸准备－处理纸上的普通单元格<br>
     * 此函数作用:<br>
     * 1.计算每个单元格的绘制区域,并按破损信息调整
     * 起始点/宽度/高度<br>
     * 2.绘制单元格的背景和内容<br>
     * 3.最后统一绘制所有单元格的边框<br>
     *
     * @param page             -打印纸
     * @param columnWidthList  -列宽划分(相当于横坐标)
     * @param rowHeightList    -行高划分(相当于纵坐标)
     * @param offsetX          -偏移 x
     * @param offsetY          -偏移 Y
     */
    public void prepareCell(ClippedPageProvider page, DynamicNumberList
            columnWidthList, DynamicNumberList rowHeightList,
                            int offsetX, int offsetY) {

        // The three lists run in parallel: index i in each holds the cell, paint rectangle and
        // clip rectangle for the same cell, filled by paintCellAfterPrepare.
        List ceList = new ArrayList();//单元格元素
        List paintRectList = new ArrayList();//绘制区域
        List clipRectList = new ArrayList();//裁剪区域

        Iterator cellIterator = page.cellIterator();

        while (cellIterator.hasNext()) {
            //转成打印专用单元格
            PageExportCellElement ce = new PageExportCellElement((CellElement) cellIterator.next());
            //单元GUI,包括:是否打印内容/背景/值,是否显示为图片/值为HTML
            CellGUIAttr cellGUIAttr = ce.getCellGUIAttr();
            if (cellGUIAttr == null) {
                // A cell with no GUI attributes falls back to the shared default, so later calls
                // never see null here.
                cellGUIAttr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }
            //初始绘制区域
            Rectangle cellRect = new Rectangle(ce.getColumn(), ce.getRow(),
                    ce.getColumnSpan(), ce.getRowSpan());
            // The column and row lists act as coordinate divisions. The range from 0 to the cell's
            // index gives its start, and the range over its span gives its extent.
            Rectangle paintRectangle = new Rectangle(
                    columnWidthList.getRangeValue(0, cellRect.x),
                    rowHeightList.getRangeValue(0, cellRect.y),
                    columnWidthList.getRangeValue(cellRect.x, cellRect.x + cellRect.width),
                    rowHeightList.getRangeValue(cellRect.y, cellRect.y + cellRect.height));
            // The caller's offsets shift every cell of this clipped page by the same amount.
            paintRectangle.x += offsetX;
            paintRectangle.y += offsetY;

            //准备完成
            paintCellAfterPrepare(ce, cellGUIAttr, paintRectangle, ceList, paintRectList, clipRectList);
        }
        //绘制边框
        int len = ceList.size();
        // Borders are drawn only after every cell's background and content, so no later background
        // or content paints over an earlier cell's border.
        for (int i = 0; i < len; i++) {
            //绘制边框
            CellElement ce = (CellElement) ceList.get(i);
            Rectangle paintRectangle = (Rectangle) paintRectList.get(i);
            Rectangle clipRectangle = (Rectangle) clipRectList.get(i);
            // The rectangles here are the same objects paintCellContent may have resized, so
            // borders follow any block clipping done there.
            Style.paintBorder(g2d, ce.getStyle(), paintRectangle, clipRectangle);
        }
    }

    /**
     * 打印纸准备 - 单元格绘制<br>
     * 根据破损信息确定裁剪区域和绘制区域,记录下来用于之后绘制边框,
     * 然后绘制背景和内容<br>
     *
     * @param ce            -单元格
     * @param cellGUIAttr   -单元格GUI
     * @param paintRectangle-绘制区域
     * @param ceList        -绘制列表
     * @param paintRectList -绘制区域列表
     * @param clipRectList  -裁剪区域列表
     */
    private void paintCellAfterPrepare(PageExportCellElement ce, CellGUIAttr cellGUIAttr,
                                       Rectangle paintRectangle, List ceList, List paintRectList,
                                       List clipRectList) {
        // The clip rectangle is relative to the paint rectangle's origin, not to page coordinates.
        Rectangle clipRectangle;

        //获取破损信息:此信息来自于设计期计算
        BrokenCellInfo brokenInfo = ce.getBrokenCellInfo();

        //看看裁剪区是否存在，分两种情况:1.裁剪区存在;2.裁剪区不存在
        if ((brokenInfo instanceof BrokenCellInfo) && brokenInfo.getClipInfo() != null) {
            clipRectangle = brokenInfo.getClipInfo();
        } else {//裁剪区不存在则使用整个绘制区域
            clipRectangle = new Rectangle(0, 0, paintRectangle.width, paintRectangle.height);
        }

        //有破损但不完全破损
        if (brokenInfo != null && brokenInfo.getPaintInfo() != null) {
            // 但破损要调整绘制位置，gx，gy
            Rectangle tmpPaintRectangle = brokenInfo.getPaintInfo();
            // For a partly broken cell, the paint information adds an x and y offset to the
            // position and replaces the width and height. Example: paint (10,20,100,80) with paint
            // info (0,-30,100,80) becomes (10,-10,100,80).
            paintRectangle.x += tmpPaintRectangle.x;
            paintRectangle.y += tmpPaintRectangle.y;
            paintRectangle.width = tmpPaintRectangle.width;
            paintRectangle.height = tmpPaintRectangle.height;
        }
        // Recording happens before any painting, so the border pass sees every cell, even one
        // whose content is later skipped as a zero value.
        ceList.add(ce);
        paintRectList.add(paintRectangle);
        clipRectList.add(clipRectangle);
        //是否打印背景
        if (shouldPaintCellBackground(cellGUIAttr)) {
            Style.paintBackground(g2d, ce.getStyle(), paintRectangle, clipRectangle);
        }
        //打印真正的内容
        paintCellContent(cellGUIAttr, isPrint, ce, paintRectangle, clipRectangle);
    }

    /**
     * 是否打印单元格背景<br>
     * 打印\预览\
     *
     * @param cellGUIAttr-单元格GUI配置
     * @return 是否打印背景
     */
    private boolean shouldPaintCellBackground(CellGUIAttr cellGUIAttr) {
        // In both print and preview this returns cellGUIAttr.isPrintBackground().
        return ((isPrint) && (cellGUIAttr.isPrintBackground())) ||
                ((!isPrint) && (cellGUIAttr.isPrintBackground()));
    }

    /**
     * 打印单元格内容<br>
     * 根据单元格GUI配置决定是否打印0值、是否显示为图片或HTML
     *
     * @param cellGUIAttr-单元格GUI配置
     * @param ce            -打印单元格
     * @param paintRectangle-绘制区域
     * @param clipRectangle -裁剪区域
     */
    protected void paintCellContent(CellGUIAttr cellGUIAttr, boolean
            isPrint, PageExportCellElement ce,
                                    Rectangle paintRectangle,
                                    Rectangle clipRectangle) {
        // Content is painted when the cell allows printing content, or when the page is shown as
        // an image on the web even if content printing is off.
        if (cellGUIAttr.isPrintContent() || isShowAsImageInWeb) {//打印内容
            //获取破损信息
            BrokenCellInfo brokenInfo = ce.getBrokenCellInfo();
            Object cellElementValue;
            // The broken-cell original value takes priority over the cell's own value whenever it
            // is not null.
            if (brokenInfo != null
                    && (cellElementValue = brokenInfo.getOriValue()) != null) {
                ;
            } else {
                cellElementValue = ce.getValue();
            }

            //公式穿透计算， 返回值为非Formula
            while (cellElementValue instanceof Formula) {
                cellElementValue = ((Formula) cellElementValue).getResult();
            }

            //0值不打印
            if (!cellGUIAttr.isPrintZeroValue() && cellElementValue != null) {
                //匹配 0、-0、0.、0.00 之类的零值字符串
                String zero = cellElementValue.toString();
                // Matches "0", "-0", "0.", "0.00" and also "00", but not "0.5". On a match, only
                // content is skipped; background and border are still drawn.
                if (zero.matches("[\\-]?0[\\.]?[0]*")) {
                    return;
                }
            }
            //值有可能对应空白
            cellElementValue = Utils.resolveOtherValue(cellElementValue, cellGUIAttr.isShowAsImage());
            // An optional registered provider may replace the value. It receives a new Calculator
            // for each cell.
            PrintCellValueProvider pro = ExtraClassManager.getInstance().getPrintCellValueProvider();
            if (pro != null) {//打印值
                cellElementValue = pro.getCellValue(ce, cellElementValue, Calculator.createCalculator());
            }

            // Only String values are wrapped for HTML rendering; other types are painted as they
            // are.
            if (cellElementValue instanceof String && cellGUIAttr.isShowAsHTML()) {
                cellElementValue = new HTMLPainter((String) cellElementValue);

            }
            //纵向被截断的字符串按块裁剪
            if (paintRectangle.width == clipRectangle.width && paintRectangle.height != clipRectangle.height && cellElementValue instanceof String) {
                cellElementValue =
                        PaintUtils.clipBlockValue(cellElementValue, ce.getStyle(),
                                paintRectangle, clipRectangle, resolution);
                paintRectangle.setBounds(paintRectangle.x + clipRectangle.x,
                        paintRectangle.y + clipRectangle.y,
                        clipRectangle.width, clipRectangle.height);

                clipRectangle.setLocation(0, 0);

            }

            Style.paintContent(g2d, cellElementValue, resolution, ce.getStyle(), paintRectangle,
                    clipRectangle);
        }

    }

    /**
     * 绘制打印纸上的悬浮元素
     *
     * @param page           -打印纸
     * @param columnWidthList-列宽
     * @param rowHeightList  -行高
     * @param offsetX        -偏移 x
     * @param offsetY        -偏移 Y
     */
    public void prepareFloat(ClippedPageProvider page, DynamicNumberList
            columnWidthList, DynamicNumberList rowHeightList,
                             int offsetX, int offsetY) {
        Iterator floatIterator = page.floatIterator();

        while (floatIterator.hasNext()) {
            FloatElement flotEl = (FloatElement) floatIterator.next();
            // Float positions are given relative to the clipped page and converted to pixels at
            // the painter's resolution.
            Rectangle flotRectPX = new Rectangle(flotEl.getLeftDistance_inClippedPage().toPixI(resolution),
                    flotEl.getTopDistance_inClippedPage().toPixI(resolution),
                    flotEl.getWidth().toPixI(resolution),
                    flotEl.getHeight().toPixI(resolution));

            Rectangle paintRectangle = null;
            Rectangle clipRectangle = null;
            paintRectangle = new Rectangle(flotRectPX.x, flotRectPX.y,
                    flotRectPX.width, flotRectPX.height);
            paintRectangle.x += offsetX;
            paintRectangle.y += offsetY;
            // Each float is clipped to its own full size, so only its area is painted.
            clipRectangle = new Rectangle(0, 0,
                    paintRectangle.width, paintRectangle.height);
            if (paintRectangle != null && clipRectangle != null) {
                PaintUtils.paintFloatElement(g2d, flotEl, paintRectangle, clipRectangle, resolution);
            }
        }
    }
}
