/*
 * Base for reports with a single element-case block: the constructor calls
 * createElementCaseBlockImplement, so subclasses decide whether the block holds template or result
 * cells, and nearly every cell, size, float element and row or column privilege call is forwarded
 * to that block. The report itself keeps the attribute set for paper settings, headers and
 * footers, the owning book, and the sheet privilege control. XML reading splits child nodes
 * between report and block by tag, and cloning copies the block, the attribute set and the
 * privilege control. Because the constructor runs before subclass field initializers,
 * createElementCaseBlockImplement must not rely on subclass fields.
 */
package com.fr.report.report;

import com.fr.base.DynamicUnitList;
import com.fr.data.TableDataSource;
import com.fr.general.ComparatorUtils;
import com.fr.main.FineBook;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.core.ReportHF;
import com.fr.report.stable.ReportAttrSet;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedStyleList;

import java.util.Collections;
import java.util.Iterator;

/**
 * 单元格报表: 报表属性(纸张, 页眉页脚), 所在的工作簿, 权限控制, 以及唯一的报表块block.
 * 所有单元格操作都交给block.
 */
public abstract class AbstractECReport implements ECReport {

	/**
	 * Replaced only by clone and cloneWithoutCellCase; every element-case method below
	 * dereferences it without a null check.
	 */
	protected ElementCaseBlockImplement block;

	/**
	 * Shared by reference after copyReportAttr, so a change made through one report shows in the
	 * other until either one is cloned.
	 */
	private ReportAttrSet reportAttrSet = new ReportAttrSet();

	/**
	 * Set only through the protected setBook; until then getBook and getTableDataSource return
	 * null.
	 */
	private FineBook book;

	private WorkSheetPrivilegeControl workSheetPrivilegeControl;

	public AbstractECReport() {
		this.block = createElementCaseBlockImplement();
	}

	/**
	 * 创建报表块, 模板与结果各有各的实现.
	 */
	protected abstract ElementCaseBlockImplement createElementCaseBlockImplement();

	public ElementCaseBlockImplement getBlock() {
		return block;
	}

	// ------------------------- report -------------------------

	public boolean isElementCaseReport() {
		return true;
	}

	public TableDataSource getTableDataSource() {
		// Returns the owning book itself as the data source, which relies on FineBook being a
		// TableDataSource; null before setBook.
		return book;
	}

	public Iterator iteratorOfElementCase() {
		// A one-element iterator, since this report has exactly one element case; the list is
		// immutable, so remove on the iterator throws.
		return Collections.singletonList(block).iterator();
	}

	public FineBook getBook() {
		return book;
	}

	protected void setBook(FineBook book) {
		this.book = book;
	}

	public ReportSettingsProvider getReportSettings() {
		return reportAttrSet.getReportSettings();
	}

	public void setReportSettings(ReportSettingsProvider reportSettings) {
		reportAttrSet.setReportSettings(reportSettings);
	}

	public ReportHFProvider getHeader(int reportPageType) {
		// Which header belongs to which page type is decided by ReportAttrSet; this report only
		// forwards the type.
		return reportAttrSet.getHeader(reportPageType);
	}

	public void setHeader(int reportPageType, ReportHF reportHF) {
		reportAttrSet.setHeader(reportPageType, reportHF);
	}

	public ReportHFProvider getFooter(int reportPageType) {
		return reportAttrSet.getFooter(reportPageType);
	}

	public void setFooter(int reportPageType, ReportHF reportHF) {
		reportAttrSet.setFooter(reportPageType, reportHF);
	}

