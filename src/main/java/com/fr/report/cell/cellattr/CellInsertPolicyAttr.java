/*
 * Stores what a cell does when a whole row or column is inserted: a policy string, one of "null",
 * "default" or "copy" as named by the constants here, and an optional default value. Both are read
 * and written as children of the CellInsertPolicy element. modColumnRow passes a row or column
 * change on to the default value only when the policy is "default" and that value is a Formula.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.Formula;
import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * Cell的插入整行,列行为属性
 */
public class CellInsertPolicyAttr implements XMLable {

	// Cell的标签
	public static String XML_TAG = "CellInsertPolicy";

	// 不插入
	public static String INSERT_POLICY_NULL = "null";

	// 填充默认值
	public static String INSERT_POLICY_DEFAULT = "default";

	// 复制相邻内容
	public static String INSERT_POLICY_COPY = "copy";

	/**
	 * Starts as "null", the no-insert policy; writeXML omits the InsertPolicy child in that state,
	 * so a fresh reader instance keeps this initial value.
	 */
	private String insertPolicy = INSERT_POLICY_NULL;

	/**
	 * Read from an Object or O child through GeneralXMLTools; null means none and is not written.
	 */
	private Object defaultInsertValue = null;

	public CellInsertPolicyAttr() {
	}

	public String getInsertPolicy() {
		return insertPolicy;
	}

	public void setInsertPolicy(String policy) {
		this.insertPolicy = policy;
	}

	public Object getDefaultInsertValue() {
		return this.defaultInsertValue;
	}

	public void setDefaultInsertValue(Object defaultValue) {
		this.defaultInsertValue = defaultValue;
	}

	/**
	 * <InsertPolicy>default</InsertPolicy>
	 * @param reader 读取者
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String nodeName = reader.getTagName();
			// Any non-null text is stored as it is; it is not checked against the three constants.
			if ("InsertPolicy".equals(nodeName)) {
				String tmpVal;
				if ((tmpVal = reader.getElementValue()) != null) {
					this.setInsertPolicy(tmpVal);
				}
			} else if("Object".equals(nodeName) || "O".equals(nodeName)){
				setDefaultInsertValue(GeneralXMLTools.readObject(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Compares with the literal "null", the same text as INSERT_POLICY_NULL.
		if (!"null".equals(this.insertPolicy)) {
			writer.startTAG("InsertPolicy").textNode(this.insertPolicy).end();
		}
		if (this.defaultInsertValue != null) {			
			GeneralXMLTools.writeObject(writer, this.defaultInsertValue);			
		}
		writer.end();
	}

	public boolean equals(Object o) {
		// Equal only when both the policy and the default value match through ComparatorUtils.
		return o instanceof CellInsertPolicyAttr
				&& ComparatorUtils.equals(insertPolicy, ((CellInsertPolicyAttr) o).insertPolicy)
				&& ComparatorUtils.equals(defaultInsertValue, ((CellInsertPolicyAttr) o).defaultInsertValue);
	}

	/**
	 * 克隆
	 * @throws CloneNotSupportedException
	 * @return 对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// A Formula default is copied, so modColumnRow on one does not change the other's.
		CellInsertPolicyAttr cloned = (CellInsertPolicyAttr) super.clone();
		if (this.defaultInsertValue instanceof Formula) {
			cloned.defaultInsertValue = ((Formula) this.defaultInsertValue).clone();
		}
		return cloned;
	}
	
	/**
	 * 行号改变后修改默认值公式
	 * @param modColumnRow 行列修改
	 */
	public void modColumnRow(MOD_COLUMN_ROW modColumnRow) {
		// Other policies leave the value untouched, even a Formula; a matching Formula is changed
		// in place, not replaced.
		if (INSERT_POLICY_DEFAULT.equals(this.getInsertPolicy())) {
		    Object value = this.getDefaultInsertValue();
		    if(value instanceof Formula){
    		    Formula formula = (Formula) value;
    		    formula.modColumnRow(modColumnRow);
		    }
		}
	}
}
