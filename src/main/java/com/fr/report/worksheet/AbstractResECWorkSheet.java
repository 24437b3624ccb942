/*
 * Base class for result element-case worksheets: it keeps its cells in a
 * ResultElementCaseBlockImplement, which holds the template-to-result row and column mapping
 * arrays that this class reads and writes. Subclasses supply the cell creator the block is built
 * with. Recalculation clears formula results, then reruns the sheet's cells through ReportUtils
 * with a new Calculator. Pagination picks its page generator by whether both mapping arrays are
 * set.
 */
package com.fr.report.worksheet;

import com.fr.main.workbook.ResultWorkBook;
import com.fr.page.PageGeneratorProvider;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.report.ReportHelper;
import com.fr.report.block.ElementCaseBlockImplement;
import com.fr.report.block.ResultElementCaseBlockImplement;
import com.fr.report.cell.CellElementCaseCreator;
import com.fr.report.cell.ResultCellElement;
import com.fr.report.core.ReportUtils;
import com.fr.report.report.AbstractECReport;
import com.fr.report.report.Report;
import com.fr.report.report.ResultECReport;
import com.fr.script.Calculator;
import com.fr.stable.bridge.StableFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractResECWorkSheet extends AbstractECReport implements ResultECReport {

    /**
     * The cast assumes the book was set through setResultWorkBook; any other book type set through
     * super.setBook would fail here.
     */
    public ResultWorkBook getResultWorkBook() {
        return (ResultWorkBook) super.getBook();
    }

    /**
     * 获得模版行号和结果表行号映射关系.
     *
     * @return 映射数组
     */
    public int[] getRowMappingArray() {
        // The mapping arrays are stored on the block, not on this sheet.
        return getResultElementCase().getRowMappingArray();
    }

    /**
     * 设置模版行号和结果表行号映射关系.
     *
     * @param rowMappingArray 映射数组
     */
    public void setRowMappingArray(int[] rowMappingArray) {
        getResultElementCase().setRowMappingArray(rowMappingArray);
    }

    /**
     * 获得模版列号和结果表列号映射关系.
     *
     * @return 映射数组
     */
    public int[] getColumnMappingArray() {
        return getResultElementCase().getColumnMappingArray();
    }

    /**
     * 设置模版列号和结果表列号映射关系.
     *
     * @param columnMappingArray 映射数组
     */
    public void setColumnMappingArray(int[] columnMappingArray) {
        getResultElementCase().setColumnMappingArray(columnMappingArray);
    }

    /**
     * 结果表里的控件是以图片的形式输出，此方法是决定如何输出这种图片，默认原样返回.
     *
     * @param resultbook  报表
     * @return 处理后的结果报表
     */
    public ResultECReport processWidgetAsImage(ResultECReport resultbook) {
        return resultbook;
    }

    private ResultElementCaseBlockImplement getResultElementCase() {
        // This cast holds because createElementCaseBlockImplement builds a
        // ResultElementCaseBlockImplement, unless a subclass overrides that method.
        return (ResultElementCaseBlockImplement) this.block;
    }

    /**
     * 设置结果WorkBook.
     *
     * @param book 结果WorkBook
     */
    public void setResultWorkBook(ResultWorkBook book) {
        super.setBook(book);
    }

    /**
     * 使用新的参数重算.
     *
     * @param param       新参数
     */
    public void recalculate(Report rep, Map param) {
        // Recalculates with reCalRF set to false and drops the returned list.
        recalculate(rep, param, false);
    }

    /**
     * 使用新的参数重算.
     *
     * @param param       新参数
     * @param reCalRF     是否重新计算formula
     */
    public List recalculate(Report rep, Map param, boolean reCalRF) {
        // Old formula results are cleared before the cell iterator is taken. The rep argument is
        // not used: this sheet itself is recalculated over all its cells with a newly created
        // Calculator.
        ReportHelper.clearFormulaResult(this);
        Iterator category = this.cellIterator();
        return recalculate(this, Calculator.createCalculator(), param, category, reCalRF);
    }

    /**
     * Recalculate.
     *
     * @param report      Report
     * @param calculator  Calculator
     * @param parameterMap      Map
     * @param cellIterator        Iterator
     */
    protected List recalculate(Report report, Calculator calculator, Map parameterMap, Iterator cellIterator) {
        // Same as the five-argument form with reCalRF set to false.
        return recalculate(report, calculator, parameterMap, cellIterator, false);
    }

    /**
     * Recalculate.
     *
     * @param report      Report
     * @param inputCalculator  Calculator
     * @param parameterMap      Map
     * @param cellIterator        Iterator
     * @param reCalRF     是否重新计算formula
     */
    protected List recalculate(Report report, Calculator inputCalculator, Map parameterMap, Iterator cellIterator, boolean reCalRF) {
        // All recalculate overloads end here, so a subclass that overrides this method changes
        // every one of them.
        return ReportUtils.recalculate(report, inputCalculator, parameterMap, cellIterator, reCalRF);
    }

    /**
     * 生成报表页面集.
     *
     * @param type 纸张设置
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider type) {
        return generateReportPageSet(this, type);
    }

    /**
     * 生成报表页面集.
     *
     * @param result report
     * @param type 纸张设置
     */
    public PageSetProvider generateReportPageSet(ResultECReport result, PaperSettingProvider type) {
        // Maps argument positions 0 and 1 to their declared types, ResultECReport and
        // PaperSettingProvider. The map is handed to the factory alongside the argument array
        // {result, type}.
        HashMap<String, Class> pgClass = new HashMap<String, Class>();
        pgClass.put("0", ResultECReport.class);
        pgClass.put("1", PaperSettingProvider.class);
        // Both arrays must be non-null for mapped pagination. For example, a row mapping with a
        // null column mapping still takes the SheetPageGenerator path.
        return checkMappingNull() ? getNoMappingPageSet(result, type, pgClass) : getPageSetWithMapping(result, type, pgClass);
    }

    private boolean checkMappingNull() {
        return getRowMappingArray() == null || getColumnMappingArray() == null;
    }

    private PageSetProvider getPageSetWithMapping(ResultECReport result, PaperSettingProvider type, HashMap pgClass) {
        PageGeneratorProvider pg = (PageGeneratorProvider) StableFactory.createNewObject("PaginateReportPageGenerator", new Object[]{result, type}, pgClass);
        // The generator's pages are wrapped in an ArrayPageSet with a false flag; the no-mapping
        // path below does the same.
        return (PageSetProvider) StableFactory.createNewObject("ArrayPageSet", new Object[]{pg.getReportPages(), Boolean.valueOf(false)});
    }

    private PageSetProvider getNoMappingPageSet(ResultECReport result, PaperSettingProvider type, HashMap pgClass) {
        PageGeneratorProvider pg = (PageGeneratorProvider) StableFactory.createNewObject("SheetPageGenerator", new Object[]{result, type}, pgClass);
        return (PageSetProvider) StableFactory.createNewObject("ArrayPageSet", new Object[]{pg.getReportPages(), Boolean.valueOf(false)});
    }

    /**
     * 获取工作簿中的单元格元素.
     *
     * @param col  位于第col+1列,范围从0到getColumnCount()-1
     * @param row  位于第row+1行,范围从0到getRowCount()-1
     * @return  结果格子对象
     */
    public ResultCellElement getResultCellElement(int col, int row) {
        // The cast relies on the block holding ResultCellElement instances.
        return (ResultCellElement) super.getCellElement(col, row);
    }

    @Override
    protected ElementCaseBlockImplement createElementCaseBlockImplement() {
        // The block is built with the subclass's creator, which getResultElementCase later relies
        // on through its cast.
        return new ResultElementCaseBlockImplement(getDefaultCellElementCaseCreator());
    }

    /**
     * Subclasses supply the creator used for this sheet's cell storage.
     */
    protected abstract CellElementCaseCreator getDefaultCellElementCaseCreator();
}
