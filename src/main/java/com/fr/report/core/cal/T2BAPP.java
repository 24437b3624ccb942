/*
 * Places count copies of a region top to bottom: it computes their target ColumnRows and inserts
 * blank rows for them into se's box case.
 */
package com.fr.report.core.cal;

import com.fr.cache.list.IntList;
import com.fr.stable.ColumnRow;

public class T2BAPP extends AbstractAPP {


    private SE se;

    public T2BAPP(boolean beforePoint, int count, SE se) {
        super(beforePoint, count);
        this.se = se;
    }

    public ColumnRow[] boxColumnRow(Rect af_box_rect, Rect be_cell_rect, Rect af_rect, Rect be_rect) {
        ColumnRow[] crs = new ColumnRow[count];

        for (int i = 0; i < count; i++) {
            int mod_i = beforePoint ? i : i + 1;
            // Height = be.bottom+1-be.top. With af.bottom 10, be 2..4 and cell top 3, beforePoint
            // gives rows 9, 12, and otherwise gives rows 12, 15.
            crs[i] = ColumnRow.valueOf(af_box_rect.left, af_rect.bottom + (mod_i - 1) * (be_rect.bottom + 1
                    - be_rect.top) + be_cell_rect.top - be_rect.top + 1);
        }

        return crs;
    }

    public int insertBlank(Rect af_rect, Rect be_rect) {
        //插入的行以原区域的行索引作为标记
        int[] insert_o_mark = IntList.range(be_rect.top, be_rect.bottom + 1);
        //插入空白行
        return se.getBoxCase().insertRows(af_rect.bottom + (beforePoint ? 0 : 1),
                insert_o_mark,
                count);
    }

}
