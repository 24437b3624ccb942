/*
 * Holds an ordered list of report-backed map layers, turns them into map chart data and reads and
 * writes them as XML. createChartData builds a MapData flagged as layered and fills it from layer
 * 0 only, through the inherited dealDefinition4Map. readXML accepts either a MoreReportDef block
 * of layer elements or a MoreTableNameValue block of SeriesDefinition elements. Each
 * SeriesDefinition becomes its own layer. After any child element is read, com4MoreReport
 * collapses the list into one merged layer, so the list then holds at most one layer.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.BaseMapMoreReportDefinition;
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
import java.util.HashMap;
import java.util.List;

public class MapMoreLayerReportDefinition extends ReportDataDefinition implements BaseMapMoreReportDefinition {
    public static final String XML_TAG = "MapMoreLayerReportDefinition";
    private static final long serialVersionUID = 5391477577745806036L;

    /**
     * Raw list whose elements are MapSingleLayerReportDefinition instances; getNameValues and
     * writeXML cast every element to that type.
     */
    private List nameValueList;

    public MapMoreLayerReportDefinition() {
        this.nameValueList = new ArrayList();
    }

    /**
     * Returns the layer at layerIndex, or creates, stores and returns an empty one. Only an index
     * equal to the current size works for creation: with 2 layers, index 2 appends a third, while
     * index 3 makes List.add throw IndexOutOfBoundsException, and a negative index fails in get.
     */
    public MapSingleLayerReportDefinition getValueWithLayerIndex(int layerIndex){
        if (layerIndex < this.nameValueList.size()) {
            return (MapSingleLayerReportDefinition) this.nameValueList.get(layerIndex);
        }
        MapSingleLayerReportDefinition definition = new MapSingleLayerReportDefinition();
        this.nameValueList.add(layerIndex, definition);
        return definition;
    }

    /**
     * Exposes the same lookup through the base interface type, so it also creates a missing layer
     * as a side effect.
     */
    public BaseMapSingleReportDefinition getValueWithLayerIndex4Eng(int layerIndex) {
        return getValueWithLayerIndex(layerIndex);
    }

    public MapSingleLayerReportDefinition[] getNameValues() {
        return (MapSingleLayerReportDefinition[]) this.nameValueList
                .toArray(new MapSingleLayerReportDefinition[this.nameValueList.size()]);
    }

    public void addNameValue(MapSingleLayerReportDefinition sd) {
        this.nameValueList.add(sd);
    }

    public void clearNameValues() {
        this.nameValueList.clear();
    }

    /**
     * Only layer 0 feeds the chart; on an empty list the lookup below inserts an empty layer into
     * this definition before filling the data.
     */
    public ChartData createChartData(Calculator cal) {
        // The concrete MapData class is looked up by the registered name "MapData", so this cast
        // fails if another type is registered under it.
        MapData mapData = (MapData) StableFactory.createNewObject("MapData");
        mapData.setHasLayerTo(true);
        dealDefinition4Map(getValueWithLayerIndex4Eng(0), mapData, cal);
        return mapData;
    }

    /**
     * The MoreReportDef wrapper is written only when there are layers, and each layer writes its
     * own element inside it; readXML reads back the same tag names.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MapMoreLayerReportDefinition");
        super.writeXML(writer);
        if ((this.nameValueList != null) && (!this.nameValueList.isEmpty())) {
            writer.startTAG("MoreReportDef");
            for (int i = 0; i < this.nameValueList.size(); i++) {
                ((MapSingleLayerReportDefinition) this.nameValueList.get(i)).writeXML(writer);
            }
            writer.end();
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each call handles one child element of this definition's tag, so the merge below runs
        // once per child.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("MoreReportDef", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (ComparatorUtils.equals("MapSingleLayerReportDefinition", r.getTagName())) {
                            Object definition = r.readXMLObject(new MapSingleLayerReportDefinition());
                            MapMoreLayerReportDefinition.this.addNameValue((MapSingleLayerReportDefinition) definition);
                        }
                    }
                });
            } else if (ComparatorUtils.equals("MoreTableNameValue", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (ComparatorUtils.equals("SeriesDefinition", r.getTagName())) {
                            SeriesDefinition sd = (SeriesDefinition)r.readXMLObject(new SeriesDefinition());
                            MapSingleLayerReportDefinition definition = new MapSingleLayerReportDefinition();
                            definition.setCategoryName(sd.getSeriesName());
                            sd.setSeriesName(Inter.getLocText("Value"));
                            definition.addTitleValue(sd);
                            MapMoreLayerReportDefinition.this.addNameValue(definition);
                        }
                    }
                });
            }
            // Runs after every child element is handled, not once after the whole element is read;
            // the layers read so far are replaced by their merged layer.
            MapSingleLayerReportDefinition merged = com4MoreReport();
            // A null result means there were no layers, so an empty list is left unchanged.
            if (merged != null) {
                clearNameValues();
                addNameValue(merged);
            }
        }
    }

    /**
     * Merges the title values of all layers into a single layer definition.
     */
    private MapSingleLayerReportDefinition com4MoreReport(){
        // Titles are added in layer order. One is skipped only when a title with the same series
        // name was seen earlier with an equal value. The shared SeriesDefinition objects are
        // reused, not copied.
        MapSingleLayerReportDefinition[] values = getNameValues();
        if (values.length == 0) {
            return null;
        }
        MapSingleLayerReportDefinition single = new MapSingleLayerReportDefinition();
        // The merged layer keeps the category name of the last layer only.
        single.setCategoryName(values[values.length - 1].getCategoryName());
        HashMap hasTitle = new HashMap();
        for (int i = 0; i < values.length; i++) {
            MapSingleLayerReportDefinition tmp = values[i];
            int size = tmp.getTitleValueSize();
            for (int index = 0; index < size; index++) {
                SeriesDefinition sd = tmp.getTitleValueWithIndex(index);
                // The map keeps the first value seen for each name, because put runs only on first
                // sight. Example: Sales→colX, Sales→colY, Sales→colY adds colX once and colY
                // twice, since each colY is compared against colX.
                if (hasTitle.containsKey(sd.getSeriesName())) {
                    if(!ComparatorUtils.equals(hasTitle.get(sd.getSeriesName()), sd.getValue())){
                        single.addTitleValue(sd);
                    }
                } else  {
                    single.addTitleValue(sd);
                    hasTitle.put(sd.getSeriesName(), sd.getValue());
                }
            }
        }
        return single;
    }
}
