/*
 * Row counterpart of InsertColumnMOD: when a row is inserted at index, it pushes down cell
 * positions, the row size list, formula references, repeated header and footer row ranges and the
 * sheet indexes. Every method reads the same index, and only mod_cwidth_rheight changes the shared
 * size list.
 */
package com.fr.report.elementcase.mod;

import com.fr.base.DynamicUnitList;
import com.fr.page.ReportPageAttrProvider;
import com.fr.report.core.utils.ScriptUtils;
import com.fr.report.stable.WorkSheetAttr;
import com.fr.stable.ColumnRow;

public class InsertRowMOD extends ABSTRACT_MOD_COLUMN_ROW {

    public InsertRowMOD(int index, DynamicUnitList dynamicUnitLis) {
        super(index, dynamicUnitLis);
    }

    /**
     * Rows at or below index move down one and keep their column. With index 4, row 4 becomes row
     * 5 and row 3 stays.
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow) {
        return (columnrow != null && columnrow.getRow() >= this.index) ? ColumnRow.valueOf(columnrow.getColumn(),
                columnrow.getRow() + 1) : columnrow;
    }

    public void mod_cwidth_rheight() {
        this.dynamicUnitLis.insert(this.index);
    }

    public String mod_fm_statement(String statement) {
        // Formula text goes to the script helper with the index and a row offset of +1.
        return ScriptUtils.moveRow(statement, this.index, 1);
    }

    public void mod_pageAttr(ReportPageAttrProvider reportPageAttr) {
        int ff = reportPageAttr.getRepeatFooterRowFrom();
        int tf = reportPageAttr.getRepeatFooterRowTo();
        int fh = reportPageAttr.getRepeatHeaderRowFrom();
        int th = reportPageAttr.getRepeatHeaderRowTo();
        // Footer and header are handled alike. A -1 end bound skips the range, and a range such as
        // 1..3 becomes 1..4 when a row is inserted at 2.
        if (th != -1) {
            if (this.index <= fh) {
                fh++;
            }
            if (this.index <= th) {
                th++;
            }
            reportPageAttr.setRepeatHeaderRowFrom(fh);
            reportPageAttr.setRepeatHeaderRowTo(th);
        }
        if (tf != -1) {
            if (this.index <= ff) {
                ff++;
            }
            if (this.index <= tf) {
                tf++;
            }
            reportPageAttr.setRepeatFooterRowFrom(ff);
            reportPageAttr.setRepeatFooterRowTo(tf);
        }
    }

    public void mod_sheetAttr(WorkSheetAttr workSheetAttr) {
        // Here direction 0 moves the start and end indexes and 1 moves the oppo indexes.
        if (workSheetAttr.getDirection() == 0) {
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
        } else if (workSheetAttr.getDirection() == 1) {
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
        }
    }


}
