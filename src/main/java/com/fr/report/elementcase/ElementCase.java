package com.fr.report.elementcase;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.cellcase.CellElementCase;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLable;

/**
 *
 * 报表块接口: 包含单元格、悬浮元素、行高列宽以及行列权限控制.
 * 
 */
public interface ElementCase extends CellElementCase,FloatElementCase,ElementGetter,XMLable {

	/**
	 * This is the XML element name for an element case. It is a constant so that writing and
	 * reading use the same string. Row and column indexes in this interface start at 0.
	 */
	public static final String XML_TAG = "ElementCase";
	
	/**
	 * 设置页面属性
	 * @param reportPageAttr 页面属性
	 * 
	 */
	void setReportPageAttr(ReportPageAttrProvider reportPageAttr);

	/**
	 * 格子自适应调整高度
	 * @param ce cellelement
	 */
	void shrinkTOFitRowHeightForCellElement(CellElement ce);

	/**
	 * 格子自适应调整宽度
	 * @param ce 单元格
	 */
	void shrinkTOFitColumnWidthForCellElement(CellElement ce);
	
	/**
	 * 根据UNIT,返回行值
	 * @return 行高.
	 */
	DynamicUnitList getRowHeightList_DEC();
	
	/**
	 * 根据UNIT,返回列值
	 * @return 列宽.
	 */
	DynamicUnitList getColumnWidthList_DEC();
	
	/**
	 * 设置column的width.
	 * @param column 列.
	 * @param columnWidth 列宽.
	 */
	void setColumnWidth(int column, UNIT columnWidth);
	
	/**
	 * 设置Row的height.
	 * @param row 行.
	 * @param rowHeight 行高.
	 */
	void setRowHeight(int row, UNIT rowHeight);
	
	/**
	 * 把name增加到row的权限控制当中.
	 * @param row 行
	 * @param name 名字.
	 */
	void addRowPrivilegeControl(int row, String name);
	
	/**
	 * 把name增加到column的权限控制当中.
	 * @param column 列. 0开始
	 * @param name 名字
	 */
	void addColumnPrivilegeControl(int column, String name);
	
	/**
	 * 从column的权限控制中移除name.
	 * @param column 列. 0开始
	 * @param name 名字
	 */
	void removeColumnPrivilegeControl(int column, String name);

	/**
	 * 从row的权限控制中移除name.
	 * @param name 名字
	 * @param row 行, 0开始
	 */
	void removeRowPrivilegeControl(int row, String name);
	
	/**
	 * 返回该行的权限控制
	 * @param row 行, 0开始
	 * @return 该行的EC权限控制
	 */
	ColumnRowPrivilegeControl getRowPrivilegeControl(int row);

	/**
	 * 返回该列的权限控制
	 * @param column 列. 0开始
	 * @return 该列的EC权限控制
	 */
	ColumnRowPrivilegeControl getColumnPrivilegeControl(int column);
}
