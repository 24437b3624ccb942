/*
 * Gives every block of a poly report a name, bounds, a cells-or-not flag and a PolyBlockAttr, plus
 * XML reading and writing; ElementCaseBlockImplement is the sheet-wide implementation.
 */
package com.fr.report.block;

import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.xml.XMLable;

/**
 * 聚合报表中的一个块: 有名字和位置大小, 可以是单元格块或者图表块.
 */
public interface Block extends XMLable {

	/**
	 * @return 块名
	 */
	public String getBlockName();

	public void setBlockName(String name);

	/**
	 * @return 是否是单元格块
	 */
	public boolean isCells();

	/**
	 * @return 块的位置和大小
	 */
	public UnitRectangle getBounds();

	public void setBounds(UnitRectangle bounds);

	public PolyBlockAttr getBlockAttr();

	public void setBlockAttr(PolyBlockAttr blockAttr);
}
