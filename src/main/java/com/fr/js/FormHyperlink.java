/*
 * Builds the page script and the JSON form of a hyperlink that targets a widget by name. It also
 * saves its two settings as attributes of a FormHyperlink child node. actionJS and
 * createJSONObject both upper-case the widget name and share createParaPath for the parameters, so
 * the script and the JSON always carry the same name and parameter object. Reading and writing
 * handle the Hyperlink part first, then this class's own node.
 */
package com.fr.js;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hyperlink to a widget of the current form (an element case or a chart, see
 * com.fr.form.ui.FormHyperlinkEditor): the named widget is shown again with the link's
 * parameters, in place or in the target frame.
 * The page call is FR.doHyperlinkByForm("WIDGET", {params}, "target", "features").
 */
public class FormHyperlink extends Hyperlink {

    private static final String FORM_METHOD = "FR.doHyperlinkByForm";

    /**
     * Widget name as typed; it is upper-cased only in the generated output, and null is output as
     * an empty string.
     */
    private String relateEditorName;

    private boolean extendParameters = false;

    public FormHyperlink() {
    }

    public String getRelateEditorName() {
        return relateEditorName;
    }

    public void setRelateEditorName(String relateEditorName) {
        this.relateEditorName = relateEditorName;
    }

    public boolean isExtendParameters() {
        return extendParameters;
    }

    public void setExtendParameters(boolean extendParameters) {
        this.extendParameters = extendParameters;
    }

    /**
     * Arguments are quoted with JSONObject.quote, which escapes quotes and backslashes; for a
     * widget "chart1" with target "_blank" the script starts FR.doHyperlinkByForm("CHART1", {...},
     * "_blank", and so on. Any failure is logged and an empty string is returned, so callers get
     * no script rather than an exception.
     */
    public String actionJS(Repository repo) {
        try {
            StringBuilder sb = new StringBuilder(FORM_METHOD);
            sb.append('(').append(JSONObject.quote(relateEditorName == null ? StringUtils.EMPTY : relateEditorName.toUpperCase()));
            sb.append(", ").append(createParaPath(repo));
            sb.append(", ").append(JSONObject.quote(getTargetFrame() == null ? StringUtils.EMPTY : getTargetFrame()));
            sb.append(", ").append(JSONObject.quote(features4NewWindow()));
            sb.append(')');
            return sb.toString();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return StringUtils.EMPTY;
    }

    /**
     * Unlike actionJS, a JSONException from the parameters reaches the caller, and the target
     * frame and window features are not included.
     */
    public JSONObject createJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("widgetName", relateEditorName == null ? StringUtils.EMPTY : relateEditorName.toUpperCase());
        jo.put("parameters", createParaPath(repo));
        jo.put("type", "form");
        return jo;
    }

    /**
     * The link's own parameters, then, with extendParameters, the session
     * parameters not already given.
     */
    private JSONObject createParaPath(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        para2JSON(jo, false);
        if (extendParameters) {
            putExtendParameters(repo, jo, false);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Own attributes are read only on the FormHyperlink child node; absent ones fall back to
        // null and false.
        if (reader.isChildNode() && "FormHyperlink".equals(reader.getTagName())) {
            this.relateEditorName = reader.getAttrAsString("relateEditorName", null);
            this.extendParameters = reader.getAttrAsBoolean("extendParameters", false);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("FormHyperlink");
        // Attributes are written only when they differ from the read defaults, so an empty name
        // reads back as null, which the output treats the same way.
        if (StringUtils.isNotEmpty(relateEditorName)) {
            writer.attr("relateEditorName", relateEditorName);
        }
        if (extendParameters) {
            writer.attr("extendParameters", true);
        }
        writer.end();
    }

    public boolean equals(Object obj) {
        return obj instanceof FormHyperlink
                && super.equals(obj)
                && this.extendParameters == ((FormHyperlink) obj).extendParameters
                && ComparatorUtils.equals(this.relateEditorName, ((FormHyperlink) obj).relateEditorName);
    }
}
