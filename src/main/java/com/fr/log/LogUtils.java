/*
 * Static helpers that wrap report execution and export with log bookkeeping, performance recording
 * and optional history records. Each wrapping method opens a declared span on FRLogManager, runs
 * the work and times it, records performance, and may write a history record. A finally block then
 * ends the span, and any exception is rethrown wrapped by createLogPackedException. The record
 * helpers read the log configuration to decide whether to write at all. They catch every Throwable
 * from the record manager and log it at WARNING, so a failure to record never interrupts the
 * request.
 */
package com.fr.log;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogManager;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.LogDuaration;
import com.fr.io.exporter.AppExporter;
import com.fr.io.exporter.CPTExporter;
import com.fr.io.exporter.ExcelExporter;
import com.fr.io.exporter.HTMLExporter;
import com.fr.io.exporter.LargeDataPageCSVExporter;
import com.fr.io.exporter.PDFExporter;
import com.fr.io.exporter.WordExporter;
import org.json.JSONArray;
import com.fr.main.TemplateWorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.performance.EnginePerformanceManager;
import com.fr.performance.PerformanceManager;
import com.fr.performance.info.IExportInfo;
import com.fr.report.report.ECReport;
import com.fr.stable.Actor;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;
import com.fr.write.WriteHTMLExporterProvider;

import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;

public class LogUtils {

    /**
     * 有记录的执行运行.
     * @param tpl 工作簿
     * @param reportPath 执行模板
     * @param paramMap 参数
     * @param actor 触发者
     * @return 执行结果
     */
    public static ResultWorkBook executeAndLogRecord(TemplateWorkBook tpl, String reportPath, Map paramMap, Actor actor){
        // Returns before declareExecuteStart, so a null template opens no span; actor must be
        // non-null because it is dereferenced next.
        if (tpl == null) {
            return null;
        }
        String parameterMapString = FRLogger.createParamString(paramMap);

        FRLogManager.declareExecuteStart(reportPath, parameterMapString, actor.getRecordType());

        try {
            // 执行模板
            long start_time = System.currentTimeMillis();
            ResultWorkBook wb = tpl.execute(paramMap, actor);
            long end_time = System.currentTimeMillis();

            performanceRecord(wb, end_time - start_time);

            // The declared SQL content is read here, before declareExecuteEnd runs in the finally
            // block.
            recordExecuteInfoWithCondition(reportPath, parameterMapString, end_time - start_time, actor, FRLogManager.getDeclareSQLContent());
            return wb;
        } catch (Exception e) {
            // Failures are rethrown wrapped, and the finally still ends the declared span.
            throw FRLogManager.createLogPackedException(e);
        } finally {
            FRLogManager.declareExecuteEnd();
        }
    }

    private static void performanceRecord(ResultWorkBook wb, long time){
        // 记录结果中每张报表的格子数
        recordMemory(wb);
        // 记录性能信息
        PerformanceManager.getRecorder().recordCalculateTime(time);
    }

    private static void recordMemory(ResultWorkBook wb) {
        // Only element-case reports are counted; other report kinds in the workbook are skipped.
        for (int i=0; i<wb.getReportCount(); i++) {
            if (wb.isElementCaseBook(i)) {
                ECReport ecReport = wb.getElementCaseReport(i);
                int rowCount = ecReport.getRowCount();
                int columnCount = ecReport.getColumnCount();
                String reportName = ecReport.getBook().getReportName(i);
                // The estimate is cells times 200, so 100 rows by 10 columns records 200,000 under
                // that report's name.
                PerformanceManager.getRecorder().recordReportMemory(reportName, rowCount*columnCount*200);
            }
        }
    }

    /**
     * 有条件记录报表执行信息. 仅在触发者需要记录时记录.
     *
     * @param executeTime 执行时间(毫秒数)
     * @param actor 触发者
     * @param tplPath 执行模板
     * @param paraMapString 参数
     * @param sqlInfo SQL语句【含记录参数信息】
     */
    public static void recordExecuteInfoWithCondition(String tplPath, String paraMapString, long executeTime, Actor actor, String sqlInfo) {
        // 模板执行记录。
        if (!actor.shouldRecord()){
            // Nothing is recorded when the actor does not ask for it.
            return;
        }
        recordExecuteInfo(tplPath, actor.getRecordType(), paraMapString, executeTime, sqlInfo);
    }

