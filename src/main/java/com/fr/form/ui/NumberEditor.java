package com.fr.form.ui;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

/**
 * A numeric text box.
 */
public class NumberEditor extends FieldEditor implements WaterMark, DataControl {
	/**
	 * Defaults for the digit limits. writeXML omits an attribute equal to these and readXML falls
	 * back to them, so changing a value changes how stored files without the attribute are read.
	 */
	private static final int DEFAULT_MAX_INT = 32;
	private static final int DEFAULT_MAX_DEC = 16;
	
	// default 32
	private int maxIntegerLength = DEFAULT_MAX_INT;
	// default 16
	private int maxDecimalLength = DEFAULT_MAX_DEC;
	// default = true
	private boolean allowDecimals = true;
	// default = true
	private boolean allowNegative = true;
	// default = -Double.MAX_VALUE, No actual limit
	private double minValue = -Double.MAX_VALUE;
	// default = Double.MAX_VALUE, No actual limit
	private double maxValue = Double.MAX_VALUE;
	private WidgetValue widgetValue = new WidgetValue();
	private String waterMark;
	
	@Override
	public String getXType() {
		return "number";
	}
	
	public int[] getValueType() {
		return new int[]{0, 2, 3};
	}

	public void setWidgetValue(WidgetValue value) {
		this.widgetValue = value;
	}

	public WidgetValue getWidgetValue() {
		return this.widgetValue;
	}

