/*
 * Produces the JSON of one report page: page numbers and web size from the page provider, plus the
 * page's HTML, rendered by HTMLOutlet through a new PageCellWriter. chartOutput is called
 * separately for each chart and appends that chart's browser configuration to the object it is
 * given.
 */
package com.fr.web.output.json;

import com.fr.base.chart.BaseChartPainter;
import com.fr.page.ClippedPageProvider;
import com.fr.page.ReportPageProvider;
import com.fr.stable.web.Repository;
import com.fr.web.output.Outlet;
import com.fr.web.output.html.HTMLOutlet;
import com.fr.web.output.html.chwriter.PageCellWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Dimension;

/**
 * Writes a report page as the JSON the web viewer loads page by page:
 * {currentPageIndex, reportTotalPage, pageWidth, pageHeight, html}; charts written through
 * chartOutput are added to "charts" as their browser configurations.
 */
public class JSONOutlet implements Outlet<JSONObject> {

    private ReportPageProvider page;
    private Repository repo;

    public JSONOutlet(ReportPageProvider page, Repository repo) {
        this.page = page;
        this.repo = repo;
    }

    public JSONObject out() throws Exception {
        JSONObject jo = new JSONObject();
        jo.put("currentPageIndex", page.getCurrentPageNumber());
        jo.put("reportTotalPage", page.getTotalPages());
        jo.put("pageWidth", page.getWebPageWidth());
        jo.put("pageHeight", page.getWebPageHeight());
        // Report index 0 and showAsImage false are fixed here, so cell and chart ids always name
        // report 0. Unlike the cell writer, this method needs a non-null repository, because the
        // next line reads its browser.
        PageCellWriter cellWriter = new PageCellWriter(repo, 0, page.getReportSettings(), false);
        cellWriter.setQuickModel(repo.getBrowser().isQuirksModel());
        HTMLOutlet html = new HTMLOutlet(page, cellWriter, repo);
        jo.put("html", html.out().toString());
        return jo;
    }

    public JSONObject chartOutput(ClippedPageProvider chartPage, JSONObject parent, BaseChartPainter painter, Dimension dim) throws JSONException {
        // The array is created for the first chart and reused afterwards, so repeated calls
        // collect configurations in call order.
        JSONArray charts = parent.optJSONArray("charts");
        if (charts == null) {
            charts = new JSONArray();
            parent.put("charts", charts);
        }
        charts.put(painter.createJSONConfig(repo, dim.width, dim.height));
        return parent;
    }
}