    public static void exportAndLogRecord(AppExporter exporter, OutputStream out, ReportRepositoryDeal repo, DeclareRecordType exportType) throws Exception{
        // The session is looked up before the null checks; if the exporter, the session or the
        // stream is missing, the method returns without declaring or exporting anything.
        ReportSessionIDInfor sessionIDInfor = (ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repo);
        if (exporter == null || sessionIDInfor == null || out == null) {
            return;
        }
        // The book path, the workbook to show and the traversal page set all come from the same
        // session.
        exportAndLogRecord(exporter, out, repo, exportType, sessionIDInfor, sessionIDInfor.getBookPath(), sessionIDInfor.getWorkBook2Show(), sessionIDInfor.getPrintPreviewPageSet4Traversing());
    }

    public static void exportAndLogRecord(AppExporter exporter, OutputStream out, ReportRepositoryDeal repo,
                                          DeclareRecordType exportType, LogDuaration sessionIDInfor,
                                          String bookPath, ResultWorkBook book, PageSetProvider pageSet) throws Exception {

        // The session is set before the parameter string is built; the next line casts it to
        // SessionIDInfor, so callers must pass one.
        FRLogManager.setSession(sessionIDInfor);
        String parameterMapString = FRLogger.createParamString(((SessionIDInfor) sessionIDInfor).getParameterMap4Execute4Consisent());
        FRLogManager.declareExportStart(bookPath, parameterMapString, exportType);

        // 导出指定的sheet页
        String sheetStr = WebUtils.getHTTPRequestParameter(repo.getHttpServletRequest(), "sheets");
        int[] sheets = null;
        // The sheets parameter is a JSON array of indices, for example "[0,2]" gives {0, 2}; it is
        // parsed before the try, so a parse error propagates unwrapped.
        if (sheetStr != null) { // sheets = null时,则表示导出全部
            JSONArray ja = new JSONArray(sheetStr);
            sheets = new int[ja.length()];
            for (int i = 0; i < ja.length(); i++) {
                sheets[i] = ja.getInt(i);
            }
        }

        try {
            long start_time = System.currentTimeMillis();

            // Excel gets the sheet selection and the two HTML exporters take the repository. CPT,
            // large-data CSV and Word take the result book. PDF uses the page set only in print
            // mode, and every other exporter gets the page set.
            if (exporter instanceof ExcelExporter) {
                ((ExcelExporter) exporter).export(out, book, true, sheets);
            } else if (exporter instanceof HTMLExporter) {
                ((HTMLExporter) exporter).export(out, repo);
            } else if (exporter instanceof WriteHTMLExporterProvider) {
                ((WriteHTMLExporterProvider) exporter).export(out, repo);
            } else if (exporter instanceof CPTExporter || exporter instanceof LargeDataPageCSVExporter) {
                exporter.export(out, book);
            } else if(exporter instanceof PDFExporter){
                if(((PDFExporter)exporter).isPrint()){
                    exporter.export(out, pageSet);
                }else{
                    exporter.export(out, book);
                }
            } else if (exporter instanceof WordExporter) {
                exporter.export(out, book);
            } else {
                exporter.export(out, pageSet);
            }

            long end_time = System.currentTimeMillis();
            long export_time = end_time - start_time;

            // Performance info is recorded on every successful export, while the history record
            // below depends on configuration.
            recordExportInfo(exporter, book, export_time, exportType);

            // The elapsed time is logged in milliseconds at info level.
            FRContext.getLogger().info(Inter.getLocText(new String[]{
                    "Finish_Export",
                    "INFO-Time_Taken",
                    "Milliseconds"}, new String[]{
                    "\t",
                    ":" + (end_time - start_time)}));

            // 模板导出记录。
            if (ConfigManager.getInstance().getLogConfig().isRecordExp()) {
                // This call is the configuration gate for export records; the public
                // recordExportInfo itself does not check isRecordExp.
                recordExportInfo(bookPath, parameterMapString, exportType, export_time, FRLogManager.getDeclareSQLContent());
            }

        } catch (Exception e) {
            throw FRLogManager.createLogPackedException(e);
        } finally {
            // Runs on success and failure alike, closing the span opened by declareExportStart.
            FRLogManager.declareExportEnd();
        }

    }

