/*
 * Holds the charts of one place in a template as two parallel lists, charts and their names, plus
 * the index of the one on show. Formula work (evaluation, dependencies, row and column shifts,
 * execution order) is passed to every chart in list order, not only the selected one. To render,
 * each chart is cloned, evaluated and turned into a glyph, and the glyphs go into a ChartPainter
 * that keeps the same id and selected index. XML keeps the selected index and each chart with its
 * name, and clone copies every chart deeply.
 */
package com.fr.chart.chartattr;

import com.fr.base.FRContext;
import com.fr.base.chart.BaseChart;
import com.fr.base.chart.BaseChartPainter;
import com.fr.base.chart.BaseChartCollection;
import com.fr.base.chartdata.ChartData;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The charts of one cell, float element, chart block or widget, one of them selected.
 */
public class ChartCollection implements BaseChartCollection {

    private static final long serialVersionUID = 6921937151023716580L;
    public static final String XML_TAG = "CC";

    /**
     * Always the same length as nameList: entry i of one list belongs to entry i of the other, and
     * every mutator here changes both together.
     */
    private List chartList = new ArrayList();
    private List nameList = new ArrayList();
    /**
     * Not checked when set; readers fall back to the first chart when it is out of range.
     */
    private int selectedIndex = 0;
    private String id = StringUtils.EMPTY;

    public ChartCollection() {
    }

    public ChartCollection(Chart chart) {
        addChart(chart);
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

    public void addChart(BaseChart chart) {
        // Named from the count before adding, so with two charts the new one is "Chart3"; after a
        // removal this can repeat an existing name.
        addNamedChart("Chart" + (chartList.size() + 1), chart);
    }

    public void addNamedChart(String name, BaseChart chart) {
        chartList.add(chart);
        nameList.add(name);
    }

    public void removeNameObject(int index) {
        if (index >= 0 && index < chartList.size()) {
            chartList.remove(index);
            nameList.remove(index);
            // Only an index past the new end is pulled back: with three charts, selected 2,
            // removing 2 leaves the selection at 1. Removing an earlier chart does not shift the
            // selection, so it then points at the next chart.
            if (selectedIndex >= chartList.size()) {
                selectedIndex = Math.max(0, chartList.size() - 1);
            }
        }
    }

    public int getChartCount() {
        return chartList.size();
    }

    public BaseChart getChartWithIndex(int index) {
        if (index < 0 || index >= chartList.size()) {
            return null;
        }
        return (BaseChart) chartList.get(index);
    }

    public String getChartName(int index) {
        // Null, not an exception, for an index outside the list.
        return index < 0 || index >= nameList.size() ? null : (String) nameList.get(index);
    }

    public void setChartName(int index, String name) {
        if (index >= 0 && index < nameList.size()) {
            nameList.set(index, name);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * @return the selected chart, or the first when the index is out of range
     */
    public Chart getSelectedChart() {
        BaseChart chart = getChartWithIndex(selectedIndex);
        // Null when the collection is empty, since index 0 is then out of range too.
        return (Chart) (chart != null ? chart : getChartWithIndex(0));
    }

    public void dealFormula(Calculator calculator) {
        for (int i = 0; i < chartList.size(); i++) {
            ((Chart) chartList.get(i)).dealFormula(calculator);
        }
    }

    public List buidExecuteSequenceList(Calculator calculator) {
        List list = new ArrayList();
        for (int i = 0; i < chartList.size(); i++) {
            ((Chart) chartList.get(i)).buidExecuteSequenceList(list, calculator);
        }
        return list;
    }

    public void modFormulaString(MOD_COLUMN_ROW mod) {
        for (int i = 0; i < chartList.size(); i++) {
            ((Chart) chartList.get(i)).modFormulaString(mod);
        }
    }

    public String[] dependence(CalculatorProvider ca) {
        // Merges every chart's dependencies, dropping duplicates but keeping the order in which
        // they were first met.
        LinkedHashSet all = new LinkedHashSet();
        for (int i = 0; i < chartList.size(); i++) {
            all.addAll(Arrays.asList(((Chart) chartList.get(i)).dependence(ca)));
        }
        return (String[]) all.toArray(new String[all.size()]);
    }

    /**
     * Computes the data of every chart (on a copy, so this collection keeps its formulas), builds
     * their glyphs and returns a painter that shows the selected one.
     */
    public BaseChartPainter createChartPainterJustTableDataAndDealFormual(Calculator calculator, int width, int height) {
        ChartPainter painter = new ChartPainter();
        painter.setID(id);
        painter.setSelectedIndex(selectedIndex);
        for (int i = 0; i < chartList.size(); i++) {
            Chart chart = (Chart) chartList.get(i);
            try {
                chart = (Chart) chart.clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
            chart.dealFormula(calculator);
            ChartData chartData = chart.calculateChartData(calculator);
            painter.addChartGlyph(chart.createGlyph(chartData));
        }
        return painter;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("CCAttr".equals(tagName)) {
                selectedIndex = reader.getAttrAsInt("selectedIndex", 0);
            } else if ("ChartList".equals(tagName)) {
                // Both lists are emptied first, so reading replaces the charts instead of
                // appending to those from the constructor.
                chartList.clear();
                nameList.clear();
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "NamedChart".equals(reader.getTagName())) {
                            // A NamedChart without a name gets a default from the number of charts
                            // read so far, matching addChart.
                            String name = reader.getAttrAsString("name", "Chart" + (chartList.size() + 1));
                            Chart chart = (Chart) reader.readXMLObject(new Chart());
                            addNamedChart(name, chart);
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // The selected index is written before the list, but the reader accepts the two tags in
        // either order.
        writer.startTAG("CCAttr").attr("selectedIndex", selectedIndex).end();
        writer.startTAG("ChartList");
        for (int i = 0; i < chartList.size(); i++) {
            writer.startTAG("NamedChart").attr("name", getChartName(i));
            ((Chart) chartList.get(i)).writeXML(writer);
            writer.end();
        }
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ChartCollection cloned = (ChartCollection) super.clone();
        // The list is rebuilt with a clone of each chart so edits to the copy do not reach these
        // charts; names are strings, so copying the list is enough.
        cloned.chartList = new ArrayList();
        for (int i = 0; i < chartList.size(); i++) {
            cloned.chartList.add(((Chart) chartList.get(i)).clone());
        }
        cloned.nameList = new ArrayList(nameList);
        return cloned;
    }

    public boolean equals(Object ob) {
        // Order-sensitive: the same charts in another order or under other names are not equal.
        return ob instanceof ChartCollection
                && ((ChartCollection) ob).selectedIndex == selectedIndex
                && ComparatorUtils.equals(((ChartCollection) ob).nameList, nameList)
                && ComparatorUtils.equals(((ChartCollection) ob).chartList, chartList);
    }
}
