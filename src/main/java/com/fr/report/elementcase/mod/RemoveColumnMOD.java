/*
 * Updates column-based references after the column at index is removed: cell positions shift left,
 * the size list drops that entry, formulas move by -1, and header, footer and sheet ranges shrink.
 * A range that covered only the removed column is reset to -1 on both bounds, which is the value
 * the page update checks to skip a range.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.ColumnRow;

public class RemoveColumnMOD extends ABSTRACT_MOD_COLUMN_ROW {

    public RemoveColumnMOD(int index, DynamicUnitList dynamicUnitLis) {
        super(index, dynamicUnitLis);
    }

    /**
     * Positions at or right of index shift left by one, never below 0. With index 2, column 5
     * becomes 4, and a position in the removed column 2 itself lands on column 1.
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow) {
        return (columnrow != null && columnrow.getColumn() >= this.index) ? ColumnRow.valueOf(columnrow.getColumn() > 0
                ? columnrow.getColumn() - 1 : 0, columnrow.getRow()) : columnrow;
    }

    public void mod_cwidth_rheight() {
        this.dynamicUnitLis.remove(this.index);
    }

    public String mod_fm_statement(String statement) {
        return ScriptUtils.moveColumn(statement, this.index, -1);
    }

    public void mod_pageAttr(ReportPageAttrProvider reportPageAttr) {
        int ff = reportPageAttr.getRepeatFooterColumnFrom();
        int tf = reportPageAttr.getRepeatFooterColumnTo();
        int fh = reportPageAttr.getRepeatHeaderColumnFrom();
        int th = reportPageAttr.getRepeatHeaderColumnTo();
        if (th != -1) {
            // A header made of just the removed column has nothing left, so both bounds become -1.
            if (this.index == fh && fh == th) {
                fh = th = -1;
            } else {
                // The start moves back only when index is strictly before it, and the end moves
                // back when index is at or before it. Header 2..4 becomes 2..3 when column 2 or 3
                // is removed, and 1..3 when column 1 is.
                if (this.index < fh) {
                    fh--;
                }
                if (this.index <= th) {
                    th--;
                }
            }
            reportPageAttr.setRepeatHeaderColumnFrom(fh);
            reportPageAttr.setRepeatHeaderColumnTo(th);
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
            reportPageAttr.setRepeatFooterColumnFrom(ff);
            reportPageAttr.setRepeatFooterColumnTo(tf);
        }
    }

    public void mod_sheetAttr(WorkSheetAttr workSheetAttr) {
        if (workSheetAttr.getDirection() == 0) {
            int os = workSheetAttr.getOppoStartIndex();
            int oe = workSheetAttr.getOppoEndIndex();
            // Same shrink rule as the page ranges; direction 0 updates the oppo pair and 1 updates
            // the start and end pair.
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
        } else if (workSheetAttr.getDirection() == 1) {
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
        }
    }


}
