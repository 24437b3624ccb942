/*
 * Holds the label settings for chart data points in one AttrContents and exposes its label
 * template, position, text attributes and format through getters and setters that delegate to it.
 * createLabelText renders that template against the parameters a DataPoint supplies, and returns
 * an empty string when no template is set or rendering fails. readXML either builds the template
 * from boolean flags or takes an explicit seriesLabel attribute. writeXML writes only position,
 * seriesLabel, TextAttr and Format, so the flags are read but never written back. Of the
 * style-change callbacks, only the contents one has an effect, and it replaces the whole
 * AttrContents.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.base.FRContext;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.TemplateUtils;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.StyleContactWithConditionCollection;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.text.Format;

/**
 * 数据点的文字显示
 *
 */
public class DataPointLabelInfo implements XMLable,StyleContactWithConditionCollection{
	
    private static final long serialVersionUID = 1945411573328281811L;
    /**
     * Single backing store for every delegating accessor, so swapping it changes all label
     * settings at once.
     */
    private AttrContents seriesLabelContents = new AttrContents();
    
    public DataPointLabelInfo(){
    }
    
    /**
     * 设置系列标签内容
     * @param seriesLabelContents
     */
    public void setSeriesLabelContents(AttrContents seriesLabelContents){
    	// The reference is stored as is, so later setters on this class mutate the caller's
    	// object; it must not be null, since every delegating accessor dereferences it.
    	this.seriesLabelContents = seriesLabelContents;
    }
    
    /**
     * 得到系列标签内容
     * @return
     */
    public AttrContents getSeriesLabelContents(){
    	return this.seriesLabelContents;
    }

    /**
     * 设置系列标签
     * @param seriesLabel
     * @see seriesLabelContents的seriesLabel
     */
    public void setSeriesLabel(String seriesLabel){
        this.seriesLabelContents.setSeriesLabel(seriesLabel);
    }
    
    /**
     * 得到系列标签
     * @return
     * @see seriesLabelContents的seriesLabel
     */
    public String getSeriesLabel(){
        return this.seriesLabelContents.getSeriesLabel();
    }
    
    /**
     * 设置位置
     * @param position
     * @see seriesLabelContents的position
     */
    public void setPosition(int position){
        this.seriesLabelContents.setPosition(position);
    }

    /**
     * 得到位置
     * @return
     * @see seriesLabelContents的position
     */
    public int getPosition() {
        return this.seriesLabelContents.getPosition();
    }
    
    /**
     * 设置文字属性
     * @param textAttr
     * @see seriesLabelContents的textAttr
     */
    public void setTextAttr(TextAttr textAttr){
        this.seriesLabelContents.setTextAttr(textAttr);
    }
    
    /**
     * 得到文字属性
     * @return
     * @see seriesLabelContents的textAttr
     */
    public TextAttr getTextAttr(){
        return this.seriesLabelContents.getTextAttr();
    }
    
    /**
     * 设置格式
     * @param format
     * @see seriesLabelContents的format
     */
    public void setFormat(Format format){
        this.seriesLabelContents.setFormat(format);
    }
    
