package com.fr.chart.web;

import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.js.NameJavaScriptGroup;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartPopActionTest {

    @Test
    public void popLinkOfACellGetsItsChartDrawn() throws Exception {
        ChartHyperPoplink pop = new ChartHyperPoplink();
        pop.setChartDigTitle("Sales");
        pop.setChartCollection(new ChartCollection(new Chart(new Bar2DPlot())));
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "sales");
        a1.setNameHyperlinkGroup(new NameJavaScriptGroup(pop));
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook();
        book.addReport("pop", sheet);
        WebTestSupport.saveTemplate("pop.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=pop.cpt").text();
        String sessionID = WebTestSupport.sessionOf(page);
        // the cell's script asks for the chart through the pane
        assertTrue(page, page.contains("_g().request(&quot;chart&quot;, &quot;pop_chart&quot;, params, options.success)"));
        Matcher source = Pattern.compile("ChartHyperlink__\\w+").matcher(page);
        assertTrue(page, source.find());
        String query = "op=chart&cmd=pop_chart&sessionID=" + sessionID + "&sourceID=";
        JSONObject answer = new JSONObject(browser.get(query + source.group()).text());

        assertEquals("Sales", answer.getString("title"));
        assertEquals(500, answer.getInt("width"));
        assertTrue(answer.getString("html").startsWith("<img src=\"data:image/png;base64,"));
        assertEquals(400, browser.get(query + "none").status);
    }
}
