/*
 * Holds a gauge's settings: value range, tick interval, angles, units, text styles and colour
 * bands. Two band lists are kept. customIntervalList is the user-defined set that is saved and
 * compared. intervalList is what is drawn, and convertAreaColor2List rebuilds it. In CUSTOM mode
 * that call fills it with the custom bands sorted by start value; in AUTO mode it is left empty
 * for others to fill through addInterval. readXML and writeXML round-trip everything except
 * intervalList.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Formula;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.text.Format;
import java.util.ArrayList;
import java.util.List;

/**
 * 仪表盘样式: 起止值, 刻度, 区域(自动或自定义), 角度, 单位和各处文字属性.
 * designType 为0时区域由仪表盘按当前值自动生成, 为1时使用自定义的区域.
 */
public class MeterStyle implements XMLable {
    private static final long serialVersionUID = 8929406264218733516L;
    public static final String XML_TAG = "MeterStyle";

    /**
     * Values for designType: AUTO leaves band creation to the gauge, CUSTOM uses the saved bands.
     */
    public static final int AUTO = 0;
    public static final int CUSTOM = 1;

    private int designType = AUTO;
    /** 仪表盘种类: 0 普通, 1 蓝色圆形, 2 简洁 */
    private int meterType = 0;
    /**
     * Formula defaults give a 0 to 100 range with a tick every 10, matching the defaults readXML
     * uses for missing values.
     */
    private Formula startValue = new Formula("0");
    private Formula endValue = new Formula("100");
    private Formula tickSize = new Formula("10");
    /**
     * Exponent for scaling displayed values; 0 means no scaling.
     */
    private int order = 0;
    private int meterAngle = 270;
    private int maxArrowAngle = 270;
    private boolean tickLabelsVisible = true;
    private String units = "";
    /**
     * May stay null; it is only written when set.
     */
    private Format unitFormat;
    private TextAttr titleTextAttr = new TextAttr();
    private TextAttr valueTextAttr = new TextAttr();
    private TextAttr unitTextAttr = new TextAttr();
    /** 自定义的区域(保存) */
    private List customIntervalList = new ArrayList();
    /** 绘制使用的区域 */
    private List intervalList = new ArrayList();

    public int getDesignType() {
        return designType;
    }

    public void setDesignType(int designType) {
        this.designType = designType;
    }

    public int getMeterType() {
        return meterType;
    }

    public void setMeterType(int meterType) {
        this.meterType = meterType;
    }

    public void setStartValue(Formula startValue) {
        this.startValue = startValue;
    }

    public Formula getStartValue() {
        return startValue;
    }

    public void setEndValue(Formula endValue) {
        this.endValue = endValue;
    }

    public Formula getEndValue() {
        return endValue;
    }

    public void setTickSize(Formula tickSize) {
        this.tickSize = tickSize;
    }

    /**
     * Shared by the three formula getters: a formula that yields no number gives the default.
     */
    private static double toDouble(Formula formula, double defaultValue) {
        Number n = ChartBaseUtils.formula2Number(formula);
        return n == null ? defaultValue : n.doubleValue();
    }

    /**
     * 起始值.
     */
    public double getStartValueResult() {
        return toDouble(startValue, 0);
    }

    /**
     * 结束值.
     */
    public double getEndValueFormula() {
        // Returns the evaluated end value, not the formula. An unevaluable formula gives 0, not
        // the field's default of 100.
        return toDouble(endValue, 0);
    }

    /**
     * 刻度间隔.
     */
    public double getTickSizeFormula() {
        // An unevaluable tick formula gives 0.
        return toDouble(tickSize, 0);
    }

    /**
     * 数值缩小的倍数为10的order次方.
     */
    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getMeterAngle() {
        return meterAngle;
    }

    public void setMeterAngle(int meterAngle) {
        this.meterAngle = meterAngle;
    }

    public int getMaxArrowAngle() {
        return maxArrowAngle;
    }

    public void setMaxArrowAngle(int maxArrowAngle) {
        this.maxArrowAngle = maxArrowAngle;
    }

    public boolean isTickLabelsVisible() {
        return tickLabelsVisible;
    }

