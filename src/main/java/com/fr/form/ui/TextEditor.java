/*
 * Text field editor holding an optional regular expression, watermark and widget value. Its client
 * config marks it for rendering and adds the regex text and watermark. readXML accepts several
 * element forms for the same settings, while writeXML always emits a TextAttr element and a widget
 * value element. dependence and createValueResult both go through the widget value, which supplies
 * the field's computed contents.
 */
package com.fr.form.ui;

import com.fr.base.FRContext;
import com.fr.form.data.DataBinding;
import com.fr.form.ui.reg.CustomReg;
import com.fr.form.ui.reg.RegExp;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Text Editor object.
 */
public class TextEditor extends FieldEditor implements WaterMark,DataControl {
	// Regular Expression
	private RegExp regex;
	/**
	 * 水印
	 */
	private String waterMark;
	// DataControl 
	private WidgetValue widgetValue;

	//hashCode数值
	private int defaultHash = 7;
	/**
	 * Multiplier applied to whichever member decides the hash in hashCode.
	 */
	private int hashFactor = 88;
	/**
	 * 
	 * <p>构造函数</p>
	 */
	public TextEditor() {
	}

	/**
	 * Get the type name of this widget
	 * @return type name
	 */
	public String getXType() {
		return "text";
	}

	/**
	 * Get Regular Expression
	 * @return RegExp
	 */
	public RegExp getRegex() {
		return regex;
	}

	/**
	 * Set a Regular expression
	 * @param regex a Regular expression
	 */
	public void setRegex(RegExp regex) {
		this.regex = regex;
	}
	
	public int[] getValueType() {
		return new int[]{1, 2, 3};
	}
	
	public void setWidgetValue(WidgetValue value) {
		this.widgetValue = value;
	}

	/**
	 * Get widget value
	 * @return widget value
	 */
	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	}

	public String getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

	@Override
	public String[] dependence(CalculatorProvider ca) {
		WidgetValue value = this.getWidgetValue();
		// A null widget value means no dependencies.
		return value == null ? new String[0] : value.dependence(ca);
	}
	
	public String[] supportedEvents(){
	    return new String[]{
	            "afterinit",
	            "beforeedit",
	            "afteredit",
	            "stopedit"
	    };
	}
	/**
	 * Get the hash code of the text editor
	 */
	@Override
	public int hashCode() {
	    // Each non-null member replaces the hash rather than adding to it, so the last non-null of
	    // regex, watermark and widget value decides it, times 88, plus the parent hash; with all
	    // three null the result is 7 plus the parent hash.
	    int hash = defaultHash;
	    
	    if(regex != null){
	    	hash = regex.hashCode()*hashFactor;
	    }

	    if(waterMark != null){
	    	hash = waterMark.hashCode()*hashFactor;
	    }

	    if(widgetValue != null){
	    	hash = widgetValue.hashCode()*hashFactor;
	    }
	   
	    hash += super.hashCode();

	    return hash;
	}
	
	public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
		// When the passed widget has no value, this editor gets an empty WidgetValue; the result
		// is then taken from the widget passed in.
		if(widget.getWidgetValue() == null) {
			this.setWidgetValue(new WidgetValue());
		} 
		WidgetValue.WidgetValueInfo wvi = new WidgetValue.WidgetValueInfo(((Widget)widget).getWidgetName());
		Object result = widget.getWidgetValue().createAttrResult(wvi, widgetCalculator, attrSourceCache);
		try {
			// A null result is stored as an empty string under the widget name; a JSON failure is
			// logged, not thrown.
			widgetResult.put(wvi.getWidgetName(), result == null ? "" : result);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(),  e);
		}
	}
	
	/**
	 * To JSONObject config.
	 * 
	 * @return JSONObject.
	 * @throws JSONException
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		jo.put("render", true);
		if (this.regex != null) {
			jo.put("regex", this.getRegex().toRegText());
		}
		
		// Any non-null watermark, blank included, is handed to the shared watermark config helper.
		if(this.waterMark != null){
			FieldEditor.setWaterMarkConfig(waterMark, jo, c);
		}
		return jo;
	}
	/*
	 * Read data from xml
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			// TextAttr and Attributes are read the same way; Boolean.valueOf makes any text other
			// than "true" (ignoring case) false.
			if (nodeName.equals("TextAttr") || "Attributes".equals(nodeName)) {
				String tmpVal;
				if ((tmpVal = reader.getAttrAsString("allowBlank", null)) != null) {
					this.setAllowBlank(Boolean.valueOf(tmpVal));
				}
			} else if (nodeName.equals("Reg")) {
				// Reg holds a full regex object, while Regexp holds only pattern text wrapped as a
				// custom regex.
				this.regex = WidgetXmlUtils.readXMLReg(reader);
			} else if (nodeName.equals("Regexp")) {
				this.setRegex(new CustomReg(reader.getElementValue()));
			} else if("watermark".equals(nodeName)) {
				this.setWaterMark(reader.getElementValue());
			} else if("widgetValue".equals(nodeName)){
				this.widgetValue = new WidgetValue();
				reader.readXMLObject(this.widgetValue);
			} else if("text".equals(nodeName)){
				this.widgetValue = new WidgetValue(reader.getElementValue());
			} else if("databinding".equals(nodeName)){
				this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
			}
		}
	}

	/*
	 * Write data to xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("TextAttr");
		// allowBlank is written only when false; readXML leaves the current value when the
		// attribute is absent.
		if (!this.isAllowBlank()) {
			writer.attr("allowBlank", this.isAllowBlank());
		}
		writer.end();

		if (regex != null) {
			GeneralXMLTools.writeXMLable(writer, regex, "Reg");
		}
		if(StringUtils.isNotBlank(this.waterMark)) {
			writer.startTAG("watermark").textNode(this.waterMark).end();
		}
		// A missing widget value is created here, so writing fills the field and always emits a
		// widget value element.
		if (this.widgetValue == null) {
			this.widgetValue = new WidgetValue();
		}
		this.widgetValue.writeXML(writer);
	}
	
	public boolean equals(Object obj) {
	    return obj instanceof TextEditor
	        && super.equals(obj)
	        && ComparatorUtils.equals(this.regex, ((TextEditor) obj).regex)
	        && ComparatorUtils.equals(this.widgetValue, ((TextEditor) obj).widgetValue);

	}
	

}
