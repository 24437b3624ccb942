/*
 * Converts a reference range into numeric start positions and counts, used for scanning box grids.
 */
package com.fr.report.core.cal;

import com.fr.stable.ColumnRow;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;

public class ExecutedReportNameSpaceUtils {
	/**
	 * Returns startColumn, startRow, columnCount and rowCount, with reversed ends put in order;
	 * e.g. column 3 row 5 to column 1 row 2 gives [1,2,3,4]. A missing end counts as the start,
	 * giving counts of 1. A missing start returns MAX_VALUE in slot 0 and zeros elsewhere.
	 */
	public static int[] dealWithColumnRowRange(ColumnRowRange cr_range) {
		ColumnRowLiteral from_literal = cr_range.getFrom();
		ColumnRowLiteral to_literal = cr_range.getTo();
		ColumnRow from_columnrow = from_literal == null ? null : from_literal.getTargetColumnRow();
		ColumnRow to_columnrow = to_literal == null ? null : to_literal.getTargetColumnRow();
		int[] result = new int[4];
		
		if(from_columnrow==null) {
			result[0] = Integer.MAX_VALUE;		
			return result;
		}
		
		if(to_columnrow==null) {
			to_columnrow = from_columnrow;
		}
		
		result[0] = Math.min(from_columnrow.column, to_columnrow.column);//start
		result[1] = Math.min(from_columnrow.row, to_columnrow.row);
		result[2] = Math.max(from_columnrow.column, to_columnrow.column) - result[0] + 1;//count
		result[3] = Math.max(from_columnrow.row, to_columnrow.row) - result[1] + 1;
		
		return result;
	}
}
