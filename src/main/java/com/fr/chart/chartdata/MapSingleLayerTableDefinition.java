/*
 * Describes one table-backed map layer: the name of an area column plus SeriesDefinitions whose
 * values name value columns. createMapDataWithLayerIndex scans every row of a DataModel and
 * creates one MapAreaValue per non-empty area name. To that area it adds a MapTitleValue for each
 * title whose value column exists. createChartData wraps this in a fresh MapChartData, while the
 * multi-layer definition calls the same method repeatedly on one shared MapChartData. XML keeps
 * the area name as an attribute and each title value in its own DefinitionList element.
 */
package com.fr.chart.chartdata;

import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.data.core.DataCoreUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class MapSingleLayerTableDefinition extends TableDataDefinition {
    public static final String XML_TAG = "MapSingleLayerTableDefinition";
    private static final long serialVersionUID = -8537307090949351871L;

    private List list = new ArrayList();
    private String areaName;

    public ChartData createChartData(DataModel resultSet) {
        MapChartData mapChartData = new MapChartData();
        createMapDataWithLayerIndex(mapChartData, resultSet);
        return mapChartData;
    }

    /**
     * Adds nothing when the area name is empty or there are no titles, or when no column has the
     * area name. A TableDataException is logged and swallowed, so areas added before the failure
     * stay in mapChartData.
     */
    public void createMapDataWithLayerIndex(MapChartData mapChartData, DataModel resultSet) {
        int listSize = this.list.size();
        if ((StringUtils.isNotEmpty(getAreaName())) && (listSize > 0)) {
            try {
                int rowCount = resultSet.getRowCount();
                int areaNameIndex = DataCoreUtils.getColumnIndexByName(resultSet, getAreaName());
                if (areaNameIndex == -1) {
                    return;
                }

                for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
                    Object areaName = resultSet.getValueAt(rowIndex, areaNameIndex);
                    // Rows whose area cell is null or prints as empty are skipped without creating
                    // an area.
                    if ((areaName == null) || (!StringUtils.isNotEmpty(Utils.objectToString(areaName)))) {
                        continue;
                    }
                    // The area is registered before its titles, so it appears even when none of
                    // the value columns exist.
                    MapAreaValue mapArea = new MapAreaValue();
                    mapChartData.addMapData(Utils.objectToString(areaName), mapArea);

                    for (int index = 0; index < listSize; index++) {
                        SeriesDefinition singleDefinition = (SeriesDefinition) this.list.get(index);
                        if ((singleDefinition == null) || (singleDefinition.getValue() == null)) {
                            continue;
                        }
                        // The series name is the title and the series value is a column name.
                        // Example: title "Sales", value "amt", and a row with area "East" and amt
                        // 12 gives area East a MapTitleValue("Sales", 12.0).
                        String title = Utils.objectToString(singleDefinition.getSeriesName());
                        String value = Utils.objectToString(singleDefinition.getValue());

                        // The column is looked up by name again for every row and title; a title
                        // whose column is missing is skipped for that row.
                        int valueIndex = DataCoreUtils.getColumnIndexByName(resultSet, value);
                        if (valueIndex != -1) {
                            Object titleValue = resultSet.getValueAt(rowIndex, valueIndex);
                            Number number = Utils.objectToNumber(titleValue, false);
                            mapArea.addTitleValue(new MapTitleValue(title, number.doubleValue()));
                        }
                    }
                }
            } catch (TableDataException tde) {
                FRLogger.getLogger().error("Some error In Map Table Data");
            }
        }
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return this.areaName;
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

    public SeriesDefinition getTitleValueWithIndex(int index) {
        if ((index >= 0) && (index < this.list.size())) {
            return (SeriesDefinition) this.list.get(index);
        }
        return null;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MapSingleLayerTableDefinition");
        super.writeXML(writer);

        writer.startTAG("AreaName");
        // The area name is stored as an attribute rather than as element text.
        writer.attr("areaName", getAreaName());
        writer.end();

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
            if (ComparatorUtils.equals("AreaName", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        // A missing attribute reads as an empty string, which
                        // createMapDataWithLayerIndex treats as no area column.
                        MapSingleLayerTableDefinition.this.setAreaName(r.getAttrAsString("areaName", ""));
                    }
                });
            }

            else if (ComparatorUtils.equals("DefinitionList", tagName))
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (r.isChildNode()) {
                            SeriesDefinition definition = (SeriesDefinition) r.readXMLObject(new SeriesDefinition());
                            MapSingleLayerTableDefinition.this.addTitleValue(definition);
                        }
                    }
                });
            else if (ComparatorUtils.equals("SeriesDefinition", tagName))
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        SeriesDefinition definition = (SeriesDefinition) r.readXMLObject(new SeriesDefinition());
                        // A bare SeriesDefinition sets the area name from its series name and is
                        // then relabelled with the localized "Value" text.
                        MapSingleLayerTableDefinition.this.setAreaName(Utils.objectToString(definition.getSeriesName()));
                        definition.setSeriesName(Inter.getLocText("Value"));
                        MapSingleLayerTableDefinition.this.addTitleValue(definition);
                    }
                });
        }
    }
}
