/*
 * Holds one template's web session and builds two cached products from it on demand:
 * getWorkBook2Show executes the template once and keeps the result book, and
 * getPrintPreviewPageSet4Traversing cuts that book into pages once. The sheet accessors all go
 * through getWorkBook2Show, so whichever of them is called first pays for execution. Both caches
 * are guarded by this object's monitor, so concurrent requests of one session wait for a single
 * execution instead of each running it. clearPageSet drops only the pages, clearResult drops the
 * pages and then the result, and release first stops any calculation and then clears both.
 */
package com.fr.web.core;

import com.fr.general.FRLogManager;
import com.fr.log.LogUtils;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.performance.PerformanceManager;
import com.fr.performance.status.ReportStatus;
import com.fr.report.core.ReportUtils;
import com.fr.report.module.EngineModuleFactory;
import com.fr.report.report.ResultReport;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * The session of a template shown on the web: the template, the actor that shows it
 * ("page", "write", ...) and, once executed, the result book and its print preview pages.
 */
public class ReportSessionIDInfor extends SessionIDInfor {

    /**
     * Assigned only in the constructor and never replaced by the searched template, so every
     * rebuild after clearResult searches from the same starting template.
     */
    private TemplateWorkBook contextBook;
    private Actor actor;
    /**
     * Null until the first execution and again after clearResult; read and written only under this
     * object's monitor.
     */
    private ResultWorkBook workBook2Show;
    /**
     * Derived from workBook2Show, so it must be dropped whenever the result is dropped, or it
     * would show pages of a discarded result.
     */
    private PageSetProvider printPreviewPageSet;

    /**
     * @param bookPath the template path
     * @param contextBook the template
     * @param parameterMap4Execute the parameters it runs with
     * @param actor how it is shown
     */
    public ReportSessionIDInfor(String bookPath, TemplateWorkBook contextBook, Map parameterMap4Execute, Actor actor) {
        super(bookPath, parameterMap4Execute);
        this.contextBook = contextBook;
        this.actor = actor;
    }

    /**
     * @return the template of this session
     */
    public TemplateWorkBook getContextBook() {
        return contextBook;
    }

    public Actor getActor() {
        return actor;
    }

    /**
     * Executes the template on the first call (with the template a registered search picks for
     * the parameters and actor) and keeps the result. While it runs, the session is bound to the
     * thread, so that the performance monitor records it and can suspend or abort it, and the
     * execution record carries this session's client address and user.
     * @return the result book
     */
    public synchronized ResultWorkBook getWorkBook2Show() {
        if (workBook2Show == null) {
            TemplateWorkBook book = EngineModuleFactory.searchTemplateWorkBook(contextBook, parameterMap4Execute, actor);
            PerformanceManager.bindSessionInfo(this);
            setStatus(ReportStatus.EXECUTING);
            // The finally marks the session COMPLETE and clears the thread binding even when
            // execution throws; workBook2Show then stays null, so the next call executes again.
            try {
                FRLogManager.setSession(this);
                workBook2Show = LogUtils.executeAndLogRecord(book, getBookPath(), parameterMap4Execute, actor);
                // Reached only when execution returned normally, so a failed run leaves its
                // recorder uncompleted.
                PerformanceManager.getRecorder().completeRecorder();
            } finally {
                setStatus(ReportStatus.COMPLETE);
                PerformanceManager.clearThreadLocal();
            }
        }
        return workBook2Show;
    }

    /**
     * @param reportIndex the sheet index
     * @return the executed sheet
     */
    public ResultReport getReport2Show(int reportIndex) {
        return getWorkBook2Show().getResultReport(reportIndex);
    }

    /**
     * @param reportIndex the sheet index
     * @return the sheet name
     */
    public String getReportName(int reportIndex) {
        return getWorkBook2Show().getReportName(reportIndex);
    }

    /**
     * @return the number of sheets of the result
     */
    public int getReportCount() {
        return getWorkBook2Show().getReportCount();
    }

    /**
     * @return the pages of every sheet in print order, cut with each sheet's paper settings
     */
    public synchronized PageSetProvider getPrintPreviewPageSet4Traversing() {
        if (printPreviewPageSet == null) {
            ResultWorkBook book = getWorkBook2Show();
            // The paper settings are read from the same result book, so each sheet is cut with its
            // own page settings.
            printPreviewPageSet = book.generateReportPageSet(ReportUtils.getPaperSettingListFromWorkBook(book)).traverse4Export();
        }
        return printPreviewPageSet;
    }

    /**
     * Drops the result, so that the next call executes the template again.
     */
    public synchronized void clearResult() {
        // The pages go first because they were cut from the result that is dropped next.
        clearPageSet();
        workBook2Show = null;
    }

    /**
     * Drops the pages but keeps the result, so that the next call cuts the (changed) result again.
     */
    public synchronized void clearPageSet() {
        if (printPreviewPageSet != null) {
            printPreviewPageSet.release();
        }
        printPreviewPageSet = null;
    }

    public void release() {
        super.release();
        // super.release runs first, so a running calculation is asked to abort and is woken before
        // the caches go; clearResult then waits on this monitor while getWorkBook2Show is still
        // executing.
        clearResult();
    }
}
