/*
 * Stores the four inputs of one bubble series, namely its name and its x, y and size values, as
 * untyped objects that BubbleReportDefinition evaluates with its calculator. readXML and writeXML
 * map each value to its own wrapper tag holding a single "O" object element. clone copies each
 * non-null value through BaseUtils.cloneObject, and modDefinitionFormulaString hands every value
 * to the given mod.
 */
package com.fr.chart.chartdata;

import com.fr.base.BaseUtils;
import com.fr.base.chartdata.BaseBubbleSeriesValue;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 *  这个类主要处理相关的气泡图数据。包括X坐标值，Y坐标值，气泡大小值。
 */
public class BubbleSeriesValue implements XMLable, BaseBubbleSeriesValue{
	private static final long serialVersionUID = 3834576995414967902L;
	public static final String XML_TAG = "BubbleSeriesValue";
	
    /**
     * Any of the four values may be null; clone and the XML writer handle each one independently.
     */
    private Object bubbleSeriesName;
    private Object bubbleSeriesX;
    private Object bubbleSeriesY;
    private Object bubbleSeriesSize;
    
    public void setBubbleSeriesName(Object bubbleName){
        this.bubbleSeriesName = bubbleName;
    }
    
    public Object getBubbleSereisName(){
        return bubbleSeriesName;
    }
    
    public void setBubbleSeriesX(Object bubbleX){
        this.bubbleSeriesX = bubbleX;
    }
    
    public Object getBubbleSeriesX(){
        return bubbleSeriesX;
    }
    
    public void setBubbleSeriesY(Object bubbleY){
        this.bubbleSeriesY = bubbleY;
    }
    
    public Object getBubbleSeriesY(){
        return bubbleSeriesY;
    }
    
    public void setBubbleSeriesSize(Object bubbleSize){
        this.bubbleSeriesSize = bubbleSize;
    }
    
    public Object getBubbleSeriesSize(){
        return bubbleSeriesSize;
    }

    /**
     * All four values go to mod in a fixed order, null ones included, with no check here.
     */
    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod){
        mod.mod_object(bubbleSeriesName);
        mod.mod_object(bubbleSeriesX);
        mod.mod_object(bubbleSeriesY);
        mod.mod_object(bubbleSeriesSize);
    }

    /**
     * Called once per child element; the tag name decides which field the nested "O" object fills,
     * so the four wrappers may appear in any order and unknown tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("bubbleSeriesName201109".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String name = reader.getTagName();
                            // Only an "O" child inside a wrapper is read; any other child leaves
                            // the field as it was.
                            if ("O".equals(name)) {
                                bubbleSeriesName = GeneralXMLTools.readObject(reader);
                            }
                        }
                    }
                });
            } else if ("bubbleSeriesSize201109".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String name = reader.getTagName();
                            if ("O".equals(name)) {
                                bubbleSeriesSize = GeneralXMLTools.readObject(reader);
                            }
                        }
                    }
                });
            } else if ("bubbleSeriesX201109".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String name = reader.getTagName();
                            if ("O".equals(name)) {
                                bubbleSeriesX = GeneralXMLTools.readObject(reader);
                            }
                        }
                    }
                });
            } else if ("bubbleSeriesY201109".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String name = reader.getTagName();
                            if ("O".equals(name)) {
                                bubbleSeriesY = GeneralXMLTools.readObject(reader);
                            }
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG(XML_TAG);
        // Writes name, size, x and y in that order, each in the wrapper tag readXML matches, all
        // enclosed in one XML_TAG element.
        writer.startTAG("bubbleSeriesName201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesName);
        writer.end();
        writer.startTAG("bubbleSeriesSize201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesSize);
        writer.end();
        writer.startTAG("bubbleSeriesX201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesX);
        writer.end();
        writer.startTAG("bubbleSeriesY201109");
        GeneralXMLTools.writeObject(writer, bubbleSeriesY);
        writer.end();
    	writer.end();
    }
    
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the field references; each non-null value is then replaced by the
        // result of BaseUtils.cloneObject, and null fields stay null.
        BubbleSeriesValue cloned = (BubbleSeriesValue)super.clone();
        if (bubbleSeriesName != null){
            cloned.bubbleSeriesName = BaseUtils.cloneObject(bubbleSeriesName);
        }
        if (bubbleSeriesSize != null){
            cloned.bubbleSeriesSize  = BaseUtils.cloneObject(bubbleSeriesSize);
        }
        if (bubbleSeriesX != null){
            cloned.bubbleSeriesX = BaseUtils.cloneObject(bubbleSeriesX);
        }
        if (bubbleSeriesY != null){
            cloned.bubbleSeriesY = BaseUtils.cloneObject(bubbleSeriesY);
        }
    	
        return cloned;
    }
}
