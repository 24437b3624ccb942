/*
 * Describes the label drawn at each data point: a template string, an int position, a value
 * format, a percentage format, a guide-line flag and a TextAttr font. Simple values travel as
 * attributes of an AttrContents element, while TextAttr, Format and PercentFormat are nested
 * children. readXML accepts the children either inside that element or delivered one by one, and
 * both paths go through readChild. toJSONObject turns formats into pattern strings, and clone
 * copies the formats and the font so that edits on a copy stay separate.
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

import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;

/**
 * 数据点标签的内容: 标签模板(如 "${VALUE}"), 位置, 数值/百分比格式, 字体, 是否显示引导线.
 */
public class AttrContents implements DataSeriesCondition {
    private static final long serialVersionUID = -5588346512406962316L;
    public static final String XML_TAG = "AttrContents";
    /** 标签模板中的换行分隔符 */
    public static final String RelineSeparation = "\n";

    /**
     * Label template. When it is null, writeXML omits the attribute.
     */
    private String seriesLabel;
    private int position = 0;
    /**
     * Both formats may be null, and a null format is left out of XML and JSON.
     */
    private Format format;
    private Format percentFormat;
    private boolean isShowGuidLine = false;
    private TextAttr textAttr;

    public AttrContents() {
    }

    public AttrContents(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public String getSeriesLabel() {
        return seriesLabel;
    }

    public void setSeriesLabel(String seriesLabel) {
        this.seriesLabel = seriesLabel;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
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

    public boolean isShowGuidLine() {
        return isShowGuidLine;
    }

    public void setShowGuidLine(boolean isShowGuidLine) {
        this.isShowGuidLine = isShowGuidLine;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public String getConditionType() {
        return XML_TAG;
    }

    public void readXML(XMLableReader reader) {
        // Text events carry nothing for this class.
        if (reader.isCharacters()) {
            return;
        }
        String tagName = reader.getTagName();
        // On the AttrContents element itself, the attributes are read first, and absent ones fall
        // back to null, 0 and false.
        if (XML_TAG.equals(tagName)) {
            seriesLabel = reader.getAttrAsString("seriesLabel", null);
            position = reader.getAttrAsInt("position", 0);
            isShowGuidLine = reader.getAttrAsBoolean("isShowGuidLine", false);
            // The nested reader is started only when the element has children, and it hands each
            // child to readChild.
            if (reader.isChildNode()) {
                // 作为Attr的子节点时, 自己的子节点需要再往下读
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            readChild(reader);
                        }
                    }
                });
            }
        } else if (reader.isChildNode()) {
            readChild(reader);
        }
    }

    /**
     * Dispatches one child by tag name and ignores unknown tags, so a read overwrites only the
     * members whose children are present.
     */
    private void readChild(XMLableReader reader) {
        String tagName = reader.getTagName();
        if (TextAttr.XML_TAG.equals(tagName)) {
            textAttr = (TextAttr) reader.readXMLObject(new TextAttr());
        } else if ("Format".equals(tagName)) {
            format = BaseXMLUtils.readFormat(reader);
        } else if ("PercentFormat".equals(tagName)) {
            // PercentFormat is a wrapper around an ordinary Format child, which matches the layout
            // that writeXML produces.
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
        if (seriesLabel != null) {
            writer.attr("seriesLabel", seriesLabel);
        }
        // The order of the children written here is the order readChild will see, but readChild
        // does not depend on it.
        writer.attr("position", position).attr("isShowGuidLine", isShowGuidLine);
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
        jo.put("seriesLabel", seriesLabel);
        jo.put("position", position);
        jo.put("isShowGuidLine", isShowGuidLine);
        if (format != null) {
            jo.put("format", format2JS(format));
        }
        if (percentFormat != null) {
            jo.put("percentFormat", format2JS(percentFormat));
        }
        if (textAttr != null) {
            jo.put("textAttr", textAttr.toJSONObject());
        }
        return jo;
    }

    /**
     * Reduces a format to a string for JSON. A DecimalFormat or SimpleDateFormat gives its
     * pattern; for example, a DecimalFormat built from "#0.00" yields "#0.00". Any other Format
     * yields its class name. The argument must not be null, and both callers check for null first.
     */
    private static String format2JS(Format format) {
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        } else if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return format.getClass().getName();
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof AttrContents)) {
            return false;
        }
        AttrContents other = (AttrContents) ob;
        // All six members take part, and each nullable one is compared through ComparatorUtils.
        return ComparatorUtils.equals(other.seriesLabel, seriesLabel) && other.position == position
                && other.isShowGuidLine == isShowGuidLine && ComparatorUtils.equals(other.format, format)
                && ComparatorUtils.equals(other.percentFormat, percentFormat)
                && ComparatorUtils.equals(other.textAttr, textAttr);
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone shares references, so the mutable formats and the font are replaced with
        // copies. The template string is immutable and stays shared.
        AttrContents cloned = (AttrContents) super.clone();
        if (format != null) {
            cloned.format = (Format) format.clone();
        }
        if (percentFormat != null) {
            cloned.percentFormat = (Format) percentFormat.clone();
        }
        if (textAttr != null) {
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        return cloned;
    }
}
