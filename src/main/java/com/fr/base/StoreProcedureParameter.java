/*
 * A named stored-procedure parameter that holds a schema code and a type code and converts string
 * values by type. setValue turns a string into a typed object through sqlType, and type 31 wraps
 * the value in a Formula made by StableFactory. getType reports 31 for any string value that
 * starts with "=", whatever type is stored. writeXML writes an Attributes element and then the
 * value object, and readXML reads them back child by child.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.general.DateUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.FormulaProvider;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Date;

public class StoreProcedureParameter extends  Parameter {
	private  int schema;//存储过程参数的类型
	private   int  type; //数据库的字段类型，在JDBC中没有相应的数据类型，addPatameter的时候避免出现异常
	
	public  StoreProcedureParameter() {
		// The value is a plain Object, not a String, so with type -10 setValue stores it
		// unchanged.
		this("",new Object(), 2147483645, -10);
	}
	
	public  StoreProcedureParameter(String  name,  int  schema, int type) {
		// The empty string goes through sqlType: type 4 gives Integer 1, and type 91 gives the
		// current Date.
		this(name, "", schema, type);
	}
	
	public StoreProcedureParameter(String name, Object value, int schema, int type) {
        setName(name);
        setSchema(schema);
        setType(type);
        setValue(value);
    }
	
	private  static Object sqlType(int type, String value) {
		// Empty input gives a default for each type (1, 1.0, TRUE, now, empty string). Non-empty
		// input is parsed, so a malformed number throws NumberFormatException. Type 31 ignores the
		// value and returns a new empty Formula, and unlisted types give an empty String.
		switch(type) {
		case 12: 
			return ComparatorUtils.equals(value, "") ? new String() :  String.valueOf(value);
			
		case 4: 
			return ComparatorUtils.equals(value, "") ? new Integer(1) : new Integer(Integer.parseInt(value));
      
		case 3: 
			return ComparatorUtils.equals(value, "") ? new Double(1) : new Double(Double.parseDouble(value));
      
		case 16: 
			return ComparatorUtils.equals(value, "") ? Boolean.TRUE : Boolean.valueOf(value);
      
		case 91: 
			return ComparatorUtils.equals(value, "") ? new Date() : DateUtils.string2Date(value, false);
      
		case 31: // 公式类型
			return StableFactory.createXmlObject("Formula");
			
		case -10:
			return new Object();
		}
		return new String();	
	}
	
	/**
	 * 返回参数的值
	 * @return  参数的值
	 */
	public Object getValue() {
		// A string still held while getType is 31 becomes a Formula when read, and that Formula is
		// stored back so later calls return the same object. A null value is reported as "".
		if (getType() == 31 && value instanceof String) {
			FormulaProvider fp = (FormulaProvider)StableFactory.createXmlObject("Formula");
			fp.setContent((String)value);
			value = fp;
		}
		return value == null ? "" : value;
	}
	
	/**
	 * 设置参数的值
	 * @param obj   参数的值
	 */
	public void setValue(Object obj) {
		// This tests the stored type field, not getType. The wrapped Formula is no longer a
		// String, so sqlType is skipped. Here obj must be non-null for toString.
		if (type == 31) {
			FormulaProvider fp = (FormulaProvider)StableFactory.createXmlObject("Formula");
			fp.setContent(obj.toString());
			obj = fp;
		}
		
		// Non-string values such as a Formula or a Date are kept as they are.
		if (obj instanceof String) {
			this.value = sqlType(type, (String)obj);
		} else {
			this.value = obj;
		}
	}
	
	
	/**
	 *  返回该参数的存储过程参数类型
	 *  @return   该参数的存储过程参数类型
	 */
	public int getSchema() {
		return schema;
	}
	
	/**
	 * 设置存储过程参数类型,可为int类型的
	 * @param value  存储过程参数类型
	 */
	public void setSchema(int value) {
		schema = value;
	}
	
	/**
	 * 返回type，数据库的类型
	 * @return 数据库的类型
	 */
	public  int   getType() {
		// Example: type 12 with value "=A1" reports 31, which in turn makes getValue turn the
		// string into a Formula.
		if (value instanceof String && ((String) value).startsWith("=")) {
			return 31;
		}
		
		return type;
	}
	
	/**
	 * 设置type的值
	 * @param  value    数据库字段的类型
	 */
	public  void  setType(int value) {
		type = value;
	}
	
	

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("[name:"+getName()+"]");
        buffer.append("[type:"+getType()+"]");
        buffer.append("[schema:"+getSchema()+"]");
        buffer.append("[value:"+getValue().toString()+"]");
        
        return buffer.toString();
    }
       
    /**
     * 输出XML.
     * @param writer printwriter
     */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes")
		      .attr("name", getName())
		      .attr("type", getType())
		      .attr("schema", getSchema())
		      .end();
		
		// getValue is used here, so a null value is written as "" and a formula string as a
		// Formula.
		GeneralXMLTools.writeObject(writer, getValue());
	}

    /**
     * 读取XML
     * @param reader inputstreamreader
     */
	public void readXML(XMLableReader reader) {
		String tmpVal = null;
		
		if(reader.isChildNode()) {
			String name= reader.getTagName();
			if ("Object".equals(name) || "O".equals(name)) {
				Object value = GeneralXMLTools.readObject(reader);
				// The conversion uses whatever type is set when this child is read, so the order
				// of the Object and Attributes children matters. writeXML puts Attributes first.
				setValue(value);
				
			} else if ("Attributes".equals(name)) {
				 if ((tmpVal = reader.getAttrAsString("name", null)) != null) {
					 setName(tmpVal);
				 }
			  
				// Missing attributes set both schema and type to 0.
				setSchema(reader.getAttrAsInt("schema", 0));
				setType(reader.getAttrAsInt("type", 0));  
			}
		}
	}
}
