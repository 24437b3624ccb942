package com.fr.web.core;

import com.fr.main.TemplateWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;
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

/**
 * Writes the view page of a template's session: the client files the modules registered, the tool bar
 * (the template's own for its actor, else the actor's default), and the session's first page; the client
 * script then turns pages and runs the tool bar's actions through the services.
 */
public class ReportletPageWriter {

    private ReportletPageWriter() {
    }

    public static void write(HttpServletRequest req, HttpServletResponse res, SessionIDInfor info) throws Exception {
        ReportSessionIDInfor session = (ReportSessionIDInfor) info;
        Repository repo = new ReportRepositoryDeal(req, info, 96);
        String type = session.getActor().panelType();
        JSONObject config = new JSONObject();
        config.put("sessionID", info.getSessionID());
        config.put("servletURL", repo.getServletURL());
        config.put("type", type);
        config.put("toolbar", toolBarManager(session.getContextBook(), type).toJSONConfig(repo, Calculator.createCalculator()));
        config.put("page", "write".equals(type) ? WritePageWriter.contentJSON(session, repo) : pageJSON(session, 1, repo));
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
