/*
 * Binds result cells used by complex reports to the `PageCellElementAttribute` keys for format,
 * hyperlink and page attributes. It marks these cells as neither writer nor view cells. When a
 * value is saved, it turns an unevaluated `Formula` into a `ResultFormula` with its text moved
 * aside.
 */
package com.fr.report.cell;

import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.PageCellElementAttribute;

/**
 * 复杂报表用
 *
 */
public abstract class AbstractPageCellElement extends AbstractCellElement implements ResultCellElement {

	/**
	 * 返回格子的格式属性
	 *
	 *
	 * @return 格式属性
	 */
	@Override
	protected CellElementAttribute getCellGUIAttrAttr() {
		return PageCellElementAttribute.CELLGUIATTR;
	}

	/**
	 * 返回格子的链接属性
	 *
	 *
	 * @return 链接属性
	 */
	@Override
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return PageCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	/**
	 * 返回格子的翻页属性
	 *
	 *
	 * @return 翻页属性
	 */
	@Override
	protected CellElementAttribute getPageAttr() {
		return PageCellElementAttribute.PAGE;
	}

	/**
	 * 处理保存值, 兼容老版本的
	 *
	 *
	 * @param value 原始值
	 * @return 处理兼容之后的值
	 */
	@Override
	protected Object dealWithSaveValue4Compatible(Object value) {
		// Non-formula values, and formulas that already report `isResult()`, are returned
		// unchanged.
		if (value instanceof Formula && !((Formula) value).isResult()) {
			final ResultFormula rf = new ResultFormula((Formula) value);
			// The formula text moves to the transfer content and the content is blanked. For
			// example, a formula with content "=A1" becomes a `ResultFormula` with transfer
			// content "=A1" and content "".
			rf.setTransferContent(rf.getContent());
			rf.setContent("");

			value = rf;
		}

		return value;
	}
	
	/**
	 * 单元格是否是录入属性的单元格
	 * @return 若是写入型单元格返回true,否则返回false.
	 */
	public boolean isWriter() {
		return false;
	}
	/**
	 * 判断是否是依赖属性的格子
	 * @return 是依赖属性格子返回true,否则返回false.
	 */
	public boolean isView() {
		return false;
	}
}
