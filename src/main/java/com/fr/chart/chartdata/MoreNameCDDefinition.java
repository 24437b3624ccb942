/*
 * Turns a table data model into NormalChartData in which every ChartSummaryColumn becomes one
 * series. For each column, createChartData groups the column's cell values by the category index
 * of their row. It then reduces each group with the column's DataFunction, which gives one value
 * per category. The inherited category labels, including the second and third levels, are attached
 * to the result. The column list is stored in a ChartSummaryColumns element after the inherited
 * XML, and clone and equals cover it along with the inherited state.
 */
package com.fr.chart.chartdata;

import com.fr.base.FRContext;
import com.fr.base.chartdata.ChartData;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Data set data where each summary column is one series: per category (and extra category levels)
 * the column's values are summarised by its function.
 */
public class MoreNameCDDefinition extends NormalTableDataDefinition {

    private static final long serialVersionUID = 4361270585412734093L;
    public static final String XML_TAG = "MoreNameCDDefinition";

    /**
     * Never null: the setter replaces null with an empty array, so createChartData, writeXML and
     * clone loop over it without checks.
     */
    private ChartSummaryColumn[] chartSummaryColumns = new ChartSummaryColumn[0];

    public MoreNameCDDefinition() {
    }

    public void setChartSummaryColumn(ChartSummaryColumn[] chartSummaryColumns) {
        this.chartSummaryColumns = chartSummaryColumns == null ? new ChartSummaryColumn[0] : chartSummaryColumns;
    }

    public ChartSummaryColumn[] getChartSummaryColumn() {
        return chartSummaryColumns;
    }

    public ChartData createChartData(DataModel resultSet) {
        try {
            // categoryLabels, secondLabels and thirdLabels are read only after this call, since
            // the category count and indices below depend on them.
            initAllCateLabels(resultSet);
            int rowCount = resultSet.getRowCount();
            int cateCount = categoryLabels.length;
            Object[] seriesNames = new Object[chartSummaryColumns.length];
            Object[][] values = new Object[chartSummaryColumns.length][];
            for (int s = 0; s < chartSummaryColumns.length; s++) {
                ChartSummaryColumn column = chartSummaryColumns[s];
                // A custom name takes precedence over the column name as the series label.
                seriesNames[s] = column.getCustomName() != null ? column.getCustomName() : column.getName();
                // When this returns -1, the row loop is skipped and every category of this series
                // stays null.
                int valueColumn = DataCoreUtils.getColumnIndexByName(resultSet, column.getName());
                ArrayList[] perCate = new ArrayList[cateCount];
                for (int row = 0; valueColumn != -1 && row < rowCount; row++) {
                    // With a single category and firstLabelCol of -1, every row goes to category
                    // 0. Otherwise getCategoryIndex maps the row, and an index outside
                    // 0..cateCount-1 drops the row.
                    int cateIndex = cateCount == 1 && firstLabelCol == -1 ? 0 : getCategoryIndex(resultSet, row);
                    if (cateIndex < 0 || cateIndex >= cateCount) {
                        continue;
                    }
                    // Lists are created only when needed, so a category with no rows keeps a null
                    // list and gets a null value.
                    if (perCate[cateIndex] == null) {
                        perCate[cateIndex] = new ArrayList();
                    }
                    perCate[cateIndex].add(resultSet.getValueAt(row, valueColumn));
                }
                DataFunction function = column.getFunction();
                Object[] rowValues = new Object[cateCount];
                for (int c = 0; c < cateCount; c++) {
                    if (perCate[c] == null) {
                        continue;
                    }
                    if (function == null) {
                        // Without a function, the category's first value is used. For example,
                        // rows 5 and 7 in one category give 5.
                        rowValues[c] = perCate[c].get(0);
                        continue;
                    }
                    // One function object serves every category, so it is reset before each group.
                    // With a summing function, rows 5 and 7 would give 12.
                    function.reset();
                    for (int i = 0; i < perCate[c].size(); i++) {
                        function.addData(perCate[c].get(i));
                    }
                    rowValues[c] = function.getResult();
                }
                values[s] = rowValues;
            }
            // Series names and value rows line up by column index, and values is
            // [series][category] as NormalChartData expects.
            NormalChartData data = new NormalChartData(categoryLabels, seriesNames, values);
            data.setSecondCates(secondLabels);
            data.setThirdCates(thirdLabels);
            return data;
        } catch (TableDataException e) {
            // A data error is logged and the method returns null instead of throwing.
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return null;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        writer.startTAG("ChartSummaryColumns");
        for (int i = 0; i < chartSummaryColumns.length; i++) {
            chartSummaryColumns[i].writeXML(writer);
        }
        writer.end();
        writer.end();
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode() && "ChartSummaryColumns".equals(reader.getTagName())) {
            // Each child becomes one ChartSummaryColumn, in document order, and the list replaces
            // the current columns.
            final ArrayList list = new ArrayList();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        ChartSummaryColumn column = new ChartSummaryColumn();
                        reader.readXMLObject(column);
                        list.add(column);
                    }
                }
            });
            chartSummaryColumns = (ChartSummaryColumn[]) list.toArray(new ChartSummaryColumn[list.size()]);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        MoreNameCDDefinition cloned = (MoreNameCDDefinition) super.clone();
        // A new array is filled with each column's clone, so the copy does not share the array.
        cloned.chartSummaryColumns = new ChartSummaryColumn[chartSummaryColumns.length];
        for (int i = 0; i < chartSummaryColumns.length; i++) {
            cloned.chartSummaryColumns[i] = (ChartSummaryColumn) chartSummaryColumns[i].clone();
        }
        return cloned;
    }

    public boolean equals(Object ob) {
        // Arrays.equals compares the columns pairwise in order, so the same columns in another
        // order do not match.
        return ob instanceof MoreNameCDDefinition
                && Arrays.equals(((MoreNameCDDefinition) ob).chartSummaryColumns, chartSummaryColumns)
                && super.equals(ob);
    }
}
