/*
 * Static helpers for report settings and paper sizes, rectangle intersection, a web paging flag, a
 * layer-report check and re-running result formulas. The settings helpers never return null: a
 * missing report or missing settings falls back to ReportSettings.DEFAULTSETTINGS, and the paper
 * helpers swap width and height for landscape. recalculate pushes parameter and cell-value name
 * spaces and a few attributes onto a Calculator, runs each ResultFormula found in the given cells,
 * then puts the Calculator back as it was in a finally block.
 */
package com.fr.report.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.base.ResultFormula;
import com.fr.data.TableDataSource;
import com.fr.main.FineBook;
import com.fr.main.TemplateWorkBook;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.core.namespace.CellValue4ReCalculateNameSpace;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.report.Report;
import com.fr.report.stable.ReportConstants;
import com.fr.report.stable.ReportSettings;
import com.fr.report.worksheet.WorkSheet;
import com.fr.script.Calculator;
import com.fr.stable.unit.UNIT;
import com.fr.web.attr.ReportWebAttr;
import com.fr.report.web.WebPage;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 报表的工具方法: 纸张大小, 报表设置, 区域求交, 结果公式的重新计算.
 */
public class ReportUtils {

    /**
     * Only static methods are used, so instances are not needed.
     */
    private ReportUtils() {
    }

    /**
     * 报表的设置, 报表没有设置时为默认设置.
     */
    public static ReportSettingsProvider getReportSettings(Report report) {
        // Returns DEFAULTSETTINGS both when report is null and when it has no settings of its own.
        ReportSettingsProvider settings = report == null ? null : report.getReportSettings();
        return settings == null ? ReportSettings.DEFAULTSETTINGS : settings;
    }

    /**
     * 每个报表的纸张设置, 按报表的顺序.
     */
    public static List getPaperSettingListFromWorkBook(FineBook book) {
        // A null book gives an empty list. Otherwise list index i holds the paper setting of
        // report i.
        List list = new ArrayList();
        if (book == null) {
            return list;
        }
        int count = book.getReportCount();
        for (int i = 0; i < count; i++) {
            list.add(getReportSettings(book.getReport(i)).getPaperSetting());
        }
        return list;
    }

    /**
     * 纸张宽度, 横向时是纸张的高.
     */
    public static UNIT getPaperWidth(PaperSettingProvider paperSetting) {
        // Width and height are swapped for landscape. Example: a paper of width 210 and height 297
        // gives a width of 297 in landscape and 210 otherwise.
        if (paperSetting.getOrientation() == ReportConstants.LANDSCAPE) {
            return paperSetting.getPaperSize().getHeight();
        }
        return paperSetting.getPaperSize().getWidth();
    }

    /**
     * 纸张高度, 横向时是纸张的宽.
     */
    public static UNIT getPaperHeight(PaperSettingProvider paperSetting) {
        if (paperSetting.getOrientation() == ReportConstants.LANDSCAPE) {
            return paperSetting.getPaperSize().getWidth();
        }
        return paperSetting.getPaperSize().getHeight();
    }

    /**
     * 两个区域[x1, x2) x [y1, y2)与[ax1, ax2) x [ay1, ay2)的交, 不相交时宽或高不大于0.
     */
    public static Rectangle intersection(int x1, int x2, int y1, int y2, int ax1, int ax2, int ay1, int ay2) {
        // Example: [0,10)x[0,5) and [4,20)x[2,8) give x 4, y 2, width 6, height 3. For [0,3) and
        // [5,9) on x the width is 3-5 = -2, so the caller must check for a width or height of zero
        // or less.
        int x = Math.max(x1, ax1);
        int y = Math.max(y1, ay1);
        return new Rectangle(x, y, Math.min(x2, ax2) - x, Math.min(y2, ay2) - y);
    }

