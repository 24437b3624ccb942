package com.fr.report.elementcase;

import com.fr.report.ReportHelper;
import com.fr.report.block.ResultBlock;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.Report;
import com.fr.report.stable.ColumnRowMappingArray;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.Iterator;
import java.util.Map;

/**
 * 带行列对照数组的结果ElementCase抽象类.
 *
 */
public abstract class AbstractResultElementCase extends AbstractElementCase implements ResultElementCase, ResultBlock {
    // 结果行列与模板行列的对照数组
    private ColumnRowMappingArray mappingArray = new ColumnRowMappingArray();

    /**
     * 返回报表行对照数组
     * @return 对照数组
     * @see #getColumnMappingArray()
     */
    public int[] getRowMappingArray() {
        return mappingArray.getRowMappingArray();
    }

    /**
     * 设置报表行数组对照
     * @param rowMappingArray 映射数组.
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        mappingArray.setRowMappingArray(rowMappingArray);
    }

    /**
     * 返回报表的列对照数组.
     * @return 对照数组
     * @see #getRowMappingArray()
     */
    public int[] getColumnMappingArray() {
        return mappingArray.getColumnMappingArray();
    }

    /**
     * 把列对照数组设置成columnMappingArray.
     * @param columnMappingArray 对照数组.
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
        mappingArray.setColumnMappingArray(columnMappingArray);
    }

    /**
     * 返回结果CellElement.
     * @param column 列.
     * @param row 行.
     * @return 单元格.
     */
    public ResultCellElement getResultCellElement(int column, int row) {
        // Cells of a result case are expected to be ResultCellElement. Any other cell type here
        // causes a ClassCastException.
        return (ResultCellElement) super.getCellElement(column, row);
    }

    /**
     * 重新计算结果.
     * @param report 报表
     * @param parameterMap 参数
     */
    public void recalculate(Report report, Map parameterMap) {
        // 先清除老的结果
        ReportHelper.clearFormulaResult(this);
        // Old formula results are cleared above, and a fresh Calculator is used, so no values or
        // attributes from a previous pass are reused.
        Iterator ceIt = this.cellIterator();
        recalculate(report, Calculator.createCalculator(), parameterMap, ceIt);
    }

    /**
     * 执行结果
     * @param report 报表
     * @param calculator 执行器
     * @param parameterMap 参数
     * @param ceIt CellElement From this Iterator.
     */
    protected void recalculate(Report report, Calculator calculator, Map parameterMap, Iterator ceIt) {
        // Subclasses can override this to change how the given cells are recalculated. The default
        // hands everything to ReportUtils.
        ReportUtils.recalculate(report, calculator, parameterMap, ceIt);
    }

    /**
     * 从xml流读取AbstractResultElementCase元素.
     * @param reader XMLableReader.
     */
    @Override
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The mapping arrays are read after the superclass content.
        mappingArray.readColumnRowMappingXML(reader);
    }

    /**
     * 写成xml文件.
     * @param writer PrintWriter
     */
    @Override
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Both writeXML and writeCommonXML put the mapping arrays after the superclass output, the
        // same order readXML reads them in.
        mappingArray.writeColumnRowMappings(writer);
    }

    /**
     * Writes the common XML.
     *
     * @param writer the writer which outputs the XML.
     */
    @Override
    public void writeCommonXML(XMLPrintWriter writer) {
        super.writeCommonXML(writer);
        mappingArray.writeColumnRowMappings(writer);
    }
}
