package com.fr.chart.web;

import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.fr.web.core.ReportRepositoryDeal;
import com.fr.web.core.SessionDealWith;
import org.json.JSONObject;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartPopActionTest {

    @Test
    public void popLinksScriptGetsItsChartDrawn() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "sales"));
        WorkBook book = new WorkBook();
        book.addReport("pop", sheet);
        WebTestSupport.saveTemplate("pop.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        Matcher session = Pattern.compile("\"sessionID\":\"([0-9a-f]+)\"").matcher(browser.get("reportlet=pop.cpt").text());
        assertTrue(session.find());
        ChartHyperPoplink pop = new ChartHyperPoplink();
        pop.setChartDigTitle("Sales");
        pop.setChartCollection(new ChartCollection(new Chart(new Bar2DPlot())));

        String js = pop.createJS(new ReportRepositoryDeal(null, SessionDealWith.getSessionIDInfor(session.group(1)), 96));
        assertTrue(js, js.contains("_g().request(\"chart\", \"pop_chart\", params, options.success)"));
        Matcher source = Pattern.compile("sourceID: \"(\\w+)\"").matcher(js);
        assertTrue(js, source.find());
        JSONObject answer = new JSONObject(browser.get("op=chart&cmd=pop_chart&sessionID=" + session.group(1) + "&sourceID=" + source.group(1)).text());

        assertEquals("Sales", answer.getString("title"));
        assertEquals(500, answer.getInt("width"));
        assertTrue(answer.getString("html").startsWith("<img src=\"data:image/png;base64,"));
        assertEquals(400, browser.get("op=chart&cmd=pop_chart&sessionID=" + session.group(1) + "&sourceID=none").status);
    }
}
