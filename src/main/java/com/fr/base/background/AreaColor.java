/*
 * Pairs a closed numeric range with a fill color, and inArea tests whether a value falls in that
 * range. Written to XML as an AreaColor tag wrapping one AC_Attr element, and to JSON with the
 * color as a JS color with alpha.
 */
package com.fr.base.background;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 依据一个数值区间和此区间的填充颜色
 */
public class AreaColor implements XMLable {
	
	public static final String XML_TAG = "AreaColor";
	
	/*
	 * 最小值
	 */
	private double minValue;
	/*
	 * 最大值
	 */
	private double maxValue;
	/*
	 * 填充颜色
	 */
	private Color color;
	
	public AreaColor(){
		// min and max stay 0.0 here, so inArea matches only 0.0 until other bounds are set.
		color = Color.blue;
	}	
	
	public AreaColor(double minValue, double maxValue, Color color){
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.color = color;
	}
		
	public boolean inArea(double value){
		// Both ends are inclusive: with min 10 and max 20, inArea(10) and inArea(20) are true and
		// inArea(20.5) is false; if min exceeds max, nothing matches.
		return value >= minValue && value <= maxValue;
	}
	
	public double getMin(){
		return minValue;
	}
	
	public double getMax(){
		return maxValue;
	}
	
	public Color getAreaColor(){
		return color;
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();		
		js.put("minValue", minValue);
		js.put("maxValue", maxValue);
		js.put("color", StableUtils.javaColor2JSColorWithAlpha(color));
		return js;
	}

	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()){
			String tagName = reader.getTagName();
			if(ComparatorUtils.equals(tagName, "AC_Attr")) {
				// Missing attributes fall back to 0.0, 100.0 and blue, so a bare AC_Attr reads as
				// [0, 100], unlike the no-arg constructor's [0, 0].
				this.minValue = reader.getAttrAsDouble("minValue", 0.0);
				this.maxValue = reader.getAttrAsDouble("maxValue", 100.0);
				this.color = reader.getAttrAsColor("color", Color.blue);
			}
		}		
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("AC_Attr");
		writer.attr("minValue", minValue).attr("maxValue", maxValue);
		// A null color writes no attribute, so reading it back gives blue.
		if(this.color != null){
			writer.attr("color", this.color.getRGB());
		}				
		writer.end();		
		writer.end();
	}
	
	/**
     * 克隆
     * @return 克隆的对象
     * @exception CloneNotSupportedException 如果参与对象有不支持Cloneable接口则会抛出此异常
     */
    public Object clone() throws CloneNotSupportedException {
        // The clone shares this Color instance rather than building a new one.
        AreaColor cloned = new AreaColor(minValue, maxValue, color);
        return cloned;
    }	
	
	/**
	 * 判断是否相同
	 * @param ob 另一个对象
	 * @return 如果对象相同则返回true，否则返回false
	 */
	public boolean equals(Object ob) {
		return ob instanceof AreaColor && 
			ComparatorUtils.equals(((AreaColor)ob).color, color) && 
			((AreaColor)ob).minValue == minValue && 
			((AreaColor)ob).maxValue == maxValue;
	}

}
