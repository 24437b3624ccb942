/*
 * Configures pick-only editors backed by a data dictionary, and holds two static helpers that
 * ComboCheckBox and TreeEditor also use. mergeDependence joins the names used by the value and by
 * the dictionary without repeats. putDictionaryData evaluates the dictionary with the request's
 * session and dependence values and appends each distinct entry to a JSON array. The instance
 * methods chain to FieldEditor first, then add the dictionary and the value to the page data, the
 * XML, the clone and equality.
 */
package com.fr.form.ui;

import com.fr.base.ParameterMapNameSpace;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.CodeUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.utils.WebUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * An editor whose value can only be picked from the entries of a data dictionary (a list, a group
 * of radio buttons or check boxes); nothing can be typed. Entries with a value already listed are
 * sent once.
 */
public abstract class WriteUnableRepeatEditor extends FieldEditor implements DataControl {

    /**
     * The dictionary giving the entries (value and shown text). Null means no entries.
     */
    protected Dictionary model;

    /**
     * The configured value; when it is null, nothing is written for it.
     */
    private WidgetValue widgetValue;

    public Dictionary getDictionary() {
        return model;
    }

    public void setDictionary(Dictionary model) {
        this.model = model;
    }

    public WidgetValue getWidgetValue() {
        return widgetValue;
    }

    public void setWidgetValue(WidgetValue value) {
        this.widgetValue = value;
    }

    public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
        WidgetValue.createWidgetValueResult(this, widgetCalculator, widgetResult, attrSourceCache);
    }

    /**
     * Names used by the value and by the dictionary, each listed once.
     */
    public String[] dependence(CalculatorProvider ca) {
        return mergeDependence(widgetValue == null ? null : widgetValue.dependence(ca),
                model == null ? null : model.dependence(ca));
    }

    /**
     * The dictionary entries as [{value, text}], computed with the session parameters and the
     * values of the widgets this one depends on (request parameter "dependence").
     */
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
        JSONArray ja = super.createJSONData(sessionIDInfor, c, req);
        // The parent contributes an empty array, so the result holds only the entries.
        putDictionaryData(ja, model, sessionIDInfor, c, req);
        return ja;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (Dictionary.XML_TAG.equals(tagName)) {
                this.model = DataCoreXmlUtils.readXMLDictionary(reader);
            } else if (WidgetValue.XML_TAG.equals(tagName)) {
                // Reads into a new object, replacing any earlier value.
                this.widgetValue = new WidgetValue();
                reader.readXMLObject(this.widgetValue);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (model != null) {
            GeneralXMLTools.writeXMLable(writer, model, Dictionary.XML_TAG);
        }
        if (widgetValue != null) {
            widgetValue.writeXML(writer);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        WriteUnableRepeatEditor cloned = (WriteUnableRepeatEditor) super.clone();
        if (model != null) {
            // Deep copies, so edits to the clone's entries or value do not reach this editor.
            cloned.model = (Dictionary) model.clone();
        }
        if (widgetValue != null) {
            cloned.widgetValue = (WidgetValue) widgetValue.clone();
        }
        return cloned;
    }

    public boolean equals(Object obj) {
        return obj instanceof WriteUnableRepeatEditor
                && super.equals(obj)
                && ComparatorUtils.equals(this.model, ((WriteUnableRepeatEditor) obj).model)
                && ComparatorUtils.equals(this.widgetValue, ((WriteUnableRepeatEditor) obj).widgetValue);
    }

    /**
     * Joins two dependence lists keeping the first order and dropping repeats:
     * [a,b] and [b,c] give [a,b,c]. Null lists count as empty.
     */
    static String[] mergeDependence(String[] first, String[] second) {
        // A list rather than a set keeps first-seen order; contains scans the list, so the cost
        // grows with the square of the name count.
        List all = new ArrayList();
        addAllNew(all, first);
        addAllNew(all, second);
        return (String[]) all.toArray(new String[all.size()]);
    }

    private static void addAllNew(List all, String[] names) {
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            // Null names are skipped rather than listed.
            if (names[i] != null && !all.contains(names[i])) {
                all.add(names[i]);
            }
        }
    }

    /**
     * Adds the entries of dict to ja as {value, text}, each value once, in dictionary order.
     */
    static void putDictionaryData(JSONArray ja, Dictionary dict, SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
        if (dict == null) {
            return;
        }
        // Without session info, no session name space is pushed.
        NameSpace sessionNS = sessionIDInfor == null ? null : ParameterMapNameSpace.create(sessionIDInfor.getParameterMap4Execute());
        String dependence = req == null ? null : WebUtils.getHTTPRequestParameter(req, "dependence");
        // The request text is CJK-decoded first; a missing or malformed parameter gives an empty
        // name space, so formulas see no depended values.
        NameSpace dependNS = new FieldEditor.DependenceNameSpace(dependence == null ? null : CodeUtils.cjkDecode(dependence));
        if (sessionNS != null) {
            // c must not be null when dict is set, since name spaces are pushed on it.
            c.pushNameSpace(sessionNS);
        }
        c.pushNameSpace(dependNS);
        // Everything after the pushes sits inside try, so the name spaces are removed from c even
        // when reset or evaluation throws.
        try {
            dict.reset();
            Set seen = new HashSet();
            Iterator it = dict.entrys(c);
            while (it.hasNext()) {
                Dictionary.MV mv = (Dictionary.MV) it.next();
                String value = FieldEditor.toJSONString(mv.getModel());
                // Duplicates are found by their text: a model 2.0 and a model "2" both give "2",
                // so only the first entry and its text are kept.
                if (!seen.add(value)) {
                    continue;
                }
                // The text comes from the view side of the entry and is formatted the same way as
                // the value.
                ja.put(new JSONObject().put("value", value).put("text", FieldEditor.toJSONString(mv.getView())));
            }
        } finally {
            // Removed in the reverse order of pushing.
            c.removeNameSpace(dependNS);
            if (sessionNS != null) {
                c.removeNameSpace(sessionNS);
            }
        }
    }
}
