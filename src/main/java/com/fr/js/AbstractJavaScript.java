/*
 * Base class for script actions that hold a parameter array, a feedback map, a recalculate flag
 * and an item name. Subclasses supply the body through actionJS. createJS wraps that body in a
 * function string, and createJSONObject puts the wrapped string under the "data" key. Only the
 * "Parameters" child node is read from and written to XML here, so subclasses call super and then
 * handle their own nodes. Equality and cloning cover the parameter array only.
 */
package com.fr.js;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ParameterProvider;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.StableXMLUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractJavaScript implements JavaScript {

	private static final long serialVersionUID = -3629245217096045333L;
	public static String RECALCULATE_TAG = "shouldRecalculate";
	public static final String CALLBACK = "callback";
	public static final String FEEDBACKMAP = "feedbackMap";

	protected ParameterProvider[] parameters;
	/**
	 * Holds feedback entries collected through addParameterMap; nothing here clears it, and
	 * subclasses serialize it into the script they generate.
	 */
	protected Map<Object, Object> paraMap = new HashMap<Object, Object>();
	private boolean recalculate;

	private String itemName = "";
	
	public String getItemName(){
		return itemName;
	}
	
	public void setItemName(String itemName){
		this.itemName = itemName;
	}
	
	/**
	 * 取得参数.
	 * @return 参数
	 */
	public ParameterProvider[] getParameters() {
		// A null array is reported as a fresh empty array, so loops here and in writeXML need no
		// null check; the field itself stays null.
		return parameters == null ? new ParameterProvider[0] : parameters;
	}

	/**
	 * 设置参数.
	 * @param parameters 参数
	 * 
	 */
	public void setParameters(ParameterProvider[] parameters) {
		this.parameters = parameters;
	}
	
	/**是否需要重新计算.
	 * 
	 * @return 重新计算
	 */
	public boolean shouldRecalculate(){
		return recalculate;
	}
	
	/**设置是否需要重新计算.
	 * 
	 * @param recalculate 重新计算
	 */
	public void setShouldRecalculate(boolean recalculate){
		this.recalculate = recalculate;
	}

	/**
	 *生成javascript代码
	 */
	public String createJS(Repository _ru){
	    // The caller's arguments are captured in as and reassigned inside the inner function, so
	    // the subclass body sees the outer arguments; this is passed along as the second argument
	    // to FR.tc.
	    return "var as=arguments; return FR.tc(function(){arguments=as;" + actionJS(_ru) + "}, this)";
	}
	
	
	/**
	 *生成javascript代码
	 */
	public JSONObject createJSONObject(Repository _ru) throws JSONException {
	    return new JSONObject().put("data", createJS(_ru));
	}

	/**
	 *生成javascript代码
	 */
	protected abstract String actionJS(Repository _ru);
    
	/**
	 * 将需要反馈到action中的参数通过此方法加入到parameter中.
	 * @param paraMap 需要反馈的参数
	 * 
	 */
	public void addParameterMap(Map paraMap){
	    // Entries are merged into the existing map, so a key given twice keeps the later value; a
	    // null map makes HashMap.putAll throw.
	    this.paraMap.putAll(paraMap);
	}

	public void analyzeCorrelative(CalculatorProvider calculator,
			ExTool exTool, ColumnRow currentCr) {
		ParameterProvider[] pps = getParameters();
		for (int p =0, len = pps.length; p < len;p++){
			ParameterProvider pp = pps[p];
			Object pValue = pp.getValue();
			// Only parameters whose value is a formula are analysed; the create-relation flag is
			// switched on just around that single exStatement call, so the relations are recorded
			// for that formula only.
			if (pValue instanceof FormulaProvider){
				exTool.setCreateRelation(true);
				calculator.exStatement(currentCr, ((FormulaProvider)pValue).getPureContent());
				exTool.setCreateRelation(false);
			}
		}
	}
	
	/**
	 * 判断两个对象是否相等
	 * @param obj 所比较的对象
	 * @return 如果相等则返回true
	 * 
	 */	
	public boolean equals(Object obj){
		if(this == obj){
			return true;
		}
		if(!(obj instanceof AbstractJavaScript)){
			return false;
		}
		// Only the parameter arrays are compared; paraMap, the recalculate flag and itemName do
		// not affect equality.
		return ComparatorUtils.equals(this.parameters, ((AbstractJavaScript)obj).parameters);
	}
	/**
	 * 读取xml.
	 * @param reader xml读取器 reader XMLable读取器
	 * 
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			// Other child tags are ignored here, which leaves them for the subclass readXML that
			// calls this first.
			if("Parameters".equals(reader.getTagName())) {
				Parameter[] newParameters = BaseXMLUtils.readParameters(reader);
				setParameters(newParameters);
			}
		}
	}
	/**
	 * 输出xml.
	 * @param writer xml输出器 writer XMLable输出器
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		StableXMLUtils.writeParameters(writer, getParameters());
	}
	
	/**
	 * 克隆这个对象.
	 * @return 返回克隆后的对象
	 * @throws java.lang.CloneNotSupportedException 克隆不支持异常，如果不支持克隆，抛出此异常
	 * 
	 */
	public Object clone() throws CloneNotSupportedException{
        // Object.clone copies fields shallowly, so paraMap is shared between the original and the
        // clone, while the parameter array is rebuilt below.
        AbstractJavaScript cloned = (AbstractJavaScript)super.clone();
        if (this.parameters != null){
        	// The copy is a Parameter[] and each element is cast to Parameter, so every entry must
        	// be a Parameter for cloning to succeed.
        	cloned.parameters = new Parameter[this.parameters.length];
        	for (int i = 0; i < this.parameters.length; i++){
        		cloned.parameters[i] = (Parameter)this.parameters[i].clone();
        	}
        }
        
        return cloned;		
	}
	
}
