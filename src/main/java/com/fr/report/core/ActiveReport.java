/*
 * Wraps a WorkSheet held in packee so it can act as a report. Page attributes, header and footer,
 * report settings, row heights and column widths are read from and written straight to that
 * worksheet. The result workbook given to setResultWorkBook is what getTableDataSource, getBook
 * and getResultWorkBook all return. Cell, float element, row and column editing, XML reading and
 * writing, recalculation and page set generation throw UnsupportedOperationException unless a
 * subclass overrides them. The privilege control setters do nothing and their getters return null.
 * Cloning copies the worksheet but keeps the same workbook.
 */
package com.fr.report.core;

import com.fr.data.TableDataSource;
import com.fr.general.Inter;
import com.fr.main.FineBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.page.ReportHFProvider;
import com.fr.page.ReportPageAttrProvider;
import com.fr.page.ReportSettingsProvider;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.report.PageECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.Map;

/**
 * An activeReport 's behavior is be defined by its packee.
 */
public abstract class ActiveReport implements PageECReport {
	
	/**
	 * Localized alert text framed by eleven asterisks on each side; it is built once, when the
	 * class is first initialized.
	 */
	protected static final String ALERT_INFO = 
		"***********" + Inter.getLocText("Layer_Report_alert_info") + "***********";
	
	/**
	 * Target of every layout delegation below; those methods use it without a null check, so it
	 * must be non-null before any of them is called.
	 */
	protected WorkSheet packee;
	
	/**
	 * Stays null until setResultWorkBook runs, so the three workbook getters return null before
	 * that call.
	 */
	protected ResultWorkBook workbook;
	
    /**
     * the constructor of ActiveReport
     * @param packee the packee of this active report
     */
    public ActiveReport(WorkSheet packee) {
        // Keeps the caller's reference as given, so later delegated setters change the caller's
        // worksheet object too.
        this.packee = packee;
    }

	/**
	 * The result workbook also serves as the table data source, so data lookups go to the same
	 * object that getBook returns.
	 */
	public TableDataSource getTableDataSource() {
		return workbook;
	}
	
	public FineBook getBook() {
        return workbook;
    }
	
    /**
     * Return the work book that this report belongs to.
     * @return the result work book
     */
    public ResultWorkBook getResultWorkBook() {
        return workbook;
    }
	
	/**
	 * Returns the wrapper itself rather than packee, so callers keep going through the delegating
	 * methods.
	 */
	public Report getReport() {
        return this;
    }
    
    public Iterator iteratorOfElementCase() {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The page type is passed to the worksheet unchanged; header and footer lookups keep no state
     * of their own.
     */
    public ReportHFProvider getFooter(int reportPageType) {
        return packee.getFooter(reportPageType);
    }

    public ReportHFProvider getHeader(int reportPageType) {
        return packee.getHeader(reportPageType);
    }

    public ReportPageAttrProvider getReportPageAttr() {
        return packee.getReportPageAttr();
    }

    public ReportSettingsProvider getReportSettings() {
        return packee.getReportSettings();
    }

    public FU getRowHeight(int row) {
        return packee.getRowHeight(row);
    }

    public FU getColumnWidth(int column) {
        return packee.getColumnWidth(column);
    }

    /**
     * Setters write through to packee; nothing is cached here, so a later getter reads back
     * exactly what the worksheet now holds.
     */
    public void setFooter(int reportPageType, ReportHF reportHF) {
        packee.setFooter(reportPageType, reportHF);
    }

    public void setHeader(int reportPageType, ReportHF reportHF) {
        packee.setHeader(reportPageType, reportHF);
    }

    public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
        packee.setReportPageAttr(reportPageAttr);
    }

    public void setReportSettings(ReportSettingsProvider reportSettings) {
        packee.setReportSettings(reportSettings);
    }

    public void setRowHeight(int row, UNIT newValue) {
        packee.setRowHeight(row, newValue);
    }

    public void setColumnWidth(int column, UNIT newValue) {
        packee.setColumnWidth(column, newValue);
    }

    /**
     * Must be called before the workbook getters give a non-null result; a later call replaces the
     * shared reference for all three.
     */
    public void setResultWorkBook(ResultWorkBook book) {
        this.workbook = book;
    }

    /**
	 *  处理组件元素的图片，默认直接返回传入的report
	 * @param resultbook 报表
	 * @return 处理后的报表
	 */
	public ResultECReport processWidgetAsImage(ResultECReport resultbook){
		// Default hook that returns its argument unchanged; subclasses can override it to swap
		// widgets for images.
		return resultbook;
	}

    @Override
	public Object clone() throws CloneNotSupportedException {
        // super.clone makes a shallow copy, so the workbook reference stays shared between the
        // original and the clone.
        ActiveReport packedReport = (ActiveReport) super.clone();
        // A null packee is left null, which avoids dereferencing it; a non-null one is cloned so
        // setters on the copy do not change the original worksheet.
        if (packee != null) {
            packedReport.packee = (WorkSheet) packee.clone();
        }
        return packedReport;
    }

    /**
     * Recalculation, paging and XML handling throw UnsupportedOperationException, so an
     * ActiveReport cannot be serialized or re-executed through these methods.
     */
    public void recalculate(Report report, Map parameterMap) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void readXML(XMLableReader reader) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void writeCommonXML(XMLPrintWriter writer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * All structural and cell editing below throws UnsupportedOperationException; cell content is
     * not reachable through this type.
     */
    public void insertColumn(int columnIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void insertRow(int rowIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeColumn(int columnIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeRow(int rowIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setCellValue(int column, int row, Object newValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object getCellValue(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public CellElement getCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator getColumn(int columnIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public CellElement removeCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeAllCellElements() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void merge(int rowFrom, int rowTo, int colFrom, int colTo) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator intersect(int column, int row, int width, int height) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getColumnCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int getRowCount() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator cellIterator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator getRow(int rowIndex) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeFloatElement(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public FloatElement removeFloatElement(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void removeAllFloatElements() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void bringFloatElementToFront(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void sendFloatElementToBack(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void bringFloatElementForward(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void sendFloatElementBackward(FloatElement floatElement) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public FloatElement getFloatElement(String name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Iterator floatIterator() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ResultCellElement getResultCellElement(int column, int row) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int[] getRowMappingArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public int[] getColumnMappingArray() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addCellElement(ResultCellElement cell) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void addCellElement(ResultCellElement cell, boolean override) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public boolean removeCellElement(ResultCellElement cell) {
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Remove a cell element in the specified column and row position.
     * @param column the column index
     * @param row the row index
     * @return the removed cell element
     */
    public ResultCellElement removeResultCellElement(int column, int row){
    	throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Row and column privilege registration is accepted and silently ignored.
     */
    public void addRowPrivilegeControl(int row, String selectedRole) {
        // ActiveReport不需要这个实现
    }
    
    public void addColumnPrivilegeControl(int column, String selectedRole) {
        // ActiveReport不需要这个实现
    }
    
    public void removeColumnPrivilegeControl(int column, String selectedRole) {
        // ActiveReport不需要这个实现
    }
    
    public void removeRowPrivilegeControl(int row, String selectedRole) {
        // ActiveReport不需要这个实现
    }
    
    /**
     * Always null, so callers must treat a missing privilege control as the normal result here.
     */
    public ColumnRowPrivilegeControl getRowPrivilegeControl(int row) {
        return null;
    }

    public ColumnRowPrivilegeControl getColumnPrivilegeControl(int column) {
        return null;
    }
}
