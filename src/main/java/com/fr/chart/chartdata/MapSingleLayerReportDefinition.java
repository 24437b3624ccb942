/*
 * Describes one report-backed map layer: an ordered list of SeriesDefinition title values on top
 * of the category name kept by ReportDataDefinition. createChartData builds a MapData by
 * registered name and fills it from this layer through the inherited dealDefinition4Map. writeXML
 * wraps each title value in its own DefinitionList element. readXML accepts those wrappers or a
 * bare SeriesDefinition; for a bare SeriesDefinition, the series name moves into the category name
 * and the series is relabelled with the localized "Value" text.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.BaseMapSingleReportDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.MapData;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class MapSingleLayerReportDefinition extends ReportDataDefinition implements BaseMapSingleReportDefinition {
    public static final String XML_TAG = "MapSingleLayerReportDefinition";
    private static final long serialVersionUID = 3472666877272036900L;
    /**
     * Raw list of SeriesDefinition title values, kept in insertion order; duplicates and nulls are
     * not filtered.
     */
    private List list;

    public MapSingleLayerReportDefinition() {
        this.list = new ArrayList();
    }

    public void addTitleValue(SeriesDefinition definition) {
        this.list.add(definition);
    }

    public void clearTitleValue() {
        this.list.clear();
    }

    public int getTitleValueSize() {
        return this.list.size();
    }

    /**
     * Out-of-range indexes, including negative ones, return null instead of throwing, so callers
     * must check the result.
     */
    public SeriesDefinition getTitleValueWithIndex(int index) {
        if ((index >= 0) && (index < this.list.size())) {
            return (SeriesDefinition) this.list.get(index);
        }
        return null;
    }

    public ChartData createChartData(Calculator cal) {
        MapData mapData = (MapData) StableFactory.createNewObject("MapData");
        dealDefinition4Map(this, mapData, cal);
        return mapData;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MapSingleLayerReportDefinition");
        super.writeXML(writer);

        // Each definition gets its own DefinitionList wrapper. The reader adds every child it
        // finds inside a wrapper, so this one-per-wrapper layout reads back in order.
        int size = this.list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                writer.startTAG("DefinitionList");
                SeriesDefinition definition = (SeriesDefinition) this.list.get(i);
                definition.writeXML(writer);
                writer.end();
            }
        }

        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("DefinitionList", tagName))
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (r.isChildNode()) {
                            SeriesDefinition definition = (SeriesDefinition) r.readXMLObject(new SeriesDefinition());
                            MapSingleLayerReportDefinition.this.addTitleValue(definition);
                        }
                    }
                });
            else if ("SeriesDefinition".equals(tagName))
                reader.readXMLObject(new XMLReadable() {
                    // The series name becomes this layer's category name, so the layer's category
                    // name reflects the last bare SeriesDefinition read.
                    public void readXML(XMLableReader r) {
                        SeriesDefinition definition = (SeriesDefinition) r.readXMLObject(new SeriesDefinition());
                        MapSingleLayerReportDefinition.this.setCategoryName(definition.getSeriesName());
                        definition.setSeriesName(Inter.getLocText("Value"));
                        MapSingleLayerReportDefinition.this.addTitleValue(definition);
                    }
                });
        }
    }
}
