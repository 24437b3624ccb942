/*
 * Holds a form widget's configured value and turns it into the value sent to the client. The
 * static convertWidgetValue coerces a raw value into one of the widget's accepted types before
 * storing it on the widget. At render time createWidgetValueResult calls createAttrResult, which
 * picks a runtime parameter, the configured value (plain, formula, data binding or table config)
 * or a same-named parameter, and setAttrResult caches that outcome in calculatedValue and sets the
 * calculated flag. createJSONConfig then emits the cached result once and clears the flag, and
 * otherwise falls back to the raw value. Data-bound values share a per-request JSON cache of data
 * models keyed by data source name.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Formula;
import com.fr.base.ParameterMapNameSpace;
import com.fr.base.Utils;
import com.fr.data.core.DataCoreUtils;
import com.fr.form.data.DataBinding;
import com.fr.form.data.DataTableConfig;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.DataModel;
import com.fr.general.xml.GeneralXMLTools;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ArrayUtils;
import com.fr.stable.DependenceProvider;
import com.fr.stable.FCloneable;
import com.fr.stable.Primitive;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.NameSpace;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * 存储Widget value的值
 */

public class WidgetValue implements XMLable, DependenceProvider {
	
	private static final long serialVersionUID = -2725281684697677231L;
	public static final String XML_TAG = "widgetValue";
	
	/**
	 * Raw configured value, which may be a plain object, Formula, DataBinding or DataTableConfig;
	 * the cast helpers below replace it in place.
	 */
	private Object value;
	// 对于公式的解析结果
	private Object calculatedValue;
	/**
	 * Set by setAttrResult and cleared by the next createJSONConfig, so calculatedValue is sent
	 * only once per calculation.
	 */
	private boolean calculated;

	public WidgetValue() {
		
	}

	public WidgetValue(Object value) {
		this.value = value;
	}

	/**
	 * 公式转换
	 * @param value 值
	 * @param ca 计算器
	 * @return 结果
	 */
	public static Object text2Config(String value, CalculatorProvider ca) {
		// Only text whose first character is '=' is evaluated, so "=1+1" goes to the calculator
		// while "abc", null or "" come back unchanged, as does a formula whose evaluation throws.
		if (StringUtils.isNotEmpty(value) && value.charAt(0) == '=') {
			try {
				return ca.eval(value);
			} catch (UtilEvalError e) {
				return value;
			}
		}
		return value;
	}

	/**
	 * 
	 * @param widget 控件
	 * @param value： 类型和控件支持的类型一样
	 */
	public static void convertWidgetValue(DataControl widget, Object value) {
		WidgetValue widgetValue = new WidgetValue(value);
		int[] types = widget.getValueType();
		// If no accepted type converts the value, the widget gets an empty WidgetValue with a null
		// value rather than the unconverted input.
		if (!containConvertType(types, widgetValue, widget)) {
			// 不包含转换类型，转换失败，WidgetValue取默认值
			widgetValue = new WidgetValue();
		}
		widget.setWidgetValue(widgetValue);
	}

	// 依次尝试按公式、数字、布尔、日期、字符串类型转换
	private static boolean containConvertType(int[] types, WidgetValue widgetValue, DataControl widget) {
		// Short-circuit order decides the result: code 3 pairs with the formula cast, 0 with
		// double, 5 with boolean, 4 with date and 1 with string, and the first cast that succeeds
		// wins, having already rewritten value. Code 4 casts the widget to DateEditor to get its
		// format text. For example, types {0,1} and input "12" give Double 12.0, while "ab" fails
		// the double cast and becomes the String "ab".
		return ArrayUtils.contains(types, 3) && widgetValue.castToFormula() ||
				ArrayUtils.contains(types, 0) && widgetValue.castToDouble() ||
				ArrayUtils.contains(types, 5) && widgetValue.castToBoolean() ||
				ArrayUtils.contains(types, 4) && widgetValue.castToDate(((DateEditor)widget).getFormatText()) ||
				ArrayUtils.contains(types, 1) && widgetValue.castToString();
	}

