/*
 * Builds a workbook whose only cell holds a map chart, saves it as a template and opens it in the
 * test browser. It then reads the chart back from the session's book, not the in-memory one. The
 * check is that the chart's filter definition still holds exactly the one series that was set.
 */
package com.fr.chart.chartdata;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.MapPlot;
import com.fr.data.impl.NameTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.fr.web.core.ReportSessionIDInfor;
import com.fr.web.core.SessionDealWith;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MapSingleLayerTableDefinitionTest {

    @Test
    public void aMapChartIsReadWithItsOwnSeriesOnly() throws Exception {
        MapSingleLayerTableDefinition definition = new MapSingleLayerTableDefinition();
        definition.setTableData(new NameTableData("sales"));
        definition.setAreaName("region");
        definition.addTitleValue(new SeriesDefinition("amount", "amount"));
        Chart chart = new Chart(new MapPlot());
        chart.setFilterDefinition(definition);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, new ChartCollection(chart)));
        WorkBook book = new WorkBook();
        book.addReport("map", sheet);
        // The template must be saved under this path before the browser request, because the
        // reportlet parameter at 34 loads it by that same path.
        WebTestSupport.saveTemplate("charts/map.cpt", book);

        // The session ID is found in the page text and is then used to reach the book the server
        // loaded for this request.
        String sessionID = WebTestSupport.sessionOf(new WebTestSupport.Browser().get("reportlet=charts/map.cpt").text());
        WorkSheet read = (WorkSheet) ((ReportSessionIDInfor) SessionDealWith.getSessionIDInfor(sessionID)).getContextBook().getTemplateReport(0);
        // Cell (0, 0) is where the chart collection was placed at 29, so this reaches the same
        // chart as it was read from the template.
        Chart readChart = ((ChartCollection) read.getCellElement(0, 0).getValue()).getSelectedChart();
        MapSingleLayerTableDefinition readDefinition = (MapSingleLayerTableDefinition) readChart.getFilterDefinition();
        // A size of 1 shows that reading the template neither duplicated the series added at 25
        // nor added any others.
        assertEquals(1, readDefinition.getTitleValueSize());
        assertEquals("amount", readDefinition.getTitleValueWithIndex(0).getValue());
    }
}
