/*
 * Adds the cell insert-policy attribute between the dynamic cell and the expand and write cell
 * classes. The key comes from a subclass. `writeXML` appends the policy after the superclass
 * output whenever one is set. `readXML` rebuilds the policy when the current child tag equals
 * `CellInsertPolicyAttr.XML_TAG`.
 */
package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellInsertPolicyAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 需要有插入功能的单元格需要继承此方法
 * 模版格子父类 (父类，还包含插值属性)
 *
 */
public abstract class AbstractInsertCellElement extends AbstractDynamicCellElement implements InsertAttrElem {
	/**
	 * `AbstractWriteCellElement` maps this key to
	 * `WriteCellElementAttribute.CELLINSERTPOLICYATTR`.
	 */
	protected abstract CellElementAttribute getCellInsertPolicyAttrAttr();
	
	/**
	 * 返回单元格插值属性
	 *
	 * @return 单元格插值属性
	 */
	public CellInsertPolicyAttr getCellInsertPolicyAttr() {
		return (CellInsertPolicyAttr) optionalAttributes.get(getCellInsertPolicyAttrAttr());
	}

	/**
	 * 设置单元格插值属性
	 *
	 * @param cellInsertPolicyAttr 单元格插值属性
	 */
	public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
		putAttr(getCellInsertPolicyAttrAttr(), cellInsertPolicyAttr);
	}

	/**
	 * 写出XML
	 *
	 * @param writer 输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		Object obj;

		// With no policy set nothing is written, so after a load `getCellInsertPolicyAttr` still
		// returns null.
		if ((obj = getCellInsertPolicyAttr()) != null) {
			((CellInsertPolicyAttr) obj).writeXML(writer);
		}
	}

	/**
	 * 读取XML
	 *
	 * @param reader xml流读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			// The tag name is matched against the constant on the policy class itself, not a
			// string literal.
			if (CellInsertPolicyAttr.XML_TAG.equals(tmpName)) {
				CellInsertPolicyAttr cellInsertPolicyAttr = new CellInsertPolicyAttr();
				reader.readXMLObject(cellInsertPolicyAttr);
				setCellInsertPolicyAttr(cellInsertPolicyAttr);
			}
		}
	}
}
