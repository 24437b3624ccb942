/*
 * Adjusts each column-based reference when one column is inserted at index: cell positions, the
 * size list, formula text, repeated header and footer column ranges, and the sheet's start and end
 * indexes. All methods work from the same index, and only mod_cwidth_rheight changes the shared
 * size list in place.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.ColumnRow;

public class InsertColumnMOD extends ABSTRACT_MOD_COLUMN_ROW {

    public InsertColumnMOD(int index, DynamicUnitList dynamicUnitLis) {
        super(index, dynamicUnitLis);
    }

    /**
     * A position at or right of the new column moves right by one. With index 2, column 3 row 5
     * becomes column 4 row 5, while column 1 and null come back unchanged.
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow) {
        return (columnrow != null && columnrow.getColumn() >= this.index) ? ColumnRow.valueOf(columnrow.getColumn() +
                1, columnrow.getRow()) : columnrow;
    }

    public void mod_cwidth_rheight() {
        this.dynamicUnitLis.insert(this.index);
    }

    public String mod_fm_statement(String statement) {
        return ScriptUtils.moveColumn(statement, this.index, 1);
    }

    public void mod_pageAttr(ReportPageAttrProvider reportPageAttr) {
        int ff = reportPageAttr.getRepeatFooterColumnFrom();
        int tf = reportPageAttr.getRepeatFooterColumnTo();
        int fh = reportPageAttr.getRepeatHeaderColumnFrom();
        int th = reportPageAttr.getRepeatHeaderColumnTo();
        // An end bound of -1 means there is no repeated header, so the update is skipped.
        // Otherwise each bound at or after index grows by one, so header 2..4 becomes 2..5 for
        // index 3 and 3..5 for index 2.
        if (th != -1) {
            if (this.index <= fh) {
                fh++;
            }
            if (this.index <= th) {
                th++;
            }
            reportPageAttr.setRepeatHeaderColumnFrom(fh);
            reportPageAttr.setRepeatHeaderColumnTo(th);
        }
        if (tf != -1) {
            if (this.index <= ff) {
                ff++;
            }
            if (this.index <= tf) {
                tf++;
            }
            reportPageAttr.setRepeatFooterColumnFrom(ff);
            reportPageAttr.setRepeatFooterColumnTo(tf);
        }
    }

    public void mod_sheetAttr(WorkSheetAttr workSheetAttr) {
        // Direction 0 shifts the oppo indexes and 1 shifts the start and end indexes, the reverse
        // of InsertRowMOD. Other values change nothing.
        if (workSheetAttr.getDirection() == 0) {
            int os = workSheetAttr.getOppoStartIndex();
            int oe = workSheetAttr.getOppoEndIndex();
            if (this.index <= os) {
                os++;
            }
            if (this.index <= oe) {
                oe++;
            }
            workSheetAttr.setOppoStartIndex(os);
            workSheetAttr.setOppoEndIndex(oe);
        } else if (workSheetAttr.getDirection() == 1) {
            int s = workSheetAttr.getStartIndex();
            int e = workSheetAttr.getEndIndex();
            if (this.index <= s) {
                s++;
            }
            if (this.index <= e) {
                e++;
            }
            workSheetAttr.setStartIndex(s);
            workSheetAttr.setEndIndex(e);
        }
    }


}