	private boolean castToDouble () {
	    if(value instanceof Double) {
	    	return true;
		}  
		Double d = null;
		try {
			// Parses the value's text form, so "3.5" and an Integer 7 both become Doubles; any
			// parse failure leaves value untouched and reports false.
			d = Double.valueOf(value.toString());
		} catch (Exception e) {
			return false;
		}
		value = d;
		return true;
	}

	private boolean castToFormula() {
		if (value instanceof Formula) {
			return true;
		}
		// Text that StableUtils accepts as a formula is wrapped in a Formula holding the same
		// text.
		if(StableUtils.canBeFormula(value.toString())) {
			value = new Formula(value.toString());
			return true;
		}
		return false;
	}

	private boolean castToBoolean() {
	    if(value instanceof Boolean) {
			return true;
		} 
		// Only the exact lowercase strings "true" and "false" convert; "TRUE" or "1" do not.
		if(ComparatorUtils.equals(value.toString(), "true") || ComparatorUtils.equals(value.toString(), "false")) {
			value = Boolean.valueOf(value.toString());
			return true;
		}
        return false;

	}

	private boolean castToDate(String format) {
        if(value instanceof java.util.Date) {
			return true;
		}
		try {
			// Parses with the editor's format pattern; text that does not match throws
			// ParseException and reports false, leaving value as it was.
			Date d = new SimpleDateFormat(format).parse(value.toString());
			if(d == null) {
				return false;
			}
			value = d;
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private boolean castToString() {
		// Always succeeds, so string is the final fallback whenever type code 1 is accepted.
		value = value.toString();
		return true;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String toString() {
		return value == null ? StringUtils.EMPTY : value.toString();
	}

	public String[] dependence(CalculatorProvider ca) {
		return BaseUtils.getDependence(value, ca);
	}
	
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		
		// Data bindings are stored as their string form in a databinding element, table configs
		// under tableDataConfig, and anything else through the generic object writer, matching the
		// three tags readXML recognises.
		if(value instanceof DataBinding){
			writer.startTAG("databinding").textNode(getValue().toString()).end();
		}else if(value instanceof DataTableConfig){
			GeneralXMLTools.writeXMLable(writer, (DataTableConfig)value, "tableDataConfig");
			((DataTableConfig) value).writeXML(writer);
		}else{
			GeneralXMLTools.writeObject(writer, value);
		}
		
		writer.end();
	}
	
	public void readXML(XMLableReader reader) {
		// Called per child node; any tag other than the three known ones leaves value unchanged.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("O".equals(tmpName)) {
				value = GeneralXMLTools.readObject(reader);
			} else if (ComparatorUtils.equals("tableDataConfig", tmpName)){
				value = new DataTableConfig();
				reader.readXMLObject((XMLReadable)value);
			} else if ("databinding".equals(tmpName)) {
				value = DataBinding.String2DataBinding(reader.getElementValue());
			}
		}
	}
	
	public boolean equals(Object o) {
		// Equality compares only value, not the cached calculation state.
		return o instanceof WidgetValue && ComparatorUtils.equals(this.value, ((WidgetValue)o).value);
	}
	
	/**
	 * 克隆
	 * @return 复制的对象
	 * @throws CloneNotSupportedException 异常
	 */
	public Object clone() throws CloneNotSupportedException {
		WidgetValue widgetValue = (WidgetValue)super.clone();
		// Only FCloneable values are deep-copied; other values are shared between original and
		// clone, and super.clone carries over calculatedValue and calculated as they are.
		if (value instanceof FCloneable) {
			widgetValue.value = ((FCloneable)value).clone();
		}
		return widgetValue;
	}

