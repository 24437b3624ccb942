/*
 * Adds a directEdit switch to a field editor and carries it to the page config and to the template
 * XML, in both cases only when it is off. It also joins the switch into equality and hashing, on
 * top of the parent editor's fields.
 */
package com.fr.form.ui;

import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An editor whose value can be typed directly, besides being picked (a date from a calendar, an
 * item from a drop-down). With directEdit off the user can only pick.
 */
public abstract class DirectWriteEditor extends FieldEditor {

    private boolean directEdit = true;

    public boolean isDirectEdit() {
        return directEdit;
    }

    public void setDirectEdit(boolean directEdit) {
        this.directEdit = directEdit;
    }

    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        // Only a refusal is sent; the page allows typing by default.
        if (!directEdit) {
            jo.put("directEdit", false);
        }
        return jo;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("DirectEdit".equals(reader.getTagName())) {
                // Boolean.valueOf gives true only for the text "true" in any case, so any other
                // text turns direct editing off.
                this.directEdit = Boolean.valueOf(reader.getElementValue()).booleanValue();
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Only the off state is written; a widget without the tag reads back as directEdit true.
        if (!directEdit) {
            writer.startTAG("DirectEdit").textNode(String.valueOf(directEdit)).end();
        }
    }

    public int hashCode() {
        // Adds 1 for direct editing on, or 0 for off, to 31 times the parent hash.
        return 31 * super.hashCode() + (directEdit ? 1 : 0);
    }

    public boolean equals(Object obj) {
        return obj instanceof DirectWriteEditor
                && super.equals(obj)
                && this.directEdit == ((DirectWriteEditor) obj).directEdit;
    }
}
