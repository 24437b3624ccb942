/*
 * Pairs an area name with a map from titles to values, and stores both as XML under a
 * MapSeriesDefinition tag. writeXML emits an AreaName element holding an object element. It then
 * emits a TitleAndValueMap element with one SingleMap per entry, carrying the title as a name
 * attribute and the value as an object element. readXML reads these back into the same fields.
 * Titles are written as strings, so any non-string key comes back as a string.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Iterator;

public class MapSingleDefinition implements XMLable {
    private static final String XML_TAG = "MapSeriesDefinition";
    private Object areaName;

    /**
     * Title to value map. As a HashMap, the order in which writeXML emits its entries is not
     * insertion order.
     */
    private HashMap titleAndValues;

    public MapSingleDefinition() {
        this.titleAndValues = new HashMap();
    }

    public void setAreaName(Object areaName) {
        this.areaName = areaName;
    }

    public Object getAreaName() {
        return this.areaName;
    }

    /**
     * Putting an existing title replaces its earlier value.
     */
    public void put(Object name, Object value) {
        this.titleAndValues.put(name, value);
    }

    public void clearTitleValue() {
        this.titleAndValues.clear();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "AreaName")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        // Only an "O" child is read as the area name; other children are ignored.
                        if ((r.isChildNode()) && ("O".equals(r.getTagName()))) {
                            MapSingleDefinition.this.areaName = GeneralXMLTools.readObject(r);
                        }
                    }
                });
            } else if (ComparatorUtils.equals("TitleAndValueMap", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader r) {
                        if (!r.isChildNode()) {
                            return;
                        }
                        if (!ComparatorUtils.equals("SingleMap", r.getTagName())) {
                            return;
                        }
                        // When the name attribute is missing it defaults to the literal "name", so
                        // several such entries overwrite one another under that key.
                        final String name = r.getAttrAsString("name", "name");
                        r.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader valueReader) {
                                if (valueReader.isChildNode() && "O".equals(valueReader.getTagName())) {
                                    Object value = GeneralXMLTools.readObject(valueReader);
                                    MapSingleDefinition.this.titleAndValues.put(name, value);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("MapSeriesDefinition");
        if (this.areaName != null) {
            writer.startTAG("AreaName");
            GeneralXMLTools.writeObject(writer, this.areaName);
            writer.end();
        }
        // The constructor always creates the map, so TitleAndValueMap is written even when empty,
        // as an element with no SingleMap children.
        if (this.titleAndValues != null) {
            writer.startTAG("TitleAndValueMap");

            Iterator maps = this.titleAndValues.keySet().iterator();
            while (maps.hasNext()) {
                writer.startTAG("SingleMap");
                Object name = maps.next();
                // The key is written through objectToString, which is why readXML restores it as a
                // String.
                writer.attr("name", Utils.objectToString(name));
                Object value = this.titleAndValues.get(name);
                GeneralXMLTools.writeObject(writer, value);
                writer.end();
            }
            writer.end();
        }
        writer.end();
    }

    /**
     * Only areaName is deep-cloned; titleAndValues is copied into a new map whose values are
     * shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        MapSingleDefinition cloned = (MapSingleDefinition)super.clone();
        if(areaName != null){
            // BaseUtils.cloneObject gives the clone its own copy of the area name.
            cloned.areaName = BaseUtils.cloneObject(areaName);
        }
        if (titleAndValues != null) {
            cloned.titleAndValues = new HashMap(titleAndValues);
        }
        return cloned;
    }
}
