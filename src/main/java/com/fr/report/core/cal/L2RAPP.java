/*
 * Places added cells left to right after a point: one method computes the new box coordinates and
 * the other inserts the blank columns they need.
 */
package com.fr.report.core.cal;

import com.fr.cache.list.IntList;
import com.fr.stable.ColumnRow;

/**
 * 从左到右添加单元格.
 */
public class L2RAPP extends AbstractAPP {
	private SE se;
	public L2RAPP(boolean beforePoint, int count, SE se) {
		super(beforePoint, count);
		this.se = se;
	}

	public ColumnRow[] boxColumnRow(Rect af_box_rect, Rect be_cell_rect, Rect af_rect, Rect be_rect) {
		ColumnRow[] crs = new ColumnRow[count];
		int i, mod_i;
		for(i = 0; i<count; i++) {
			mod_i = beforePoint ? i : i + 1;
			// mod_i shifts one column right when adding after the point; e.g. af_rect.right 5 with
			// a cell offset be_cell_rect.left - be_rect.left of 1, not beforePoint, gives column 7
			// at i = 0, on row af_box_rect.top.
			crs[i] = ColumnRow.valueOf(af_rect.right + mod_i + be_cell_rect.left - be_rect.left, af_box_rect.top);
		}
		return crs;
	}

	public int insertBlank(Rect af_rect, Rect be_rect) {
		int[] insert_o_mark = IntList.range(be_rect.left, be_rect.right + count);
		// Columns go in at af_rect.right, or one column further right when adding after the point;
		// the box case's result is returned.
		return this.se.getBoxCase().insertColumns(af_rect.right + (beforePoint ? 0 : 1), insert_o_mark);
	}

}
