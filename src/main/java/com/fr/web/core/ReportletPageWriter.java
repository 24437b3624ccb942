package com.fr.web.core;

import com.fr.base.chart.BaseChartCollection;
import com.fr.form.web.FormPageWriter;
import com.fr.form.web.FormSessionIDInfor;
import com.fr.main.TemplateWorkBook;
import com.fr.main.parameter.ReportParameterAttr;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebContent;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.web.Repository;
import com.fr.web.attr.ReportWebAttr;
import com.fr.write.web.WritePageWriter;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Writes the view page of a template's session: the client files the modules registered, the tool bar
 * (the template's own for its actor, else the actor's default), and the session's first page; the client
 * script then turns pages and runs the tool bar's actions through the services.
 */
public class ReportletPageWriter {

    private ReportletPageWriter() {
    }

    public static void write(HttpServletRequest req, HttpServletResponse res, SessionIDInfor info) throws Exception {
        if (info instanceof FormSessionIDInfor) {
            FormPageWriter.write(req, res, (FormSessionIDInfor) info);
            return;
        }
        ReportSessionIDInfor session = (ReportSessionIDInfor) info;
        Repository repo = new ReportRepositoryDeal(req, info, 96);
        String type = session.getActor().panelType();
        JSONObject config = new JSONObject();
        config.put("sessionID", info.getSessionID());
        config.put("servletURL", repo.getServletURL());
        config.put("type", type);
        config.put("toolbar", toolBarManager(session.getContextBook(), type).toJSONConfig(repo, (Calculator) repo.getCalculator()));
        // a template that shows its parameter dialog first and waits for it has its first page loaded by the dialog
        ReportParameterAttr parameterAttr = session.getContextBook().getReportParameterAttr();
        boolean showWindow = parameterAttr != null && parameterAttr.isShowWindow();
        if (showWindow) {
            config.put("parameter", new JSONObject().put("showWindow", true).put("delayPlaying", parameterAttr.isDelayPlaying()));
        }
        if (!showWindow || !parameterAttr.isDelayPlaying()) {
            config.put("page", "write".equals(type) ? WritePageWriter.contentJSON(session, repo) : pageJSON(session, 1, repo));
        }
        res.setContentType("text/html;charset=UTF-8");
        PrintWriter writer = res.getWriter();
        writer.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + escape(title(session)) + "</title>");
        String[] css = StableFactory.getCssFiles4WebClient();
        for (int i = 0; i < css.length; i++) {
            writer.println("<link rel=\"stylesheet\" href=\"" + resourceURL(repo, css[i]) + "\">");
        }
        String[] files = StableFactory.getFiles4WebClient();
        for (int i = 0; i < files.length; i++) {
            writer.println("<script src=\"" + resourceURL(repo, files[i]) + "\"></script>");
        }
        if (holdsCharts(session.getContextBook())) {
            String[] chartFiles = repo.getBrowser() != null && repo.getBrowser().isIE()
                    ? StableFactory.getChartFiles4IEWebClient() : StableFactory.getChartFiles4WebClient();
            for (int i = 0; chartFiles != null && i < chartFiles.length; i++) {
                writer.println("<script src=\"" + resourceURL(repo, chartFiles[i]) + "\"></script>");
            }
        }
        writer.println("</head><body><div id=\"fr-toolbar\"></div><div id=\"fr-content\"></div>");
        writer.println("<script>FR.init(" + config.toString().replace("</", "<\\/") + ");</script></body></html>");
        writer.flush();
    }

    /**
     * @param pageNumber the page, from 1
     * @return the page as JSON with the number of pages, or null when there is no such page
     */
    public static JSONObject pageJSON(ReportSessionIDInfor session, int pageNumber, Repository repo) throws Exception {
        PageSetProvider pages = session.getPrintPreviewPageSet4Traversing();
        int total = pages.size();
        if (total == 0 && pageNumber == 1) {
            return new JSONObject().put("reportTotalPage", 0).put("currentPageIndex", 0).put("html", "");
        }
        if ("view".equals(session.getActor().panelType())) {
            // the analysis view (its tool bar turns no pages) shows every page of the report at once
            if (pageNumber != 1) {
                return null;
            }
            StringBuffer html = new StringBuffer();
            for (int i = 0; i < total; i++) {
                html.append(pages.getPage(i).toJSONObject(repo).getString("html"));
            }
            return new JSONObject().put("reportTotalPage", 1).put("currentPageIndex", 1).put("html", html.toString());
        }
        if (pageNumber < 1 || pageNumber > total) {
            return null;
        }
        ReportPageProvider page = pages.getPage(pageNumber - 1);
        page.setCurrentPageNumber(pageNumber);
        page.setTotalPages(total);
        return page.toJSONObject(repo);
    }

    /**
     * @return the tool bar the template sets for the way it is shown, else that way's default one
     */
    static ToolBarManager toolBarManager(TemplateWorkBook book, String type) {
        ReportWebAttr attr = book.getReportWebAttr();
        WebContent content = null;
        if (attr != null) {
            content = "write".equals(type) ? attr.getWebWrite() : "page".equals(type) ? attr.getWebPage() : null;
        }
        if (content != null && content.isUseToolBar() && content.getToolBarManagers().length > 0) {
            return content.getToolBarManagers()[0];
        }
        if ("write".equals(type)) {
            return ToolBarManager.createDefaultWriteToolBar();
        }
        return "view".equals(type) ? ToolBarManager.createDefaultViewToolBar() : ToolBarManager.createDefaultToolBar();
    }

    /**
     * @return whether a cell of the template holds charts: only then the page loads the chart scripts
     */
    private static boolean holdsCharts(TemplateWorkBook book) {
        for (int i = 0; i < book.getReportCount(); i++) {
            if (!(book.getTemplateReport(i) instanceof ElementCase)) {
                continue;
            }
            Iterator cells = ((ElementCase) book.getTemplateReport(i)).cellIterator();
            while (cells.hasNext()) {
                if (((CellElement) cells.next()).getValue() instanceof BaseChartCollection) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String title(ReportSessionIDInfor session) {
        ReportWebAttr attr = session.getContextBook().getReportWebAttr();
        if (attr != null && StringUtils.isNotBlank(attr.getTitle())) {
            return attr.getTitle();
        }
        return session.getBookPath();
    }

    private static String resourceURL(Repository repo, String resource) {
        return repo.getServletURL() + "?op=resource&resource=" + resource;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
