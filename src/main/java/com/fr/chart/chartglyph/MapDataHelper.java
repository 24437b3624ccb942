/*
 * Builds one JSON object holding every map known to the MapXMLHelper singleton, keyed by map name,
 * with each MapAttr's JSON as the value.
 */
package com.fr.chart.chartglyph;

import com.fr.base.MapXMLHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过地图的名称获得所有地图的数据信息
 *
 */
public class MapDataHelper {
	
	public static JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		MapXMLHelper xmlHelper = MapXMLHelper.getInstance();
		String[] allNames = xmlHelper.mapAllNames();
		int len = allNames.length;
		for (int index = 0; index < len; index++) {
            String name = allNames[index];
            MapAttr mapAttr = (MapAttr) xmlHelper.getMapAttr(name);
            // Names with no MapAttr are left out rather than written as null.
            if(mapAttr != null) {
            	jo.put(name, mapAttr.toJSONObject(name));
            }
		}
		return jo;
	}
}
