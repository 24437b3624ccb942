/*
 * Adds the cell expand attribute on top of the insert-policy cell. Its key defaults to
 * `TemplateCellElementAttribute.CELLEXPANDATTR`. `writeXML` appends the attribute after everything
 * the superclasses write. `readXML` accepts it under either the "Expand" tag or the
 * "CellExpandAttr" tag.
 */
package com.fr.report.cell;

import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.TemplateCellElementAttribute;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 带表扩掌控的模版格子
 *
 *
 */
public abstract class AbstractExpandCellElement extends AbstractInsertCellElement implements ExpandAttrElem {

	/**
	 * Unlike the other attribute keys this one has a concrete default, so subclasses override it
	 * only when they need a different key.
	 */
	protected CellElementAttribute getCellExpandAttrAttr() {
		return TemplateCellElementAttribute.CELLEXPANDATTR;
	}

	/**
	 * 获取模版单元格扩展属性
	 *
	 * @return 单元格扩展属性
	 */
	@Override
	public CellExpandAttr getCellExpandAttr() {
		return (CellExpandAttr) optionalAttributes.get(getCellExpandAttrAttr());
	}

	/**
	 * 设置扩展属性
	 *
	 * @param cellExpandAttr 扩展属性
	 */
	public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
		putAttr(getCellExpandAttrAttr(), cellExpandAttr);
	}

	/**
	 * 写出XML
	 *
	 * @param writer 输出流writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		Object obj;

		if ((obj = getCellExpandAttr()) != null) {
			((CellExpandAttr) obj).writeXML(writer);
		}
	}

	/**
	 * 读取XML
	 *
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("Expand".equals(tmpName)) {
				CellExpandAttr cellExpandAttr = new CellExpandAttr();
				reader.readXMLObject(cellExpandAttr);
				setCellExpandAttr(cellExpandAttr);
				//老版本中的垂直分组设为Both方向
				if (!(getValue() instanceof DSColumn) && reader.getXMLVersion().getVersion() == 6.1) {
					cellExpandAttr.setDirection((byte) 2);
				}
			}
			// 加了新属性,要注意是否加了相应读取的方法 否则不会回归原样
			else if ("CellExpandAttr".equals(tmpName)) {
				// The "CellExpandAttr" tag yields the same attribute type, but it never gets the
				// version 6.1 direction adjustment that "Expand" gets.
				setCellExpandAttr((CellExpandAttr)reader.readXMLObject(new CellExpandAttr()));
			}
		}
	}
}