    /**
     * 得到格式
     * @return
     * @see seriesLabelContents的format
     */
    public Format getFormat(){
        return this.seriesLabelContents.getFormat();
    }
    
    
    /**
     * 创建标签内容
     * @param dataPoint 数据
     * @return 创建后的文字
     */
    public String createLabelText(DataPoint dataPoint) {
    	// The result stays "" when the template is null or rendering throws, so callers never get
    	// null.
    	String resultText = "";
    	if (getSeriesLabelContents().getSeriesLabel() != null) {
    		try {
    			Calculator calculator = Calculator.createCalculator();
    		    // A fresh Calculator is made per call and the parameters come from the given
    		    // point, so nothing carries over between points.
    		    ParameterProvider[] parameters = dataPoint.getParameters4Labels(seriesLabelContents);
				resultText = TemplateUtils.renderTpl(calculator, getSeriesLabelContents().getSeriesLabel(), ParameterMapNameSpace.create(parameters));
    		} catch (Exception e) {
    			// The error is logged and swallowed; resultText keeps "" because the assignment on
    			// the line above never completed.
    			FRContext.getLogger().error("Error in calculator DataPoint Label", e);
    		}
    	}
    	
    	return resultText;
    }
    
    
    /**
     * 读取xml文件
     * @param reader
     * @see XMLableReader
     */
    public void readXML(XMLableReader reader){
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if(tagName.equals("Attr")) {
            	//根据各显示属性拼接系列标签表达式
            	String tmpVal = null;
            	String seriesLabel = getSeriesLabel();
            	// Boolean.valueOf is true only for "true", ignoring case; any other value leaves
            	// the label unchanged. The category flag assigns rather than appends, so it
            	// discards a label already set.
            	if ((tmpVal = reader.getAttrAsString("cateName", null)) != null
            			&& Boolean.valueOf(tmpVal)) {
            		seriesLabel = "${CATEGORY}";
            	}
            	if ((tmpVal = reader.getAttrAsString("seriesName", null)) != null
            			&& Boolean.valueOf(tmpVal)) {
            		if (seriesLabel != null) {
            			seriesLabel += "${SERIES}";
            		} else {
            			seriesLabel = "${SERIES}";
            		}
            	}
            	if ((tmpVal = reader.getAttrAsString("showValue", null)) != null
            			&& Boolean.valueOf(tmpVal)) {
            		if (seriesLabel != null) {
            			seriesLabel += "${VALUE}";
            		} else {
            			seriesLabel = "${VALUE}";
            		}
            	}
            	if ((tmpVal = reader.getAttrAsString("piePercent", null)) != null
            			&& Boolean.valueOf(tmpVal)) {
            		if (seriesLabel != null) {
            			seriesLabel += "${PERCENT}";
            		} else {
            			seriesLabel = "${PERCENT}";
            		}
            	}
            	// This runs even when no flag was true, and then it simply re-applies the label
            	// that was already there.
            	setSeriesLabel(seriesLabel);
            	// If the attribute is absent, the position becomes 1, overwriting any earlier
            	// value.
            	setPosition(reader.getAttrAsInt("position", 1));
            	// An explicit seriesLabel attribute is applied after the flags, so it overrides
            	// the template they built.
            	if (reader.getAttrAsString("seriesLabel", null) != null) {
            		setSeriesLabel(reader.getAttrAsString("seriesLabel", null));
            	}
        	} else if ("TextAttr".equals(tagName)){
        		// TextAttr and Format are set on whichever contents object is current when their
        		// tag is read.
        		seriesLabelContents.setTextAttr((TextAttr)reader.readXMLObject(new TextAttr()));
        	} else if("Format".equals(tagName)){
        		seriesLabelContents.setFormat(BaseXMLUtils.readFormat(reader));
        	}
        }
    }

    /**
     * 写进xml文件
     * @param writer
     * @see XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer){
        
        // Output is wrapped in an XMLable tag. On a round trip the label travels as the
        // seriesLabel attribute, not as the flags.
        writer.startTAG("XMLable");
        // Attr
        writer.startTAG("Attr").attr("position", getPosition());
        
        // seriesLabel
        if(getSeriesLabel() != null) {
            writer.attr("seriesLabel", getSeriesLabel());
        }
        
        writer.end(); // Attr
        
        // textAttr
        if(getTextAttr() != null) {
            getTextAttr().writeXML(writer);
        }
        
        // format
        if (getFormat() != null) {
            BaseXMLUtils.writeFormat(writer, getFormat());
        }
        
        writer.end(); // XMLable
    }
    
/*
 * clone
 * 
 * @see java.lang.Object#clone()
 */
    public Object clone() throws CloneNotSupportedException{
        // super.clone shares seriesLabelContents with the original, so the next line installs a
        // clone first. TextAttr and Format are then cloned from the original and set on the new
        // contents.
        DataPointLabelInfo dataLabelInfo =(DataPointLabelInfo)super.clone();
        dataLabelInfo.setSeriesLabelContents((AttrContents)this.seriesLabelContents.clone());
        if(this.getTextAttr() != null){
            dataLabelInfo.setTextAttr((TextAttr)this.getTextAttr().clone());
        }
        if(this.getFormat() != null){
            dataLabelInfo.setFormat((Format)this.getFormat().clone());
        }
        return dataLabelInfo;
    }
    
    /**
     *  判断是否相等
     * @param ob 相比较的对象
     * @return 相等则返回true
     */
    public boolean equals(Object ob){
        // Comparison goes through the delegating getters, so two instances holding different
        // AttrContents objects are equal when label, position, format and text attributes match.
        return ob instanceof DataPointLabelInfo
        && ComparatorUtils.equals(((DataPointLabelInfo)ob).getSeriesLabel(), this.getSeriesLabel()) 
        && ((DataPointLabelInfo)ob).getPosition() == getPosition()
        && ComparatorUtils.equals(((DataPointLabelInfo)ob).getFormat(),getFormat())
        && ComparatorUtils.equals(((DataPointLabelInfo)ob).getTextAttr(),getTextAttr());
    }

	public void changeStyleAttrAlpha(AttrAlpha attrAlpha) {
		
	}

	public void changeStyleAttrBackground(AttrBackground attrBackground) {
		
	}

	public void changeStyleAttrBorder(AttrBorder attrBorder) {
		
	}

	public void changeStyleAttrColor(AttrColor attrColor) {
		
	}

	public void changeStyleAttrContents(AttrContents attrContents) {
		// The passed contents object is installed by reference in place of the current one.
		setSeriesLabelContents(attrContents);
	}

	public void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle) {
		
	}

}
