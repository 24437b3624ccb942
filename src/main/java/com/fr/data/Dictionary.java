/*
 * Defines a lookup from keys to values, evaluated through a Calculator. It can be listed whole or
 * by index range, filtered by a Condition and reset. EMPTY_DICT is a shared instance holding no
 * entries, and MV pairs a model value with its view value.
 */
package com.fr.data;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.Condition;
import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.util.Collections;
import java.util.Iterator;

/**
 *  描述 该类是一个接口，后续会有两个子类，一个是自定义的CustomDictionary和通过数据库数据和JNDI和本地JNDI有关的DatabaseDictionary.
 *       实现该接口需要序列化.
 */
public interface Dictionary extends XMLable, DependenceProvider {
	public static final String XML_TAG = "Dictionary";
	/**
	 * Every lookup returns null, both entrys forms give an empty iterator, and analyzeCorrelative,
	 * readXML and writeXML do nothing.
	 */
	public static final Dictionary EMPTY_DICT = new AbstractDict(){
		private static final long serialVersionUID = 7548882551923111630L;
		public Iterator entrys(Calculator c){
			return Collections.EMPTY_LIST.iterator();
		}
		
		public Iterator entrys(Calculator c, int startIdx, int endIdx){
			// startIdx and endIdx are ignored because there is nothing to slice.
			return entrys(c);
		}
		
		public Object get(Object key, Calculator c){
			return null;
		}

		@Override
		public void analyzeCorrelative(com.fr.stable.script.CalculatorProvider calculator,
				com.fr.stable.script.ExTool exTool, com.fr.stable.ColumnRow currentCr) {
			
		}

		@Override
		public void readXML(XMLableReader reader){}

		@Override
		public void writeXML(XMLPrintWriter writer){}

		@Override
		public Object clone() throws CloneNotSupportedException{
			return super.clone();
		}
	};
	
	/**
	 *  描述查询的key值 <br>
	 *  Key值 :Name值
	 *  Value值：该Key所对应 的Value值
	 */
	public Object get(Object key, Calculator c);

	/**
	 *  描述获取从一个表格获取数据Map的数据 <br>
	 */
	public Iterator entrys(Calculator c);

	/**
	 *  描述从获取的数据Map里取得范围内数据 <br>
	 */
	public Iterator entrys(Calculator c, int startIdx, int endIdx);
	
	/**
	 *  描述获取该数据字典的条件<br>
	 */
	public Condition getCondition();
	
	/**
	 *  描述设置数据字典的条件<br>
	 */
	public void setCondition(Condition cond);
	
	/**
	 *  描述重置该字典对象
	 */
	public void reset();
	
	public void analyzeCorrelative(com.fr.stable.script.CalculatorProvider calculator, com.fr.stable.script.ExTool exTool, com.fr.stable.ColumnRow currentCr);

	/**
	 * Holds a stored model value and the view value shown for it; both are fixed at construction.
	 */
	public class MV {
		private Object	model;
		private Object	view;

		public MV(Object model, Object view) {
			this.model = model; this.view = view;
		}

		public Object getModel() {
			return this.model;
		}

		public Object getView() {
			return this.view;
		}

		public int hashCode() {
			// Both model and view are dereferenced, so hashing an MV with a null field throws. For
			// example, model hash 1 and view hash 2 give 37*17+1 = 630, then 37*630+2 = 23312.
			int result = 17;
			result = 37 * result + this.model.hashCode();
			result = 37 * result + this.view.hashCode();
			return result;
		}

		public boolean equals(Object ob) {
			// Two MVs are equal only when both their model and view compare equal through
			// ComparatorUtils.
			return ob instanceof MV && ComparatorUtils.equals((((MV) ob).model), this.model) && ComparatorUtils.equals((((MV) ob).view), this.view);
		}
	}
}
