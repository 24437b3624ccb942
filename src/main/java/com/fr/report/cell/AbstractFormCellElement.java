package com.fr.report.cell;

import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.FormCellElementAttribute;

/**
 * 表单格子，用于表单中，别用于其他地方
 *
 */
public abstract class AbstractFormCellElement extends AbstractWidgetCellElement implements FormCellElement {

	/**
	 * 获得控件的属性名 表单格子需要实现这个方法 否则获得的是空
	 * @return 控件属性
	 */
	@Override
	protected CellElementAttribute getWidgetAttr() {
		// Form cells keep their attributes under FormCellElementAttribute keys, apart from the
		// WriteCellElementAttribute and PageCellElementAttribute keys used by the other cell
		// kinds.
		return FormCellElementAttribute.WIDGET;
	}

	/**
	 * 返回单元格格式属性
	 *
	 *
	 * @return 格式属性对象.
	 */
	@Override
	protected CellElementAttribute getCellGUIAttrAttr() {
		return FormCellElementAttribute.CELLGUIATTR;
	}

	/**
	 * 返回链接属性
	 *
	 *
	 * @return 链接属性
	 */
	@Override
	protected CellElementAttribute getNameHyperLinkGroupAttr() {
		return FormCellElementAttribute.NAMEHYPERLINKGROUP;
	}

	/**
	 * 返回去除扩展信息之后的属性名称
	 *
	 *
	 * @return 返回扩展属性
	 */
	@Override
	protected CellElementAttribute getPageAttr() {
		return FormCellElementAttribute.PAGE;
	}

	/**
	 * 兼容旧版本保存值(自定义单元格格子需要实现此方法)
	 *
	 *
	 * @param value 要保存的值对象
	 * @return 值对象
	 */
	@Override
	protected Object dealWithSaveValue4Compatible(Object value) {
		// Form cells save their value as it is, with no compatibility conversion.
		return value;
	}

	/**
	 * 单元格是否是录入属性的单元格
	 * @return 若是写入型单元格返回true,否则返回false.
	 */
	public boolean isWriter() {
		// A form cell is neither a write cell nor a view cell.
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
