/*
 * Abstract base for an axis of a rectangle plot. It stores layout and style settings plus four
 * optional formulas (minimum, maximum, main unit, second unit) and saves them as XML child
 * elements, and subclasses build the axis glyph from chart data. dealFormula evaluates formulas
 * whose content starts with "=" and keeps each result in its formula. buidExecuteSequenceList
 * reports the same formulas, and modFormulaString moves their cell references when rows or columns
 * change. The isCustom* flags are stored apart from the formulas, so a formula can be kept while
 * its flag is off.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.chartdata.ChartData;
import com.fr.chart.chartglyph.AxisGlyph;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.util.List;

/**
 * An axis of a rectangle plot: position, title, grid lines, tick marks and the optional custom
 * minimum, maximum and units (formulas evaluated with the report).
 */
public abstract class Axis implements XMLable {

    private static final long serialVersionUID = -1318463127219862432L;
    public static final String XML_TAG = "Axis";

    // position constants: 1 top, 2 left, 3 bottom, 4 right
    protected int position = 3;
    private Title title;
    private int mainGridStyle = 0;
    /**
     * Null means no grid colour is set; writeXML then leaves the attribute out.
     */
    private Color mainGridColor = null;
    /**
     * These defaults of 2 and 0 match the ones readXML falls back to, so a missing attribute
     * restores the constructed value.
     */
    private int tickMarkType = 2;
    private int secTickMarkType = 0;
    private boolean isPercentage = false;
    private boolean axisReversed = false;

    /**
     * Each isCustom flag pairs with the formula after it; a null formula means none is set.
     */
    private boolean isCustomMinValue = false;
    private Formula minValue = null;
    private boolean isCustomMaxValue = false;
    private Formula maxValue = null;
    private boolean isCustomMainUnit = false;
    private Formula mainUnit = null;
    private boolean isCustomSecUnit = false;
    private Formula secUnit = null;

    public Axis() {
    }

    /**
     * Only the position is set; everything else keeps the field defaults.
     */
    public Axis(int position) {
        this.position = position;
    }

    /**
     * Builds the glyph of the axis for the data.
     */
    public abstract AxisGlyph createAxisGlyph(ChartData chartData);

