/*
 * Runs a full pop-up chart round trip. A cell's hyperlink holds a bar chart over the "sales" data
 * set. The template is saved and opened in the test browser, the link's source ID is found in the
 * page, and the chart is requested with op=chart and cmd=pop_chart. The JSON answer is checked for
 * its title, its width and its embedded PNG. The PNG is checked by counting pixels of the first
 * series color. A source ID that does not exist must give status 400.
 */
package com.fr.chart.web;

import com.fr.chart.chartattr.Bar2DPlot;
import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartdata.OneValueCDDefinition;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.NameTableData;
import com.fr.data.util.function.SumFunction;
import com.fr.js.NameJavaScriptGroup;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.json.JSONObject;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartPopActionTest {

    @Test
    public void popLinkOfACellGetsItsChartDrawnOverTheTemplatesDataSet() throws Exception {
        Bar2DPlot plot = new Bar2DPlot();
        Chart chart = new Chart(plot);
        chart.setFilterDefinition(new OneValueCDDefinition(new NameTableData("sales"), "region", "product", "amount", new SumFunction()));
        ChartHyperPoplink pop = new ChartHyperPoplink();
        pop.setChartDigTitle("Sales");
        pop.setChartCollection(new ChartCollection(chart));
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "sales");
        a1.setNameHyperlinkGroup(new NameJavaScriptGroup(pop));
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook();
        EmbeddedTableData sales = new EmbeddedTableData("sales");
        // The single row gives one bar, North with an amount of 25. The data set is stored in the
        // book under the name that the chart's NameTableData uses.
        sales.addColumnNameAndData(new String[]{"region", "product", "amount"}, Arrays.asList(new Object[][]{{"North", "Pear", 25}}), "sales");
        book.putTableData("sales", sales);
        book.addReport("pop", sheet);
        WebTestSupport.saveTemplate("pop.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=pop.cpt").text();
        String sessionID = WebTestSupport.sessionOf(page);
        // the cell's script asks for the chart through the pane
        assertTrue(page, page.contains("_g().request(&quot;chart&quot;, &quot;pop_chart&quot;, params, options.success)"));
        // The first match of this pattern in the page is passed as sourceID in the query.
        Matcher source = Pattern.compile("ChartHyperlink__\\w+").matcher(page);
        assertTrue(page, source.find());
        String query = "op=chart&cmd=pop_chart&sessionID=" + sessionID + "&sourceID=";
        JSONObject answer = new JSONObject(browser.get(query + source.group()).text());

        assertEquals("Sales", answer.getString("title"));
        assertEquals(500, answer.getInt("width"));
        String html = answer.getString("html");
        assertTrue(html.startsWith("<img src=\"data:image/png;base64,"));
        // the series' bar is drawn from the template's data set
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(html.substring(32, html.length() - 2))));
        // The color comes from a new glyph built for the same plot with its default data, so it is
        // the plot's first series color. Only exact RGB matches are counted, and the check needs
        // more than 1000 of them, not a known bar size.
        int bar = plot.createPlotGlyph(plot.defaultChartData()).createColors4Series()[0].getRGB(), pixels = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                pixels += image.getRGB(x, y) == bar ? 1 : 0;
            }
        }
        assertTrue("pixels of the bar: " + pixels, pixels > 1000);
        // The same query with the source ID "none" must be rejected with status 400.
        assertEquals(400, browser.get(query + "none").status);
    }
}
