/*
 * Base for user-defined verify jobs: getJobValue returns a field's JobValue from the ListMap
 * stored in the Calculator under PROPERTY_VALUE, or null for a missing or non-JobValue entry.
 * readXML and writeXML do nothing here.
 */
package com.fr.data;

import com.fr.script.Calculator;
import com.fr.stable.ListMap;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 校验类，这个类是由用户自己定制校验方式，在这儿用户可以自己定制所需要的校验公式.
 */
public abstract class DefinedVerifyJob implements VerifyJob {

	/**
	 * This key is a different object from DefinedSubmitJob.PROPERTY_VALUE, so a map stored under
	 * one key is not found under the other.
	 */
	public static final Object PROPERTY_VALUE = new Object();
	
	public JobValue getJobValue(Calculator ca, String fieldName) {
		
	 	ListMap map = (ListMap) ca.getAttribute(PROPERTY_VALUE);
	 	Object value = map.get(fieldName);
	 	if(value instanceof JobValue) {
	 		return (JobValue) value;
	 	}
	 	return null;
	 }
	
	@Override
	public void readXML(XMLableReader reader){};

	@Override
	public void writeXML(XMLPrintWriter writer){};
	
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
