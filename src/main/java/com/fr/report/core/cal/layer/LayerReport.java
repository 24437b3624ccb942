/*
 * Wraps a template WorkSheet whose cells are computed only when pages are generated.
 * generateReportPageSet calls executeSheet, which hands a LayerSheetExecuter to the sheet's
 * executeElementCase with the stored parameters and actor. The result is then attached to this
 * report's workbook. Sizes, privilege control, shrink-to-fit and the row and column lists all go
 * to the template sheet.
 */
package com.fr.report.core.cal.layer;

import com.fr.base.DynamicUnitList;
import com.fr.page.PageSetProvider;
import com.fr.page.PaperSettingProvider;
import com.fr.privilege.finegrain.WorkSheetPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ActiveReport;
import com.fr.report.report.ResultReport;
import com.fr.report.worksheet.WorkSheet;
import com.fr.stable.Actor;

import java.util.Map;

/**
 * 层式报表的结果: 格子不在执行时算, 分页时才按模板sheet和执行的参数算出来; 设置, 页眉页脚和行高列宽都来自模板sheet.
 * 导出时要用"导出全部"的方式一页一页地取.
 */
public class LayerReport extends ActiveReport {

    protected Map parameterMap;
    protected Actor actor;

    public LayerReport(WorkSheet packee) {
        super(packee);
    }

    public LayerReport(WorkSheet packee, Map parameterMap, Actor actor) {
        super(packee);
        this.parameterMap = parameterMap;
        this.actor = actor;
    }

    /**
     * 算出结果格子(数据库数据集按层式的数据模型取所有的行)再分页.
     */
    public PageSetProvider generateReportPageSet(PaperSettingProvider paperSetting) {
        return executeSheet().generateReportPageSet(paperSetting);
    }

    public ResultReport executeSheet() {
        // Start row 0 with row count -1 reads every row of each database data set.
        return executeSheet(new LayerSheetExecuter(packee, parameterMap, 0, -1));
    }

    /**
     * 用层式执行者(决定取数据库数据集的哪些行)算出结果格子.
     */
    protected ResultReport executeSheet(LayerSheetExecuter executer) {
        // Subclasses pass executers with other row windows, and the workbook is set on every
        // result, including each page that LayerPageReport executes.
        ResultReport result = packee.executeElementCase(parameterMap, actor, executer);
        result.setResultWorkBook(getResultWorkBook());
        return result;
    }

    /**
     * 格子没有算出来, 行列数是模板sheet的(执行记录按它估计内存).
     */
    public int getRowCount() {
        // These counts come from the template sheet, not from a result, because this object keeps
        // no result.
        return packee.getRowCount();
    }

    public int getColumnCount() {
        return packee.getColumnCount();
    }

    public boolean isElementCaseReport() {
        return true;
    }

    public WorkSheetPrivilegeControl getWorkSheetPrivilegeControl() {
        return packee.getWorkSheetPrivilegeControl();
    }

    public void setWorkSheetPrivilegeControl(WorkSheetPrivilegeControl control) {
        packee.setWorkSheetPrivilegeControl(control);
    }

    public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
        packee.shrinkTOFitRowHeightForCellElement(ce);
    }

    public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
        packee.shrinkTOFitColumnWidthForCellElement(ce);
    }

    public DynamicUnitList getRowHeightList_DEC() {
        return packee.getRowHeightList_DEC();
    }

    public DynamicUnitList getColumnWidthList_DEC() {
        return packee.getColumnWidthList_DEC();
    }
}
