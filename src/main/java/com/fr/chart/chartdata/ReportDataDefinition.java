/*
 * Holds the category part of a chart definition whose data comes from report formulas rather than
 * from a table, and evaluates that part with a Calculator. A category or value may be a literal
 * string, a string starting with "=", or a Formula. calculateChartDataDefinition turns each of
 * these into an FArray, and the deal helpers convert such arrays into string lists, which
 * dealDefinition4Map uses to fill map data area by area. calculateChartDataWithFormCalculator runs
 * the subclass's createChartData and then createTopChartData on a clone. The category is saved as
 * a Category element and can also be read from the value attribute of a CategoryDefinition tag.
 */
package com.fr.chart.chartdata;

import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.Utils;
import com.fr.base.chartdata.BaseMapAreaValue;
import com.fr.base.chartdata.BaseMapSingleReportDefinition;
import com.fr.base.chartdata.BaseMapTitleValue;
import com.fr.base.chartdata.BaseReportDefinition;
import com.fr.base.chartdata.BaseSeriesDefinition;
import com.fr.base.chartdata.ChartData;
import com.fr.base.chartdata.MapData;
import com.fr.base.chartdata.TopDefinition;
import com.fr.chart.base.ChartUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FCloneable;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public abstract class ReportDataDefinition extends TopDefinition implements BaseReportDefinition {

    private static final long serialVersionUID = -7944306985328284088L;
    public static final String XML_TAG = "ReportDataDefinition";
	/**
	 * A String, a Formula or any object GeneralXMLTools can read; null means no category.
	 */
	private Object categoryName = null;

	public void setCategoryName(Object categoryNameString) {
		this.categoryName = categoryNameString;
	}

	public Object getCategoryName() {
		return this.categoryName;
	}

    /**
     * Reports no dependencies, so the returned array is always empty.
     */
    public String[] dependence(CalculatorProvider ca) {
        return new String[0];
    }

    public void modDefinitionFormulaString(MOD_COLUMN_ROW mod) {
        mod.mod_object(this.categoryName);
    }

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()) {
			String name = reader.getTagName();
			if(ComparatorUtils.equals(name, "Category")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader){
                        // Only an O child inside Category holds the value; other children are
                        // skipped.
                        if (reader.isChildNode() && ComparatorUtils.equals("O", reader.getTagName())) {
                            ReportDataDefinition.this.categoryName =
                                    GeneralXMLTools.readObject(reader);
                        }
                    }
                });
			} else if(ComparatorUtils.equals(name, "CategoryDefinition") || ComparatorUtils.equals(name, "CategoryDefintion")) {
				String tmpVal;
				// Both tag names are accepted, and the value string is converted by
				// ChartUtils.string2FormulaStr before it is stored.
				if((tmpVal = reader.getAttrAsString("value",null)) != null) {
					this.setCategoryName(ChartUtils.string2FormulaStr(tmpVal));
				}
			}
		}
	}

    public abstract ChartData createChartData(Calculator cal);

	/**
	 * Evaluates a category or value entry to an FArray. A string not starting with "=" is a
	 * literal and comes back as a one-element array, a string starting with "=" is evaluated
	 * without the sign, and a Formula is evaluated as it is. Any other object, null included,
	 * gives an empty array. E.g. "East" gives [East], while a formula returning 5 gives [5].
	 */
	protected FArray calculateChartDataDefinition(Object obj, Calculator calculator){
		Formula formula = null;
        if (obj instanceof String) {
        	String tmp = (String) obj;
            if (!tmp.startsWith("=")) {
            	return new FArray(new Object[]{obj});
            }
            obj = tmp.substring(1);
            formula = new Formula(obj.toString());
        }else if(obj instanceof Formula){
        	formula = (Formula)obj;
        }else{
        	return new FArray();
        }
        Object res = null;
        try {
            res = calculator.eval(formula.getContent());
        } catch (UtilEvalError e) {
        	res = new FArray();
            FRContext.getLogger().error(e.getMessage(), e);
        }
        // Results that are not arrays, null included, are wrapped so callers always get an FArray.
        if(res instanceof FArray){
        	return (FArray)res;
        }else{
        	return new FArray(new Object[]{res});
        }
	}
	
	/**
	 * Appends every element converted by Utils.objectToString, so later steps see strings.
	 */
	protected void dealFArrayInList(ArrayList nameResultList, FArray res){
		int len = res.length();
		for(int i=0;i<len;i++){
			nameResultList.add(Utils.objectToString(res.elementAt(i)));
		}
	}
	
	/**
	 * Adds res to value2DList as a single row of strings.
	 */
	protected void dealValue2DList(FArray res, ArrayList value2DList) {
        ArrayList currentList = new ArrayList();
        dealFArrayInList(currentList, res);
        value2DList.add(currentList);        				
	}
	/**
	 * Pairs area names with values by position: area k takes value k of each title series. E.g.
	 * areas [East, West] and a Sales series [10, 20] give East Sales=10 and West Sales=20.
	 */
	protected void dealDefinition4Map(BaseMapSingleReportDefinition indexDefinition,MapData mapData, Calculator calculator){
		ArrayList areaNames = getAreaNameWithDefinition(indexDefinition, calculator);

		int titleValueSize = indexDefinition.getTitleValueSize();
		ArrayList valuesList = new ArrayList();
		ArrayList titlesList = new ArrayList();
		
		for (int i = 0; i < titleValueSize; i++) {
            BaseSeriesDefinition sd = indexDefinition.getTitleValueWithIndex(i);
            titlesList.add(sd.getSeriesName());

            ArrayList values = new ArrayList();
            FArray res = calculateChartDataDefinition(sd.getValue(), calculator);
            dealFArrayInList(values, res);
            valuesList.add(values);
		}
			
		int areaSize = areaNames.size();
		for (int areaNameIndex = 0; areaNameIndex < areaSize; areaNameIndex++) {
			Object areaName = areaNames.get(areaNameIndex);
			
			// An empty area name is skipped but keeps its index, so the areas after it still line
			// up with their values.
			if (areaName == null || StringUtils.isEmpty(areaName.toString())) {
				continue;
			}
			BaseMapAreaValue mapAreaValue = (BaseMapAreaValue) StableFactory.createNewObject("BaseMapAreaValue");
			// The area is added to mapData before any title is checked, so an area without values
			// is still present.
			mapData.addMapData(areaName, mapAreaValue);
					
			// titlesList and valuesList grow together in the loop above, so this equals
			// titleValueSize. A title series shorter than the area list leaves the later areas
			// without that title.
			int titleSize = Math.min(titlesList.size(), valuesList.size());
            for (int titleIndex = 0; titleIndex < titleSize; titleIndex++) {
                Object title = titlesList.get(titleIndex);
                ArrayList values = (ArrayList) valuesList.get(titleIndex);
                if (areaNameIndex < values.size()) {
                    Object value = values.get(areaNameIndex);
                    if (title == null || StringUtils.isEmpty(title.toString())) {
                        continue;
                    }
                    // Values were stored as strings by dealFArrayInList and are parsed back into
                    // numbers here.
                    Number number = Utils.objectToNumber(value, false);
                    BaseMapTitleValue titleValue = (BaseMapTitleValue) StableFactory.createNewObject("BaseMapTitleValue");
                    titleValue.setTitle(title.toString());
                    titleValue.setValue(number.doubleValue());
                    mapAreaValue.addTitleValue(titleValue);
                }
			}
		}
	}

	/**
	 * Evaluates the definition's category entry into area name strings; a null definition gives an
	 * empty list.
	 */
	private ArrayList getAreaNameWithDefinition(BaseMapSingleReportDefinition indexDefinition, Calculator calculator) {
		ArrayList areaNames = new ArrayList();
		if (indexDefinition != null) {
			FArray res = calculateChartDataDefinition(indexDefinition.getCategoryName(), calculator);
			dealFArrayInList(areaNames, res);
		}
		return areaNames;
    }


	/**
	 * Builds chart data on a clone, then passes it through createTopChartData. Any exception is
	 * logged and the result so far is returned: null when cloning or createChartData failed, or
	 * the first-stage data when only createTopChartData failed.
	 */
	public ChartData calculateChartDataWithFormCalculator(Calculator cal) {
		
		ChartData chartData4Glyph = null;
        try {
            ReportDataDefinition reportDataDefinition = (ReportDataDefinition) this.clone();
            if (reportDataDefinition != null) {
                chartData4Glyph = reportDataDefinition.createChartData(cal);
            }
            if (chartData4Glyph != null) {
                chartData4Glyph = reportDataDefinition.createTopChartData(chartData4Glyph, cal);
            }
        } catch (Exception e) {
            FRContext.getLogger().errorWithServerLevel(e.getMessage(), e);
        }

        return chartData4Glyph;
	}

	public void writeXML(XMLPrintWriter writer) {
		// Written as a Category element holding the object, which the Category branch of readXML
		// reads back.
		if (this.getCategoryName() != null) {
			writer.startTAG("Category");
			GeneralXMLTools.writeObject(writer, this.getCategoryName());
			writer.end();
		}
		super.writeXML(writer);
	}

	public Object clone() throws CloneNotSupportedException {
		ReportDataDefinition newReportDataDefinition = (ReportDataDefinition) super
				.clone();
		// A cloneable category is copied so the clone can change it on its own; any other value is
		// shared by reference.
		if (this.categoryName instanceof FCloneable) {
			newReportDataDefinition.categoryName = ((FCloneable) categoryName)
					.clone();
		} else {
			newReportDataDefinition.setCategoryName(this.getCategoryName());
		}
		return newReportDataDefinition;
	}
    /**
     * Compares the category object and the inherited fields.
     */
    public boolean equals(Object ob) {
        return ob instanceof ReportDataDefinition
                && ComparatorUtils.equals(((ReportDataDefinition) ob).categoryName, this.categoryName)
                && super.equals(ob);
    }
}
