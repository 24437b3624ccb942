/*
 * Plot for a GIS map whose map is drawn in the browser, so layout places nothing. toJSONObject
 * adds the address mode, the map provider flag and both keys to the inherited plot data for the
 * front end. equals compares all four settings on top of the parent's.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GIS地图: 地图由浏览器中的在线地图(百度或谷歌)画出, 这里只输出各地点的数据和地图的设置.
 * 导出图片时只画绘图区的背景.
 */
public class GisMapPlotGlyph extends PlotGlyph {
    private static final long serialVersionUID = 3006113213811364455L;

    /** true: 分类是地名; false: 分类是经纬度 */
    private boolean isAddress = true;
    /** true: 百度地图; false: 谷歌地图 */
    private boolean gisType = true;
    private String baiduKey;
    private String googleKey;

    public void setAddressType(boolean isAddress) {
        this.isAddress = isAddress;
    }

    public boolean isAddressType() {
        return isAddress;
    }

    public void setGisType(boolean gisType) {
        this.gisType = gisType;
    }

    public boolean isGisType() {
        return gisType;
    }

    public void setBaiduKey(String baiduKey) {
        this.baiduKey = baiduKey;
    }

    public String getBaiduKey() {
        return baiduKey;
    }

    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    /**
     * 地点的位置由前台地图决定, 这里不需要布置.
     */
    public void layoutDataSeriesGlyph(int resolution) {
    }

    public String getPlotGlyphType() {
        return "GisMapPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("isAddress", isAddress);
        js.put("gisType", gisType);
        // Both keys are always written, whichever map gisType selects, and null keys are passed as
        // they are.
        js.put("baiduKey", baiduKey);
        js.put("googleKey", googleKey);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof GisMapPlotGlyph && super.equals(ob)
                && ((GisMapPlotGlyph) ob).isAddress == isAddress && ((GisMapPlotGlyph) ob).gisType == gisType
                && ComparatorUtils.equals(((GisMapPlotGlyph) ob).baiduKey, baiduKey)
                && ComparatorUtils.equals(((GisMapPlotGlyph) ob).googleKey, googleKey);
    }
}
