/*
 * Holds a chosen preset plot-style number and an optional fill style, and moves both to and from
 * XML. writeXML emits a ChartPreStyle element with a PSattr child carrying prePlotStyle, followed
 * by the fill style's own XML. readXML is invoked once per child node and dispatches on the tag
 * name. clone copies the fill style as well, so the copy's fill can be changed without touching
 * the original.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 推荐的样式
 * 
 *
 */
public class ChartPreStyle implements XMLable {

    public static final String XML_TAG = "ChartPreStyle";
    //prePlotStyle 表示选定的样式,styleID
    private int prePlotStyle = 0;
    //填充样式，背景颜色
    private AttrFillStyle attrFillStyle = null;
    
    public void setPrePlotStyle(int prePlotStyle) {
        this.prePlotStyle = prePlotStyle;
    }
    
    public int getPrePlotStyle() {
        return this.prePlotStyle;
    }
    
    public void setAttrFillStyle(AttrFillStyle attrFillStyle) {
        this.attrFillStyle = attrFillStyle;
    }
    

	/**
	 * 获取填充样式
	 * @return 填充样式
	 */
    public AttrFillStyle getAttrFillStyle() {
        return this.attrFillStyle;
    }
	
    public void readXML(XMLableReader reader) {
        // Only child nodes carry data; the outer element itself is passed over, and unknown child
        // tags are ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals(tagName, "AttrFillStyle")) {
                setAttrFillStyle((AttrFillStyle)reader.readXMLObject(new AttrFillStyle()));
            } else if (ComparatorUtils.equals(tagName, "PSattr")) {
                // A missing attribute falls back to 0, the same value as the field default.
                setPrePlotStyle(reader.getAttrAsInt("prePlotStyle", 0));
            }
        }
    }
	
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("ChartPreStyle");
        writer.startTAG("PSattr").attr("prePlotStyle", prePlotStyle).end();
        // A null fill style writes nothing, so reading the XML back leaves attrFillStyle null.
        if (getAttrFillStyle() != null) {
            getAttrFillStyle().writeXML(writer);
        }
        writer.end();   //chartpreStyle
    }
    public Object clone() throws CloneNotSupportedException{
        ChartPreStyle chartPreStyle = (ChartPreStyle)super.clone();
        if (getAttrFillStyle() != null) {
            chartPreStyle.setAttrFillStyle((AttrFillStyle)getAttrFillStyle().clone());
        }
        return chartPreStyle;
    }

}
