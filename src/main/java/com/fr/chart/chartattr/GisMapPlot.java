/*
 * Turns GIS chart data into a single series of map points, each named either by an address or by a
 * "lng,lat"-style coordinate pair. Coordinates written in degree/minute/second notation are
 * converted to decimals, and the pair is swapped when the plot's gisType flag differs from the
 * data's longitude-first flag. createPlotGlyph copies the flag and the Baidu and Google keys onto
 * the glyph and pushes gisType into the shared ChartPreStyleServerManager. readXML pushes the keys
 * into that same manager. The keys and flag are saved under a "GISTYPE" child tag.
 */
package com.fr.chart.chartattr;

import com.fr.base.ChartPreStyleServerManager;
import com.fr.base.Utils;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartdata.GisMapChartData;
import com.fr.chart.chartdata.MapAreaValue;
import com.fr.chart.chartglyph.DataPoint4GisMap;
import com.fr.chart.chartglyph.DataSeries;
import com.fr.chart.chartglyph.GisMapPlotGlyph;
import com.fr.chart.chartglyph.PlotGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GisMapPlot extends Plot {

    private static final long serialVersionUID = -6503508461964417745L;
    /**
     * Minutes per degree and seconds per minute, used by degree2number.
     */
    private static final double BASE = 60;
    private static final String XML_TAG = "GisMapPlot";

    /**
     * A single shared instance with empty maps, returned by both defaultChartData and
     * createNullChartData, so every caller gets the same object.
     */
    private static final GisMapChartData GIS_MAP_DATA = new GisMapChartData();

    static {
        GIS_MAP_DATA.addGisMapData(new HashMap(), new HashMap(), true, true);
    }

    private boolean gisType = true;
    private boolean isAddress = true;
    private String googleKey = "";
    private String baiduKey = "";

    public GisMapPlot() {
        this.resetNullLegendAttr();
    }

    public String getPlotName() {
        return Inter.getLocText("ChartF-Gis");
    }

    public void setAddressType(boolean addressType) {
        this.isAddress = addressType;
    }

    public boolean isAddress() {
        return this.isAddress;
    }

    public void setGisType(boolean type) {
        this.gisType = type;
    }

    public boolean isGisType() {
        return this.gisType;
    }

    @Override
    public void clearConditionAttrAndRenewLegend(Plot oldPlot) {
        super.clearConditionAttrAndRenewLegend(oldPlot);
        resetNullLegendAttr();
    }

    @Override
    public PlotGlyph createPlotGlyph(ChartData data) {

        GisMapPlotGlyph retObj = new GisMapPlotGlyph();
        this.install4PlotGlyph(retObj, data);

        // The address/coordinate mode on the glyph comes from the data, not from this plot's
        // isAddress field.
        GisMapChartData chartData = (GisMapChartData) data;
        retObj.setAddressType(chartData.isAddress());
        retObj.setGisType(gisType);
        retObj.setBaiduKey(baiduKey);
        retObj.setGoogleKey(googleKey);


        // This writes to a process-wide singleton, so the most recently built glyph decides the
        // gisType the manager holds.
        ChartPreStyleServerManager.getInstance().setGisType(gisType);

        return retObj;
    }

    @Override
    protected void addSeries2PlotGlyph(PlotGlyph plotGlyph, ChartData cd) {
        GisMapChartData chartData = (GisMapChartData) cd;
        HashMap mData = chartData.getAddressTittleValue();
        HashMap addName = chartData.getAddressName();
        boolean type = chartData.isAddress();
        boolean isLngFirst = chartData.isLngFirst();
        // Every point goes into this one series, which is read back below as getSeries(0).
        plotGlyph.addSeries(new DataSeries());
        Set en = mData.entrySet();
        for (Iterator it = en.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String key = Utils.objectToString(entry.getKey());
            MapAreaValue mv;

            DataPoint4GisMap dp = new DataPoint4GisMap();

            if (type) {
                dp.setCategoryName(key);
            } else {
                String tempKey = key;
                String[] strAdress;
                // With "30°15′, 120°30′" both halves become decimals, giving "30.25,120.5" before
                // any swap.
                if (isDegreeFormat(tempKey)) {
                    if (tempKey != null && tempKey.split(",").length == 2) {
                        String longitude, latitude;
                        longitude = key.split(",")[0];
                        latitude = key.split(",")[1];
                        longitude = degree2number(longitude);
                        latitude = degree2number(latitude);
                        tempKey = longitude + "," + latitude;
                    }
                }
                // swap the two coordinates when the map's order differs from the data's order
                if (gisType != isLngFirst) {
                    if (tempKey != null && tempKey.split(",").length == 2) {
                        strAdress = tempKey.split(",");
                        tempKey = strAdress[1] + "," + strAdress[0];
                    }
                }
                dp.setCategoryName(tempKey);
            }
            // The lookup uses the string form of the entry key, so it finds the entry only when
            // that string equals the original map key.
            mv = (MapAreaValue) mData.get(key);
            // Points with no title value are kept, with value 0 and flagged as null, so the point
            // still appears on the map; otherwise the first title value is plotted and the full
            // MapAreaValue is attached.
            if (mv.isTitleValueNull()) {
                dp.setValue(0);
                dp.setValueIsNull(true);
            } else {
                double relValue = mv.getFirstTitleValue();
                dp.setValue(relValue);
                dp.setAreaValue(mv);
            }
            // Address names are optional; when the map is present, the name is looked up by the
            // original key, not by the converted coordinate.
            if (addName != null && !addName.isEmpty()) {
                String address = (String) addName.get(key);
                dp.setAddressName(address);
            }

            plotGlyph.getSeries(0).addDataPoint(dp);
        }
    }

    /**
     * Requires each side of the comma to end in a degree sign, with optional minute (′) and second
     * (″) parts after it. "116°23′, 39°54′" matches, but "116.3,39.9" does not and is passed
     * through unchanged.
     */
    private boolean isDegreeFormat(String str) {
        if (str != null) {
            str = str.trim();
            String temp = "[+-]?.*\u00b0";
            temp += "(.*\u2032)?(.*\u2033)?";
            return str.matches(temp + "(\\s)*,(\\s)*" + temp);
        }
        return false;
    }

    @Override
    public boolean matchPlotType(Plot newPlot) {
        return newPlot instanceof GisMapPlot;
    }

    @Override
    public ChartData defaultChartData() {
        return GIS_MAP_DATA;
    }

    @Override
    public ChartData createNullChartData() {
        return GIS_MAP_DATA;
    }

    // converts degree/minute/second notation into a decimal degree string
    private String degree2number(String address) {
        if (address == null) {
            return null;
        }
        String degree = null;
        String minute = null;
        String second = null;
        int start = 0;
        for (int i = 0; i < address.length(); i++) {
            if (address.charAt(i) == '\u00b0') {
                degree = address.substring(start, i);
                start = i + 1;
            } else if (address.charAt(i) == '\u2032') {
                minute = address.substring(start, i);
                start = i + 1;
            } else if (address.charAt(i) == '\u2033') {
                second = address.substring(start, i);
                break;
            }
        }
        double number = 0;
        if (second != null) {
            number += Double.parseDouble(second) / (BASE * BASE);
        }
        if (minute != null) {
            number += Double.parseDouble(minute) / BASE;
        }
        if (degree != null) {
            double deg = Double.parseDouble(degree);
            number = degree.trim().startsWith("-") ? deg - number : deg + number;
        }
        return Double.toString(number);
    }

    public boolean isHaveAxis() {
        return false;
    }

    public String getBaiduKey() {
        return baiduKey;
    }

    public void setBaiduKey(String key) {
        this.baiduKey = key;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public void setGoogleKey(String key) {
        this.googleKey = key;
    }

    /**
     * GIS maps have no legend, so this always returns null.
     */
    @Override
    public Legend getLegend() {
        return null;
    }

    @Override
    public boolean isSupportDataSeriesAttr() {
        return false;
    }

    @Override
    public boolean isSupportAddress4Gis() {
        return true;
    }

    @Override
    public boolean isSupportDataSeriesCondition() {
        return false;
    }

    @Override
    public boolean isSupportValuePercent() {
        return false;
    }

    @Override
    public boolean isSupportAnimate() {
        return false;
    }

    @Override
    public boolean isSupportDataLabelAttr() {
        return false;
    }


    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("GISTYPE")
                .attr("gitType", this.gisType)
                .attr("baiduKey", this.baiduKey)
                .attr("googleKey", this.googleKey)
                .end();
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("GISTYPE".equals(tagName)) {
                // When the attribute is missing, gisType falls back to false, although a new plot
                // starts with true.
                boolean gisType = reader.getAttrAsBoolean("gitType", false);
                String baiduKey = reader.getAttrAsString("baiduKey", "");
                String googleKey = reader.getAttrAsString("googleKey", "");
                this.setGisType(gisType);
                this.setBaiduKey(reader.getAttrAsString("baiduKey", ""));
                this.setGoogleKey(reader.getAttrAsString("googleKey", ""));
            }
        }


        // These run after every readXML call, whatever the node, so the manager ends up holding
        // the keys as they stand after the last node read.
        ChartPreStyleServerManager.getInstance().setBaiduKey(this.baiduKey);
        ChartPreStyleServerManager.getInstance().setGoogleKey(this.googleKey);
    }

    @Override
    public boolean equals(Object ob) {

        return ob instanceof GisMapPlot
                && super.equals(ob)
                && gisType == ((GisMapPlot) ob).isGisType()
                && ComparatorUtils.equals(baiduKey, ((GisMapPlot) ob).getBaiduKey())
                && ComparatorUtils.equals(googleKey, ((GisMapPlot) ob).getGoogleKey());
    }

}