	public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
		// Created on first read so callers never receive null; writeXML checks the raw field and
		// writes no privilege control if none was read, set or requested.
		if (workSheetPrivilegeControl == null) {
			workSheetPrivilegeControl = new WorkSheetPrivilegeControl();
		}
		return workSheetPrivilegeControl;
	}

	public void setWorkSheetPrivilegeControl(WorkSheetPrivilegeControl workSheetPrivilegeControl) {
		this.workSheetPrivilegeControl = workSheetPrivilegeControl;
	}

	// ------------------------- element case -------------------------

	public ReportPageAttrProvider getReportPageAttr() {
		// Page attributes live on the block, not in reportAttrSet, so they follow the block rather
		// than the shared report attributes.
		return block.getReportPageAttr();
	}

	public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
		block.setReportPageAttr(reportPageAttr);
	}

	public CellElement getCellElement(int column, int row) {
		return block.getCellElement(column, row);
	}

	public void addCellElement(CellElement cell) {
		block.addCellElement(cell);
	}

	public void addCellElement(CellElement cell, boolean override) {
		block.addCellElement(cell, override);
	}

	public boolean removeCellElement(CellElement cell) {
		return block.removeCellElement(cell);
	}

	public CellElement removeCellElement(int column, int row) {
		return block.removeCellElement(column, row);
	}

	public void removeAllCellElements() {
		block.removeAllCellElements();
	}

	public void setCellValue(int column, int row, Object newValue) {
		block.setCellValue(column, row, newValue);
	}

	public Object getCellValue(int column, int row) {
		return block.getCellValue(column, row);
	}

	public Iterator getColumn(int columnIndex) {
		return block.getColumn(columnIndex);
	}

	public Iterator getRow(int rowIndex) {
		return block.getRow(rowIndex);
	}

	public Iterator cellIterator() {
		return block.cellIterator();
	}

	public Iterator intersect(int column, int row, int width, int height) {
		return block.intersect(column, row, width, height);
	}

	public int getColumnCount() {
		return block.getColumnCount();
	}

	public int getRowCount() {
		return block.getRowCount();
	}

	public void merge(int rowFrom, int rowTo, int colFrom, int colTo) {
		// Rows come first here, then columns, unlike the column-first order of getCellElement and
		// intersect.
		block.merge(rowFrom, rowTo, colFrom, colTo);
	}

	public void insertRow(int rowIndex) {
		block.insertRow(rowIndex);
	}

	public void removeRow(int rowIndex) {
		block.removeRow(rowIndex);
	}

	public void insertColumn(int columnIndex) {
		block.insertColumn(columnIndex);
	}

	public void removeColumn(int columnIndex) {
		block.removeColumn(columnIndex);
	}

	public DynamicUnitList getRowHeightList_DEC() {
		return block.getRowHeightList_DEC();
	}

	public DynamicUnitList getColumnWidthList_DEC() {
		return block.getColumnWidthList_DEC();
	}

	/**
	 * Sizes are returned as FU but may be set with any UNIT.
	 */
	public FU getRowHeight(int row) {
		return block.getRowHeight(row);
	}

	public void setRowHeight(int row, UNIT rowHeight) {
		block.setRowHeight(row, rowHeight);
	}

	public FU getColumnWidth(int column) {
		return block.getColumnWidth(column);
	}

	public void setColumnWidth(int column, UNIT columnWidth) {
		block.setColumnWidth(column, columnWidth);
	}

	public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
		block.shrinkTOFitRowHeightForCellElement(ce);
	}

	public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
		block.shrinkTOFitColumnWidthForCellElement(ce);
	}

	public void addFloatElement(FloatElement floatElement) {
		block.addFloatElement(floatElement);
	}

	public boolean removeFloatElement(FloatElement floatElement) {
		return block.removeFloatElement(floatElement);
	}

	public FloatElement removeFloatElement(String name) {
		return block.removeFloatElement(name);
	}

	public void removeAllFloatElements() {
		block.removeAllFloatElements();
	}

	public void bringFloatElementToFront(FloatElement floatElement) {
		block.bringFloatElementToFront(floatElement);
	}

	public void sendFloatElementToBack(FloatElement floatElement) {
		block.sendFloatElementToBack(floatElement);
	}

	public void bringFloatElementForward(FloatElement floatElement) {
		block.bringFloatElementForward(floatElement);
	}

	public void sendFloatElementBackward(FloatElement floatElement) {
		block.sendFloatElementBackward(floatElement);
	}

	public FloatElement getFloatElement(String name) {
		return block.getFloatElement(name);
	}

	public Iterator floatIterator() {
		return block.floatIterator();
	}

	/**
	 * Row and column privilege controls are kept per index in the block, apart from the
	 * sheet-level control this report holds.
	 */
	public void addRowPrivilegeControl(int row, String name) {
		block.addRowPrivilegeControl(row, name);
	}

	public void addColumnPrivilegeControl(int column, String name) {
		block.addColumnPrivilegeControl(column, name);
	}

	public void removeColumnPrivilegeControl(int column, String name) {
		block.removeColumnPrivilegeControl(column, name);
	}

	public void removeRowPrivilegeControl(int row, String name) {
		block.removeRowPrivilegeControl(row, name);
	}

	public ColumnRowPrivilegeControl getRowPrivilegeControl(int row) {
		return block.getRowPrivilegeControl(row);
	}

	public ColumnRowPrivilegeControl getColumnPrivilegeControl(int column) {
		return block.getColumnPrivilegeControl(column);
	}

	// ------------------------- XML -------------------------

	/**
	 * 读取报表: ReportAttrSet, PrivilegeControl, StyleList由报表读, 其他节点交给报表块.
	 */
	public void readXML(XMLableReader reader) {
		// Only child nodes are dispatched; the report's own element events are skipped.
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if ("Version".equals(tagName)) {
			String tmpVal = reader.getElementValue();
			if (tmpVal != null) {
				// The text is parsed as a double and stored on the reader's version object; a
				// non-numeric value throws NumberFormatException.
				reader.getXMLVersion().setVersion(Double.parseDouble(tmpVal));
			}
		} else if ("StyleList".equals(tagName)) {
			// Styles go into the shared list returned by SynchronizedStyleList, not into a field
			// of this report.
			SynchronizedStyleList.getSynchronizedStyleList().deXmlizeStyleList(reader);
		} else if ("ReportAttrSet".equals(tagName)) {
			// Recreates the set if it is null, then lets it read its own subtree.
			if (reportAttrSet == null) {
				reportAttrSet = new ReportAttrSet();
			}
			reader.readXMLObject(reportAttrSet);
		} else if ("PrivilegeControl".equals(tagName)) {
			// A new control replaces any existing one instead of being merged into it.
			WorkSheetPrivilegeControl wpc = new WorkSheetPrivilegeControl();
			reader.readXMLObject(wpc);
			setWorkSheetPrivilegeControl(wpc);
		} else {
			// Every other tag is passed to the block, so the block decides what unknown tags mean.
			block.readXML(reader);
		}
	}

	/**
	 * Writes the attribute set, then the block, then the privilege control; no StyleList or
	 * Version node is written here, although readXML accepts both.
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (reportAttrSet != null) {
			reportAttrSet.writeXML(writer);
		}
		block.writeXML(writer);
		if (workSheetPrivilegeControl != null) {
			workSheetPrivilegeControl.writeXML(writer);
		}
	}

	/**
	 * 写出报表块中除格子以外的内容
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		// Like writeXML without the privilege control, and the block writes only its common part.
		if (reportAttrSet != null) {
			reportAttrSet.writeXML(writer);
		}
		block.writeCommonXML(writer);
	}

	/**
	 * 把报表属性(纸张, 页眉页脚)复制给toReport, 两者共用同一个属性对象.
	 */
	public void copyReportAttr(AbstractECReport toReport) {
		if (toReport == null) {
			return;
		}
		// Shares the object rather than copying it; cloning either report later gives it a private
		// copy.
		toReport.reportAttrSet = this.reportAttrSet;
	}

	// ------------------------- clone -------------------------

	/**
	 * @return 一个格子为空的拷贝
	 */
	public Object cloneWithoutCellCase() throws CloneNotSupportedException {
		// Starts from a field-by-field copy; the block is then replaced by a cell-less copy and
		// the attributes by clones, while book stays shared with the original.
		AbstractECReport cloned = (AbstractECReport) super.clone();
		cloned.block = (ElementCaseBlockImplement) block.cloneWithoutCellCase();
		cloneAttrs(cloned);
		return cloned;
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractECReport cloned = (AbstractECReport) super.clone();
		// Same as cloneWithoutCellCase except that the whole block, cells included, is cloned.
		cloned.block = (ElementCaseBlockImplement) block.clone();
		cloneAttrs(cloned);
		return cloned;
	}

	/**
	 * Null fields stay as the field copy left them, that is null.
	 */
	private void cloneAttrs(AbstractECReport cloned) throws CloneNotSupportedException {
		if (reportAttrSet != null) {
			cloned.reportAttrSet = (ReportAttrSet) reportAttrSet.clone();
		}
		if (workSheetPrivilegeControl != null) {
			cloned.workSheetPrivilegeControl = (WorkSheetPrivilegeControl) workSheetPrivilegeControl.clone();
		}
	}

	public boolean equals(Object o) {
		// Only the attribute set and the block are compared; book and the sheet privilege control
		// are ignored.
		return o instanceof AbstractECReport
				&& ComparatorUtils.equals(this.reportAttrSet, ((AbstractECReport) o).reportAttrSet)
				&& ComparatorUtils.equals(this.block, ((AbstractECReport) o).block);
	}
}
