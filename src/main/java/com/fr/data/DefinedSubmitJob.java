/*
 * Base for user-defined submit jobs. getJobValue reads the ListMap that a Calculator holds under
 * the PROPERTY_VALUE key and returns a field's entry only if it is a JobValue. doFinish, readXML
 * and writeXML do nothing here.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 和校验公式类似，提交公式可是用户自定义的。
 */
public abstract class DefinedSubmitJob implements SubmitJob {

	/**
	 * The key is matched by object identity, so only code holding this exact instance can store or
	 * read the field map.
	 */
	public static final Object PROPERTY_VALUE	= new Object();

	public void doFinish(Calculator ca) throws java.lang.Exception {
	}

	/**
	 * 从Calculator中取得JobValue值
	 * @param ca Calculator
	 * @return jv jobValue
	 */
	public JobValue getJobValue(Calculator ca, String fieldName) {

		ListMap map = (ListMap) ca.getAttribute(PROPERTY_VALUE);
		// A Calculator without this attribute leaves map null and throws NullPointerException
		// here; a missing field or a value of another type gives null.
		Object value = map.get(fieldName);
		if(value instanceof JobValue) {
			return (JobValue)value;
		}
		return null;
	}
	
	@Override
	public void readXML(XMLableReader reader){}

	@Override
	public void writeXML(XMLPrintWriter writer){}

	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