	public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
		WidgetValue.createWidgetValueResult(this, widgetCalculator, widgetResult, attrSourceCache);
	}
	
	/**
	 * Get max integer length of the NumberEditor
	 * @return int
	 */
	public int getMaxIntegerLength() {
		return maxIntegerLength;
	}
	/**
	 * Set max integer length of the NumberEditor
	 * @param maxIntegerLength max integer length of the NumberEditor
	 */
	public void setMaxIntegerLength(int maxIntegerLength) {
		this.maxIntegerLength = maxIntegerLength;
	}
	/**
	 * Get max decimal length
	 * @return int
	 */
	public int getMaxDecimalLength() {
		return maxDecimalLength;
	}
	/**
	 * Set max decimal length
	 * @param maxDecimalLength max decimal length of the NumberEditor
	 */
	public void setMaxDecimalLength(int maxDecimalLength) {
		this.maxDecimalLength = maxDecimalLength;
	}
	/**
	 * Check if allow decimal values
	 * @return boolean
	 */
	public boolean isAllowDecimals() {
		return allowDecimals;
	}
	/**
	 * Set whether allow decimal values
	 * @param allowDecimals whether allow decimal values
	 */
	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}
	/**
	 * Whether allow negative values
	 * @return boolean
	 */
	public boolean isAllowNegative() {
		return allowNegative;
	}
	/**
	 * Set whether allow negative values
	 * @param allowNegative whether allow negative values
	 */
	public void setAllowNegative(boolean allowNegative) {
		this.allowNegative = allowNegative;
	}
	/**
	 * Get the minimum value
	 * @return minimum value
	 */
	public double getMinValue() {
		return minValue;
	}
	/**
	 * Set minimal value, ignored if greater than the maximal value
	 * @param minValue minimal value
	 */
	public void setMinValue(double minValue) {
		// The bounds are checked against each other on every set, so order matters. With max 10,
		// setMinValue(20) is dropped silently and min stays as it was. When raising both, set max
		// first.
		if(minValue > this.maxValue) {
			return;
		}
		this.minValue = minValue;
	}
	
	/**
	 * Get maximal value
	 * @return maximal value
	 */
	public double getMaxValue() {
		return maxValue;
	}
	
	/**
	 * Set maximal value, ignored if less than the minimal value
	 * @param maxValue maximal value
	 */
	public void setMaxValue(double maxValue) {
		// A max below the current min is dropped silently. With min 5, setMaxValue(3) leaves max
		// unchanged. When lowering both, set min first.
		if(maxValue < this.minValue) {
			return;
		}
		this.maxValue = maxValue;
	}
	

	@Override
	public String[] dependence(CalculatorProvider ca) {
		WidgetValue value = this.getWidgetValue();
		return value == null ? new String[0] : value.dependence(ca);
	}
	
	/**
	 * to JSONObject config.
	 * 
	 * @return JSONObject.
	 * @throws JSONException JSONException
	 */
	public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
		JSONObject jo = super.createJSONConfig(repo, c);
		// The digit limits are always sent. Flags and bounds are sent only when they differ from
		// their defaults, so the client must treat a missing key as the default.
		jo.put("maxIntLength", getMaxIntegerLength())
			.put("maxDecLength", getMaxDecimalLength());
		if(!isAllowDecimals()) {
			jo.put("allowDecimals", isAllowDecimals());
		}
		if(!isAllowNegative()) {
			jo.put("allowNegative", isAllowNegative());
		}
		// Exact comparison works here because the default is assigned directly, not computed.
		if(getMinValue() != -Double.MAX_VALUE) {
			jo.put("minValue", getMinValue());
		}
		if(getMaxValue() != Double.MAX_VALUE) {
			jo.put("maxValue", getMaxValue());
		}
		if(StringUtils.isNotBlank(waterMark)) {
			jo.put("watermark", waterMark);
		}
		return jo;
	}
	/*
	 * Read data from xml.
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			if (nodeName.equals("NumberAttr")) {
				setMaxIntegerLength(reader.getAttrAsInt("maxIntegerLength", DEFAULT_MAX_INT));
				setMaxDecimalLength(reader.getAttrAsInt("maxDecimalLength", DEFAULT_MAX_DEC));
				setAllowDecimals(reader.getAttrAsBoolean("allowDecimals", true));
				setAllowNegative(reader.getAttrAsBoolean("allowNegative", true));
				String tmpVal;
				// The bounds are read as strings so that a missing attribute keeps the unbounded
				// default. Min is applied while max is still unbounded, so it always takes. A
				// stored max below it is then dropped. Malformed text makes parseDouble throw
				// NumberFormatException.
				if ((tmpVal = reader.getAttrAsString("minValue", null)) != null) {
					setMinValue(Double.parseDouble(tmpVal));
				}
				if ((tmpVal = reader.getAttrAsString("maxValue", null)) != null) {
					setMaxValue(Double.parseDouble(tmpVal));
				}
				// The watermark and widgetValue elements are nested inside NumberAttr.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader childReader) {
						if (childReader.isChildNode()) {
							String childName = childReader.getTagName();
							if ("watermark".equals(childName)) {
								setWaterMark(childReader.getElementValue());
							} else if ("widgetValue".equals(childName)) {
								widgetValue = new WidgetValue();
								childReader.readXMLObject(widgetValue);
							}
						}
					}
				});
			} else if("watermark".equals(nodeName)) {
				this.setWaterMark(reader.getElementValue());
			} else if("widgetValue".equals(nodeName)){
				// A fresh WidgetValue replaces the current one before reading, so no earlier state
				// carries over.
				this.widgetValue = new WidgetValue();
				reader.readXMLObject(this.widgetValue);
			}
		}
	}
	/*
	 * Write data to xml
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// NumberAttr is always written, even with no attributes. The watermark and widgetValue
		// elements are nested inside it.
		writer.startTAG("NumberAttr");
			if (getMaxIntegerLength() != DEFAULT_MAX_INT) {
				writer.attr("maxIntegerLength", getMaxIntegerLength());
			}
			if (getMaxDecimalLength() != DEFAULT_MAX_DEC) {
				writer.attr("maxDecimalLength", getMaxDecimalLength());
			}
			if (!isAllowDecimals()) {
				writer.attr("allowDecimals", isAllowDecimals());
			}
			if (!isAllowNegative()) {
				writer.attr("allowNegative", isAllowNegative());
			}
			if (getMinValue() != -Double.MAX_VALUE) {
				writer.attr("minValue", getMinValue());
			}
			if (getMaxValue() != Double.MAX_VALUE) {
				writer.attr("maxValue", getMaxValue());
			}
			if(StringUtils.isNotBlank(this.waterMark)) {
				writer.startTAG("watermark").textNode(this.waterMark).end();
			}
			if (this.widgetValue != null) {
				this.widgetValue.writeXML(writer);
			}
		writer.end();
	}
	

	public boolean equals(Object obj) {
	    return obj instanceof NumberEditor
	        && super.equals(obj)
	        && this.maxIntegerLength == ((NumberEditor) obj).maxIntegerLength
	        && this.maxDecimalLength == ((NumberEditor) obj).maxDecimalLength
	        && this.allowDecimals == ((NumberEditor) obj).allowDecimals
	        && this.allowNegative == ((NumberEditor) obj).allowNegative
	        && this.minValue == ((NumberEditor) obj).minValue
	        && this.maxValue == ((NumberEditor) obj).maxValue
	        && ComparatorUtils.equals(this.waterMark, ((NumberEditor) obj).waterMark);
	}
	
	public String getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

}
