/*
 * Groups a TextAttr font, a value Format and a percentage Format for a series label. In XML they
 * are children of an AttrStyle element, with PercentFormat wrapping its own Format. readXML takes
 * them either under that element or as loose children and sends both through readChild. JSON
 * output carries the font only, and clone copies the font but keeps the formats shared with the
 * original.
 */
package com.fr.chart.base;

import com.fr.base.BaseXMLUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.Format;

/**
 * 旧版本的标签样式属性(字体, 格式, 百分比格式), 读入后并入 AttrContents.
 */
public class AttrStyle implements DataSeriesCondition {
    private static final long serialVersionUID = 4453011735914227437L;
    public static final String XML_TAG = "AttrStyle";

    /**
     * All three members may be null, and null ones are skipped when writing.
     */
    private TextAttr textAttr;
    private Format format;
    private Format percentFormat;

    public AttrStyle() {
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getPercentFormat() {
        return percentFormat;
    }

    public void setPercentFormat(Format percentFormat) {
        this.percentFormat = percentFormat;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        // Unlike AttrContents, this element has no attributes, so nothing is read unless
        // isChildNode is true.
        if (!reader.isChildNode()) {
            return;
        }
        if (XML_TAG.equals(reader.getTagName())) {
            // On the wrapper element, its children are fed one at a time to readChild.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        readChild(reader);
                    }
                }
            });
        } else {
            // Any other node is taken as one loose child, and readChild ignores tags it does not
            // know.
            readChild(reader);
        }
    }

    /**
     * Picks the member to set by tag name. A child that is absent leaves its member as it was,
     * because reading does not reset the fields first.
     */
    private void readChild(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (TextAttr.XML_TAG.equals(tagName)) {
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        } else if ("Format".equals(tagName)) {
            format = BaseXMLUtils.readFormat(reader);
        } else if ("PercentFormat".equals(tagName)) {
            // PercentFormat only wraps a normal Format element, mirroring what writeXML produces.
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Format".equals(reader.getTagName())) {
                        percentFormat = BaseXMLUtils.readFormat(reader);
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Children are written in the order font, format, percent format, but readChild accepts
        // them in any order.
        if (textAttr != null) {
            textAttr.writeXML(writer);
        }
        if (format != null) {
            BaseXMLUtils.writeFormat(writer, format);
        }
        if (percentFormat != null) {
            writer.startTAG("PercentFormat");
            BaseXMLUtils.writeFormat(writer, percentFormat);
            writer.end();
        }
        writer.end();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject jo = new JSONObject();
        if (textAttr != null) {
            jo.put("textAttr", textAttr.toJSONObject());
        }
        return jo;
    }

    public boolean equals(Object ob) {
        // All three members are compared through ComparatorUtils, since any of them may be null.
        return ob instanceof AttrStyle && ComparatorUtils.equals(((AttrStyle) ob).textAttr, textAttr)
                && ComparatorUtils.equals(((AttrStyle) ob).format, format)
                && ComparatorUtils.equals(((AttrStyle) ob).percentFormat, percentFormat);
    }

    public Object clone() throws CloneNotSupportedException {
        AttrStyle cloned = (AttrStyle) super.clone();
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        return cloned;
    }
}
