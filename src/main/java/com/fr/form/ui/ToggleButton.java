/*
 * A two-state button widget that adds a WidgetValue and a font size to Button. readXML and
 * writeXML round-trip both: the value arrives through one of three child tags, and the font size
 * is stored only when it differs from DEFAULT_FONT_SIZE. createJSONConfig always sends the font
 * size to the client, and dependence delegates to the value, returning an empty array when there
 * is none.
 */
package com.fr.form.ui;

import com.fr.form.data.DataBinding;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 两态按钮
 *
 */
public class ToggleButton extends Button implements DataControl {


    /**
     * Null until set or read from XML; writeXML, hashCode and dependence all accept null here.
     */
    private WidgetValue widgetValue;
    protected int fontSize = DEFAULT_FONT_SIZE;

    @Override
    public String getXType() {
        return "togglebutton";
    }

    public int[] getValueType() {
        return new int[]{5, 3, 2};
    }

    public void setWidgetValue(WidgetValue newValue) {
        this.widgetValue = newValue;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

    @Override
    public String[] supportedEvents() {
        return new String[]{"afterinit", "statechange"};
    }

    public Object value2Config(Object value, Repository repo) {
        return "";
    }

    public void createValueResult(DataControl c,
                                  com.fr.script.Calculator widgetCalculator, JSONObject jo, JSONObject attrSourceCache) {
        WidgetValue.createWidgetValueResult(this, widgetCalculator, jo, attrSourceCache);
    }

    @Override
    public JSONObject createJSONConfig(Repository repo, com.fr.script.Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        
        jo.put("fontSize", this.fontSize);
        
        return jo;
    }

    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each of the first three tags replaces widgetValue outright, so if several appear the
        // last one read wins; 'text' wraps the plain element text, while 'databinding' parses it
        // into a DataBinding first.
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if ("widgetValue".equals(nodeName)) {
                this.widgetValue = new WidgetValue();
                reader.readXMLObject(widgetValue);
            } else if ("text".equals(nodeName)) {
                this.widgetValue = new WidgetValue(reader.getElementValue());
            } else if ("databinding".equals(nodeName)) {
                this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            } else if(ComparatorUtils.equals(reader.getTagName(), "fontSize")){
                // Integer.parseInt throws NumberFormatException on text that is not a plain
                // integer, such as '12px'.
                this.fontSize = Integer.parseInt(reader.getElementValue());
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.widgetValue != null) {
            this.widgetValue.writeXML(writer);
        }
        // An absent tag leaves the field at its initialiser on read, so skipping the default here
        // still round-trips to the same size.
        if(this.fontSize != DEFAULT_FONT_SIZE) {
            writer.startTAG("fontSize").textNode(this.fontSize + "").end();
        }
    }

    @Override
    public boolean equals(Object obj){
        // The WidgetValue is compared by identity, so two buttons that hold equal but distinct
        // value objects are not equal.
        return super.equals(obj)
                && (obj instanceof ToggleButton)
                && ((ToggleButton)obj).widgetValue == this.widgetValue;
    }

    @Override
    public int hashCode(){
        int hash = super.hashCode();
        // A null value adds 0; otherwise the value's hash times 82 is added to the Button hash.
        hash += 82 * (this.widgetValue == null ? 0 : this.widgetValue.hashCode());
        return hash;
    }

    public String[] dependence(CalculatorProvider ca) {
        final WidgetValue value = getWidgetValue();

        return value == null ? new String[]{} : value.dependence(ca);
    }
}
