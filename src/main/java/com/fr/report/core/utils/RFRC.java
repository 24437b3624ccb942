/*
 * Holds a ResultFormula together with the Report and CellElement it belongs to. All three are
 * fixed at construction and taken as given, with no null checks.
 */
package com.fr.report.core.utils;

import com.fr.base.ResultFormula;
import com.fr.report.cell.CellElement;
import com.fr.report.report.Report;

/**
 * 已经执行过的结果公式的记录: 公式, 所在报表和所在格子.
 * 用来在计算结束后重置公式的执行状态.
 */
public class RFRC {
    private ResultFormula resultFormula;
    private Report report;
    private CellElement cellElement;

    public RFRC(ResultFormula resultFormula, Report report, CellElement cellElement) {
        this.resultFormula = resultFormula;
        this.report = report;
        this.cellElement = cellElement;
    }

    public ResultFormula getResultFormula() {
        return this.resultFormula;
    }

    public Report getReport() {
        return this.report;
    }

    public CellElement getCellElement() {
        return this.cellElement;
    }
}
