/*
 * Holds one form element case: its template cells, a data source, report settings and worksheet
 * attributes. executeAll runs the data source, cast to FormProvider, through
 * FormECSequenceExecuter. It pages each result sheet on a zero-margin paper whose sides are
 * Integer.MAX_VALUE FU, and caches each page set in the widget session under the result report's
 * name. resolveVariable reads cell values back from that cache, and the JSON and HTML writers
 * render one page of a page set at 96 dpi. toImage runs the data source again without caching it.
 * Header, footer, workbook and privilege accessors throw UnsupportedOperationException.
 */
package com.fr.report.worksheet;

import com.fr.base.FRContext;
import com.fr.base.Margin;
import com.fr.base.PaperSize;
import com.fr.base.present.Present;
import com.fr.data.TableDataSource;
import com.fr.form.FormElementCaseProvider;
import com.fr.form.FormProvider;
import com.fr.general.ComparatorUtils;
import org.json.JSONObject;
import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.ClippedPageProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.highlight.HighlightGroup;
import com.fr.report.core.ReportHF;
import com.fr.report.core.cal.elementcase.FormECSequenceExecuter;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.AbstractECReport;
import com.fr.report.stable.ReportAttrSet;
import com.fr.report.stable.ReportSettings;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.html.Tag;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WidgetSessionIDInfor;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.PageCellWriter;
import com.fr.xml.SynchronizedStyleList;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 模拟FormReport的elementcase
 */
public class FormElementCase extends AbstractElementCase implements TemplateElementCase, FormElementCaseProvider {

    public static final int DEFAULT_TOOLBAR_HEIGHT = 21;

    /**
     * getResultBook casts this to FormProvider, so it must implement that interface before
     * executeAll or toImage runs it.
     */
    private TableDataSource datasource; // 模版数据集

    /**
     * Created eagerly because getReportSettings and setReportSettings dereference it without a
     * null check; it is also where those settings live for writeXML.
     */
    private ReportAttrSet reportAttrSet = new ReportAttrSet();
    /**
     * Stays null until getWorkSheetAttr or readXML creates it; writeXML skips it while null.
     */
    private WorkSheetAttr workSheetAttr = null;


    /**
     * Key for the cached page set in the widget session, and the report name toImage matches. It
     * is transient, so Java serialization does not carry it.
     */
    private transient String name; // 方便记录。

    public FormElementCase() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName(){
        // An unset name reads as an empty string rather than null.
        return name == null ? "" : name;
    }

    public WorkSheetAttr getWorkSheetAttr() {
        if (workSheetAttr == null) {
            workSheetAttr = new WorkSheetAttr();
        }
        return workSheetAttr;
    }

