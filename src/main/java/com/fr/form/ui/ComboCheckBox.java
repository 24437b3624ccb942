/*
 * Configures a multi-choice drop-down whose entries come from a data dictionary and whose value
 * comes from a WidgetValue. Its settings travel three ways. createJSONConfig tells the page
 * whether to return an array or delimited text. createJSONData appends the dictionary entries
 * after whatever the parent editor sends. readXML and writeXML store the settings in the template.
 * Dependences are the names used by the value and by the dictionary, each listed once. clone
 * copies the dictionary and the value so the copy can be edited apart from the original.
 */
package com.fr.form.ui;

import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

/**
 * A drop-down of check boxes: several dictionary entries can be ticked. The value goes back as an
 * array, or, with returnString, as one text joining the values with the delimiter ("a,b,c").
 */
public class ComboCheckBox extends CustomWriteAbleRepeatEditor implements DataControl {

    /**
     * Also the fallback for a null delimiter in the page config, and the value taken when the XML
     * has no delimiter attribute.
     */
    public static final String DEFAULT_DELIMITER = ",";

    private Dictionary dictionary;

    private WidgetValue widgetValue;

    /**
     * False means the page returns an array; in XML this is stored as the inverse attribute
     * isArray.
     */
    private boolean returnString = false;

    private String delimiter = DEFAULT_DELIMITER;

    public String getXType() {
        return "combocheckbox";
    }

    public boolean isEditor() {
        return true;
    }

    public String[] supportedEvents() {
        return new String[]{"afterinit", "beforeedit", "afteredit", "stopedit"};
    }

    /**
     * Codes as listed in DataControl: string, data binding and formula; number, date and boolean
     * are not among them.
     */
    public int[] getValueType() {
        return new int[]{1, 2, 3};
    }

    public Dictionary getDictionary() {
        return dictionary;
    }

    public void setDictionary(Dictionary dictionary) {
        this.dictionary = dictionary;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(WidgetValue value) {
        this.widgetValue = value;
    }

    public boolean isReturnString() {
        return returnString;
    }

    public void setReturnString(boolean returnString) {
        this.returnString = returnString;
    }

    public String getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * Value names come first, then dictionary names not already listed; a null part adds nothing.
     */
    public String[] dependence(CalculatorProvider ca) {
        return WriteUnableRepeatEditor.mergeDependence(widgetValue == null ? null : widgetValue.dependence(ca),
                dictionary == null ? null : dictionary.dependence(ca));
    }

    public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
        WidgetValue.createWidgetValueResult(this, widgetCalculator, widgetResult, attrSourceCache);
    }

    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
        JSONArray ja = super.createJSONData(sessionIDInfor, c, req);
        // Entries go after the parent's items, each value once, evaluated with the session and
        // dependence name spaces.
        WriteUnableRepeatEditor.putDictionaryData(ja, dictionary, sessionIDInfor, c, req);
        return ja;
    }

    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        // returnArray is always sent, delimiter only in text mode: returnString with ";" gives
        // {returnArray:false, delimiter:";"}.
        jo.put("returnArray", !returnString);
        if (returnString) {
            jo.put("delimiter", delimiter == null ? DEFAULT_DELIMITER : delimiter);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("RAAttr".equals(tagName)) {
                // A missing isArray counts as true, so an RAAttr tag without it keeps array mode.
                this.returnString = !reader.getAttrAsBoolean("isArray", true);
                this.delimiter = reader.getAttrAsString("delimiter", DEFAULT_DELIMITER);
            } else if (Dictionary.XML_TAG.equals(tagName)) {
                this.dictionary = DataCoreXmlUtils.readXMLDictionary(reader);
            } else if (WidgetValue.XML_TAG.equals(tagName)) {
                // A fresh WidgetValue is filled by the reader, replacing any earlier one.
                this.widgetValue = new WidgetValue();
                reader.readXMLObject(this.widgetValue);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The tag is skipped when both settings are at their defaults; readXML then keeps the
        // defaults.
        if (returnString || !ComparatorUtils.equals(delimiter, DEFAULT_DELIMITER)) {
            writer.startTAG("RAAttr");
            if (returnString) {
                writer.attr("isArray", false);
            }
            if (StringUtils.isNotEmpty(delimiter) && !ComparatorUtils.equals(delimiter, DEFAULT_DELIMITER)) {
                writer.attr("delimiter", delimiter);
            }
            writer.end();
        }
        if (dictionary != null) {
            GeneralXMLTools.writeXMLable(writer, dictionary, Dictionary.XML_TAG);
        }
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ComboCheckBox cloned = (ComboCheckBox) super.clone();
        // Dictionary and value are cloned too, so changing the copy's entries or value leaves this
        // widget unchanged.
        if (dictionary != null) {
            cloned.dictionary = (Dictionary) dictionary.clone();
        }
        if (widgetValue != null) {
            cloned.widgetValue = (WidgetValue) widgetValue.clone();
        }
        return cloned;
    }

    /**
     * Delimiter, dictionary and value are compared null-safely through ComparatorUtils.
     */
    public boolean equals(Object obj) {
        return obj instanceof ComboCheckBox
                && super.equals(obj)
                && this.returnString == ((ComboCheckBox) obj).returnString
                && ComparatorUtils.equals(this.delimiter, ((ComboCheckBox) obj).delimiter)
                && ComparatorUtils.equals(this.dictionary, ((ComboCheckBox) obj).dictionary)
                && ComparatorUtils.equals(this.widgetValue, ((ComboCheckBox) obj).widgetValue);
    }
}
