/*
 * Translates a cell value into its display value through a Dictionary. A Formula is first reduced
 * to its result, arrays (FArray or JSONArray) are mapped element by element, and a single value
 * with no dictionary entry falls back to itself. With no dictionary set, present and dependence
 * behave as in AbstractPresent. The same dictionary field drives dependency analysis, XML reading
 * and writing, equality and cloning, so replacing it through setDictionary changes all of them
 * together.
 */
package com.fr.base.present;

import com.fr.base.BaseUtils;
import com.fr.base.Formula;
import com.fr.data.Dictionary;
import com.fr.data.core.DataCoreXmlUtils;
import com.fr.general.ComparatorUtils;
import com.fr.general.FArray;
import org.json.JSONArray;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 从数据字典层显示数据
 * 
 * 
 */
public class DictPresent extends AbstractPresent {

	private Dictionary dict;

	public DictPresent() {
	}

	public DictPresent(Dictionary d) {
		this.dict = d;
	}

	public Dictionary getDictionary() {
		return dict;
	}

	public void setDictionary(Dictionary d) {
		this.dict = d;
	}

	/**
	 * 显示值
	 * 
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @return 字典显示结果
	 */
	public Object present(Object value, Calculator calculator) {
		// A null value or a missing dictionary defers to AbstractPresent, which only unwraps a
		// Formula to its result.
		if (this.dict == null || value == null) {
			return super.present(value, calculator);
		}
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}

		Object res;
		if(value instanceof FArray){
			FArray fa = new FArray();
			FArray fv = (FArray)value;
			for(int i=0;i<fv.length();i++){
				// Each element goes back through present, so nested arrays and Formula elements
				// are handled too, and an element without a dictionary match keeps its own value.
				fa.add(this.present(fv.elementAt(i), calculator));
			}
			res = fa;
		}else if(value instanceof JSONArray){
			// The JSONArray is converted to an FArray and re-enters present, where it lands in the
			// FArray branch above.
			res = this.present(BaseUtils.JSONArrayToFArray((JSONArray)value), calculator);
		}else{
			res = dict.get(value, calculator);
		}
		
		// A null lookup falls back to the unwrapped value: if key 5 has no entry, 5 is shown
		// rather than null.
		return res == null ? value : res;
	}

	/**
	 * 显示值
	 * 
	 * @param value
	 *            值
	 * @param calculator
	 *            环境
	 * @param cr
	 * 			  位置
	 * @return 字典显示结果
	 */
	@Override
	public Object present(Object value, Calculator calculator, ColumnRow cr) {
		//用当前的格子来显示
		return this.present(value, calculator);
	}

	public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool,
			ColumnRow currentCr) {
		if (dict != null) {
			dict.analyzeCorrelative(calculator, exTool, currentCr);
		}
	}

	public String[] dependence(CalculatorProvider ca) {
		if (dict == null) {
			return super.dependence(ca);
		}
		return dict.dependence(ca);
	}

	/**
	 * 从XMLableReader中读取有关DictPresent的属性。
	 * 
	 * @param reader
	 *            XMLableReader对象
	 */
	@Override
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			// Both tag names are accepted; any other child tag is ignored and the current
			// dictionary is kept.
			if ("Dictionary".equals(name) || "Dict".equals(name)) {
				dict = DataCoreXmlUtils.readXMLDictionary(reader);
			}
		}
	}

	/**
	 * 输出XML
	 * 
	 * @param writer
	 *            xml输出流
	 */
	@Override
	public void writeXML(XMLPrintWriter writer) {
		if (dict != null) {
			DataCoreXmlUtils.writeXMLDictionary(writer, dict);
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof DictPresent
				&& ComparatorUtils.equals(this.dict,
						((DictPresent) obj).dict);
	}

	public Object clone() throws CloneNotSupportedException {
		DictPresent p = (DictPresent) super.clone();
		if (this.dict != null) {
			// The dictionary is cloned as well, so changing the copy's dictionary does not affect
			// this instance.
			p.dict = (Dictionary) this.dict.clone();
		}
		return p;
	}
}
