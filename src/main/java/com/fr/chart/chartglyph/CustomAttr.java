/*
 * Extends a condition attribute with an integer renderer that chooses the chart type for the
 * series it applies to. The inherited XML is wrapped in a CustomAttr element that carries that
 * number.
 */
package com.fr.chart.chartglyph;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

/**
 * 组合图中系列的条件属性: 除了普通条件属性外还指定系列用哪种图形画.
 * renderer: 1 柱形, 2 折线, 3 堆积柱形, 4 折线, 5/6 堆积面积.
 */
public class CustomAttr extends ConditionAttr {
    private static final long serialVersionUID = 1532283003263484939L;
    public static final String XML_TAG = "CustomAttr";

    /**
     * Defaults to 1, the same default readXML uses when the attribute is missing.
     */
    private int renderer = 1;

    public CustomAttr() {
    }

    public CustomAttr(int renderer) {
        this.renderer = renderer;
    }

    public int getRenderer() {
        return renderer;
    }

    public void setRenderer(int renderer) {
        this.renderer = renderer;
    }

    public String getConditionAttrType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        // A CustomAttr element supplies the renderer and hands its children to ConditionAttr's
        // reader. Any other child is read as plain ConditionAttr content, so data without the
        // wrapper still loads.
        if (reader.isChildNode() && XML_TAG.equals(reader.getTagName())) {
            renderer = reader.getAttrAsInt("renderer", 1);
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    CustomAttr.super.readXML(reader);
                }
            });
        } else {
            super.readXML(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Emits exactly the wrapper that readXML's first branch expects.
        writer.startTAG(XML_TAG).attr("renderer", renderer);
        super.writeXML(writer);
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = super.toJSONObject(repo);
        jo.put("renderer", renderer);
        return jo;
    }

    public boolean equals(Object ob) {
        return ob instanceof CustomAttr && super.equals(ob) && ((CustomAttr) ob).renderer == renderer;
    }
}