	public void createJSONConfig(JSONObject jo, Calculator ca) {
		// A pending result from createAttrResult is sent once and the flag is reset, so a later
		// call without a new calculation falls back to the raw value.
		if (calculated) {
			calculated = false;
			try {
				// calculatedValue is never null here, because setAttrResult stores the empty
				// string in place of null.
				jo.put("value", calculatedValue);

				String[] dependence = dependence(ca);
				if(!ArrayUtils.isEmpty(dependence)) {
					jo.put("valueDependence", dependence);
				}

				if(this.value instanceof DataBinding) {
					jo.put("Databinding", new JSONObject(this.getValue().toString()));
				}
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e.getCause());
			}
		} else {
			try {
				if(this.value instanceof DataBinding) {
					jo.put("Databinding", new JSONObject(this.getValue().toString()));
				} else if(this.value instanceof Formula) {
					// A formula's content goes through text2Config, so a failed evaluation sends
					// the formula text itself.
					jo.put("value", text2Config(((Formula)this.value).getContent(), ca));
				} else if(this.value != null) {
					// A null value puts no value key at all.
					jo.put("value", this.value);
				}
			} catch (JSONException e) {
				FRContext.getLogger().error(e.getMessage(), e.getCause());
			}
		}
    }

	public Object createAttrResult(WidgetValueInfo wi, Calculator widgetCalculator, JSONObject attrSourceCache) {

		Object result = null;
		Object nsResult = null;
		try {
			LinkedList nameSpace = widgetCalculator.getNameSpaceList();

			// 从参数命名空间中获取控件名对应的运行环境值
			for (int i = 0; i < nameSpace.size(); i++) {
				if (nameSpace.get(i) instanceof ParameterMapNameSpace) {
					nsResult = ((NameSpace) nameSpace.get(i)).getVariable("$" + wi.widgetName, widgetCalculator);
				}
			}
			// 优先取运行环境值，其次取控件配置值，都没有则计算同名参数
			if(nsResult != null && !StringUtils.isEmpty(Utils.objectToString(nsResult))) {
				result = nsResult;
			} else if(getValue() != null && !StringUtils.isEmpty(Utils.objectToString(getValue()))) {
				if (this.value instanceof DataBinding) {
					result = calculatorDataBinding((DataBinding)this.value, widgetCalculator, attrSourceCache, wi);
				}else if(this.value instanceof DataTableConfig){
					result = ((DataTableConfig)this.value).createAttrResult(widgetCalculator);
				} else {
					if(this.value instanceof String) {
						// Plain strings go through BaseUtils.textToString, the same conversion
						// getDisplayValue uses.
						result = BaseUtils.textToString((String)this.value);
					}else{
						result = this.value;
					}
				}
			} else {
			    // With neither source, the upper-cased widget name is evaluated as a parameter; a
			    // widget named "city" evaluates "$CITY".
			    result = widgetCalculator.eval("$" + wi.widgetName);
			}

		} catch (UtilEvalError e) {
			// Every assignment to result happens only after its call returns, so an evaluation
			// failure leaves result null, which setAttrResult still records.
			FRContext.getLogger().error(e.getMessage(), e);
		}
		return setAttrResult(wi, widgetCalculator, attrSourceCache, result);
	}

	private Object setAttrResult(WidgetValueInfo wi, Calculator widgetCalculator, JSONObject attrSourceCache, Object result) {

		// A Formula result, such as a runtime parameter or configured value held as a Formula, is
		// evaluated here; if that fails, the Formula object itself is returned and cached.
		if (result instanceof Formula) {
			try {
				result = widgetCalculator.eval((Formula)result);
			} catch (UtilEvalError e) {
				FRContext.getLogger().error(e.getMessage(), e);
			}
		}

		// Null becomes the empty string in the cache, but the caller still receives null.
		calculatedValue = result == null ? StringUtils.EMPTY : result;
		calculated = true;
		return result;
	}

	public void renameTableData(String oldName ,String newName){
		// Only a binding or table config whose current source name equals oldName is renamed;
		// other values are left alone.
		if(value instanceof DataBinding){
			DataBinding db = (DataBinding)value;
			if(ComparatorUtils.equals(db.getDataSourceName(),oldName)){
				db.setDataSourceName(newName);
			}
		}else if(value instanceof DataTableConfig){
			DataTableConfig dt = (DataTableConfig)value;
			if(ComparatorUtils.equals(dt.getTableDataName(),oldName)){
				dt.setTableName(newName);
			}
		}
	}

	/**
	 * widget的值，用于widget生成之后，显示在控件内
	 *
	 * @return 显示值
	 */
	public String getDisplayValue() {

		if (this.value instanceof String) {
			return BaseUtils.textToString((String)this.value);
		}else {

			return this.value ==null ? StringUtils.EMPTY: this.value.toString();
		}
	}

	/**
	 * Describes how a widget's value is looked up: the name, upper-cased on construction so
	 * lookups use "$NAME", and whether a data binding returns all rows and drops duplicates.
	 */
	public static class WidgetValueInfo{
        private String widgetName;                  // 控件名

        private boolean returnArray;                // 取Databinding返回值, true 返回数组 false 返回单个值
        private boolean removeRepeat;               // 去重

        public WidgetValueInfo(String widgetName) {
            // The one-argument form makes a data binding return only the first row.
            this(widgetName,false,false);
        }

        public WidgetValueInfo(String widgetName, boolean returnArray,boolean removeRepeat){
            this.widgetName = widgetName.toUpperCase();
            this.returnArray = returnArray;
            this.removeRepeat = removeRepeat;
        }

        public String getWidgetName() {
            return widgetName;
        }
    }

	private boolean isValueEmpty(Object value) {
		// Null, the empty string and Primitive.NULL all count as empty when duplicates are
		// removed.
		return value == null || ComparatorUtils.equals(value, "") || value == Primitive.NULL;
	}

	private Object calculatorDataBinding(DataBinding db, Calculator widgetCalculator, JSONObject attrSourceCache, WidgetValueInfo wi) {
		// An invalid binding yields null without touching the cache.
		if(db.validate()){
			String dsName = db.getDataSourceName();
			// 缓存中没有该数据集时先取出数据模型放入缓存
			if(!attrSourceCache.has(dsName)){
				setDataBindingValue(dsName,widgetCalculator,attrSourceCache);
			}
			try {
				DataModel dm = (DataModel)attrSourceCache.get(dsName);
				try {
					int rowCount = dm.getRowCount();
					// An empty model, or one with no column matching the binding key, falls
					// through to null.
					if(rowCount > 0){

						int len = dm.getColumnCount();
						for(int i=0; i < len; i++){
							// 列名去掉首尾空格后与绑定的列匹配
							if(ComparatorUtils.equals(dm.getColumnName(i).trim(), db.getDataBindingKey())) {
								// A single row gives a scalar even when an array was requested.
								if (wi.returnArray && rowCount > 1) {
									// 去重时同时忽略空值
                                    if (wi.removeRepeat) {
										// The HashSet drops repeats and empty values but not in
										// row order; column values a, "", a, b give an array of a
										// and b in hash order.
										Set set = new HashSet();
										for (int j = 0; j < rowCount; j++) {
											Object o = dm.getValueAt(j,i);
											if (!isValueEmpty(o)) {
												set.add(o);
											}
										}
										return set.toArray();
									} else {
										Object[] o = new Object[rowCount];
										for (int j = 0; j < rowCount; j++) {
											o[j] = dm.getValueAt(j, i);
										}
										return o;
									}
								} else {
									// Otherwise only the first row's value is returned.
									return dm.getValueAt(0, i);
								}
							}
						}
					}
				} catch (Exception e) {
					// Errors while reading the model are logged and produce null.
					FRContext.getLogger().error(e.getMessage(), e.getCause());
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	private void setDataBindingValue(String dsName, Calculator widgetCalculator, JSONObject formDataResult) {
		try {
			DataModel dm = DataCoreUtils.getLiveDataModel(widgetCalculator, dsName);
			// A missing data model is cached as the empty model, so the load is not retried and
			// later lookups simply find no rows.
			if(dm == null){
				dm = DataModel.EMPTY_DATAMODEL;
			}
			formDataResult.put(dsName, dm);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}

	public static void createWidgetValueResult(DataControl dc, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
		// Widgets without a configured value add nothing to widgetResult.
		if(dc.getWidgetValue() == null){
		    return;
        }

		WidgetValueInfo wvi = new WidgetValueInfo(((Widget)dc).getWidgetName());
		Object result = dc.getWidgetValue().createAttrResult(wvi, widgetCalculator, attrSourceCache);

		try {
			// Results are keyed by the upper-cased widget name, with null stored as the empty
			// string.
			widgetResult.put(wvi.widgetName, result == null ? StringUtils.EMPTY: result);
		} catch (JSONException e) {
			FRContext.getLogger().error(e.getMessage(), e);
		}
	}
}