    public void setTickLabelsVisible(boolean tickLabelsVisible) {
        this.tickLabelsVisible = tickLabelsVisible;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public Format getUnitFormat() {
        return unitFormat;
    }

    public void setUnitFormat(Format unitFormat) {
        this.unitFormat = unitFormat;
    }

    public TextAttr getTitleTextAttr() {
        return titleTextAttr;
    }

    public TextAttr getValueTextAttr() {
        return valueTextAttr;
    }

    public TextAttr getUnitTextAttr() {
        return unitTextAttr;
    }

    /**
     * Adds to the drawn list only; it is neither saved nor part of equals, and the next
     * convertAreaColor2List discards it.
     */
    public void addInterval(MeterInterval interval) {
        intervalList.add(interval);
    }

    public MeterInterval getInterval(int index) {
        return (MeterInterval) intervalList.get(index);
    }

    public int getIntervalCount() {
        return intervalList.size();
    }

    public void clearAllInterval() {
        intervalList.clear();
    }

    /**
     * Adds a saved band. It is only drawn after convertAreaColor2List runs in CUSTOM mode.
     */
    public void addCustomInterval(MeterInterval interval) {
        customIntervalList.add(interval);
    }

    /**
     * 自定义时把自定义的区域作为绘制区域(按起始值排序); 自动时区域之后由仪表盘按value生成, 这里不加.
     */
    public void convertAreaColor2List(double value) {
        // Clearing first means repeated calls never duplicate bands and AUTO mode starts from an
        // empty list.
        intervalList.clear();
        if (designType != CUSTOM) {
            return;
        }
        // A copy is sorted so the saved list keeps its user order for writeXML.
        List sorted = new ArrayList(customIntervalList);
        // Insertion sort by evaluated start value keeps bands with equal starts in their original
        // order. For example, starts 50, 0, 20 become 0, 20, 50.
        for (int i = 1; i < sorted.size(); i++) {
            for (int j = i; j > 0 && ((MeterInterval) sorted.get(j - 1)).getStartValueResult()
                    > ((MeterInterval) sorted.get(j)).getStartValueResult(); j--) {
                Object tmp = sorted.get(j);
                sorted.set(j, sorted.get(j - 1));
                sorted.set(j - 1, tmp);
            }
        }
        intervalList.addAll(sorted);
    }

    public void readXML(XMLableReader reader) {
        // Settings can come either as attributes on the MeterStyle tag itself or from an Attr
        // child; both use readAttr.
        if (reader.isAttr() && XML_TAG.equals(reader.getTagName())) {
            readAttr(reader);
            return;
        }
        // Past this point only child nodes are handled, and unknown tags are ignored.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("Attr".equals(tagName)) {
            readAttr(reader);
        } else if ("StartValue".equals(tagName)) {
            startValue = new Formula(reader.getAttrAsString("value", "0"));
        } else if ("EndValue".equals(tagName)) {
            endValue = new Formula(reader.getAttrAsString("value", "100"));
        } else if ("TickSize".equals(tagName)) {
            tickSize = new Formula(reader.getAttrAsString("value", "10"));
        } else if ("Units".equals(tagName)) {
            units = reader.getAttrAsString("value", "");
        } else if ("Format".equals(tagName)) {
            // The unit format is read by the shared format reader, matching writeFormat in
            // writeXML.
            unitFormat = BaseXMLUtils.readFormat(reader);
        } else if ("TitleTextAttr".equals(tagName)) {
            titleTextAttr = readTextAttr(reader);
        } else if ("ValueTextAttr".equals(tagName)) {
            valueTextAttr = readTextAttr(reader);
        } else if ("UnitTextAttr".equals(tagName)) {
            unitTextAttr = readTextAttr(reader);
        } else if ("IntervalList".equals(tagName)) {
            // Clearing before reading stops bands from piling up if the same object reads XML
            // twice.
            customIntervalList.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && MeterInterval.XML_TAG.equals(reader.getTagName())) {
                        customIntervalList.add(reader.readXMLObject(new MeterInterval()));
                    }
                }
            });
        }
    }

    private void readAttr(XMLableReader reader) {
        // Each attribute defaults to the current value, so missing attributes leave settings
        // unchanged.
        designType = reader.getAttrAsInt("designType", designType);
        meterType = reader.getAttrAsInt("meterType", meterType);
        order = reader.getAttrAsInt("order", order);
        meterAngle = reader.getAttrAsInt("meterAngle", meterAngle);
        maxArrowAngle = reader.getAttrAsInt("maxArrowAngle", maxArrowAngle);
        tickLabelsVisible = reader.getAttrAsBoolean("tickLabelsVisible", tickLabelsVisible);
    }

    private static TextAttr readTextAttr(XMLableReader reader) {
        // A one-slot array lets the anonymous reader hand back its result. If no TextAttr child is
        // found, a fresh default TextAttr is returned.
        final TextAttr[] result = {new TextAttr()};
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && TextAttr.XML_TAG.equals(reader.getTagName())) {
                    result[0] = (TextAttr) reader.readXMLObject(new TextAttr());
                }
            }
        });
        return result[0];
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Written as an Attr child, which readXML sends to readAttr.
        writer.startTAG("Attr").attr("designType", designType).attr("meterType", meterType).attr("order", order).attr("meterAngle", meterAngle)
                .attr("maxArrowAngle", maxArrowAngle).attr("tickLabelsVisible", tickLabelsVisible).end();
        writeFormula(writer, "StartValue", startValue);
        writeFormula(writer, "EndValue", endValue);
        writeFormula(writer, "TickSize", tickSize);
        // A null units string is written as "" and read back as "".
        writer.startTAG("Units").attr("value", units == null ? "" : units).end();
        if (unitFormat != null) {
            BaseXMLUtils.writeFormat(writer, unitFormat);
        }
        writeTextAttr(writer, "TitleTextAttr", titleTextAttr);
        writeTextAttr(writer, "ValueTextAttr", valueTextAttr);
        writeTextAttr(writer, "UnitTextAttr", unitTextAttr);
        // The tag is only written when custom bands exist. Reading XML without it leaves
        // customIntervalList as it was.
        if (!customIntervalList.isEmpty()) {
            writer.startTAG("IntervalList");
            for (int i = 0; i < customIntervalList.size(); i++) {
                ((MeterInterval) customIntervalList.get(i)).writeXML(writer);
            }
            writer.end();
        }
        writer.end();
    }

    private static void writeFormula(XMLPrintWriter writer, String tag, Formula formula) {
        if (formula != null) {
            writer.startTAG(tag).attr("value", formula.getContent()).end();
        }
    }

    /**
     * Each text style sits under its own wrapper tag, which lets readXML tell title, value and
     * unit styles apart.
     */
    private static void writeTextAttr(XMLPrintWriter writer, String tag, TextAttr textAttr) {
        if (textAttr != null) {
            writer.startTAG(tag);
            textAttr.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof MeterStyle)) {
            return false;
        }
        MeterStyle other = (MeterStyle) ob;
        // Covers the numeric and boolean settings, the three formulas, units and the custom bands.
        // The unit format, text styles and drawn list are left out.
        return other.designType == designType && other.meterType == meterType && other.order == order && other.meterAngle == meterAngle
                && other.maxArrowAngle == maxArrowAngle && other.tickLabelsVisible == tickLabelsVisible
                && ComparatorUtils.equals(other.startValue, startValue) && ComparatorUtils.equals(other.endValue, endValue)
                && ComparatorUtils.equals(other.tickSize, tickSize) && ComparatorUtils.equals(other.units, units)
                && ComparatorUtils.equals(other.customIntervalList, customIntervalList);
    }

    public Object clone() throws CloneNotSupportedException {
        MeterStyle cloned = (MeterStyle) super.clone();
        cloned.startValue = startValue == null ? null : (Formula) startValue.clone();
        cloned.endValue = endValue == null ? null : (Formula) endValue.clone();
        cloned.tickSize = tickSize == null ? null : (Formula) tickSize.clone();
        // The text styles are cloned without null checks, so they must be non-null whenever clone
        // is called.
        cloned.titleTextAttr = (TextAttr) titleTextAttr.clone();
        cloned.valueTextAttr = (TextAttr) valueTextAttr.clone();
        cloned.unitTextAttr = (TextAttr) unitTextAttr.clone();
        cloned.customIntervalList = new ArrayList();
        for (int i = 0; i < customIntervalList.size(); i++) {
            cloned.customIntervalList.add(((MeterInterval) customIntervalList.get(i)).clone());
        }
        // The drawn list is a new list, but its MeterInterval objects are shared with the
        // original; the custom bands are cloned one by one.
        cloned.intervalList = new ArrayList(intervalList);
        return cloned;
    }
}
