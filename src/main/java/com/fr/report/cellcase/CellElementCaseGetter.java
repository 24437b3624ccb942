/*
 * Read-only view adding column widths, row heights (as FU values) and float elements to
 * ElementGetter.
 */
package com.fr.report.cellcase;

import com.fr.report.elementcase.ElementGetter;
import com.fr.stable.unit.FU;

import java.util.Iterator;

/**
 * 可读取格子, 行高列宽和悬浮元素的对象(结果sheet, 切好的页面...).
 */
public interface CellElementCaseGetter extends ElementGetter {

	public FU getColumnWidth(int column);

	public FU getRowHeight(int row);

	public Iterator floatIterator();
}