    /**
     * Puts the shared axis attributes into the glyph.
     */
    public void initAxisGlyph(AxisGlyph axisGlyph) {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public int getMainGridStyle() {
        return mainGridStyle;
    }

    public void setMainGridStyle(int mainGridStyle) {
        this.mainGridStyle = mainGridStyle;
    }

    public Color getMainGridColor() {
        return mainGridColor;
    }

    public void setMainGridColor(Color mainGridColor) {
        this.mainGridColor = mainGridColor;
    }

    public int getTickMarkType() {
        return tickMarkType;
    }

    public void setTickMarkType(int tickMarkType) {
        this.tickMarkType = tickMarkType;
    }

    public int getSecTickMarkType() {
        return secTickMarkType;
    }

    public void setSecTickMarkType(int secTickMarkType) {
        this.secTickMarkType = secTickMarkType;
    }

    public boolean isPercentage() {
        return isPercentage;
    }

    public void setPercentage(boolean isPercentage) {
        this.isPercentage = isPercentage;
    }

    public boolean hasAxisReversed() {
        return axisReversed;
    }

    public void setAxisReversed(boolean axisReversed) {
        this.axisReversed = axisReversed;
    }

    public boolean isCustomMinValue() {
        return isCustomMinValue;
    }

    public void setCustomMinValue(boolean isCustomMinValue) {
        this.isCustomMinValue = isCustomMinValue;
    }

    public Formula getMinValue() {
        return minValue;
    }

    public void setMinValue(Formula minValue) {
        this.minValue = minValue;
    }

    public boolean isCustomMaxValue() {
        return isCustomMaxValue;
    }

    public void setCustomMaxValue(boolean isCustomMaxValue) {
        this.isCustomMaxValue = isCustomMaxValue;
    }

    public Formula getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Formula maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isCustomMainUnit() {
        return isCustomMainUnit;
    }

    public void setCustomMainUnit(boolean isCustomMainUnit) {
        this.isCustomMainUnit = isCustomMainUnit;
    }

    public Formula getMainUnit() {
        return mainUnit;
    }

    public void setMainUnit(Formula mainUnit) {
        this.mainUnit = mainUnit;
    }

    public boolean isCustomSecUnit() {
        return isCustomSecUnit;
    }

    public void setCustomSecUnit(boolean isCustomSecUnit) {
        this.isCustomSecUnit = isCustomSecUnit;
    }

    public Formula getSecUnit() {
        return secUnit;
    }

    public void setSecUnit(Formula secUnit) {
        this.secUnit = secUnit;
    }

    /**
     * Builds a new array on every call in the fixed order min, max, main unit, second unit; the
     * elements are the axis's own formulas, so changing one changes the axis, and unset ones
     * appear as null.
     */
    private Formula[] formulas() {
        return new Formula[]{minValue, maxValue, mainUnit, secUnit};
    }

    /**
     * Evaluates the min/max/unit formulas ("=..." content) and keeps the results in them.
     */
    public void dealFormula(Calculator calculator) {
        Formula[] all = formulas();
        for (int i = 0; i < all.length; i++) {
            Formula formula = all[i];
            // Null formulas and ones with empty pure content are skipped, so an unset value is
            // never evaluated.
            if (formula == null || StringUtils.isEmpty(formula.getPureContent())) {
                continue;
            }
            // Only content starting with "=" is evaluated: "=A1*2" gets a result while a plain
            // "100" stays as content. An evaluation error is logged, that formula keeps its
            // earlier result, and the loop goes on with the rest.
            if (formula.getContent() != null && formula.getContent().startsWith("=")) {
                try {
                    formula.setResult(calculator.eval(formula.getContent()));
                } catch (UtilEvalError e) {
                    FRContext.getLogger().error(e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Adds the formulas of the axis to the list of what the chart depends on.
     */
    public void buidExecuteSequenceList(List list, Calculator calculator) {
        Formula[] all = formulas();
        for (int i = 0; i < all.length; i++) {
            // The full content, "=" included, is added in the order formulas() gives.
            if (all[i] != null && all[i].getContent() != null && all[i].getContent().startsWith("=")) {
                list.add(all[i].getContent());
            }
        }
    }

    /**
     * Rewrites the cell references of the formulas when rows/columns are inserted or deleted.
     */
    public void modFormulaString(MOD_COLUMN_ROW mod) {
        Formula[] all = formulas();
        for (int i = 0; i < all.length; i++) {
            // Every non-null formula is passed on, constant ones included.
            if (all[i] != null) {
                all[i].modColumnRow(mod);
            }
        }
    }

    /**
     * Called for each child element: AxisAttr sets layout, AxisRange the custom flags and
     * formulas, Title a new title. Position falls back to its current value, the other attributes
     * to fixed defaults, and unknown tags are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("AxisAttr".equals(tagName)) {
                position = reader.getAttrAsInt("position", position);
                mainGridStyle = reader.getAttrAsInt("mainGridStyle", 0);
                mainGridColor = reader.getAttrAsColor("mainGridColor", null);
                tickMarkType = reader.getAttrAsInt("tickMarkType", 2);
                secTickMarkType = reader.getAttrAsInt("secTickMarkType", 0);
                isPercentage = reader.getAttrAsBoolean("isPercentage", false);
                axisReversed = reader.getAttrAsBoolean("axisReversed", false);
            } else if ("AxisRange".equals(tagName)) {
                isCustomMinValue = reader.getAttrAsBoolean("isCustomMinValue", false);
                minValue = readFormula(reader, "minValue");
                isCustomMaxValue = reader.getAttrAsBoolean("isCustomMaxValue", false);
                maxValue = readFormula(reader, "maxValue");
                isCustomMainUnit = reader.getAttrAsBoolean("isCustomMainUnit", false);
                mainUnit = readFormula(reader, "mainUnit");
                isCustomSecUnit = reader.getAttrAsBoolean("isCustomSecUnit", false);
                secUnit = readFormula(reader, "secUnit");
            } else if (Title.XML_TAG.equals(tagName)) {
                // A new Title is read, so the previous one is replaced, not changed.
                title = (Title) reader.readXMLObject(new Title());
            }
        }
    }

    /**
     * A missing attribute gives null, matching writeFormula, which leaves the attribute out for a
     * null formula or content.
     */
    private static Formula readFormula(XMLableReader reader, String name) {
        String value = reader.getAttrAsString(name, null);
        return value == null ? null : new Formula(value);
    }

    private static void writeFormula(XMLPrintWriter writer, String name, Formula formula) {
        if (formula != null && formula.getContent() != null) {
            writer.attr(name, formula.getContent());
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // Writes only AxisAttr, AxisRange and the title; no enclosing element is started here.
        writer.startTAG("AxisAttr")
                .attr("position", position)
                .attr("mainGridStyle", mainGridStyle);
        if (mainGridColor != null) {
            // The colour is written as its ARGB int; when null it is left out, so reading falls
            // back to null.
            writer.attr("mainGridColor", mainGridColor.getRGB());
        }
        writer.attr("tickMarkType", tickMarkType)
                .attr("secTickMarkType", secTickMarkType)
                .attr("isPercentage", isPercentage)
                .attr("axisReversed", axisReversed)
                .end();
        writer.startTAG("AxisRange")
                .attr("isCustomMinValue", isCustomMinValue)
                .attr("isCustomMaxValue", isCustomMaxValue)
                .attr("isCustomMainUnit", isCustomMainUnit)
                .attr("isCustomSecUnit", isCustomSecUnit);
        // Formulas go after the flags inside the same AxisRange element, which readXML reads in
        // one step.
        writeFormula(writer, "minValue", minValue);
        writeFormula(writer, "maxValue", maxValue);
        writeFormula(writer, "mainUnit", mainUnit);
        writeFormula(writer, "secUnit", secUnit);
        writer.end();
        if (title != null) {
            title.writeXML(writer);
        }
    }

    /**
     * Title and formulas are replaced by their own clones so the copy can be edited alone; the
     * other fields are primitives or Colors, which super.clone shares.
     */
    public Object clone() throws CloneNotSupportedException {
        Axis cloned = (Axis) super.clone();
        if (title != null) {
            cloned.title = (Title) title.clone();
        }
        cloned.minValue = minValue == null ? null : (Formula) minValue.clone();
        cloned.maxValue = maxValue == null ? null : (Formula) maxValue.clone();
        cloned.mainUnit = mainUnit == null ? null : (Formula) mainUnit.clone();
        cloned.secUnit = secUnit == null ? null : (Formula) secUnit.clone();
        return cloned;
    }

    /**
     * Equal when every stored setting, flag, formula and title is equal.
     */
    public boolean equals(Object ob) {
        if (!(ob instanceof Axis)) {
            return false;
        }
        Axis other = (Axis) ob;
        return other.position == position
                && other.mainGridStyle == mainGridStyle
                && ComparatorUtils.equals(other.mainGridColor, mainGridColor)
                && other.tickMarkType == tickMarkType
                && other.secTickMarkType == secTickMarkType
                && other.isPercentage == isPercentage
                && other.axisReversed == axisReversed
                && other.isCustomMinValue == isCustomMinValue
                && other.isCustomMaxValue == isCustomMaxValue
                && other.isCustomMainUnit == isCustomMainUnit
                && other.isCustomSecUnit == isCustomSecUnit
                && ComparatorUtils.equals(other.minValue, minValue)
                && ComparatorUtils.equals(other.maxValue, maxValue)
                && ComparatorUtils.equals(other.mainUnit, mainUnit)
                && ComparatorUtils.equals(other.secUnit, secUnit)
                && ComparatorUtils.equals(other.title, title);
    }
}
