/*
 * Describes one coloured band of a gauge: a label, start and end values given as formulas, and a
 * colour. The get...Result methods turn the formulas into numbers, using 0 when a formula yields
 * none. readXML and writeXML round-trip the band: label and colour are attributes of the outer
 * tag, and each bound sits in its own BeginValue or EndValue child.
 */
package com.fr.chart.chartglyph;

import com.fr.base.Formula;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 仪表盘的一个区域: 名称, 起止值(公式)和颜色.
 */
public class MeterInterval implements XMLable {
    private static final long serialVersionUID = -8040958385478592047L;
    public static final String XML_TAG = "MeterInterval";

    /**
     * Default band with an empty label, bounds 0 to 0, and gray colour.
     */
    private String label = "";
    private Formula beginValue = new Formula("0");
    private Formula endValue = new Formula("0");
    private Color backgroundColor = Color.GRAY;

    public MeterInterval() {
    }

    /**
     * Leaves the colour at its gray default.
     */
    public MeterInterval(String label, Formula beginValue, Formula endValue) {
        this.label = label;
        this.beginValue = beginValue;
        this.endValue = endValue;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Formula getBeginValue() {
        return beginValue;
    }

    public void setBeginValue(Formula beginValue) {
        this.beginValue = beginValue;
    }

    public Formula getEndValue() {
        return endValue;
    }

    public void setEndValue(Formula endValue) {
        this.endValue = endValue;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * 起始值, 无法转成数字时为0.
     */
    public double getStartValueResult() {
        // A formula that yields no number counts as 0. So a band whose start cannot be evaluated
        // starts at 0 rather than failing.
        Number n = ChartBaseUtils.formula2Number(beginValue);
        return n == null ? 0 : n.doubleValue();
    }

    /**
     * 结束值, 无法转成数字时为0.
     */
    public double getEndValueResult() {
        Number n = ChartBaseUtils.formula2Number(endValue);
        return n == null ? 0 : n.doubleValue();
    }

    public void readXML(XMLableReader reader) {
        if (reader.isCharacters()) {
            return;
        }
        // Like the other readers here: on the outer tag it reads label and colour and then walks
        // the children itself, otherwise it treats the current child as a bound.
        if (XML_TAG.equals(reader.getTagName())) {
            label = reader.getAttrAsString("label", "");
            // Missing attributes reset the label to "" and the colour to gray rather than keeping
            // current values.
            backgroundColor = reader.getAttrAsColor("color", Color.GRAY);
            if (reader.isChildNode()) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            readValue(reader);
                        }
                    }
                });
            }
        } else if (reader.isChildNode()) {
            readValue(reader);
        }
    }

    /**
     * A bound with no value attribute becomes formula "0". Tags other than BeginValue and EndValue
     * are ignored.
     */
    private void readValue(XMLableReader reader) {
        String tagName = reader.getTagName();
        if ("BeginValue".equals(tagName)) {
            beginValue = new Formula(reader.getAttrAsString("value", "0"));
        } else if ("EndValue".equals(tagName)) {
            endValue = new Formula(reader.getAttrAsString("value", "0"));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A null label is written as "", and is read back as "" rather than null.
        writer.startTAG(XML_TAG).attr("label", label == null ? "" : label);
        if (backgroundColor != null) {
            writer.attr("color", backgroundColor.getRGB());
        }
        // Null formulas are omitted. Reading such XML keeps the bound already in the object, which
        // is "0" on a fresh instance.
        if (beginValue != null) {
            writer.startTAG("BeginValue").attr("value", beginValue.getContent()).end();
        }
        if (endValue != null) {
            writer.startTAG("EndValue").attr("value", endValue.getContent()).end();
        }
        writer.end();
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof MeterInterval)) {
            return false;
        }
        MeterInterval other = (MeterInterval) ob;
        // All four fields take part, so two bands differing only in colour are not equal.
        return ComparatorUtils.equals(other.label, label) && ComparatorUtils.equals(other.beginValue, beginValue)
                && ComparatorUtils.equals(other.endValue, endValue)
                && ComparatorUtils.equals(other.backgroundColor, backgroundColor);
    }

    public Object clone() throws CloneNotSupportedException {
        // Formulas are cloned so edits to one copy's bounds do not reach the other. The label
        // string and Color are immutable and shared.
        MeterInterval cloned = (MeterInterval) super.clone();
        if (beginValue != null) {
            cloned.beginValue = (Formula) beginValue.clone();
        }
        if (endValue != null) {
            cloned.endValue = (Formula) endValue.clone();
        }
        return cloned;
    }
}
