/*
 * Holds the top-N and discard settings and the category and series presents shared by every chart
 * data definition, and applies them to computed data in createTopChartData. The same fields
 * round-trip through readXML and writeXML under the TopDefinition, CategoryPresent and
 * SeriesPresent tags, and clone and equals cover all of them. Subclasses add the actual data and
 * must rewrite their cell references in modDefinitionFormulaString.
 */
package com.fr.base.chartdata;

import com.fr.base.present.Present;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Base of every chart data definition: the top-N limits, what happens to the categories/series
 * beyond them or without values, and how category and series labels are presented.
 */
public abstract class TopDefinition implements XMLable, DependenceProvider {

    private static final long serialVersionUID = 2571232401928340235L;
    public static final String XML_TAG = "TopDefinition";

    // -1: no limit
    private int topCate = -1;
    /**
     * -1 keeps every series as well; any other value is passed unchanged to ChartData.dealDiscard.
     */
    private int topSeries = -1;
    /**
     * When true, the categories past topCate are dropped; when false, they are merged into an
     * other entry, per the ChartData contract.
     */
    private boolean discardOtherCate = false;
    private boolean discardOtherSeries = false;
    /**
     * These flags decide whether categories and series without a value are removed.
     */
    private boolean discardNullCate = false;
    private boolean discardNullSeries = false;
    /**
     * A null present leaves the labels as computed.
     */
    private Present categoryPresent;
    private Present seriesPresent;

    public int getTopCate() {
        return topCate;
    }

    public void setTopCate(int topCate) {
        this.topCate = topCate;
    }

    public int getTopSeries() {
        return topSeries;
    }

    public void setTopSeries(int topSeries) {
        this.topSeries = topSeries;
    }

    public boolean isDiscardOtherCate() {
        return discardOtherCate;
    }

    public void setDiscardOtherCate(boolean discardOtherCate) {
        this.discardOtherCate = discardOtherCate;
    }

    public boolean isDiscardOtherSeries() {
        return discardOtherSeries;
    }

    public void setDiscardOtherSeries(boolean discardOtherSeries) {
        this.discardOtherSeries = discardOtherSeries;
    }

    public boolean isDiscardNullCate() {
        return discardNullCate;
    }

    public void setDiscardNullCate(boolean discardNullCate) {
        this.discardNullCate = discardNullCate;
    }

    public boolean isDiscardNullSeries() {
        return discardNullSeries;
    }

    public void setDiscardNullSeries(boolean discardNullSeries) {
        this.discardNullSeries = discardNullSeries;
    }

    public Present getCategoryPresent() {
        return categoryPresent;
    }

    public void setCategoryPresent(Present categoryPresent) {
        this.categoryPresent = categoryPresent;
    }

    public Present getSeriesPresent() {
        return seriesPresent;
    }

    public void setSeriesPresent(Present seriesPresent) {
        this.seriesPresent = seriesPresent;
    }

    /**
     * Applies the top-N and discard settings, then the presents, then the huge-data thinning to
     * the computed data.
     * @param chartData data computed by the definition
     * @param calculator calculator for the presents
     * @return the same data, processed
     */
    public ChartData createTopChartData(ChartData chartData, Calculator calculator) {
        // A null input is returned as null without any setting being applied.
        if (chartData == null) {
            return null;
        }
        // The order matters: discarding first means the presents and the huge-data thinning only
        // see the categories and series that survive. For example, with topCate 5, only five
        // category labels, plus any other entry, get formatted.
        chartData.dealDiscard(topCate, topSeries, discardOtherCate, discardOtherSeries, discardNullCate, discardNullSeries);
        chartData.dealPresent(categoryPresent, seriesPresent, calculator);
        chartData.dealHugeData();
        return chartData;
    }

    /**
     * Rewrites the cell references of the definition's formulas when rows/columns move.
     * @param mod the change
     */
    public abstract void modDefinitionFormulaString(MOD_COLUMN_ROW mod);

    public void readXML(XMLableReader reader) {
        // Only child nodes are handled and other tag names are ignored; missing attributes fall
        // back to the field defaults, -1 and false.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (XML_TAG.equals(tagName)) {
                topCate = reader.getAttrAsInt("topCate", -1);
                topSeries = reader.getAttrAsInt("topSeries", -1);
                discardOtherCate = reader.getAttrAsBoolean("isDiscardOtherCate", false);
                discardOtherSeries = reader.getAttrAsBoolean("isDiscardOtherSeries", false);
                discardNullCate = reader.getAttrAsBoolean("isDiscardNullCate", false);
                discardNullSeries = reader.getAttrAsBoolean("isDiscardNullSeries", false);
            } else if ("CategoryPresent".equals(tagName)) {
                categoryPresent = readPresent(reader);
            } else if ("SeriesPresent".equals(tagName)) {
                seriesPresent = readPresent(reader);
            }
        }
    }

    /**
     * Whatever readXMLable yields that isn't a Present, including null, sets the field to null.
     */
    private static Present readPresent(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        return xmlable instanceof Present ? (Present) xmlable : null;
    }

    public void writeXML(XMLPrintWriter writer) {
        // The attribute names must match the ones readXML reads; each Present is written through
        // GeneralXMLTools under the tag readXML looks for.
        writer.startTAG(XML_TAG)
                .attr("topCate", topCate)
                .attr("topSeries", topSeries)
                .attr("isDiscardOtherCate", discardOtherCate)
                .attr("isDiscardOtherSeries", discardOtherSeries)
                .attr("isDiscardNullCate", discardNullCate)
                .attr("isDiscardNullSeries", discardNullSeries)
                .end();
        GeneralXMLTools.writeXMLable(writer, categoryPresent, "CategoryPresent");
        GeneralXMLTools.writeXMLable(writer, seriesPresent, "SeriesPresent");
    }

    public Object clone() throws CloneNotSupportedException {
        // super.clone copies the ints and booleans; the presents are cloned separately rather than
        // shared by reference with the copy.
        TopDefinition cloned = (TopDefinition) super.clone();
        if (categoryPresent != null) {
            cloned.categoryPresent = (Present) categoryPresent.clone();
        }
        if (seriesPresent != null) {
            cloned.seriesPresent = (Present) seriesPresent.clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        if (!(ob instanceof TopDefinition)) {
            return false;
        }
        TopDefinition other = (TopDefinition) ob;
        // All six limits and flags must match, and the presents are compared through
        // ComparatorUtils.equals; subclass data is not compared here.
        return other.topCate == topCate && other.topSeries == topSeries
                && other.discardOtherCate == discardOtherCate && other.discardOtherSeries == discardOtherSeries
                && other.discardNullCate == discardNullCate && other.discardNullSeries == discardNullSeries
                && ComparatorUtils.equals(other.categoryPresent, categoryPresent)
                && ComparatorUtils.equals(other.seriesPresent, seriesPresent);
    }
}
