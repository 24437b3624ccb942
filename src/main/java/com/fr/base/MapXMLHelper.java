/*
 * Holds the map configurations of the current environment in a name-keyed map, loaded from map.xml
 * the first time getInstance is called. A listener registered when the class loads clears the
 * shared instance on every environment change, so the next getInstance builds a new one and reads
 * the new environment's file. Reading follows Map nodes down to their MapAttr child, creating each
 * MapAttr object by reflection from the chart module's class name; writing produces the same
 * nesting. All access to the map synchronizes on it.
 */
package com.fr.base;

import com.fr.file.XMLFileManager;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.stable.EnvChangedListener;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 地图的配置(图表的地图: 底图和区域), 按地图名字, 存在当前环境的map.xml里:
 * <pre>
 * &lt;MapList&gt;&lt;Map name="..."&gt;&lt;MapAttr&gt;...&lt;/MapAttr&gt;&lt;/Map&gt;...&lt;/MapList&gt;
 * </pre>
 * 地图配置的类由图表模块给出(按名字装载), 这里只按XMLable读写.
 */
public class MapXMLHelper extends XMLFileManager {

    private static final long serialVersionUID = -4730183921847201937L;

    private static final String XML_TAG = "MapList";
    private static final String MAP_TAG = "Map";
    private static final String MAP_ATTR_TAG = "MapAttr";
    private static final String MAP_ATTR_CLASS = "com.fr.chart.chartglyph.MapAttr";

    private static MapXMLHelper helper = null;

    private Map mapAttrs = new LinkedHashMap();

    static {
        // Registered once, at class load, which happens before the first getInstance runs, so the
        // listener is in place before any instance exists.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                MapXMLHelper.envChanged();
            }
        });
    }

    private MapXMLHelper() {
    }

    /**
     * 第一次用时读map.xml, 环境改变后重新读
     *
     * @return 地图配置
     */
    public static synchronized MapXMLHelper getInstance() {
        if (helper == null) {
            helper = new MapXMLHelper();
            // The file is read before getInstance returns and while the class lock is held, so no
            // other caller receives a half-filled instance.
            helper.readXMLFile();
        }
        return helper;
    }

    private static synchronized void envChanged() {
        // Only drops the shared reference; callers still holding the old instance keep its old
        // contents.
        helper = null;
    }

    public String fileName() {
        return "map.xml";
    }

    /**
     * @return 所有地图的名字
     */
    public String[] mapAllNames() {
        synchronized (mapAttrs) {
            // A snapshot in insertion order; later changes to the map do not affect the returned
            // array.
            return (String[]) mapAttrs.keySet().toArray(new String[mapAttrs.size()]);
        }
    }

    /**
     * @param name 地图名
     * @return 地图配置, 没有时为null
     */
    public Object getMapAttr(String name) {
        synchronized (mapAttrs) {
            return mapAttrs.get(name);
        }
    }

    public void readXML(XMLableReader reader) {
        // Only named Map child nodes count; a Map without a name attribute is skipped together
        // with its contents.
        if (!reader.isChildNode() || !MAP_TAG.equals(reader.getTagName())) {
            return;
        }
        final String name = reader.getAttrAsString("name", null);
        if (name == null) {
            return;
        }
        reader.readXMLObject(new com.fr.stable.xml.XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && MAP_ATTR_TAG.equals(reader.getTagName())) {
                    // A fresh object is created for each MapAttr; if the class cannot be loaded or
                    // created, the error is logged and this map is left out. Several MapAttr nodes
                    // under one Map, or repeated map names, leave the last one read.
                    XMLable attr = createMapAttr();
                    if (attr != null) {
                        reader.readXMLObject(attr);
                        synchronized (mapAttrs) {
                            mapAttrs.put(name, attr);
                        }
                    }
                }
            }
        });
    }

    private static XMLable createMapAttr() {
        try {
            // The loaded class must have a public no-argument constructor.
            return (XMLable) GeneralUtils.classForName(MAP_ATTR_CLASS).newInstance();
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        synchronized (mapAttrs) {
            Iterator it = mapAttrs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                writer.startTAG(MAP_TAG).attr("name", (String) entry.getKey());
                ((XMLable) entry.getValue()).writeXML(writer);
                writer.end();
            }
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        MapXMLHelper cloned = (MapXMLHelper) super.clone();
        synchronized (mapAttrs) {
            // The clone gets its own map; the MapAttr objects inside stay shared.
            cloned.mapAttrs = new LinkedHashMap(mapAttrs);
        }
        return cloned;
    }
}
