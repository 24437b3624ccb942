/*
 * Builds category-by-series chart data by evaluating formulas against a Calculator. The inputs are
 * one category formula from the superclass and an ordered list of SeriesDefinition entries, each
 * holding a name formula and a value formula. The series list is the state shared by
 * createChartData, formula shifting, XML, clone and equals, and its order is the series order in
 * the chart. Series are written inside a Series element only when there are any, and are read back
 * from its SeriesDefinition children.
 */
package com.fr.chart.chartdata;

import com.fr.base.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

/**
 * Category x series data from cell formulas: a category formula and a list of series
 * (name formula, value formula).
 */
public class NormalReportDataDefinition extends ReportDataDefinition {

    private static final long serialVersionUID = -2839262398725873812L;
    public static final String XML_TAG = "NormalReportDataDefinition";

    /**
     * Untyped list of SeriesDefinition. Every reader casts its elements back, so only
     * SeriesDefinition objects may be added.
     */
    private ArrayList seriesList = new ArrayList();

    public NormalReportDataDefinition() {
        super();
    }

    public Object get(int index) {
        return seriesList.get(index);
    }

    public void add(SeriesDefinition seriesDefinition) {
        seriesList.add(seriesDefinition);
    }

    public int size() {
        return seriesList.size();
    }

    public void clear() {
        seriesList.clear();
    }

    /**
     * Categories come from the category formula; each series definition gives one series whose
     * name is the first value of its name formula and whose values are its value formula, taken
     * by position against the categories.
     */
    public ChartData createChartData(Calculator cal) {
        ArrayList categoryList = new ArrayList();
        // The category formula's results are collected into categoryList by the inherited
        // dealFArrayInList.
        dealFArrayInList(categoryList, calculateChartDataDefinition(getCategoryName(), cal));

        int seriesCount = size();
        Object[] seriesNames = new Object[seriesCount];
        Object[][] values = new Object[seriesCount][];
        int maxValueCount = 0;
        for (int i = 0; i < seriesCount; i++) {
            SeriesDefinition definition = (SeriesDefinition) get(i);
            FArray names = calculateChartDataDefinition(definition.getSeriesName(), cal);
            // Only the first result of the name formula is used, and an empty result gives a null
            // series name.
            seriesNames[i] = names.length() > 0 ? names.elementAt(0) : null;
            FArray res = calculateChartDataDefinition(definition.getValue(), cal);
            // Each series keeps all its values, so series may differ in length from each other and
            // from the category count.
            Object[] row = new Object[res.length()];
            for (int j = 0; j < row.length; j++) {
                row[j] = res.elementAt(j);
            }
            values[i] = row;
            // The longest series sets the number of fallback categories.
            maxValueCount = Math.max(maxValueCount, row.length);
        }
        // Without a category formula, the categories are numbered 1..n.
        if (categoryList.isEmpty()) {
            // For example, series with 3 and 5 values give the string labels "1" through "5".
            for (int j = 0; j < maxValueCount; j++) {
                categoryList.add(String.valueOf(j + 1));
            }
        }
        return new NormalChartData(categoryList.toArray(), seriesNames, values);
    }

    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod) {
        // The inherited formulas go first, then each series' name and value are passed to the same
        // mod object, in list order.
        super.modDefinitionFormulaString(mod);
        for (int i = 0; i < size(); i++) {
            SeriesDefinition definition = (SeriesDefinition) get(i);
            mod.mod_object(definition.getSeriesName());
            mod.mod_object(definition.getValue());
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Definitions read here are appended to the current list rather than replacing it.
        if (reader.isChildNode() && "Series".equals(reader.getTagName())) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Children inside Series with any other tag are skipped.
                    if (reader.isChildNode() && SeriesDefinition.XML_TAG.equals(reader.getTagName())) {
                        add((SeriesDefinition) reader.readXMLObject(new SeriesDefinition()));
                    }
                }
            });
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        // An empty list writes no Series element, and reading then adds nothing, so an empty list
        // round-trips.
        if (size() > 0) {
            writer.startTAG("Series");
            for (int i = 0; i < size(); i++) {
                ((SeriesDefinition) get(i)).writeXML(writer);
            }
            writer.end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        NormalReportDataDefinition cloned = (NormalReportDataDefinition) super.clone();
        // The copy gets a new list filled with each definition's clone, so adding to or removing
        // from one list does not affect the other.
        cloned.seriesList = new ArrayList();
        for (int i = 0; i < size(); i++) {
            cloned.seriesList.add(((SeriesDefinition) get(i)).clone());
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        return ob instanceof NormalReportDataDefinition
                && sameSeries(((NormalReportDataDefinition) ob).seriesList)
                && super.equals(ob);
    }

    // SeriesDefinition has no equals of its own, so the series are compared by name and value.
    private boolean sameSeries(ArrayList other) {
        // Lists of different length never match. Otherwise pairs are compared in order, so the
        // same series in another order do not match.
        if (other.size() != seriesList.size()) {
            return false;
        }
        for (int i = 0; i < other.size(); i++) {
            SeriesDefinition a = (SeriesDefinition) other.get(i);
            SeriesDefinition b = (SeriesDefinition) seriesList.get(i);
            if (!ComparatorUtils.equals(a.getSeriesName(), b.getSeriesName())
                    || !ComparatorUtils.equals(a.getValue(), b.getValue())) {
                return false;
            }
        }
        return true;
    }
}
