/*
 * Shares dictionary and value handling with the other dictionary editors through the static
 * helpers of WriteUnableRepeatEditor, then shapes the entries into tree nodes. createJSONData
 * collects the deduplicated entries into a scratch array and maps each one to a flat leaf node.
 * createJSONConfig, and the XML under TreeAttr, carry the multiple-selection switch only when it
 * is on. clone and equals cover the dictionary and the value as well.
 */
package com.fr.form.ui;

import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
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
 * Base of the editors that show their dictionary entries as tree nodes. The nodes are loaded from
 * the server on request (createJSONData); with multipleSelection several nodes can be ticked.
 */
public abstract class TreeEditor extends FieldEditor implements DataControl {

    private Dictionary dictionary;

    private WidgetValue widgetValue;

    /**
     * Off by default, and written to XML and the config only when on.
     */
    private boolean multipleSelection = false;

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

    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    public int[] getValueType() {
        // Codes as listed in DataControl: string, data binding and formula.
        return new int[]{1, 2, 3};
    }

    /**
     * Value names come first, then dictionary names not yet listed; a null part adds nothing.
     */
    public String[] dependence(CalculatorProvider ca) {
        return WriteUnableRepeatEditor.mergeDependence(widgetValue == null ? null : widgetValue.dependence(ca),
                dictionary == null ? null : dictionary.dependence(ca));
    }

    public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
        WidgetValue.createWidgetValueResult(this, widgetCalculator, widgetResult, attrSourceCache);
    }

    /**
     * The nodes as [{id, value, text, leaf:true}], one per distinct dictionary value.
     */
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
        // A separate array is needed because entries arrive as {value, text} and must be reshaped
        // before they join the result.
        JSONArray entries = new JSONArray();
        WriteUnableRepeatEditor.putDictionaryData(entries, dictionary, sessionIDInfor, c, req);
        // FieldEditor gives an empty array here, so the result holds only the nodes.
        JSONArray ja = super.createJSONData(sessionIDInfor, c, req);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Example: {value:"3", text:"Three"} becomes {id:"3", value:"3", text:"Three",
            // leaf:true}; the value doubles as node id, and the earlier dedup keeps it unique.
            ja.put(new JSONObject().put("id", entry.get("value")).put("value", entry.get("value"))
                    .put("text", entry.get("text")).put("leaf", true));
        }
        return ja;
    }

    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        if (multipleSelection) {
            jo.put("multipleSelection", true);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("TreeAttr".equals(tagName)) {
                // A missing attribute reads as single selection.
                this.multipleSelection = reader.getAttrAsBoolean("multiple", false);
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
        if (multipleSelection) {
            writer.startTAG("TreeAttr").attr("multiple", true).end();
        }
        if (dictionary != null) {
            GeneralXMLTools.writeXMLable(writer, dictionary, Dictionary.XML_TAG);
        }
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        TreeEditor cloned = (TreeEditor) super.clone();
        // Dictionary and value are cloned so the copy can be changed apart from this editor.
        if (dictionary != null) {
            cloned.dictionary = (Dictionary) dictionary.clone();
        }
        if (widgetValue != null) {
            cloned.widgetValue = (WidgetValue) widgetValue.clone();
        }
        return cloned;
    }

    public boolean equals(Object obj) {
        // Dictionary and value are compared null-safely through ComparatorUtils.
        return obj instanceof TreeEditor
                && super.equals(obj)
                && this.multipleSelection == ((TreeEditor) obj).multipleSelection
                && ComparatorUtils.equals(this.dictionary, ((TreeEditor) obj).dictionary)
                && ComparatorUtils.equals(this.widgetValue, ((TreeEditor) obj).widgetValue);
    }
}