    /**
     * 分页预览时报表是否居中, 没有设置时按默认的页面设置.
     */
    public static boolean isWebPageViewAtCenter(ReportWebAttr webAttr) {
        // A missing attribute object or missing WebPage falls back to a new WebPage, so the flag
        // takes WebPage's default.
        WebPage webPage = webAttr == null ? null : webAttr.getWebPage();
        if (webPage == null) {
            webPage = new WebPage();
        }
        return webPage.isViewAtCenter();
    }

    /**
     * 模板中是否有层式报表(有层式报表属性的sheet, 结果是LayerReport或LayerPageReport).
     */
    public static boolean hasLayerReport4Template(TemplateWorkBook book) {
        // A null book gives false. The instanceof check comes before the cast, so other report
        // kinds are skipped.
        for (int i = 0; book != null && i < book.getReportCount(); i++) {
            if (book.getReport(i) instanceof WorkSheet && ((WorkSheet) book.getReport(i)).getLayerReportAttr() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重新计算cellIterator中所有的结果公式(已经计算过的也重算).
     */
    public static void recalculate(Report report, Calculator calculator, Map parameterMap, Iterator cellIterator) {
        // Passes reCalRF true, so formulas already marked executed are run again.
        recalculate(report, calculator, parameterMap, cellIterator, true);
    }

    /**
     * 重新计算cellIterator中的结果公式, 公式中引用的格子取结果公式的结果.
     *
     * @param reCalRF 已经计算过的结果公式是否也重算
     * @return 重新计算了的格子
     */
    public static List recalculate(Report report, Calculator calculator, Map parameterMap, Iterator cellIterator,
                                   boolean reCalRF) {
        List recalculated = new ArrayList();
        // A null iterator returns an empty list before the calculator is touched.
        if (cellIterator == null) {
            return recalculated;
        }
        if (calculator == null) {
            // A fresh calculator is made when none is given, so the method works even without one.
            calculator = Calculator.createCalculator();
        }
        TableDataSource source = report == null ? null : report.getTableDataSource();
        ParameterMapNameSpace parameterNameSpace = ParameterMapNameSpace.create(parameterMap);
        // These two name spaces make the parameters and the recalculated cell values visible to
        // the formulas; the finally block removes them in reverse order.
        calculator.pushNameSpace(parameterNameSpace);
        calculator.pushNameSpace(CellValue4ReCalculateNameSpace.getInstance());
        // The previous attribute values are saved here so that a calculator shared with other code
        // gets them back afterwards.
        Object oldReport = calculator.getAttribute(Report.class);
        Object oldSource = calculator.getAttribute(TableDataSource.class);
        Object oldList = calculator.getAttribute(ScriptUtils.REC_CE_LIST);
        calculator.setAttribute(Report.class, report);
        // Each call starts from a new empty list under REC_CE_LIST, so nothing is carried over
        // from an earlier run.
        calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
        try {
            while (cellIterator.hasNext()) {
                CellElement ce = (CellElement) cellIterator.next();
                // Null cells and cells whose value is not a ResultFormula are skipped and do not
                // appear in the returned list.
                if (ce == null || !(ce.getValue() instanceof ResultFormula)) {
                    continue;
                }
                ResultFormula rf = (ResultFormula) ce.getValue();
                if (rf.isExecuted() && !reCalRF) {
                    continue;
                }
                ScriptUtils.executeCellElementResultFormula(calculator, rf, report, source, ce, false);
                // Marking the formula executed is what lets a later call with reCalRF false skip
                // it.
                rf.setExecuted();
                recalculated.add(ce);
            }
        } finally {
            // Runs even when a formula throws, so the calculator never keeps this call's name
            // spaces or attributes.
            calculator.removeNameSpace(CellValue4ReCalculateNameSpace.getInstance());
            calculator.removeNameSpace(parameterNameSpace);
            calculator.setAttribute(Report.class, oldReport);
            calculator.setAttribute(TableDataSource.class, oldSource);
            calculator.setAttribute(ScriptUtils.REC_CE_LIST, oldList);
        }
        return recalculated;
    }
}