    public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
        this.workSheetAttr = workSheetAttr;
    }

    /**
     * 执行全部Block
     */
    public void executeAll(WidgetSessionIDInfor sessionIDInfo, Map<String, Object> para) {
        // A page set already cached under this case's name means a run has happened for this
        // session, so the data source is not executed again.
        if (sessionIDInfo.getECPageset(name) != null){
            return; //如果已经执行过就不再执行
        }
        ResultWorkBook result = getResultBook(para);
        int len = result.getReportCount();
        for (int i = 0; i < len; i++) {
            PageRWorkSheet report = (PageRWorkSheet) result.getResultReport(i);
            // Each result sheet takes this case's own settings before paging, so the page set
            // reflects them rather than the result sheet's.
            report.setReportSettings(this.getReportSettings());   // 保留一下settings
            // Integer.MAX_VALUE is the largest int, turned into an FU length and used for both
            // paper sides. initPaperSetting also zeroes the margins.
            UNIT max = FU.getInstance((long) Integer.MAX_VALUE);
            PaperSettingProvider paperSetting = initPaperSetting(max, max);
            PageSetProvider pageset = report.generateReportPageSet(paperSetting);
            // The cache key is the result report's name from the executed book, one entry per
            // result report.
            sessionIDInfo.putECPageset(result.getReportName(i), pageset);
        }
    }


    private ResultWorkBook getResultBook(Map<String, Object> parameterMap) {
        // A null parameter map becomes the shared immutable empty map, so the executer always gets
        // a non-null map.
        if (parameterMap == null) {
            parameterMap = Collections.EMPTY_MAP;
        }
        FormECSequenceExecuter executer = new FormECSequenceExecuter((FormProvider) datasource, parameterMap);
        return executer.execute();
    }


    /**
     * 获取一个单元格内的数据
     *
     * @param column 列
     * @param row    行
     * @return 返回一个对独立单元格的引用
     */
    public Object getCellElementValue(int column, int row) {
        CellElement ce = getCellElement(column, row);
        // A missing cell yields an empty string, not null, so callers can tell it from a cell
        // holding null only by the value itself.
        return ce == null ? "" : ce.getValue();
    }

    /**
     * 取得指定变量名称代表的值.
     * 如A1单元格内的变量 ${A1+B1},就会向此函数传递一个A1
     *
     * @param columnrow 要求的单元格
     * @return 返回columnrow 单元格内数据
     */
    public Object resolveVariable(WidgetSessionIDInfor sessionIDInfo, String columnrow) {
        PageSetProvider pageset = sessionIDInfo.getECPageset(name);
        // Returns null when executeAll has not cached anything for this name, or when the cache
        // holds the empty page marker.
        if (pageset == null || pageset == PageSetProvider.EMPTY_PAGE) {
            return null;
        }
        // Parses the reference passed in, for example "A1" from ${A1+B1}, into a ColumnRow for
        // comparison.
        ColumnRow columnRow = ColumnRow.valueOf(columnrow);
        int len = pageset.size();
        Object value;
        // Scans every report page and then every clipped page in order. The first non-null value
        // wins, so if A1 is null on page 0 but 5 on page 2, the result is 5.
        for (int i = 0; i < len; i++) {
            ReportPageProvider rp = pageset.getPage(i);
            ClippedPageProvider[] pages = rp.getPages();
            int length = pages.length;
            for (int j = 0; j < length; j++) {
                value = resolveFromClipPage(pages[j], columnRow);
                if (value != null) {
                    return value;
                }
            }
        }
        return null;
    }

    /**
     * Linear search over one clipped page's cells. It returns null both when no cell matches and
     * when the matching cell's value is null.
     */
    private Object resolveFromClipPage(ClippedPageProvider page, ColumnRow columnRow) {
        Iterator<CellElement> it = page.cellIterator();
        while (it.hasNext()) {
            CellElement ce = it.next();
            // Builds a ColumnRow from the cell's own coordinates and compares it with
            // ComparatorUtils.equals, which tolerates null on either side.
            ColumnRow tempCr = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
            if (ComparatorUtils.equals(tempCr, columnRow)) {
                return ce.getValue();
            }
        }
        return null;
    }

    public PageSetProvider initPageSet(Map<String, Object> parameterMap, WidgetSessionIDInfor sessionIDInfo) {
        if (sessionIDInfo == null) {
            // Without a session there is nowhere to cache, so nothing is executed and the empty
            // page marker is returned.
            return PageSetProvider.EMPTY_PAGE;
        }
        // executeAll is a no-op once this name is cached, so repeated calls in one session reuse
        // the same page set.
        executeAll(sessionIDInfo, parameterMap);
        return sessionIDInfo.getECPageset(name);
    }

    /**
     * 参数实现于JS交互生成与前段一致的JSONObject
     * @param pageIndex 页码
     * @param req 请求
     * @param sessionIDInfor 标识是哪个用户
     * @param writer 输出
     */
    public void toJsonTag(int pageIndex, HttpServletRequest req, SessionIDInfor sessionIDInfor, PrintWriter writer, String widgetName, PageSetProvider pageSet) {
        // pageIndex is 1-based: pageIndex 1 reads page 0, and 0 asks for page -1.
        ReportPageProvider page = pageSet.getPage(pageIndex-1);
        page = page.deriveResolution(96);

        try {
            // The repository uses the same 96 dpi as the derived page, so sizes in the JSON agree
            // with the page.
            JSONObject out = page.toJSONObject(new ReportRepositoryDeal(req, sessionIDInfor, 96));
            writer.write(out.toString());
        } catch (Exception e) {
            // Only the message is logged, and the writer is still flushed and closed, so a failure
            // leaves the response empty.
            FRContext.getLogger().error(e.getMessage());
        }
        writer.flush();
        // Closes the caller's writer, so nothing more can be written to it after this call.
        writer.close();
    }


    /**
     * Renders the same 1-based page as toJsonTag, but sends its HTML inside JSON with keys htmlTag
     * and totalPage, where totalPage is the page set's size.
     */
    public void toHtmlTag(int pageIndex, HttpServletRequest req, SessionIDInfor sessionIDInfor, PrintWriter writer, String widgetName, PageSetProvider pageSet) {
        ReportPageProvider page = pageSet.getPage(pageIndex-1);
        page = page.deriveResolution(96);
        Tag resTag = createAndfillPageContentTag(sessionIDInfor, page, req, widgetName);
        JSONObject jo = new JSONObject();
        try {
            jo.put("htmlTag", resTag.toString());
            jo.put("totalPage", pageSet.size());
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage());
        }
        // The JSON is written even if a put failed, so the client may get an object with fewer
        // keys.
        writer.write(jo.toString());
        writer.flush();
        writer.close();
    }


    /**
     * Treats width and height as pixel counts at the fixed 96 dpi and converts them to units
     * before building the paper.
     */
    private PaperSettingProvider initPaperSetting(int width, int height) {
        int resolution = 96;  // 分辨率暂时定下来.

        UNIT width_unit = FU.valueOfPix(width, resolution);
        UNIT height_unit = FU.valueOfPix(height, resolution);
        return initPaperSetting(width_unit, height_unit);
    }

    private PaperSettingProvider initPaperSetting(UNIT width, UNIT height) {
        // StableFactory creates the object from the registered name "PaperSetting", and the result
        // is cast to the provider interface.
        PaperSettingProvider ps = (PaperSettingProvider) StableFactory.createNewObject("PaperSetting");
        ps.setPaperSize(new PaperSize(width, height));
        // Zero margins let the whole paper size hold content.
        ps.setMargin(new Margin(UNIT.ZERO, UNIT.ZERO, UNIT.ZERO, UNIT.ZERO));
        return ps;
    }

    private Tag createAndfillPageContentTag(SessionIDInfor sessionIDInfor, ReportPageProvider page, HttpServletRequest req, String widgetName) {
        // The wrapper div has class pageContentDIV and uses the widget name as its id, so the
        // client can locate this widget's content.
        Tag resTag = new Tag("div").cls("pageContentDIV").ids(widgetName);
        Repository repo = new ReportRepositoryDeal(req, sessionIDInfor, 96);
        // The cell writer gets a fresh ReportSettings, not this case's settings from
        // reportAttrSet.
        PageCellWriter pageCellWriter = new PageCellWriter(repo, 0, new ReportSettings(), false);
        // Quirks-mode output follows what the request's browser reports.
        pageCellWriter.setQuickModel(repo.getBrowser().isQuirksModel());
        writeContent(resTag, page, pageCellWriter, repo);
        return resTag;
    }

    /*
        * 用来处理element类型报表输出
        */
    private void writeContent(Tag resTag, ReportPageProvider page, PageCellWriter pageCellWriter, Repository repo) {
            // For browsers that need it for zoom CSS, the container is positioned relatively.
            if (repo.getBrowser().shouldRelativePosition4ZoomCSS()) {
                resTag.css("position", "relative");
            }
            HTMLOutlet outlet = new HTMLOutlet(page, pageCellWriter, repo);
            // No page attributes means no frozen column or row.
            ColumnRow cr = page.getReportPageAttr() == null ? null : page.getReportPageAttr().getFreezeColumnRow();
            outlet.setFrozenColumnRow(cr);
            outlet.setShowHeaderAndFooter(true);
            outlet.out(resTag);
        }

    public void readXML(XMLableReader reader) {
        // The superclass reads its own content first; the checks below handle only the child tags
        // this class adds.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmpVal = null;
            if ("ElementCase".equals(tagName)) {
                readElementCase(reader);
            } else if ("CellElementList".equals(tagName)) {
                readCellElementList(reader);
            } else if ("ReportAttrSet".equals(tagName)) {
                // Recreated if missing, so reading a ReportAttrSet tag never dereferences null.
                if (this.reportAttrSet == null) {
                    this.reportAttrSet = new ReportAttrSet();
                }
                reader.readXMLObject(this.reportAttrSet);
            } else if ("WorkSheetAttr".equals(tagName)) {
                if (this.workSheetAttr == null) {
                    this.workSheetAttr = new WorkSheetAttr();
                }
                reader.readXMLObject(this.workSheetAttr);
            }
        }
    }

    /**
     * An ElementCase tag wraps content that the superclass parses; each child inside it goes to
     * the superclass reader as if it were at top level.
     */
    private void readElementCase(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    FormElementCase.super.readXML(reader);
                }
            }
        });
    }

    /**
     * Each child node becomes a new DefaultTemplateCellElement filled from XML. It is added with
     * override false, unlike the one-argument addCellElement, which passes true.
     */
    private void readCellElementList(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    CellElement cell = new DefaultTemplateCellElement();
                    reader.readXMLObject(cell);
                    FormElementCase.this.addCellElement(cell, false);
                }
            }
        });
    }


    /**
     * clone创建拷贝,并且把cell的case都解弃掉.
     *
     * @throws CloneNotSupportedException
     */
    public void cloneWithoutCellCase(AbstractECReport abstractReport)
            throws CloneNotSupportedException {
        // A null report is ignored; otherwise the copy is made from the report's block.
        if (abstractReport == null) {
            return;
        }
        super.cloneWithoutCellCase(abstractReport.getBlock());
    }

    /**
     * 创建一个默认的CellElement,模板,表单与分页各有各的实现.
     */
    protected CellElement createDefaultCellElementCase() {
        return new DefaultTemplateCellElement();
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes the superclass content, then the attribute set and the worksheet attributes.
        // These are the child tags readXML recognises when the file is read back.
        super.writeXML(writer);
        if (this.reportAttrSet != null) {
            this.reportAttrSet.writeXML(writer);
        }
        if (this.workSheetAttr != null) {
            this.workSheetAttr.writeXML(writer);
        }

    }

    public void writeStyleXML(XMLPrintWriter writer) {
        // The style list is a shared singleton, so styles are written and read for all cases
        // together, not for this case alone.
        SynchronizedStyleList.getSynchronizedStyleList().xmlizeStyleList(writer);
    }

    public void readStyleXML(XMLableReader reader) {
        SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
    }

    public BufferedImage toImage(Calculator ca, int width, int height) {
        // With no data source set, the one stored in the calculator under the TableDataSource
        // class is used and kept on this case.
        if (datasource == null) {
            setTabledataSource((TableDataSource) ca.getAttribute(TableDataSource.class));
        }
        // Executes with no parameters and does not touch any session cache.
        ResultWorkBook result = getResultBook(Collections.EMPTY_MAP);
        // If no result report matches, an empty sheet stays in place and is paged instead.
        PageRWorkSheet elementCaseResult = new PageRWorkSheet();
        int len = result.getReportCount();
        for (int i = 0; i < len; i++) {
            // Picks the first result report whose name equals this case's name, ignoring case.
            if (ComparatorUtils.equalsIgnoreCase(result.getReportName(i), name)) {
                elementCaseResult = (PageRWorkSheet) result.getResultReport(i);
                break;
            }
        }
        // width and height are pixels at 96 dpi, so the paper size and the image size follow the
        // caller's numbers.
        PaperSettingProvider ps = initPaperSetting(width, height);
        PageSetProvider pageSet = elementCaseResult.generateReportPageSet(ps);
        // Only the first page is drawn, even if the content spans more pages.
        ReportPageProvider page = pageSet.getPage(0);
        page = page.deriveResolution(96);
        return (BufferedImage) page.toImage(false, false);

    }

    ////////以下是from TemplateElementCase
    public void setTabledataSource(TableDataSource tds) {
        this.datasource = tds;
    }

    public TableDataSource getTableDataSource() {
        return this.datasource;
    }

    public boolean isElementCaseReport() {
        // Always true for this class.
        return true;
    }

    public void addCellElement(TemplateCellElement cell) {
        addCellElement(cell, true);
    }

    public void addCellElement(TemplateCellElement cell, boolean override) {
        // A null cell is silently ignored.
        if (cell == null) {
            return;
        }
        super.addCellElement(cell, override);
    }

    public boolean removeCellElement(TemplateCellElement cell) {
        if (cell == null) {
            // A null cell reports success without touching the cell store.
            return true;
        }
        return super.removeCellElement(cell);
    }

    public TemplateCellElement getTemplateCellElement(int column, int row) {
        // Only -1 is rejected, with UnsupportedOperationException; other indexes go to the
        // superclass unchecked.
        if (column == -1 || row == -1) {
            throw new UnsupportedOperationException();
        }
        return (TemplateCellElement) super.getCellElement(column, row);
    }

    public TemplateCellElement removeTemplateCellElement(int column, int row) {
        // Same -1 check as getTemplateCellElement.
        if (column == -1 || row == -1) {
            throw new UnsupportedOperationException();
        }
        return (TemplateCellElement) super.removeCellElement(column, row);
    }

    /**
     * Collects, for every cell, the dependences of its value when it is a DependenceProvider, of
     * its present and of its highlight group, then removes duplicates.
     */
    public String[] dependence(CalculatorProvider ca) {
        Iterator<DefaultTemplateCellElement> it = cellIterator();
        ArrayList<String> allECDepends = new ArrayList<String>();

        while (it.hasNext()) {
            DefaultTemplateCellElement ce = it.next();
            Object value = ce.getValue();
            if (value instanceof DependenceProvider) {
                String[] valueDep = ((DependenceProvider) value).dependence(ca);
                allECDepends.addAll(Arrays.asList(valueDep));
            }
            Present present = ce.getPresent();
            if (present != null) {
                allECDepends.addAll(Arrays.asList(present.dependence(ca)));
            }
            HighlightGroup highLight = ce.getHighlightGroup();
            if (highLight != null) {
                allECDepends.addAll(Arrays.asList(highLight.dependence(ca)));
            }
        }
        // 去掉重复数据
        HashSet<String> removeRepeat = new HashSet<String>(allECDepends);
        return removeRepeat.toArray(new String[removeRepeat.size()]);
    }

    /**
     * This and the header, footer, workbook, iterator and privilege accessors below all throw
     * UnsupportedOperationException; callers must not use them on this class.
     */
    public FineBook getBook() {
        throw new UnsupportedOperationException();
    }

    public void setHeader(int reportPageType, ReportHF reportHF) {
        throw new UnsupportedOperationException();
    }

    public void setFooter(int reportPageType, ReportHF reportHF) {
        throw new UnsupportedOperationException();
    }

    public ReportHFProvider getHeader(int reportPageType) {
        throw new UnsupportedOperationException();
    }

    public ReportHFProvider getFooter(int reportPageType) {
        throw new UnsupportedOperationException();

    }


    public void setReportSettings(ReportSettingsProvider reportSettings) {
        // Settings are stored in reportAttrSet, so writeXML saves them with that set.
        reportAttrSet.setReportSettings(reportSettings);
    }

    public ReportSettingsProvider getReportSettings() {
        return reportAttrSet.getReportSettings();
    }


    public Iterator iteratorOfElementCase() {
        throw new UnsupportedOperationException();
    }

    public TemplateWorkBook getTemplateWorkBook() {
        throw new UnsupportedOperationException();
    }

    public void setTemplateWorkBook(TemplateWorkBook templateWorkBook) {
        throw new UnsupportedOperationException();
    }

    public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
        throw new UnsupportedOperationException();
    }

    public void setWorkSheetPrivilegeControl(WorkSheetPrivilegeControl workSheetPrivilegeControl) {
        throw new UnsupportedOperationException();
    }


}
