package com.fr.js;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.Nameable;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Bind the JavaScript to a name.
 */

public class NameJavaScript implements Nameable, XMLable {

    private static final long serialVersionUID = -7431575692380012880L;
    private String name;
    private JavaScript javaScript;

    public NameJavaScript() {
        // The name ends up as the empty string and the script as null, both set through the
        // one-argument constructor.
        this(null);
    }

    public NameJavaScript(JavaScript javaScript) {
        this("", javaScript);
    }

    public NameJavaScript(String name, JavaScript javaScript) {
        this.name = name;
        this.javaScript = javaScript;
    }

    /**
     * Get the name of the link.
     * 
     * @return The name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the link.
     * 
     * @param name
     *            The name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the object
     * 
     * @return Return the obj.
     */
    public Object getObject() {
        return javaScript;
    }

    /**
     * Set the object.
     * 
     * @param obj
     *            The java script to be set.
     */
    public void setObject(Object obj) {
        // Accepts null. Any argument that is not a JavaScript throws ClassCastException.
        javaScript = (JavaScript) obj;
    }

    /**
     * Return JavaScript action.
     * 
     * @return JavaScript.
     */
    public JavaScript getJavaScript() {
        return javaScript;
    }

    /**
     * Set a java script to the link.
     * 
     * @param javaScript
     *            The java script hyperlink.
     */
    public void setJavaScript(JavaScript javaScript) {
        this.javaScript = javaScript;
    }

    /**
     * Rewrites each parameter value in place through mod. A null script, a null parameter array
     * and null entries are all skipped.
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        if (javaScript != null) {
            ParameterProvider[] parameters = javaScript.getParameters();
            for (int i = 0; parameters != null && i < parameters.length; i++) {
                ParameterProvider para = parameters[i];
                if (para != null) {
                    para.setValue(mod.mod_object(para.getValue()));
                }
            }
        }
    }

    /**
     * Reads the object from an xml data stream.
     * 
     * @param reader
     *            The reader that reads xml.
     */
    public void readXML(XMLableReader reader) {
        String tmpVal;

        // The reader calls this once for the element's attributes and again for each child node.
        // An absent name attribute keeps the current name.
        if (reader.isAttr()) { // Attribute
            if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
                this.setName(tmpVal);
            }
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Both tag names are read, but writeXML always writes the script under "JavaScript".
            if ("JavaScript".equals(tagName) || "Hyperlink".equals(tagName)) {
                this.setJavaScript(JavaScriptXMLUtils.readJavaScript(reader));
            }
        }
    }

    /**
     * Write object to xml.
     * 
     * @param writer
     *            xml stream to write to.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("NameJavaScript").attr("name", name);

        GeneralXMLTools.writeXMLable(writer, javaScript, "JavaScript");

        writer.end();
    }

    /**
     * Clone.
     * 
     * @return The copy.
     * @throws CloneNotSupportedException
     *             Exception when clone.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the script reference, so the script is cloned as well. That keeps
        // edits to the copy away from the original. The name string is shared.
        NameJavaScript cloned = (NameJavaScript) super.clone();

        if (javaScript != null) {
            cloned.setJavaScript((JavaScript) javaScript.clone());
        }

        return cloned;
    }

    /**
     * Whether this object is equal to another.
     * 
     * @param ob
     *            The object to be compared.
     * @return If equals, return true.
     */
    public boolean equals(Object ob) {
        if (!(ob instanceof NameJavaScript)) {
            return false;
        }

        NameJavaScript com1 = (NameJavaScript) ob;

        // The name is compared first, then the script. Both are taken from the other object
        // through its getters.
        if (!com1.getName().equals(this.getName())) {
            return false;
        }

        if (com1.getJavaScript() == null ? this.getJavaScript() != null
                : !com1.getJavaScript().equals(this.getJavaScript())) {
            return false;
        }

        return true;
    }

}
