/*
 * Extends the sheet block with typed result-cell access and a ColumnRowMappingArray that travels
 * with the cells. Every XML pass handles the inherited content first and the mapping after it, and
 * clone gives the copy its own mapping.
 */
package com.fr.report.block;

import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.elementcase.ResultElementCase;
import com.fr.report.report.Report;
import com.fr.report.stable.ColumnRowMappingArray;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Map;

/**
 * 结果sheet里的报表块, 带有结果行列与模板行列的对照数组.
 */
public class ResultElementCaseBlockImplement extends ElementCaseBlockImplement implements ResultElementCase, ResultBlock {

	private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();

	public ResultElementCaseBlockImplement(CellElementCaseCreator creator) {
		super(creator);
	}

	/**
	 * Casts whatever the inherited grid holds, so a cell that is not a ResultCellElement throws
	 * ClassCastException, while an empty position passes through as null.
	 */
	public ResultCellElement getResultCellElement(int column, int row) {
		return (ResultCellElement) super.getCellElement(column, row);
	}

	public int[] getRowMappingArray() {
		return mappingArray.getRowMappingArray();
	}

	public void setRowMappingArray(int[] rowMappingArray) {
		mappingArray.setRowMappingArray(rowMappingArray);
	}

	public int[] getColumnMappingArray() {
		return mappingArray.getColumnMappingArray();
	}

	public void setColumnMappingArray(int[] columnMappingArray) {
		mappingArray.setColumnMappingArray(columnMappingArray);
	}

	/**
	 * 清除上次的公式结果, 用新的Calculator重算所有格子.
	 */
	public void recalculate(Report report, Map parameterMap) {
		ReportHelper.clearFormulaResult(this);
		// The Calculator is created fresh on each call, and the iteration covers every cell that
		// cellIterator yields.
		ReportUtils.recalculate(report, Calculator.createCalculator(), parameterMap, cellIterator());
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The same reader position is offered to the cell case first and then to the mapping
		// array, each picking out its own nodes.
		mappingArray.readColumnRowMappingXML(reader);
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Mappings are appended after the inherited content; writeCommonXML below follows the same
		// order.
		mappingArray.writeColumnRowMappings(writer);
	}

	public void writeCommonXML(XMLPrintWriter writer) {
		super.writeCommonXML(writer);
		mappingArray.writeColumnRowMappings(writer);
	}

	public Object clone() throws CloneNotSupportedException {
		ResultElementCaseBlockImplement cloned = (ResultElementCaseBlockImplement) super.clone();
		// Replaces the holder the copy got from super.clone and copies both int arrays, so editing
		// a mapping in one block never changes the other; null arrays stay null.
		cloned.mappingArray = new ColumnRowMappingArray();
		cloned.mappingArray.setRowMappingArray(copy(getRowMappingArray()));
		cloned.mappingArray.setColumnMappingArray(copy(getColumnMappingArray()));
		return cloned;
	}

	private static int[] copy(int[] array) {
		return array == null ? null : array.clone();
	}
}
