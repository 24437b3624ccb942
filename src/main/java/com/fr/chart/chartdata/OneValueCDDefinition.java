/*
 * Builds chart data from a table data model with one value column: rows are grouped by series and
 * by category slot, and each group is reduced by a DataFunction. createChartData first lays out
 * the category labels through the inherited initAllCateLabels and takes the series names from the
 * distinct values of the series column. It then fills one row of results per series, through
 * whenOneCate when the category name is not a column and through whenNormal otherwise. One
 * DataFunction instance is fed and reset for every group, so its state is shared across the whole
 * call. The column names and the function's class name are saved as XML attributes.
 */
package com.fr.chart.chartdata;

import com.fr.base.FRContext;
import com.fr.base.TableData;
import com.fr.base.chartdata.ChartData;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.data.util.function.DataFunction;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OneValueCDDefinition extends NormalTableDataDefinition{
    private static final long serialVersionUID = 2093363235824337628L;

	public static final String XML_TAG = "OneValueCDDefinition";

	/**
	 * When seriesColumnName is not a column of the data model, that name becomes the only series
	 * name.
	 */
	private String 			seriesColumnName;
	private String			valueColumnName;
	/**
	 * Reduces the values of each group to one result. It must be set before createChartData, which
	 * calls addData, getResult and reset on it.
	 */
	private DataFunction	dataFunction = null;

	public OneValueCDDefinition() {

	}

	public OneValueCDDefinition(TableData tableData, String categoryName,
			String seriesName, String valueName, DataFunction dataFunction) {
		this.setTableData(tableData);
		this.setCategoryName(categoryName);
		this.setSeriesColumnName(seriesName);
		this.setValueColumnName(valueName);
		this.setDataFunction(dataFunction);
	}

    /**
     * Returns a NormalChartData whose value rows follow the series order and whose columns follow
     * categoryLabels. A TableDataException is logged and gives null.
     */
    public ChartData createChartData(DataModel resultSet) {
        try {
            ChartData chartData = null;
            List v_2D_list = new ArrayList();
            this.initAllCateLabels(resultSet);

            List seriesNames = new ArrayList();
            int seriesColumn = this.add2ColumnListWithName(resultSet, seriesNames, this.seriesColumnName);
            Object[] series_name_array = seriesNames.toArray();
            int categoryColumn = DataCoreUtils.getColumnIndexByName(resultSet, this.getCategoryName());
            if (categoryColumn == -1) {
                whenOneCate(resultSet, v_2D_list, series_name_array, seriesColumn);
            } else {
                whenNormal(resultSet, v_2D_list, series_name_array, seriesColumn);
            }
            Object[][] series_v_2D = (Object[][])v_2D_list.toArray(new Object[v_2D_list.size()][]);
            // When the only label is null, the value column name is used as the category or series
            // name instead.
            if (categoryLabels.length == 1 && categoryLabels[0] == null) {
                categoryLabels[0] = this.getValueColumnName();
            }
            if (series_name_array.length == 1 && series_name_array[0] == null) {
                series_name_array[0] = this.getValueColumnName();
            }
            NormalChartData normal = new NormalChartData(categoryLabels, series_name_array, series_v_2D);
            normal.setSecondCates(this.secondLabels);
            normal.setThirdCates(this.thirdLabels);
            chartData = normal;
            return chartData;
        } catch (TableDataException e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
        return null;
    }
	/**
	 * Fills rows only when there is exactly one category label and otherwise leaves v_2D_list
	 * empty. Each series gets a one-element row that aggregates every row of that series, or every
	 * row of the model when there is no series column.
	 */
	private void whenOneCate(DataModel resultSet, List v_2D_list,
			Object[] series_name_array, int seriesColumn) throws TableDataException {
		int valueColumn = DataCoreUtils.getColumnIndexByName(resultSet, this.getValueColumnName());
		int rowCount = resultSet.getRowCount();
		DataFunction dataFunction = this.getDataFunction();
		if(this.categoryLabels != null && this.categoryLabels.length == 1) {
            int seriesLength = series_name_array.length;
            for (int series_index = 0; series_index < seriesLength; series_index++) {
                for (int i = 0; i < rowCount; i++) {
                    Object current_series_name = resultSet.getValueAt(i, seriesColumn);
                    // equals_exactly decides series membership here, unlike the
                    // ComparatorUtils.equals used for category slots.
                    if (seriesColumn == -1 || ComparatorUtils.equals_exactly(current_series_name, series_name_array[series_index])) {
                        dataFunction.addData(resultSet.getValueAt(i, valueColumn));
                    }
                }
                v_2D_list.add(new Object[]{dataFunction.getResult()});
                // Reset after each series so that its values do not carry over into the next
                // result.
                dataFunction.reset();
            }
		}
	}

    /**
     * Groups value cells into map by series value, then by the category slot from
     * getCategoryIndex, keeping each list in row order. Without a series column, every row goes
     * under the first series name.
     */
    private void addValuesInValueList(DataModel resultSet, Object[] series_name_array, int seriesColumn, Map map, Object NULL) throws TableDataException {
        int valueColumn = DataCoreUtils.getColumnIndexByName(resultSet, getValueColumnName());
        int rowCount = resultSet.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            Object series_obj = seriesColumn == -1 ? series_name_array[0] : resultSet.getValueAt(rowIndex, seriesColumn);
            if (series_obj == null) {
                // A null series is keyed by the NULL sentinel, and whenNormal must look up with
                // the same object to find it.
                series_obj = NULL;
            }

            Map category_list = (Map) map.get(series_obj);
            if (category_list == null) {
                category_list = new HashMap();
                map.put(series_obj, category_list);
            }

            int categoryIndex = getCategoryIndex(resultSet, rowIndex);

            List value_list = (List) category_list.get(new Integer(categoryIndex));
            if (value_list == null) {
                value_list = new ArrayList();
                category_list.put(new Integer(categoryIndex), value_list);
            }
            value_list.add(resultSet.getValueAt(rowIndex, valueColumn));
        }
    }

    /**
     * Produces one row per series with one aggregated result per slot of categoryLabels, calling
     * getResult even for a slot with no values. E.g. with 3 slots and values only in slots 0 and
     * 2, the row is [f(slot 0), f(nothing), f(slot 2)]. A series missing from the map gets an
     * empty row.
     */
    private void whenNormal(DataModel resultSet, List v_2D_list, Object[] series_name_array, int seriesColumn)
            throws TableDataException {
        Map map = new HashMap();
        Object NULL = new Object();
        addValuesInValueList(resultSet, series_name_array, seriesColumn, map, NULL);
        List currentList = null;
        int seLength = series_name_array.length;
        for (int series_index = 0; series_index < seLength; series_index++) {
            currentList = new ArrayList();
            Map category_list = (Map) map.get(series_name_array[series_index] == null ? NULL : series_name_array[series_index]);
            if (category_list != null) {
                int cate_len = categoryLabels.length;
                for (int cateIndex = 0; cateIndex < cate_len; cateIndex++) {
                    List value_list = (List) category_list.get(new Integer(cateIndex));
                    if (value_list != null) {
                        int size = value_list.size();
                        for (int i = 0; i < size; i++) {
                            dataFunction.addData(value_list.get(i));
                        }
                    }
                    currentList.add(dataFunction.getResult());
                    dataFunction.reset();
                }
            }
            v_2D_list.add(currentList.toArray());
        }
    }

	public void setSeriesColumnName(String seriesColumnName) {
		this.seriesColumnName = seriesColumnName;
	}

	public String getSeriesColumnName() {
		return this.seriesColumnName;
	}

	public void setValueColumnName(String valueColumnName) {
		this.valueColumnName = valueColumnName;
	}

	public String getValueColumnName() {
		return this.valueColumnName;
	}

	public void setDataFunction(DataFunction dataFunction) {
		this.dataFunction = dataFunction;
	}

	public DataFunction getDataFunction() {
		return this.dataFunction;
	}

	public void writeXML(XMLPrintWriter writer) {
        // The attributes are written right after startTAG, before super.writeXML adds the
        // inherited child tags inside this element.
        writer.startTAG("OneValueCDDefinition");

		if(this.seriesColumnName != null) {
			writer.attr("seriesName", this.seriesColumnName);
		}

		if(this.getValueColumnName() != null) {
			writer.attr("valueName", this.getValueColumnName());
		}

		if(this.getDataFunction() != null) {
			// Only the class name is stored, and readXML rebuilds the function from it.
			writer.attr("function", this.getDataFunction().getClass().getName());
		}
		super.writeXML(writer);
		writer.end();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Attributes of this element carry the column names and the function. Child nodes are
		// handled by super.readXML first and may then also be a SeriesColumn tag.
		if(reader.isAttr()) {
			String tmpVal;
			if((tmpVal = reader.getAttrAsString("seriesName",null)) != null) {
				this.seriesColumnName = tmpVal;
			}
			if((tmpVal = reader.getAttrAsString("valueName",null)) != null) {
				this.setValueColumnName(tmpVal);
			}

			if((tmpVal = reader.getAttrAsString("function",null)) != null) {
				try {
					this.setDataFunction(DataCoreXmlUtils.readXMLDataFunction(tmpVal));
				} catch (Exception exp) {
					// A function that cannot be rebuilt from its class name stops reading with an
					// unchecked exception.
					throw new RuntimeException(exp.getMessage(),exp);
				}
			}

		} else if(reader.isChildNode()) {
			String name = reader.getTagName();
            String tmpVal;
			if("SeriesColumn".equals(name)) {
				// The series name is read from an attribute with the same name as the tag.
				if((tmpVal = reader.getAttrAsString(name,null)) != null) {
					this.seriesColumnName = tmpVal;
				}
			}
		}
	}
	

	public Object clone() throws CloneNotSupportedException {
		OneValueCDDefinition newDefinition = (OneValueCDDefinition)super.clone();
		// The function is cloned because createChartData changes its state through addData and
		// reset, so a shared instance would mix the aggregation of both copies.
		if(this.getDataFunction() != null) {
			newDefinition.setDataFunction((DataFunction)getDataFunction().clone());
		}
		return newDefinition;
	}

	/**
	 * Compares the function, both column names and the inherited fields.
	 */
	public boolean equals(Object ob) {
		return ob instanceof OneValueCDDefinition &&
				ComparatorUtils.equals(((OneValueCDDefinition)ob).dataFunction , this.dataFunction) &&
				ComparatorUtils.equals(((OneValueCDDefinition)ob).valueColumnName , this.valueColumnName) &&
				ComparatorUtils.equals(((OneValueCDDefinition)ob).seriesColumnName , this.seriesColumnName) &&
				super.equals(ob);
	}
}
