/*
 * Fills in default up and left parent cells in the expand attributes of a template report.
 * calculateDefaultParent makes three passes. Row by row, it tracks per column the latest direction
 * 1 cell as the up parent for cells below it. Column by column, it does the same per row for
 * direction 0 cells and left parents. Finally, for every cell with a parent, it gives that parent
 * to parentless cells in the strip between parent and child. isUpCycle, isLeftCycle and
 * willLeadToDeathCircle stop these assignments from forming loops of parents.
 */
package com.fr.report.core;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.stable.ColumnRow;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SheetUtils {
	private SheetUtils() {
	}

	/**
	 * Returns null both when no up parent is set and when the report has no cell at that position.
	 */
	private static TemplateCellElement getUpParent(TemplateElementCase report, TemplateCellElement cell) {
		if (cell.getCellExpandAttr().getUpParentColumnRow() != null) {
			return report.getTemplateCellElement(cell.getCellExpandAttr().getUpParentColumnRow().column, cell.getCellExpandAttr().getUpParentColumnRow().row);
		} else {
			return null;
		}
	}

	/**
	 * Follows up parents from ce and counts visited cells in index. A HashSet ignores a repeat, so
	 * when its size falls behind index, some cell was reached twice. Example: if ce's up parent is
	 * B and B's is ce, set sizes run 1, 2, 2 against index 1, 2, 3, and the method returns true. A
	 * chain that ends in null returns false.
	 */
	private static boolean isUpCycle(TemplateElementCase report, TemplateCellElement ce) {
		boolean repeat = false;
		Set set = new HashSet();
		int index = 1;
		set.add(ce);
		TemplateCellElement pc = getUpParent(report, ce);
		while (pc != null) {
			set.add(pc);
			index++;
			if (set.size() != index) {
				repeat = true;
				break;
			}
			pc = getUpParent(report, pc);
		}
		return repeat;
	}

	private static TemplateCellElement getLeftParent(TemplateElementCase report, TemplateCellElement cell) {
		if (cell.getCellExpandAttr().getLeftParentColumnRow() != null) {
			return report.getTemplateCellElement(cell.getCellExpandAttr().getLeftParentColumnRow().column, cell.getCellExpandAttr().getLeftParentColumnRow().row);
		} else {
			return null;
		}
	}

	/**
	 * Same walk as isUpCycle, but along left parents.
	 */
	private static boolean isLeftCycle(TemplateElementCase report, TemplateCellElement ce) {
		boolean repeat = false;
		Set set = new HashSet();
		int index = 1;
		set.add(ce);
		TemplateCellElement pc = getLeftParent(report, ce);
		while (pc != null) {
			set.add(pc);
			index++;
			if (set.size() != index) {
				repeat = true;
				break;
			}
			pc = getLeftParent(report, pc);
		}
		return repeat;
	}


	/**
	 * A null report is ignored. Each cell's position plus its span must not exceed the column or
	 * row count, because those values index the parents arrays directly.
	 */
	public static void calculateDefaultParent(TemplateElementCase report) {
		if (report == null) {
			return;
		}
		int columnCount = report.getColumnCount();
		int rowCount = report.getRowCount();
		// parents[c] is the cell currently serving as default up parent for column c.
		// oldParents[c] keeps the value it had before the latest loop-free cell updated it, and
		// serves as the fallback when a loop is found.
		CellElement[] parents = new CellElement[columnCount];
		CellElement[] oldParents = new CellElement[columnCount];
		for (int ri = 0; ri < rowCount; ri++) {
			Iterator cells = report.getRow(ri);

			while (cells.hasNext()) {
				TemplateCellElement ce = (TemplateCellElement) cells.next();
				if (ce == null) {
					continue;
				}
				CellExpandAttr attr = ce.getCellExpandAttr();

				// A cell without expand attributes gets a new one with direction 2, which is
				// neither 1 nor 0, so it never becomes a default parent in either pass.
				if (attr == null) {
					attr = new CellExpandAttr();
					attr.setDirection((byte) 2);
					ce.setCellExpandAttr(attr);
				}
				if (attr.isUpParentDefault()) {
					CellElement parent = null;
					int column = ce.getColumn();
					int span = ce.getColumnSpan();
					// Takes the first non-null entry, other than the cell itself, across the
					// columns the cell spans. Example: a cell at column 2 with span 2 checks
					// parents[2] and then parents[3]; if both are null or the cell itself, the
					// parent stays null.
					for (int i = 0; i < span; i++) {
						parent = parents[i + column];
						if (parent != null && parent != ce) {
							break;
						}
					}
					attr.setUpParentColumnRow(
							parent == null || parent == ce ? null
									: ColumnRow.valueOf(parent
									.getColumn(), parent.getRow())
					);

					// 这里判断一下，假如将上边单元格作为父格，会形成循环那么就不是上边的单元格，而是上边相邻边的父格
					if (isUpCycle(report, ce)) {
						// The chosen parent closes a loop, so it is dropped and the first usable
						// cell from oldParents across the spanned columns is used instead. From
						// here on, parents and oldParents refer to the same array for the rest of
						// the pass.
						attr.setUpParentColumnRow(null);
						parents = oldParents;
						CellElement pparent = null;
						int oldSpan = ce.getColumnSpan();
						for (int i = 0; i < oldSpan; i++) {
							pparent = oldParents[i + column];
							if (pparent != null && pparent != ce) {
								break;
							}
						}
						attr.setUpParentColumnRow(
								pparent == null || pparent == ce ? null
										: ColumnRow.valueOf(pparent
										.getColumn(), pparent.getRow())
						);
					}
				}
				// Only cells whose up chain has no loop copy the current parents into oldParents
				// for their columns, before a direction 1 cell overwrites those entries.
				if (!isUpCycle(report, ce)) {
					int span = ce.getColumnSpan();
					for (int i = 0; i < span; i++) {
						oldParents[i + ce.getColumn()] = parents[i + ce.getColumn()];
					}
				}
				// A direction 1 cell becomes the default up parent, for cells in later rows, in
				// every column it spans.
				if (attr.getDirection() == 1) {
					int column = ce.getColumn();
					int span = ce.getColumnSpan();
					for (int i = 0; i < span; i++) {
						if (!isUpCycle(report, ce)) {
							parents[i + column] = ce;
						}
					}
				} else {
					// A cell whose up parent was explicitly set to none clears its columns, so
					// cells below it get no default up parent from above it.
					if (!attr.isUpParentDefault() && attr.getUpParentColumnRow() == null) {
						int column = ce.getColumn();
						int span = ce.getColumnSpan();
						for (int i = 0; i < span; i++) {
							parents[i + column] = null;
						}
					}
				}
			}
		}
		// The second pass mirrors the first with rows and columns swapped. parents is indexed by
		// row, ri walks columns, and cycles are checked along left parents.
		parents = new CellElement[rowCount];
		oldParents = new CellElement[rowCount];
		for (int ri = 0; ri < columnCount; ri++) {
			Iterator cells = report.getColumn(ri);
			while (cells.hasNext()) {
				TemplateCellElement ce = (TemplateCellElement) cells.next();
				if (ce == null) {
					continue;
				}
				CellExpandAttr attr = ce.getCellExpandAttr();
				if (attr == null) {
					attr = new CellExpandAttr();
					attr.setDirection((byte) 2);
					ce.setCellExpandAttr(attr);
				}
				if (attr.isLeftParentDefault()) {
					CellElement parent = null;
					int row = ce.getRow();
					int span = ce.getRowSpan();
					for (int i = 0; i < span; i++) {
						parent = parents[i + row];
						if (parent != null && parent != ce) {
							break;
						}
					}
					attr.setLeftParentColumnRow(
							parent == null || parent == ce ? null
									: ColumnRow.valueOf(parent
									.getColumn(), parent.getRow())
					);

					// 这里判断一下，假如将左边单元格作为父格，会形成循环那么就不是左边的单元格，而是左边相邻边的父格
					if (isLeftCycle(report, ce)) {
						attr.setLeftParentColumnRow(null);
						parents = oldParents;
						CellElement pparent = null;
						int oldSpan = ce.getRowSpan();
						for (int i = 0; i < oldSpan; i++) {
							pparent = oldParents[i + row];
							if (pparent != null && pparent != ce) {
								break;
							}
						}
						attr.setLeftParentColumnRow(
								pparent == null || pparent == ce ? null
										: ColumnRow.valueOf(pparent
										.getColumn(), pparent.getRow())
						);
					}
				}
				if (!isLeftCycle(report, ce)) {
					int span = ce.getRowSpan();
					for (int i = 0; i < span; i++) {
						oldParents[i + ce.getRow()] = parents[i + ce.getRow()];
					}
				}
				// A direction 0 cell becomes the default left parent, for cells in later columns,
				// in every row it spans.
				if (attr.getDirection() == 0) {
					int row = ce.getRow();
					int span = ce.getRowSpan();
					for (int i = 0; i < span; i++) {
						if (!isLeftCycle(report, ce)) {
							parents[i + row] = ce;
						}
					}
				} else {
					if (!attr.isLeftParentDefault() && attr.getLeftParentColumnRow() == null) {
						int row = ce.getRow();
						int span = ce.getRowSpan();
						for (int i = 0; i < span; i++) {
							parents[i + row] = null;
						}
					}
				}
			}
		}
		//再对区域扩展单元格的父格填充默认,尤其横纵向交叉单元格的默认父格
		Iterator ceIt = report.cellIterator();
		while (ceIt.hasNext()) {
			TemplateCellElement ce = (TemplateCellElement) ceIt.next();
			if (ce == null) {
				continue;
			}
			CellExpandAttr attr = ce.getCellExpandAttr();
			ColumnRow lcr = attr.getLeftParentColumnRow();
			if (lcr != null) {
				// A parent position with no cell is skipped.
				CellElement lce = report.getCellElement(lcr.column, lcr.row);
				if (lce != null) {
					setAreaDefaultLeftParent(report, lce, ce);
				}
			}
			ColumnRow ucr = attr.getUpParentColumnRow();
			if (ucr != null) {
				CellElement uce = report.getCellElement(ucr.column, ucr.row);
				if (uce != null) {
					setAreaDefaultUpParent(report, uce, ce);
				}
			}
		}
	}

	/**
	 * Compares the row extents of a left parent and its child, and picks the rows between them
	 * whose cells may take the parent by default. Example: a parent at row 2 with span 2 and a
	 * child at row 0 with span 4 share bottom row 3, so rows 0 to 1 are passed with the parent at
	 * (its column, 2). Extents that overlap but have different bottoms change nothing.
	 */
	private static void setAreaDefaultLeftParent(TemplateElementCase report, CellElement parentCellElement, CellElement sonCellElement) {
		int upParentRowIndex = parentCellElement.getRow();
		int bottomParentRowIndex = parentCellElement.getRow() + parentCellElement.getRowSpan() - 1;
		int leftParentColumnIndex = parentCellElement.getColumn();
		int upSonRowIndex = sonCellElement.getRow();
		int bottomSonRowIndex = sonCellElement.getRow() + sonCellElement.getRowSpan() - 1;

		if (bottomParentRowIndex == bottomSonRowIndex) {
			//假如底端是一样的，则获得父元素上边到子元素上边的单元格是默认左父格单元格
			if (upParentRowIndex <= upSonRowIndex) {
				return;
			}
			setDefaultLeftParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, upSonRowIndex, upParentRowIndex - 1);
		} else if (bottomParentRowIndex < upSonRowIndex) {
			//假如底端父元素在子元素上边，则获得父元素底端到子元素上边的单元格是默认左父格单元格
			//这种情况不常见，目前没有规则
			setDefaultLeftParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, bottomParentRowIndex + 1, upSonRowIndex);
		} else if (bottomSonRowIndex < upParentRowIndex) {
			//假如底端子元素在父元素上边，则获得子元素底端到父元素上边的单元格是默认左父格单元格
			setDefaultLeftParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, bottomSonRowIndex, upParentRowIndex - 1);
		}
	}

	/**
	 * Same rule as setAreaDefaultLeftParent, applied to column extents. Example: a parent at
	 * column 3 with span 1 and a child at column 1 with span 3 share right column 3, so columns 1
	 * to 2 take the parent at (3, its row).
	 */
	private static void setAreaDefaultUpParent(TemplateElementCase report, CellElement parentCellElement, CellElement sonCellElement) {
		int upParentRowIndex = parentCellElement.getRow();
		int leftParentColumnIndex = parentCellElement.getColumn();
		int rightParentColumnIndex = parentCellElement.getColumn() + parentCellElement.getColumnSpan() - 1;
		int leftSonColumnIndex = sonCellElement.getColumn();
		int rightSonColumnIndex = sonCellElement.getColumn() + sonCellElement.getColumnSpan() - 1;

		if (rightParentColumnIndex == rightSonColumnIndex) {
			//假如右端是一样的，则获得父元素左边到子元素左边的单元格是默认上父格单元格
			if (leftParentColumnIndex <= leftSonColumnIndex) {
				return;
			}
			setDefaultUpParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, leftSonColumnIndex, leftParentColumnIndex - 1);
		} else if (rightParentColumnIndex < leftSonColumnIndex) {
			//假如父元素右端在子元素左边，则获得父元素右端到子元素左边的单元格是默认上父格单元格
			//这种情况不常见，目前没有规则
			setDefaultUpParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, rightParentColumnIndex + 1, leftSonColumnIndex);
		} else if (rightSonColumnIndex < leftParentColumnIndex) {
			//假如子元素右端在父元素左边，则获得子元素右端到父元素左边的单元格是默认上父格单元格
			setDefaultUpParent(ColumnRow.valueOf(leftParentColumnIndex, upParentRowIndex), report, rightSonColumnIndex, leftParentColumnIndex - 1);
		}
	}

	/**
	 * Scans every cell in the report, treating upRowIndex to bottomRowIndex as inclusive. Cells
	 * holding a DSColumn value, or already having a left parent, are left as they are.
	 */
	private static void setDefaultLeftParent(ColumnRow cr, TemplateElementCase report, int upRowIndex, int bottomRowIndex) {
		Iterator ceIt = report.cellIterator();
		while (ceIt.hasNext()) {
			TemplateCellElement ce = (TemplateCellElement) ceIt.next();
			int rowIndex = ce.getRow();
			if (rowIndex >= upRowIndex && rowIndex <= bottomRowIndex) {
				Object value = ce.getValue();
				if (value instanceof DSColumn) {
					continue;
				}
				CellExpandAttr cellExpandAttr = ce.getCellExpandAttr();
				// The parent is assigned only if the new link would not close a loop back to this
				// cell.
				if (cellExpandAttr.isLeftParentDefault() && cellExpandAttr.getLeftParentColumnRow() == null && !willLeadToDeathCircle(report, cr, ColumnRow.valueOf(ce.getColumn(), ce.getRow()), new HashSet())) {
					cellExpandAttr.setLeftParentColumnRow(cr);
				}
			}
		}
	}

	private static void setDefaultUpParent(ColumnRow cr, TemplateElementCase report, int leftColumnIndex, int rightColumnIndex) {
		Iterator ceIt = report.cellIterator();
		while (ceIt.hasNext()) {
			TemplateCellElement ce = (TemplateCellElement) ceIt.next();
			int columnIndex = ce.getColumn();
			if (columnIndex >= leftColumnIndex && columnIndex <= rightColumnIndex) {
				Object value = ce.getValue();
				if (value instanceof DSColumn) {
					continue;
				}
				CellExpandAttr cellExpandAttr = ce.getCellExpandAttr();
				if (cellExpandAttr.isUpParentDefault() && cellExpandAttr.getUpParentColumnRow() == null && !willLeadToDeathCircle(report, cr, ColumnRow.valueOf(ce.getColumn(), ce.getRow()), new HashSet())) {
					cellExpandAttr.setUpParentColumnRow(cr);
				}
			}
		}
	}

	/**
	 * 如果把parent的单元格变成父格会导致子格的给层层包围，一直发现死亡环
	 *
	 * @param report
	 * @param parent    父格列行号
	 * @param son       子格列行号，也可看成代码本身
	 * @param colRowSet 比对过的列行号
	 * @return 是的话，返回true
	 */
	private static boolean willLeadToDeathCircle(TemplateElementCase report, ColumnRow parent, ColumnRow son, Set colRowSet) {
		// Walks depth-first from parent through its left and up parents. It returns true when son
		// is the direct left or up parent of any cell on the way, because making parent son's
		// parent would then close a loop. Example: if parent's up parent equals son, it returns
		// true at once. colRowSet.add returns false for a position already seen, including null,
		// so each position is walked at most once and the recursion ends.
		if (parent == null || son == null) {
			return false;
		}
		TemplateCellElement cellElement = report.getTemplateCellElement(parent.column, parent.row);
		if (cellElement == null) {
			return false;
		}
		if (cellElement.getCellExpandAttr() == null) {
			return false;
		}
		CellExpandAttr cellExpandAttr = cellElement.getCellExpandAttr();
		ColumnRow left_col_row = cellExpandAttr.getLeftParentColumnRow();
		ColumnRow up_col_row = cellExpandAttr.getUpParentColumnRow();
		if (son.equals(cellExpandAttr.getLeftParentColumnRow()) || son.equals(cellExpandAttr.getUpParentColumnRow())) {
			return true;
		}
		// 比对过的父格不再走一遍: 从左父和上父两条路都到的格子不算环
		return (colRowSet.add(left_col_row) && willLeadToDeathCircle(report, left_col_row, son, colRowSet)) || (colRowSet.add(up_col_row) && willLeadToDeathCircle(report, up_col_row, son, colRowSet));

	}
}