    private static void recordExportInfo(AppExporter exporter, ResultWorkBook book,
                                         long export_time, DeclareRecordType exportType) {
        // 记录性能信息
        long estimateMemory = EnginePerformanceManager.getMemoryEstimation().estimateMemory(exporter, book);
        IExportInfo exportInfo = PerformanceManager.getInfoFactory().createExportInfo();
        exportInfo.setExportTime(export_time);
        exportInfo.setMemory(estimateMemory);
        exportInfo.setType(exportType.getTypeString());

        PerformanceManager.getRecorder().recordExportInfo(exportInfo);
    }

    private static void recordExecuteInfo(String templateName, DeclareRecordType type,
            String parameterMapString, long executeTime, String sqlInfo) {
        try {
            FRContext.getLogger().getRecordManager().recordExecuteInfo(templateName, type, parameterMapString, executeTime, sqlInfo);
        } catch (Throwable e) {
            //这里捕获Throwable,不只是Exception
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // After the cause is logged, this fixed warning is added, and the Throwable is
            // swallowed.
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close.");
        }
    }

    /**
     * 没有执行信息的控制层请求记录日志。
     * @param templateName 模板
     * @param type 访问类型
     * @param parameterMapString 参数
     * @param sqlInfo SQL语句
     */
    public static void recordAccessNoExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString, String sqlInfo) {
        // 模板执行记录。
        if(!ConfigManager.getInstance().getLogConfig().isRecordExe4page()){
            // Controlled by the page-access setting, not by the actor as execution records are.
            return;
        }
        try {
            FRContext.getLogger().getRecordManager().recordAccessNoExecuteInfo(templateName, type, parameterMapString, sqlInfo);
        } catch (Throwable e) {
            //这里捕获Throwable,不只是Exception
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close.");
        }
    }

    /**
     * 记录模板导出信息。
     * @param templateName 模板名称
     * @param parameterMapString 参数列集
     * @param exportType 导出类型
     * @param exportTime 导出时间
     * @param sqlInfo SQL语句【含记录参数】
     */
    public static void recordExportInfo(String templateName, String parameterMapString, DeclareRecordType exportType, long exportTime, String sqlInfo) {
        try {
            // Callers must do their own configuration check; this method writes whenever it is
            // called.
            FRContext.getLogger().getRecordManager().recordExportInfo(templateName, parameterMapString, exportType, exportTime, sqlInfo);
        } catch (Throwable e) {
            //这里捕获Throwable,不只是Exception
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close.");
        }
    }

    /**
     * 记录模板打印信息。
     * @param templateName 模板名称
     * @param parameterMap 参数列集
     * @param printType 打印类型
     * @param session 设置session
     * @param sqlInfo SQL语句【含记录模板参数】
     */
    public static void recordPrintInfo(String templateName, Map parameterMap, DeclareRecordType printType, ReportSessionIDInfor session, String sqlInfo) {
        //是否需要记录打印记录
        if(!ConfigManager.getInstance().getLogConfig().isRecordPrt()){
            // Print records are written only when printing records are enabled.
            return;
        }
        try {
            // Setting the session sits inside the try, so its failures are also swallowed and
            // logged.
            FRLogManager.setSession(session);
            FRContext.getLogger().getRecordManager().recordPrintInfo(templateName, FRLogger.createParamString(parameterMap), printType, sqlInfo);
        } catch (Throwable e) {
            //这里捕获Throwable,不只是Exception
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            FRContext.getLogger().log(Level.WARNING, "RecordManager error. Record is close.");
        }
    }

}
