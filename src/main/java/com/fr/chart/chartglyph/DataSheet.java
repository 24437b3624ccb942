/*
 * Holds a chart data sheet's visibility, font and number format on top of the border settings
 * inherited from GeneralInfo, and reads and writes them as XML. createDataSheetGlyph asks the plot
 * to build the glyph only when the sheet is visible and returns null otherwise. The constructor
 * sets a black border with style 1.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.text.Format;

/**
 * 数据表对象定义样式。
 *
 */
public class DataSheet extends GeneralInfo implements XMLable{
	
	private static final long serialVersionUID = 8831393759200874462L;
	
	public static final String XML_TAG = "DataSheet";
	 
    /**
     * Defaults to false, so createDataSheetGlyph returns null until this is set or read as true.
     */
    private boolean isVisible = false;
    private FRFont font = null;
    private Format format = null;
    
    public DataSheet(){
        //默认黑色边框
        setBorderColor(Color.black);
        setBorderStyle(1);
    }

    /**
     * 设置数据图是否可视
     * @param isVisible 是否可视
     */
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
    
    /**
     * 数据图是否可视
     * @return 返回数据图是否可视
     */
    public boolean isVisible() {
        return isVisible;
    }
    
    /**
     * 设置数据图字体
     * @param font 数据图字体
     */
    public void setFont(FRFont font) {
        this.font = font;
    }

    /**
     * 得到数据图字体
     * @return 返回数据图字体
     */
    public FRFont getFont() {
        return font;
    }

    /**
     * 设置数据图格式
     * @param format 数据图格式
     */
    public void setFormat(Format format) {
        this.format = format;
    }

    /**
     * 得到数据图格式
     * @return 返回数据图格式
     */
    public Format getFormat() {
        return format;
    }

    /**
     * 创建DataSheetGlyph
     * @param plotGlyph 绘图区
     * @param legendItems 图例条目
     * @see DataSheetGlyph
     * @return 创建后的DataSheetGlyph
     */
    public DataSheetGlyph createDataSheetGlyph(PlotGlyph plotGlyph, LegendItem[] legendItems){
		// When the sheet is hidden no glyph is built, and callers must handle a null result.
		if(isVisible){
			return plotGlyph.createDataSheetGlyph(this, legendItems);
		}else{
			return null;
		}        
	}
    
    /**
     * 读取xml信息
     *
     * @param reader
     * @see XMLableReader
     */
    public void readXML(XMLableReader reader) {
    	// The parent reads each child node first, so inherited settings and the tags below come
    	// from the same stream.
    	super.readXML(reader);
        if(reader.isChildNode()){
        	String name = reader.getTagName();
            if("Attr".equals(name)){
                // A missing isVisible attribute reads as false.
                this.setVisible(reader.getAttrAsBoolean("isVisible", false));
            } else if(BaseXMLUtils.isFRFontTagName(name)){
            	this.setFont(BaseXMLUtils.readFRFont(reader));
            } else if(ComparatorUtils.equals(name, "Format")){
                this.setFormat(BaseXMLUtils.readFormat(reader));
            }
        }
    }
    
    /**
     * 写出xml信息
     *
     * @param writer
     * @see XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Parent settings are written inside the DataSheet tag before Attr, so readXML sees them
        // as child nodes.
        super.writeXML(writer);
        writer.startTAG("Attr").attr("isVisible", isVisible()).end();
        // A null font or format is omitted, so reading the XML back leaves that field null.
        if(this.getFont() != null){
        	BaseXMLUtils.writeFRFont(writer, this.getFont());
        }
        if(this.getFormat() != null){
        	BaseXMLUtils.writeFormat(writer, this.getFormat());
        }
        writer.end();
    }
    
    /**
     * 判断是否相等
     *
     * @param ob 相比较的对象
     * @return 相等则返回true
     */
    public boolean equals(Object ob){
        // Inherited fields are compared via super.equals, then visibility, font and format.
        return ob instanceof DataSheet 
	        && super.equals(ob)
	        && ((DataSheet)ob).isVisible == this.isVisible
	        && ComparatorUtils.equals(((DataSheet)ob).font, this.font) 
	        && ComparatorUtils.equals(((DataSheet)ob).format,this.format);
    }

    /**
     * 返回一个克隆对象
     *
     * @return 一个克隆对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException{
    	// The clone shares the font and format references with this object instead of copying
    	// them.
    	DataSheet cloned = (DataSheet)super.clone();
    	cloned.setFont(this.font);
    	cloned.setFormat(this.format);
    	return cloned;
    }
}
