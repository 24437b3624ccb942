/*
 * Holds a widget name, writes it to XML as a name attribute and reads it back, and turns it into a
 * JavaScript expression that fetches that widget's value in the web client. Equality and hash code
 * depend only on the name.
 */
package com.fr.stable.js;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 参数值引用的控件名, 在web端取该控件的值
 */
public class WidgetName implements XMLable {

    private static final long serialVersionUID = 1L;

    private static final String XML_TAG = "WidgetName";

    private String name;

    public WidgetName() {
    }

    /**
     * web端取控件值的表达式, 接在当前页面对象之后, 例如 getWidgetByName("a").getValue()
     * @return 表达式
     */
    public String toFormula() {
        // Backslashes and double quotes are escaped so the name stays inside the JavaScript string
        // literal; for example, the name a"b gives getWidgetByName("a\"b").getValue(). A null name
        // gives an empty string argument.
        StringBuffer sb = new StringBuffer("getWidgetByName(\"");
        String n = name == null ? "" : name;
        for (int i = 0; i < n.length(); i++) {
            char c = n.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.append("\").getValue()").toString();
    }

    public void readXML(XMLableReader reader) {
        // Acts only on a WidgetName child node and leaves the name unchanged for any other node; a
        // node without the name attribute sets the name to null.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            this.name = reader.getAttrAsString("name", null);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (name != null) {
            writer.attr("name", name);
        }
        writer.end();
    }

    public boolean equals(Object o) {
        return o instanceof WidgetName
                && (name == null ? ((WidgetName) o).name == null : name.equals(((WidgetName) o).name));
    }

    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
