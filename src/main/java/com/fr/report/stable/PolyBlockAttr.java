/*
 * Holds two boolean flags, exposed as freeze width and freeze height but stored as fixWidth and
 * fixHeight. They are saved as the fw and fh attributes of a PBAttr element. equals compares both
 * flags.
 */
package com.fr.report.stable;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 记录两个属性，freeze width freeze height
 */

public class PolyBlockAttr implements XMLable, Cloneable, Serializable {
    private boolean fixWidth;
    private boolean fixHeight;
    public static final String XML_TAG = "PolyBlockAttr";
    
    public PolyBlockAttr() {
        
    }
 
    
    public boolean isFreezeWidth() {
        return fixWidth;
    }
    
    public void setFreezeWidth(boolean fixWidth) {
        this.fixWidth = fixWidth;
    }
    
    public boolean isFreezeHeight() {
        return fixHeight;
    }
    
    public void setFreezeHeight(boolean fixHeight) {
        this.fixHeight = fixHeight;
    }
 
    /**
     * 读入PolyBlockAttr的XML
     * 
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();           
            // Only a child node named PBAttr is read. A missing fw or fh attribute reads as false.
            if ("PBAttr".equals(tagName)) {                                              
                fixWidth = reader.getAttrAsBoolean("fw", false);
                fixHeight = reader.getAttrAsBoolean("fh", false);
                return;
            }
        }
    }
    
    /**
     * write xml
     * <PBAttr fw="true" fh="true" />
     */
    public void writeXML(XMLPrintWriter writer){
        // Writes only the inner PBAttr element, which readXML picks up as a child node.
        writer.startTAG("PBAttr");
        // A flag is written only when true. The reader's false default then restores an omitted
        // flag, so a round trip keeps both values.
        if(fixWidth) writer.attr("fw", fixWidth);
        if(fixHeight) writer.attr("fh", fixHeight);
        writer.end();
    }
    
    /**
     * 克隆
     * @return 对象
     * @throws CloneNotSupportedException 克隆错误
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
    
    /**
     * 比较两个对象是否相等
     * @param o 需要比较的对象
     * @return 是否相等
     */
    public boolean equals(Object o) {    
        return o instanceof PolyBlockAttr && fixWidth==((PolyBlockAttr)o).fixWidth
        && fixHeight==((PolyBlockAttr)o).fixHeight;
    }

}
