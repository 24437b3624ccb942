/*
 * Holds a chart text's font, rotation and alignment code, compared field by field in equals and
 * copied with its own font instance in clone. XML keeps rotation and alignment on an Attr element
 * followed by an optional FRFont element, and readXML handles each of those two child tags
 * independently. JSON output carries the same three values.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 用于图表中的文字属性: 字体, 旋转角度和对齐方式.
*/ 

public class TextAttr implements XMLable {
	
	private static final long serialVersionUID = -4216006140409740068L;
	public static final String XML_TAG = "TextAttr";
	
	/**
	 * May stay null; setFRFontColor, writeXML and toJSONObject each skip the font when it is null.
	 */
	private FRFont frFont = null;
	private int rotation = 0;
	
	private int alignText = 0;
	
	public TextAttr(){};
    /**
     * Instantiates a new text attr.
     * 
     * @param frFont the fr font
     */
    public TextAttr(FRFont frFont) {
        this.frFont = frFont;
    }


	/**
	 * 返回当前的FRFont
	 * @return 返回FRFont字体
	 */
	public FRFont getFRFont() {
		return this.frFont;
	}

	/**
	 * 设置字体
	 * @param frFont 字体
	 */
	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	/**
	 * 设置字体颜色
	 * @param c 字体颜色
	 */
	public void setFRFontColor(Color c) {
        // With no font there is nothing to recolor, so the call is ignored rather than creating a
        // font.
        if(this.frFont == null){
            return;
        }
        this.frFont = this.frFont.applyForeground(c);
	}

	public int getRotation() {
		return this.rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}
	
	/**
     * 设置文字对齐方向
     * @param alignText 文字对齐样式
     */
    public void setAlignText(int alignText) {
        this.alignText = alignText;
    }

    /**
     * 获取文字对齐方向
     * @return 文字对齐方向
     */
    public int getAlignText() {
        return this.alignText;
    }

    public boolean equals(Object ob){
        return ob instanceof TextAttr
                   && ((TextAttr)ob).getAlignText() == this.getAlignText()
                   && ((TextAttr)ob).getRotation() == this.getRotation()
                   && ComparatorUtils.equals(((TextAttr)ob).getFRFont(), this.getFRFont());
    }

    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()){
            if("FRFont".equals(reader.getTagName())){
                frFont = BaseXMLUtils.readFRFont(reader);
            }else if(reader.getTagName().equals("Attr")){
                this.setRotation(reader.getAttrAsInt("rotation", 0));
                this.setAlignText(reader.getAttrAsInt("alignText", 0));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("Attr");
        // Rotation 0 is left out because readXML defaults a missing rotation to 0, so the round
        // trip still restores it; alignText is always written.
        if(this.getRotation() != 0)	{
        	writer.attr("rotation", this.getRotation());
        }
        writer.attr("alignText", this.getAlignText());
        writer.end();
        // The font element follows the closed Attr element, inside the outer TextAttr tag that is
        // closed below.
        if(this.getFRFont() != null){
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        writer.end();
    }

    /**
     * clone方法
     * @return 克隆对象
     * @throws CloneNotSupportedException 不支持克隆
     */
    public Object clone() throws CloneNotSupportedException {
        // The font is shared, and setFRFontColor replaces it, so changing the copy's font color
        // cannot alter this object. The other fields are ints copied by super.clone.
        TextAttr ta = (TextAttr)super.clone();
        // The copy receives FRFont.clone of the font rather than the same reference; a null font
        // stays null in the copy.
        if(frFont!=null) {
        	ta.frFont = (FRFont)this.frFont.clone();
        }
        return ta;
    }

	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();
		
		if(this.frFont!=null){
			js.put("frFont", this.frFont.toJSONObject());
		}
		
		// Unlike writeXML, the JSON always includes rotation, even when it is 0.
		js.put("alignText", this.alignText);
		
		js.put("rotation", this.rotation);
		
		return js;
	}
}
