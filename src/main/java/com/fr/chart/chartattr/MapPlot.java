/*
 * Colours the areas of a named map by their values. Map data becomes one series named after the
 * map, with a point per area carrying the area's first value. The glyph gets the map name and
 * colour ranges before the common Plot setup. When colour ranges exist the legend shows one item
 * per range, otherwise the usual series legend. XML wraps the parent's content and the map
 * settings in a MapPlot tag.
 */
package com.fr.chart.chartattr;

import com.fr.base.Utils;
import com.fr.base.background.ColorBackground;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.MapAreaValue;
import com.fr.chart.chartdata.MapChartData;
import com.fr.chart.chartglyph.DataPoint;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.LegendItem;
import com.fr.chart.chartglyph.LineMarkerIcon;
import com.fr.chart.chartglyph.MapHotAreaColor;
import com.fr.chart.chartglyph.MapPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;

/**
 * Map plot: the areas of a map image coloured by their values.
 */
public class MapPlot extends Plot {

    private static final long serialVersionUID = 8265021349582201563L;
    public static final String XML_TAG = "MapPlot";

    private String mapName = StringUtils.EMPTY;
    private MapHotAreaColor hotAreaColor = new MapHotAreaColor();

    public MapPlot() {
        super();
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public MapHotAreaColor getHotAreaColor() {
        return hotAreaColor;
    }

    public void setHotAreaColor(MapHotAreaColor hotAreaColor) {
        this.hotAreaColor = hotAreaColor;
    }

    public PlotGlyph createPlotGlyph(ChartData chartData) {
        MapPlotGlyph plotGlyph = new MapPlotGlyph();
        // Map name and colours are set before install4PlotGlyph, which then adds the series via
        // addSeries2PlotGlyph.
        plotGlyph.setMapName(mapName);
        plotGlyph.setAreaColors(hotAreaColor);
        install4PlotGlyph(plotGlyph, chartData);
        return plotGlyph;
    }

    public ChartData createNullChartData() {
        return new MapChartData();
    }

    /**
     * One series named after the map, one point per area with the area's first value.
     */
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData cd) {
        // Any other kind of chart data adds no series, leaving the glyph empty.
        if (!(cd instanceof MapChartData)) {
            return;
        }
        MapChartData chartData = (MapChartData) cd;
        // Always a single series at index 0; each area is a category of it.
        DataSeries dataSeries = createDataSeries(0);
        dataSeries.setSeriesName(mapName);
        plotGlyph.addSeries(dataSeries);
        int index = 0;
        // Category indexes follow the iteration order of the map data: the first area is 0, the
        // second 1, and so on.
        for (Iterator it = chartData.iterator(); it.hasNext(); index++) {
            Object key = it.next();
            String area = String.valueOf(key);
            MapAreaValue areaValue = (MapAreaValue) chartData.getMapData(key);
            DataPoint dataPoint = new DataPoint();
            dataPoint.setCategoryIndex(index);
            dataPoint.setSeriesIndex(0);
            dataPoint.setCategoryName(area);
            dataPoint.setCategoryOriginalName(area);
            dataPoint.setSeriesName(mapName);
            dataPoint.setSeriesOriginalName(mapName);
            // An area with no value or a null first value is drawn with 0 and flagged null, so it
            // can be told apart from a real 0.
            boolean isNull = areaValue == null || areaValue.isTitleValueNull();
            dataPoint.setValue(isNull ? 0 : areaValue.getFirstTitleValue());
            dataPoint.setValueIsNull(isNull);
            dataSeries.addDataPoint(dataPoint);
        }
        // Labels are created after all points are added so each one gets a label.
        createDataPointLabel(plotGlyph);
    }

    /**
     * One legend item per value range of the area colours, "from-to" in the range's colour; the
     * map's series when no range is set.
     */
    public LegendItem[] createLegendItems(PlotGlyph plotGlyph) {
        // A missing or empty colour setting falls back to the parent legend.
        if (hotAreaColor == null || hotAreaColor.getAreaCount() == 0) {
            return super.createLegendItems(plotGlyph);
        }
        LegendItem[] items = new LegendItem[hotAreaColor.getAreaCount()];
        for (int i = 0; i < items.length; i++) {
            // A range from 0 to 50 gives a label of the two numbers formatted by
            // Utils.doubleToString and joined with "-", with an icon filled in that range's
            // colour.
            items[i] = new LegendItem(Utils.doubleToString(hotAreaColor.getAreaFrom(i)) + "-"
                    + Utils.doubleToString(hotAreaColor.getAreaTo(i)));
            LineMarkerIcon icon = new LineMarkerIcon();
            icon.setBackground(ColorBackground.getInstance(hotAreaColor.getAreaColor(i)));
            items[i].setLineMarkerIcon(icon);
        }
        return items;
    }

    public String getPlotName() {
        return Inter.getLocText("Chart_Map");
    }

    public String getPlotDataPaneName() {
        return XML_TAG;
    }

    public boolean isHaveAxis() {
        return false;
    }

    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof MapPlot;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("MapAttr".equals(tagName)) {
                mapName = reader.getAttrAsString("mapName", StringUtils.EMPTY);
            } else if ("MapHotAreaColor".equals(tagName)) {
                // Replaces the default colour setting; if the tag is missing the one from the
                // constructor stays.
                hotAreaColor = (MapHotAreaColor) reader.readXMLObject(new MapHotAreaColor());
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The MapPlot tag wraps the parent's content as well, while readXML handles only its
        // children.
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("MapAttr").attr("mapName", mapName).end();
        // A null colour setting is left out, so reading the file back keeps the constructor's
        // default.
        if (hotAreaColor != null) {
            hotAreaColor.writeXML(writer);
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        // The colour setting is cloned so range changes on the copy do not reach this plot; the
        // map name is a string and can be shared.
        MapPlot cloned = (MapPlot) super.clone();
        if (hotAreaColor != null) {
            cloned.hotAreaColor = (MapHotAreaColor) hotAreaColor.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        return ob instanceof MapPlot && super.equals(ob)
                && ComparatorUtils.equals(((MapPlot) ob).mapName, mapName)
                && ComparatorUtils.equals(((MapPlot) ob).hotAreaColor, hotAreaColor);
    }
}
