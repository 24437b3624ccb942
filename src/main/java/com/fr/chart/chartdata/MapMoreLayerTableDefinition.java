/*
 * Table-backed counterpart of the multi-layer map definition. It keeps a list of
 * MapSingleLayerTableDefinition layers. createChartData lets every non-null layer add its rows
 * into one shared MapChartData, then flags that data as layered. readXML accepts a MoreMapSingle
 * block of layer elements or a MoreTableNameValue block of SeriesDefinition elements. After each
 * child element, com4MoreIndex merges the list into one layer when it holds two or more.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MapMoreLayerTableDefinition extends TableDataDefinition {
    public static final String XML_TAG = "MapMoreLayerTableDefinition";
    private static final long serialVersionUID = 3389355131090619354L;

    private List nameValueList;

    public MapMoreLayerTableDefinition() {
        this.nameValueList = new ArrayList();
    }

    /**
     * All layers write into the same MapChartData, which is cleared first, so the result reflects
     * only this definition's layers.
     */
    public ChartData createChartData(DataModel resultSet) {
        MapChartData mapChartData = new MapChartData();
        mapChartData.clearAllMap();

        for (int i = 0; i < this.nameValueList.size(); i++) {
            MapSingleLayerTableDefinition singleDefinition = (MapSingleLayerTableDefinition) this.nameValueList.get(i);
            // addNameValue accepts null, so null entries can be present and are skipped here.
            if (singleDefinition == null) {
                continue;
            } else {
                singleDefinition.createMapDataWithLayerIndex(mapChartData, resultSet);
            }
        }
        mapChartData.setHasLayerTo(true);

        return mapChartData;
    }

    public void clearNameValues() {
        this.nameValueList.clear();
    }

    public MapSingleLayerTableDefinition[] getNameValues() {
        return (MapSingleLayerTableDefinition[]) this.nameValueList
                .toArray(new MapSingleLayerTableDefinition[this.nameValueList.size()]);
    }

    public void addNameValue(MapSingleLayerTableDefinition sd) {
        this.nameValueList.add(sd);
    }

    public int size() {
        return this.nameValueList.size();
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MapMoreLayerTableDefinition");
        super.writeXML(writer);
        // The MoreMapSingle wrapper is written only for a non-empty list, matching the tag readXML
        // looks for.
        if ((this.nameValueList != null) && (!this.nameValueList.isEmpty())) {
            writer.startTAG("MoreMapSingle");
            for (int i = 0; i < this.nameValueList.size(); i++) {
                ((MapSingleLayerTableDefinition) this.nameValueList.get(i)).writeXML(writer);
            }
            writer.end();
        }
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("MoreMapSingle", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (ComparatorUtils.equals("MapSingleLayerTableDefinition", r.getTagName())) {
                            Object definition = r.readXMLObject(new MapSingleLayerTableDefinition());
                            MapMoreLayerTableDefinition.this.addNameValue((MapSingleLayerTableDefinition) definition);
                        }
                    }
                });
            } else if (ComparatorUtils.equals("MoreTableNameValue", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (ComparatorUtils.equals("SeriesDefinition", r.getTagName())) {
                            SeriesDefinition definition = (SeriesDefinition) r.readXMLObject(new SeriesDefinition());
                            MapSingleLayerTableDefinition map = new MapSingleLayerTableDefinition();
                            // Entries with a null series name are dropped entirely. Otherwise the
                            // series name, turned into a string, becomes the layer's area name,
                            // and the series is relabelled with the localized "Value" text.
                            if (definition.getSeriesName() != null) {
                                map.setAreaName(Utils.objectToString(definition.getSeriesName()));
                                definition.setSeriesName(Inter.getLocText("Value"));
                                map.addTitleValue(definition);
                                MapMoreLayerTableDefinition.this.addNameValue(map);
                            }
                        }
                    }
                });
            }
            // Runs after every child element, so layers read from several children are merged
            // again with the layer already merged.
            com4MoreIndex();
        }
    }

    /**
     * Merges several layers into a single layer definition.
     */
    private void com4MoreIndex() {
        // Zero or one layer is left as it is; a single layer is not rebuilt or de-duplicated.
        MapSingleLayerTableDefinition[] values = getNameValues();
        if(values.length <= 1){
            return;
        }
        MapSingleLayerTableDefinition single = new MapSingleLayerTableDefinition();
        // The merged layer takes the area name of the last layer only.
        single.setAreaName(values[values.length - 1].getAreaName());
        HashMap hasTitle = new HashMap();
        for (int i = 0; i < values.length; i++) {
            MapSingleLayerTableDefinition tmp = values[i];
            int size = tmp.getTitleValueSize();
            for (int index = 0; index < size; index++) {
                SeriesDefinition sd = tmp.getTitleValueWithIndex(index);
                // The same rule applies as in the report version: the first value recorded per
                // series name is the one compared against. A repeat with an equal value is
                // dropped, and a repeat with any other value is added.
                if (hasTitle.containsKey(sd.getSeriesName())) {
                    if (!ComparatorUtils.equals(hasTitle.get(sd.getSeriesName()), sd.getValue())) {
                        single.addTitleValue(sd);
                    }
                } else {
                    hasTitle.put(sd.getSeriesName(), sd.getValue());
                    single.addTitleValue(sd);
                }
            }
        }
        // The original layers are replaced by the one merged layer, which shares their
        // SeriesDefinition objects.
        this.clearNameValues();
        this.addNameValue(single);
    }
}
