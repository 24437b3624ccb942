/*
 * Registers the chart XML and object descriptions with StableFactory and supplies the chart
 * JavaScript files and web services for the module. start runs the base start and then init. init
 * registers the XML descriptions before the data descriptions. The IE script list is the normal
 * list with excanvas.js appended.
 */
package com.fr.chart.module;

import com.fr.chart.chartattr.Chart;
import com.fr.chart.chartattr.ChartCollection;
import com.fr.chart.chartattr.ChartGetter;
import com.fr.chart.chartattr.ChartIcon4ADHOC;
import com.fr.chart.chartattr.ChartPainter;
import com.fr.chart.chartdata.BubbleChartData;
import com.fr.chart.chartdata.GanttChartData;
import com.fr.chart.chartdata.GisMapChartData;
import com.fr.chart.chartdata.MapAreaValue;
import com.fr.chart.chartdata.MapChartData;
import com.fr.chart.chartdata.MapTitleValue;
import com.fr.chart.chartdata.MeterChartData;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartdata.NormalReportDataDefinition;
import com.fr.chart.chartdata.ScatterChartData;
import com.fr.chart.chartdata.SeriesDefinition;
import com.fr.chart.chartdata.StockChartData;
import com.fr.chart.web.Chart4BSService;
import com.fr.chart.web.ChartRelateService;
import com.fr.general.Inter;
import com.fr.module.BaseModule;
import com.fr.stable.ArrayUtils;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.fun.Service;
import com.fr.stable.web.WebletCreator;

public class ChartModule extends BaseModule {

    public void start() {
        super.start();
        // Registration runs only after the base module has started.
        init();
    }

    public void init() {
        registerXML4Chart();
        registerData4Chart();
    }

    private void registerXML4Chart() {
        // XML descriptions are registered with a fresh instance under a short key such as "CC",
        // while the data method below registers classes instead.
        StableFactory.registerXMLDescription("CC", new ChartCollection());
        StableFactory.registerXMLDescription("CP", new ChartPainter());
        StableFactory.registerXMLDescription("Chart", new Chart());
        StableFactory.registerXMLDescription("BaseNormalReportDefinition", new NormalReportDataDefinition());
    }

    private void registerData4Chart() {
        StableFactory.registerObDescription("BaseChartGetter", ChartGetter.class);
        StableFactory.registerObDescription("BubbleData", BubbleChartData.class);
        StableFactory.registerObDescription("NormalData", NormalChartData.class);
        StableFactory.registerObDescription("ScatterData", ScatterChartData.class);
        StableFactory.registerObDescription("MapData", MapChartData.class);
        StableFactory.registerObDescription("GisMapData", GisMapChartData.class);
        StableFactory.registerObDescription("StockData", StockChartData.class);
        StableFactory.registerObDescription("MeterData", MeterChartData.class);
        StableFactory.registerObDescription("GanttData", GanttChartData.class);
        StableFactory.registerObDescription("BaseMapAreaValue", MapAreaValue.class);
        StableFactory.registerObDescription("BaseMapTitleValue", MapTitleValue.class);
        StableFactory.registerObDescription("BaseSeriesDefinition", SeriesDefinition.class);
        // This one is an XML description despite sitting among the data classes, and it wraps a
        // new Chart instance.
        StableFactory.registerXMLDescription("ChartIcon4ADHOC", new ChartIcon4ADHOC(new Chart()));
    }

    @Override
    public String[] getChartFiles4WebClient() {
        // A new array is built on each call, so a caller that changes the result does not affect
        // later calls.
        return new String[]{
                "/com/fr/web/core/js/chart.utils.js",
                "/com/fr/web/core/js/chart.constants.js",
                "/com/fr/web/core/js/chart.finechart.js",
                "/com/fr/web/core/js/chart.shape.js",
                "/com/fr/web/core/js/chart.plotattr.js",
                "/com/fr/web/core/js/chart.axisglyph.js",
                "/com/fr/web/core/js/chart.datapoint.js",
                "/com/fr/web/core/js/chart.dataseries.js",
                "/com/fr/web/core/js/chart.glyph.js",
                "/com/fr/web/core/js/chart.legend.js",
                "/com/fr/web/core/js/chart.datasheet.js",
                "/com/fr/web/core/js/chart.handler.js",
                "/com/fr/web/core/js/chart.tooltip.js",
                "/com/fr/web/core/js/chart.report.widget.js",
                "/com/fr/web/core/js/chart.form.widget.js"
        };
    }

    @Override
    public String[] getChartFiles4IEWebClient() {
        String[] normal = getChartFiles4WebClient();
        String[] ies = new String[]{"/com/fr/web/core/js/excanvas.js"};
        // The result holds the 15 normal scripts followed by excanvas.js, 16 entries in all.
        return (String[]) ArrayUtils.addAll(normal, ies);
    }

    @Override
    public Service[] service4Register() {
        // The two chart services are appended after whatever the base module registers.
        return (Service[]) ArrayUtils.addAll(super.service4Register(), new Service[]{
                new Chart4BSService(),
                new ChartRelateService()//处理图表联动的service
        });
    }

    @Override
    public WebletCreator[] webletCreator4Register() {
        return (WebletCreator[]) ArrayUtils.addAll(super.webletCreator4Register(), new WebletCreator[]{

        });
    }

    @Override
    public String getInterNationalName() {
        // The display name is looked up by the localisation key "chartModule".
        return Inter.getLocText("chartModule");
    }
}
