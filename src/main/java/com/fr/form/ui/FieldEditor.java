/*
 * Holds the settings shared by input editors, blank allowance and an error message. These are
 * carried into the page config and into the template XML under an Attributes tag, in both cases
 * only when they differ from the defaults, and always into equality and hashing. Subclasses call
 * super first and then add their own parts. Two static helpers format dictionary values as text
 * and render a watermark. DependenceNameSpace turns the page's JSON of depended widget values into
 * a name space for formula evaluation.
 */
package com.fr.form.ui;

import com.fr.base.TemplateUtils;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the editors that take input in a cell or on the parameter panel: whether they may be
 * left blank, the message shown when a blank is refused, and the data they send on request.
 */
public abstract class FieldEditor extends Widget implements WidgetDependProvider {

    private boolean allowBlank = true;

    /**
     * Null or empty means no message is sent or stored.
     */
    private String errorMessage;

    /**
     * Dependences evaluated at the widget's cell during calculation. Not stored in XML.
     */
    private Map dependenceMap;

    public FieldEditor() {
    }

    public boolean isEditor() {
        return true;
    }

    /**
     * The events of an editor: after the page built it, before and after an edit, and when the
     * edit ends.
     */
    public String[] supportedEvents() {
        return new String[]{AFTERINIT, BEFOREEDIT, AFTEREDIT, STOPEDIT};
    }

    public boolean isAllowBlank() {
        return allowBlank;
    }

    public void setAllowBlank(boolean allowBlank) {
        this.allowBlank = allowBlank;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A plain editor depends on nothing.
     */
    public String[] dependence(CalculatorProvider ca) {
        return new String[0];
    }

    public Map getDependenceMap() {
        return dependenceMap;
    }

    public void setDependenceMap(Map dependenceMap) {
        this.dependenceMap = dependenceMap;
    }

    /**
     * Data the editor sends when the page asks for it (dictionary entries, date limits...).
     * The base editor has none and returns an empty array for subclasses to add to.
     */
    public JSONArray createJSONData(SessionIDInfor sessionIDInfor, Calculator c, HttpServletRequest req) throws Exception {
        return new JSONArray();
    }

    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        // Only the non-default values are sent: the page allows blanks unless told otherwise.
        if (!allowBlank) {
            jo.put("allowBlank", false);
        }
        if (StringUtils.isNotEmpty(errorMessage)) {
            jo.put("errorMsg", errorMessage);
        }
        return jo;
    }

    /**
     * Text of a dictionary value or label as the page shows and filters it: null gives "",
     * a whole double gives no decimals (2.0 gives "2"), a date gives "yyyy-MM-dd HH:mm:ss".
     */
    public static String toJSONString(Object value) {
        if (value instanceof Date) {
            return DateUtils.getDate2LStr((Date) value);
        }
        return Utils.objectToString(value);
    }

    /**
     * Puts the watermark into the config. Formulas written as ${...} in the text are evaluated
     * with c; a blank watermark is left out.
     */
    public static void setWaterMarkConfig(String waterMark, JSONObject jo, Calculator c) throws JSONException {
        // Blank text, spaces only included, puts no watermark key at all.
        if (StringUtils.isBlank(waterMark)) {
            return;
        }
        // Without a calculator the text goes out as written, ${...} included.
        jo.put("watermark", c == null ? waterMark : TemplateUtils.renderTpl(c, waterMark));
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            // Other child tags are left to the parent's readXML, already called above.
            if ("Attributes".equals(reader.getTagName())) {
                String tmpVal;
                // An absent attribute leaves the current value, so a tag that sets only one field
                // keeps the default of the other.
                if ((tmpVal = reader.getAttrAsString("allowBlank", null)) != null) {
                    // Only "true" in any case gives true; any other text refuses blanks.
                    this.allowBlank = Boolean.valueOf(tmpVal).booleanValue();
                }
                if ((tmpVal = reader.getAttrAsString("errorMessage", null)) != null) {
                    this.errorMessage = tmpVal;
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Written only when something differs from the defaults.
        if (!allowBlank || StringUtils.isNotEmpty(errorMessage)) {
            writer.startTAG("Attributes");
            if (!allowBlank) {
                writer.attr("allowBlank", false);
            }
            if (StringUtils.isNotEmpty(errorMessage)) {
                writer.attr("errorMessage", errorMessage);
            }
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        FieldEditor cloned = (FieldEditor) super.clone();
        if (dependenceMap != null) {
            // The map is copied so puts on the copy's map do not reach this editor's map; the
            // values themselves are shared.
            cloned.dependenceMap = new HashMap(dependenceMap);
        }
        return cloned;
    }

    /**
     * dependenceMap is left out of hashing and equality, as it is left out of the XML.
     */
    public int hashCode() {
        int hash = super.hashCode();
        // With allowBlank true and no message the result is 31*(31*h+1), where h is the parent
        // hash.
        hash = 31 * hash + (allowBlank ? 1 : 0);
        hash = 31 * hash + (errorMessage == null ? 0 : errorMessage.hashCode());
        return hash;
    }

    public boolean equals(Object obj) {
        // The error message is compared null-safely through ComparatorUtils.
        return obj instanceof FieldEditor
                && super.equals(obj)
                && this.allowBlank == ((FieldEditor) obj).allowBlank
                && ComparatorUtils.equals(this.errorMessage, ((FieldEditor) obj).errorMessage);
    }

    /**
     * Names and values of the widgets an editor depends on, sent by the page as a JSON object
     * text such as {"AREA":"north"}. Names match without regard to case and with or without a
     * leading "$".
     */
    public static class DependenceNameSpace extends AbstractNameSpace {

        private Map values = new HashMap();

        public DependenceNameSpace(String dependence) {
            // Blank text gives an empty name space without any parsing.
            if (StringUtils.isBlank(dependence)) {
                return;
            }
            try {
                JSONObject jo = new JSONObject(dependence);
                Iterator it = jo.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Object value = jo.get(key);
                    // Keys are stored upper-cased, and keys differing only in case collapse into
                    // one entry, whichever is met last; a JSON null is stored as null and reads
                    // back like a missing name.
                    values.put(key.toUpperCase(), value == JSONObject.NULL ? null : value);
                }
            } catch (JSONException e) {
                // Text that is not a JSON object gives an empty name space.
                values.clear();
            }
        }

        public Object getVariable(Object var, CalculatorProvider calculator) {
            // Names that are not text are never looked up.
            if (!(var instanceof String)) {
                return null;
            }
            // Example: "$area" becomes "AREA" and finds the value stored for key "area"; only one
            // leading "$" is removed.
            String name = ((String) var).toUpperCase();
            if (name.startsWith("$")) {
                name = name.substring(1);
            }
            return values.get(name);
        }
    }
}
