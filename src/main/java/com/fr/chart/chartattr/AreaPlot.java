/*
 * Holds the settings of a 2D area chart: it is stacked by default, has a curve flag and provides
 * sample data. createPlotGlyph builds an AreaPlotGlyph and installs the inherited settings and the
 * curve flag. It then installs the axes and finally turns off drawing between ticks on the x axis.
 * The curve flag is saved as the Curve attribute of an AreaAttr tag nested in a CategoryPlot tag,
 * and readXML reads it back.
 */
package com.fr.chart.chartattr;

import com.fr.base.chartdata.ChartData;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.chartdata.NormalChartData;
import com.fr.chart.chartglyph.AreaPlotGlyph;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.DataSeries4Area;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 这个类实现了区域图属性.
 */
public class AreaPlot extends CategoryPlot {
    private static final long serialVersionUID = -6892583553529732086L;

    //默认数据的系列名称
    private static final Object[] AREA_SERIES_NAME = {"Jane", "King"};

    //默认数据
    private static final Object[][] AREA_VALUE = {
            {"14", "20", "15", "18", "16", "22"},
            {"6", "9", "12", "8", "13", "18"},
    };

    /**
     * 静态实例对象.
     */
    public final static ChartData AREACHARTDATA =
            new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, AREA_SERIES_NAME, AREA_VALUE);
    /**
     * Off by default; readXML sets it back to false when the Curve attribute is missing.
     */
    private boolean isCurve = false;

    public AreaPlot() {
        super();
        // Area plots start stacked, and getPlotName shows this with the stacked prefix.
        setStacked(true);
    }

    /**
     * 返回是否支持类别轴缩放
     *
     * @return 支持则返回true，否则返回false
     */
    public boolean isSupportZoomCategoryAxis() {
        return true;
    }

    /**
     * 设置是否为曲线.
     *
     */
    public void setCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }


    /**
     * 返回是否为曲线.
     *
     * @return 如果为曲线则返回true, 否则返回false.
     */
    public boolean isCurve() {
        return isCurve;
    }

    /**
     * 返回是否支持坐标轴反向
     * @return  是否支持
     */
    public boolean isSupportAxisReverse() {
        return true;
    }
    /**
     * 返回图表的名字.
     *
     * @return 名字.
     */
    public String getPlotName() {
        // No 3D prefix is added here; a stacked chart with a percentage axis reads as percent +
        // stacked + the area style name.
        String name = Inter.getLocText("I-AreaStyle_Normal");

        if (isStacked()) {
            name = Inter.getLocText("ChartF-Stacked") + name;
        }
        if (getyAxis().isPercentage()) {
            name = Inter.getLocText("StyleFormat-Percent") + name;
        }
        return name;
    }

    protected DataSeries createDataSeries(int index) {
        // Each series for the given index is created as a DataSeries4Area.
        return new DataSeries4Area(index);
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData chartData) {
        AreaPlotGlyph plotGlyph = new AreaPlotGlyph();

        install4PlotGlyph(plotGlyph, chartData);
        installAxisGlyph(plotGlyph, chartData);

        // This is set only after the axes are installed; area points sit on the category ticks,
        // while the bar plots set this flag to true.
        plotGlyph.getxAxisGlyph().setDrawBetweenTick(false);

        return plotGlyph;
    }

    public void install4PlotGlyph(AreaPlotGlyph glyph, ChartData chartData) {
        super.install4PlotGlyph(glyph, chartData);
        glyph.setCurve(isCurve);
    }

    public boolean matchPlotType(Plot newPlot) {
        // Area and 3D area plots match each other, so switching between them keeps the same plot
        // type.
        return (newPlot instanceof Area3DPlot) || (newPlot instanceof AreaPlot);
    }

    public ChartData defaultChartData() {
        // The cast requires a CategoryAxis as the x axis; a date axis gets date categories and any
        // other axis gets string categories, with the same series and values.
        final CategoryAxis xAxis = (CategoryAxis) this.getxAxis();
        ChartData data;
        if (xAxis.isDate()) {
            data = new NormalChartData(ChartUtils.LONG_CATEGORY_DATE, AREA_SERIES_NAME, AREA_VALUE);
        } else {
            data = new NormalChartData(ChartUtils.LONG_CATEGORY_STRING, AREA_SERIES_NAME, AREA_VALUE);
        }
        return data;
    }

    /**
     * Read XML
     * @param reader The reader.
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // The AreaAttr tag that writeXML produces and an Attr tag are both read the same way,
            // with Curve defaulting to false.
            if ("AreaAttr".equals(tagName)) {
                setCurve(reader.getAttrAsBoolean("Curve", false));
            } else if ("Attr".equals(tagName)) {
                this.setCurve(reader.getAttrAsBoolean("Curve", false));
            }
        }
    }

    @Override
    public boolean isSupportSeriesDrag() {
        return true;
    }
    /**
     * Write XML
     * @param writer The writer.
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        // The CategoryPlot wrapper encloses the parent's output and the AreaAttr tag, matching
        // what readXML expects.
        writer.startTAG("CategoryPlot");
        super.writeXML(writer);
        writer.startTAG("AreaAttr").attr("Curve", isCurve).end();
        writer.end();
    }

    /**
     * 是否相等
     * @param ob 对象
     * @return 相等则返回true, 否则返回false
     */
    @Override
    public boolean equals(Object ob) {
        // Two area plots are equal only when the parent state and the curve flag both match.
        return ob instanceof AreaPlot
                && super.equals(ob)
                && ((AreaPlot) ob).isCurve() == isCurve;
    }
}
