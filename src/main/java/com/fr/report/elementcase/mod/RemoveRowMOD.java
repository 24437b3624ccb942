/*
 * Row counterpart of RemoveColumnMOD: after the row at index is deleted, it moves later cell
 * positions up, removes that entry from the size list, shifts formula rows by -1, and shrinks
 * repeated header and footer rows and the sheet's row range. Ranges that held only the deleted row
 * are reset to -1 on both bounds.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.ColumnRow;

public class RemoveRowMOD extends ABSTRACT_MOD_COLUMN_ROW {

    public RemoveRowMOD(int index, DynamicUnitList dynamicUnitLis) {
        super(index, dynamicUnitLis);
    }

    /**
     * Rows at or below index move up one, floored at 0. With index 0, a position in row 0 stays at
     * row 0 rather than turning negative.
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow) {
        return (columnrow != null && columnrow.getRow() >= this.index) ? ColumnRow.valueOf(columnrow.getColumn(), columnrow.getRow() > 0 ?
                columnrow.getRow() - 1 : 0) : columnrow;
    }

    public void mod_cwidth_rheight() {
        this.dynamicUnitLis.remove(this.index);
    }

    public String mod_fm_statement(String statement) {
        return ScriptUtils.moveRow(statement, this.index, -1);
    }

    public void mod_pageAttr(ReportPageAttrProvider reportPageAttr) {
        int ff = reportPageAttr.getRepeatFooterRowFrom();
        int tf = reportPageAttr.getRepeatFooterRowTo();
        int fh = reportPageAttr.getRepeatHeaderRowFrom();
        int th = reportPageAttr.getRepeatHeaderRowTo();
        if (th != -1) {
            // Footer 5..5 with index 5 becomes -1..-1, and later edits then skip it because of the
            // -1 end bound.
            if (this.index == fh && fh == th) {
                fh = th = -1;
            } else {
                // The start only drops when index is strictly smaller. So a range 3..6 becomes
                // 3..5 when row 3 is removed, the same result as removing row 4.
                if (this.index < fh) {
                    fh--;
                }
                if (this.index <= th) {
                    th--;
                }
            }
            reportPageAttr.setRepeatHeaderRowFrom(fh);
            reportPageAttr.setRepeatHeaderRowTo(th);
        }
        if (tf != -1) {
            if (this.index == ff && ff == tf) {
                ff = tf = -1;
            } else {
                if (this.index < ff) {
                    ff--;
                }
                if (this.index <= tf) {
                    tf--;
                }
            }
            reportPageAttr.setRepeatFooterRowFrom(ff);
            reportPageAttr.setRepeatFooterRowTo(tf);
        }
    }

    public void mod_sheetAttr(WorkSheetAttr workSheetAttr) {
        // Direction 0 updates the start and end pair and 1 updates the oppo pair, the reverse of
        // RemoveColumnMOD.
        if (workSheetAttr.getDirection() == 0) {
            int s = workSheetAttr.getStartIndex();
            int e = workSheetAttr.getEndIndex();
            if (this.index == s && this.index == e) {
                s = e = -1;
            } else {
                if (this.index < s) {
                    s--;
                }
                if (this.index <= e) {
                    e--;
                }
            }
            workSheetAttr.setStartIndex(s);
            workSheetAttr.setEndIndex(e);
        } else if (workSheetAttr.getDirection() == 1) {
            int os = workSheetAttr.getOppoStartIndex();
            int oe = workSheetAttr.getOppoEndIndex();
            if (this.index == os && this.index == oe) {
                os = oe = -1;
            } else {
                if (this.index < os) {
                    os--;
                }
                if (this.index <= oe) {
                    oe--;
                }
            }
            workSheetAttr.setOppoStartIndex(os);
            workSheetAttr.setOppoEndIndex(oe);
        }
    }


}
