/*
 * Checks the chart parts of the report web view. A template with chart cells loads the chart
 * widget script and paints each chart as an inline PNG tagged with a chartID, while a template
 * with no charts leaves the script out. Changing the selected chart of a collection shows in the
 * next page content for the same session. The auto-refresh request reports the selected index and
 * each chart's refresh time. The chart helper gives every chart the same summed filter over
 * "sales".
 */
package com.fr.chart.web;

import com.fr.base.FRContext;
import com.fr.base.LocalEnv;
import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.MeterPlot;
import com.fr.chart.chartattr.PiePlot;
import com.fr.chart.chartattr.Plot;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChartViewTest {

    /**
     * Each call gives the plot a new OneValueCDDefinition that sums amount by region and product
     * over the "sales" data set.
     */
    private static Chart chart(Plot plot) {
        Chart chart = new Chart(plot);
        chart.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "region", "product", "amount", new SumFunction()));
        return chart;
    }


    @Test
    public void chartsOfCellsArePaintedInThePageAndSwitchedAndRefreshed() throws Exception {
        // other tests point the environment elsewhere: templates are read from the test's WEB-INF
        FRContext.setCurrentEnv(new LocalEnv(WebTestSupport.start().getAbsolutePath()));
        EmbeddedTableData sales = new EmbeddedTableData("sales");
        sales.addColumnNameAndData(new String[]{"region", "product", "amount"}, Arrays.asList(new Object[][]{
                {"East", "Apple", 40}, {"West", "Apple", 30}}), "sales");
        WorkBook book = new WorkBook();
        book.putTableData("sales", sales);
        WorkSheet sheet = new WorkSheet();
        // Cell (0, 0) holds two charts: a bar chart first and then a pie chart that refreshes
        // every 30 seconds. Cell (1, 0) holds a single meter chart.
        ChartCollection charts = new ChartCollection(chart(new Bar2DPlot()));
        Plot pie = new PiePlot();
        pie.setAutoRefreshPerSecond(30);
        charts.addChart(chart(pie));
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, charts));
        sheet.addCellElement(new DefaultTemplateCellElement(1, 0, new ChartCollection(chart(new MeterPlot()))));
        book.addReport("charts", sheet);
        WebTestSupport.saveTemplate("charts/cells.cpt", book);
        WorkBook plain = new WorkBook();
        plain.addReport("plain", new WorkSheet());
        WebTestSupport.saveTemplate("charts/plain.cpt", plain);

        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        // The template with no chart cells must not include the widget script.
        assertFalse(browser.get("reportlet=charts/plain.cpt").text().contains("chart.report.widget.js"));
        String page = browser.get("reportlet=charts/cells.cpt").text();
        assertTrue(page, page.contains("chart.report.widget.js"));
        // The two IDs differ only in the third part, 0 or 1, which matches the first coordinate of
        // their cells. The quotes appear backslash-escaped in the page text.
        assertTrue(page, page.contains("chartID=\\\"chart_0_1_0_0\\\"") && page.contains("chartID=\\\"chart_0_1_1_0\\\""));
        assertTrue(page, page.contains("data:image/png;base64,"));
        String sessionID = WebTestSupport.sessionOf(page);

        // This selects index 1, the pie chart, for the first cell's collection within the session.
        // The page content fetched next with the same session ID must show the link for index 1 in
        // bold.
        browser.get("op=chart&cmd=change_selected&chartpainter_id_web_change_selected=chart_0_1_0_0&selectedValue=1&sessionID=" + sessionID);
        String html = new JSONObject(browser.get("op=fr_page&cmd=page_content&pn=1&sessionID=" + sessionID).text()).getString("html");
        assertTrue(html, html.contains("changeChartSelected('chart_0_1_0_0', 1)\" style=\"margin-right:4px;font-weight:bold;\""));

        // The refresh for the same chartID reports selectedIndex 1, so the selection made at 413
        // was kept in the session. Entry 1 of the charts array carries the pie chart's 30.
        JSONObject refresh = new JSONObject(browser.get("op=chart_auto_refresh&cmd=refresh&chartID=chart_0_1_0_0&sessionID=" + sessionID).text());
        assertEquals(1, refresh.getInt("selectedIndex"));
        assertEquals(30, refresh.getJSONArray("charts").getJSONObject(1).getInt("autoRefreshTime"));
    }
}
