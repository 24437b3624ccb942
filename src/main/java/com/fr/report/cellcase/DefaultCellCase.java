/*
 * Stores a sparse grid of cells as a list of rows, each row being an array of Cell slots. A cell
 * that spans several rows or columns is written by reference into every slot it covers, and the
 * cell's own row and column mark its anchor slot. Adding a cell "nails" it into its slots, and
 * removing one "lifts" it from them. Inserting or removing rows and columns shifts anchors and
 * adjusts the spans of cells that cross the index. The iterators report a spanned cell once by
 * matching its anchor slot. columnCount is kept apart from the row arrays: add grows it, column
 * insert and remove adjust it, and it is recomputed when a removed cell touched the right edge.
 */
package com.fr.report.cellcase;

import com.fr.cache.list.FRCacheList;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.Cell;
import com.fr.report.cell.CellElement;
import com.fr.report.core.ReportUtils;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class DefaultCellCase implements CellCase {

	/**
	 * Row i holds every cell whose span covers row i; trailing rows with no cells are dropped only
	 * by recalculateRowCount.
	 */
	private List rowList; // Row列表
	/**
	 * This can exceed every row's width, because rows built by the no-argument constructor or
	 * trimmed by null writes are narrower than the grid.
	 */
	private int columnCount; // 列数

	public DefaultCellCase() {

		this(1, 1);
	}

	/**
	 * Builds rows rows of cols null slots each, so getRowCount reports rows even though no cell
	 * exists yet.
	 */
	public DefaultCellCase(int rows, int cols) {

		rowList = new ArrayList(rows);
		for (int ri = 0; ri < rows; ri++) {
			rowList.add(new Row(cols));
		}
		columnCount = cols;
	}

	/**
	 * The instanceof check makes this a one-time switch; later calls keep the existing FRCacheList
	 * and ignore their arguments.
	 */
	public void toCache(int maxCount, int activePoolCount, boolean cacheFirst) {
		if (!(rowList instanceof FRCacheList)) {
			List oldRowList = rowList;
			rowList = new FRCacheList(maxCount, activePoolCount, "CE", cacheFirst);
			rowList.addAll(oldRowList);
			oldRowList.clear(); // 将旧的clear掉，好早点释放掉
		}
	}

	/**
	 * Only the cached form is cleared; columnCount is left as it was.
	 */
	public void releaseCache() {
		if (rowList instanceof FRCacheList) {
			((FRCacheList) rowList).clear();
		}
	}

	public Iterator cellIterator() {

		return new CellIterator();
	}

	public Iterator intersect(int column, int row,
			int width, int height) {

		return new IntersectIterator(column, row, width, height);
	}

	/**
	 * 这一列的所有Cell
	 * @param columnIndex int
	 * @return Iterator
	 *
	 */
	public Iterator getColumn(int columnIndex) {

		return new ColumnIterator(columnIndex);
	}

	/**
	 * 这一行的所有Cell
	 * @param rowIndex int
	 */
	public Iterator getRow(int rowIndex) {

		return new RowIterator(rowIndex);
	}

	/**
	 * 行数
	 * @return int
	 */
	public int getRowCount() {

		return rowList.size();
	}

	/**
	 * 列数
	 * @return int
	 */
	public int getColumnCount() {

		return columnCount;
	}

	/**
	 * 加cell
	 * @param ce CellElement 要加的CellElement
	 * @param override boolean 是否重写
	 */
	public void add(Cell ce, boolean override) {
		if (ce == null) {
			return;
		}
		int row = ce.getRow();
		int rowSpan = ce.getRowSpan();
		int column = ce.getColumn();
		int columnSpan = ce.getColumnSpan();

		// Negative coordinates or non-positive spans are dropped silently, without touching the
		// grid.
		if (row < 0 || rowSpan <= 0 || column < 0 || columnSpan <= 0) {
			return;
		}

		// With override, each covered slot goes through removeCell, which lifts the whole
		// occupying cell, including its slots outside the new footprint. Without it, overlapped
		// slots are simply overwritten and the older cell keeps its other slots.
		if (override) {
			for (int ri = 0; ri < rowSpan; ri++) {
				for (int ci = 0; ci < columnSpan; ci++) {
					removeCell(column + ci, row + ri);
				}
			}
		}
		__nailCellElement(ce);
		
		// Rows are grown by __nailCellElement, but the column count is widened only here.
		columnCount = Math.max(columnCount, column + columnSpan);
	}

	/**
	 * 得到列和行所在的CellElement
	 * @param column int 列
	 * @param row int 行
	 * @return CellElement
	 */
	public Cell get(int column, int row) {

		// A non-anchor slot returns the covering cell, so get(1,0) on a cell anchored at (0,0)
		// with column span 2 returns that cell.
		if (row >= rowList.size() || row < 0) {
			return null;
		}

		Row cerow = (Row) rowList.get(row);

        return cerow.getElement(column);
	}

	/**
	 * 移除所在列和行的CellElement
	 * @param column int 列
	 * @param row int 行
	 * @return CellElement 被移除的CellElement
	 */
	public Cell removeCell(int column, int row) {

		// The cell covering any of its slots is removed whole, not just at its anchor.
		// __liftCellElement returns true for any non-null cell. The counts are recomputed only
		// when the cell reached an edge. For example, with columnCount 5, a cell at column 3 with
		// span 2 ends at 5 and triggers a rescan.
		Cell ce = get(column, row);
		if (__liftCellElement(ce)) {
			if (ce.getColumn() + ce.getColumnSpan() == columnCount) {
				recalculateColumnCount();
			}
			if (ce.getRow() + ce.getRowSpan() == rowList.size()) {
				recalculateRowCount();
			}

			return ce;
		}

		return null;
	}

	public void clear() {

		rowList.clear();
		columnCount = 0;
	}

	/**
	 * 增加一列
	 * @param columnIndex int 列索引
	 */
	public void insertColumn(int columnIndex) {

		// Each row gets two passes. The first walks right to left and moves anchors at or past
		// columnIndex one column right; requiring both the anchor column and the anchor row moves
		// a spanned cell exactly once.
		for (int ri = 0, rlen = rowList.size(); ri < rlen; ri++) {
			Row row = (Row) rowList.get(ri);
			// 先自动向后移一列
			for (int ci = row.width() - 1; ci >= columnIndex; ci--) {
				Cell ce = row.getElement(ci);
				if (ce != null && ce.getColumn() == ci && ce.getRow() == ri) {
					ce.setColumn(ce.getColumn() + 1);
				}
			}

			// 再插一列
			Cell ce = row.getElement(columnIndex);
			row.insert(columnIndex);
			if (ce != null && ce.getColumn() < columnIndex) {
				if (ce.getRow() == ri) {
					ce.setColumnSpan(ce.getColumnSpan() + 1);
				}
				row.setElement(columnIndex, ce);
			}
		}

		// This increments even for rows narrower than columnIndex, whose arrays Row.insert leaves
		// unchanged.
		columnCount++;
	}

	/**
	 * 增加一行
	 * @param rowIndex int 行索引，从0开始
	 */
	public void insertRow(int rowIndex) {

		// rowIndex equal to the row count is allowed and appends an empty row.
		if (rowIndex > rowList.size()) {
			return; 
		}

		// 先自动向下移动一行
		for (int ri = rowList.size() - 1; ri >= rowIndex; ri--) {
			Row cerow = (Row) rowList.get(ri);

			for (int ci = 0, clen = cerow.width(); ci < clen; ci++) {
				Cell ce = cerow.getElement(ci);
				if (ce != null && ce.getColumn() == ci && ce.getRow() == ri) {
					ce.setRow(ce.getRow() + 1);
				}
			}
		}

		// 插1行
		Row insertRow = new Row();
		// Cells in the old row at rowIndex that start above it straddle the new row. Each one's
		// row span grows once, at its anchor column, and the new row refers to it in every column
		// it covers.
		if (rowIndex < rowList.size()) {
			Row row = (Row) rowList.get(rowIndex);
			for (int ci = 0, clen = row.width(); ci < clen; ci++) {
				Cell ce = row.getElement(ci);
				if (ce != null && ce.getRow() < rowIndex) {
					if (ce.getColumn() == ci) {
						ce.setRowSpan(ce.getRowSpan() + 1);
					}
					insertRow.setElement(ci, ce);
				}
			}
		}

		// Anchors were shifted first, so after this insert every anchor again matches its list
		// position.
		rowList.add(rowIndex, insertRow);
	}

	/** 提供一些默认方法 */
	private static abstract class Proxy implements Serializable{
		protected DefaultCellCase target;

		protected Proxy(DefaultCellCase cc) {
			target = cc;
		}

		protected abstract boolean interrupt(int index);

		protected abstract void processByIndex(int index);

		/** span不大于1的单元格被整个移除时，count++*/
		protected int count = 0;
		/**
		 * A cell anchored in the line is lifted. If it spans past the line, its anchor moves one
		 * step along the axis and its span drops by one before it is nailed again. For example,
		 * column 2 with span 3 becomes column 3 with span 2, and the later shift brings it back to
		 * column 2. A cell that starts before the line and crosses it loses one span unit, checked
		 * only at its anchor row or column so this happens once per cell.
		 */
		protected void processCell(Cell ce, int columnIndex, int rowIndex) {
			if (ce == null) return;
			if (ce.getColumn() == columnIndex
					&& ce.getRow() == rowIndex) {
				target.__liftCellElement(ce);
				if (isSpanLargerThan1(ce)) {
					modCellOnSpanLargerThan1(ce);
					target.__nailCellElement(ce);
				} else {
					count++;
				}
			} else if (isCrossCurrentIndex(ce, columnIndex, rowIndex)) {
				decreaseSpan(ce);
			}
		}

		protected abstract boolean isSpanLargerThan1(Cell ce);

		protected abstract void modCellOnSpanLargerThan1(Cell ce);

		protected abstract boolean isCrossCurrentIndex(Cell ce, int columnIndex, int rowIndex);

		protected abstract void decreaseSpan(Cell ce);

		protected abstract void processByLGIndex(int index);
	}

	private static class REMOVE_COLUMN_PROXY extends Proxy {

		public REMOVE_COLUMN_PROXY(DefaultCellCase cc) {
			super(cc);
		}

		public boolean interrupt(int idx) {
			// An out-of-range index removes nothing, and removeColumn then returns 0.
			return idx < 0 || idx >= target.columnCount;
		}

		public void processByIndex(int columnIndex) {
			// Visits the removed column's slot in every row. Rows narrower than the index yield
			// null, which processCell skips.
			for (int ri = 0, height = target.rowList.size(); ri < height; ri++) {
				Row cerow = (Row) target.rowList.get(ri);
				processCell(cerow.getElement(columnIndex), columnIndex, ri);
			}
		}

		public boolean isSpanLargerThan1(Cell ce) {
			return ce.getColumnSpan() > 1;
		}

		public void modCellOnSpanLargerThan1(Cell ce) {
			ce.setColumn(ce.getColumn() + 1);
			ce.setColumnSpan(ce.getColumnSpan() - 1);
		}

		public boolean isCrossCurrentIndex(Cell ce, int columnIndex,
				int rowIndex) {
			// Matching the anchor row ensures a multi-row cell crossing the column is shrunk only
			// once.
			return ce.getColumn() < columnIndex && ce.getRow() == rowIndex;
		}

		public void decreaseSpan(Cell ce) {
			ce.setColumnSpan(ce.getColumnSpan() - 1);
		}

		/**
		 * Anchors are shifted before the slots are removed, while ci still equals each cell's old
		 * column. The slot removal is a no-op in rows narrower than the index.
		 */
		public void processByLGIndex(int columnIndex) {
			// 之后的元素column要减1
			for (int ri = 0, rlen = target.rowList.size(); ri < rlen; ri++) {
				Row cerow = (Row) target.rowList.get(ri);
				for (int ci = columnIndex + 1, clen = cerow.width(); ci < clen; ci++) {
					Cell ce = cerow.getElement(ci);
					if (ce != null && ce.getColumn() == ci
							&& ce.getRow() == ri) {
						ce.setColumn(ce.getColumn() - 1);
					}
				}
			}

			// 移除
			for (int ri = 0, height = target.rowList.size(); ri < height; ri++) {
				((Row) target.rowList.get(ri)).removeColumn(columnIndex);
			}

			target.columnCount--;
		}
	}

	private static class REMOVE_ROW_PROXY extends Proxy {

		public REMOVE_ROW_PROXY(DefaultCellCase cc) {
			super(cc);
		}

		public boolean interrupt(int idx) {
			// An out-of-range row is rejected here, so processByIndex never reads outside rowList.
			return idx < 0 || idx >= target.rowList.size();
		}

		public void processByIndex(int rowIndex) {
			Row cerow = (Row) target.rowList.get(rowIndex);

			for (int ci = 0, width = cerow.width(); ci < width; ci++) {
				processCell(cerow.getElement(ci), ci, rowIndex);
			}
		}

		public boolean isSpanLargerThan1(Cell ce) {
			return ce.getRowSpan() > 1;
		}

		public void modCellOnSpanLargerThan1(Cell ce) {
			ce.setRow(ce.getRow() + 1);
			ce.setRowSpan(ce.getRowSpan() - 1);
		}

		public boolean isCrossCurrentIndex(Cell ce, int columnIndex,
				int rowIndex) {
			// Matching the anchor column ensures a multi-column cell crossing the row is shrunk
			// only once.
			return ce.getRow() < rowIndex && ce.getColumn() == columnIndex;
		}

		public void decreaseSpan(Cell ce) {
			ce.setRowSpan(ce.getRowSpan() - 1);
		}

		/**
		 * Only rows below the removed one are scanned. columnCount is not recalculated here, even
		 * if the removed row held the widest cells.
		 */
		public void processByLGIndex(int rowIndex) {
			// 之后的元素row要减1
			for (int ri = rowIndex + 1, len = target.rowList.size(); ri < len; ri++) {
				Row cerow = (Row) target.rowList.get(ri);
				for (int ci = 0, width = cerow.width(); ci < width; ci++) {
					Cell ce = cerow.getElement(ci);
					if (ce != null && ce.getColumn() == ci
							&& ce.getRow() == ri) {
						ce.setRow(ce.getRow() - 1);
					}
				}
			}

			target.rowList.remove(rowIndex);
		}
	}

	/**
	 * 移除一列或一行，索引从0开始
	 * @param idx int
	 * @param proxy Proxy
	 * @return int
	 */
	private static int removeColumnOrRow(int idx, Proxy proxy) {

		if (!proxy.interrupt(idx)) {

			proxy.processByIndex(idx);
			proxy.processByLGIndex(idx);
		}
		return proxy.count;
	}

	public int removeColumn(int columnIndex){
		return removeColumnOrRow(columnIndex, new REMOVE_COLUMN_PROXY(this));
	}

	public int removeRow(int rowIndex){
		return removeColumnOrRow(rowIndex, new REMOVE_ROW_PROXY(this));
	}

	/**
	 * 重新计算行数和列数
	 */
	public void recalculate() {

		this.recalculateRowCount();
		this.recalculateColumnCount();
	}

	/**
	 * 重新计算列数
	 */
	private void recalculateColumnCount() {

		// Each row's last non-null slot plus one is taken, and the maximum of these becomes the
		// count, or 0 for no rows. Rows whose last cells end at slots 2 and 4 give 5.
		int columnCount = 0;
		for (int i = 0, len = this.rowList.size(); i < len; i++) {
			columnCount = Math.max(columnCount, ((Row) rowList.get(i)).getNotNullWidth());
		}
		this.columnCount = columnCount;
	}

	/**
	 * 重新计算行数
	 */
	private void recalculateRowCount() {
		// Only trailing rows with no cells are removed, stopping at the first non-empty row from
		// the bottom. Empty rows in the middle stay.
		for (int i = rowList.size() - 1; i >= 0; i--) {
			Row cerow = (Row) rowList.get(i);
			if (cerow.getNotNullWidth() == 0) {
				rowList.remove(i);
			} else {
				break;
			}
		}
	}

	/**
	 * 假如数组不够长，自动增加长度
	 * @param minCapacity int
	 */
	private void ensureCapacity(int minCapacity) {

		// Appends rows whose arrays stay null until a cell is written.
		while (minCapacity > rowList.size()) {
			rowList.add(new Row());
		}
	}

	/** Nail 一个Cell
	 *@param: No. ce: Cell-对象
	 **/
	public void __nailCellElement(Cell ce) {

		// Writes the same reference into every covered slot, overwriting whatever was there. It
		// does not change columnCount, so callers other than add must keep it in step. It needs a
		// non-null cell with non-negative coordinates.
		int row = ce.getRow(), column = ce.getColumn();

		ensureCapacity(row + ce.getRowSpan());
		for (int ri = 0, rlen = ce.getRowSpan(); ri < rlen; ri++) {
			Row wsrow = (Row) rowList.get(row + ri);
			for (int ci = 0, clen = ce.getColumnSpan(); ci < clen; ci++) {
				wsrow.setElement(column + ci, ce);
			}
		}
	}

	/** 将一个Cell抬起
	 *@param: No. cell: Cell-对象
	 **/
	public boolean __liftCellElement(Cell ce) {

		// Only slots that still hold this exact reference are cleared, so slots since taken by
		// another cell survive. Rows past the end are skipped. Each null write may shrink the row
		// array.
		if (ce == null) {
			return false;
		}
		int ce_row = ce.getRow(), ce_column = ce.getColumn();
		int rowCount = rowList.size();

		for (int ri = 0, rlen = ce.getRowSpan(); ri < rlen; ri++) {
			if (ce_row + ri >= rowCount) {
				break;
			}
			Row cerow = (Row) rowList.get(ce_row + ri);
			for (int ci = 0, clen = ce.getColumnSpan(); ci < clen; ci++) {
				if (cerow.getElement(ce_column + ci) == ce) {
					cerow.setElement(ce_column + ci, null);
				}
			}
		}

		return true;
	}

    /**
     * 克隆
     * @return 克隆对象
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone carries over columnCount. The copy then gets a fresh ArrayList, even when
        // the original is cached, and each anchored cell is cloned and nailed. Spanned cells
        // therefore share one clone across their slots. The cast requires every stored cell to be
        // a CellElement.
        DefaultCellCase new_case = (DefaultCellCase) super.clone();
        new_case.rowList = new ArrayList(rowList.size());
        for (Iterator ceIt = cellIterator(); ceIt.hasNext(); ) {
            CellElement ce = (CellElement) ceIt.next();
            new_case.__nailCellElement((CellElement)ce.clone());
        }
        return new_case;
    }

	/** 一行Row */
	private static class Row implements Serializable,Cloneable {

		private static final long serialVersionUID = 4518514222514670793L;

		/**
		 * Stays null until the first write, and width() reports 0 in that case.
		 */
		private Cell[] elementData = null;

		Row() {
			// Do nothing
		}

		Row(int size) {

			elementData = new Cell[size];
		}

		/**
		 * Writing null trims trailing nulls, so width then equals the last non-null slot plus one.
		 * A non-null write far to the right leaves null slots in between.
		 */
		public void setElement(int column, Cell obj) {
            ensureCapacity(column + 1);
			elementData[column] = obj;
			if (obj == null) {
				shrink_array();
			}
		}

		private void shrink_array() {
			// For example, with slots [A,null,B,null,null] after index 4 is cleared, the scan
			// stops at 2 and the array shrinks to length 3.
			int i = elementData.length - 1;
			for (; i >= 0 && elementData[i] == null; i--) {
				// 找到最后一个非空元素的位置
			}
			if (i + 1 < width()) {
				Object[] old_array = elementData;
				elementData = new CellElement[i + 1];
				System.arraycopy(old_array, 0, elementData, 0, elementData.length);
			}
		}

		/**
		 * Only positions inside the current width are accepted. The array grows by one and the
		 * tail shifts right, so [A,B,C] with an insert at 1 becomes [A,null,B,C].
		 */
		public void insert(int column) {

			int elementCount = width();

			if (column >= elementCount || column < 0) {
				return;
			}

            ensureCapacity(elementCount + 1);
			System.arraycopy(elementData, column, elementData, column + 1, elementCount
					- column);
			elementData[column] = null;
		}

		public Cell getElement(int column) {

			if (column >= width() || column < 0) {
				return null;
			}
			return elementData[column];
		}

		public void removeColumn(int column) {

			int elementCount = width();

			if (column >= elementCount || column < 0) {
				return;
			}

			// Builds an array one slot shorter, copying the parts before and after the removed
			// index.
			Cell[] old_array = elementData;
			elementData = new CellElement[elementCount - 1];
			if (column > 0) {
				System.arraycopy(old_array, 0, elementData, 0, column);
			}
			System.arraycopy(old_array, column + 1, elementData, column, elementData.length
					- column);
		}

		public int width() {

			return elementData == null? 0: elementData.length;
		}

		public int getNotNullWidth() {
			if (elementData == null) {
				return 0;
			}
			for (int i = this.elementData.length - 1; i >= 0; i--) {
				if (this.elementData[i] != null) {
					return i + 1;
				}
			}

			return 0;
		}

		public String toString() {

			return "size:" + width();
		}

		/**
		 * Grows to exactly minCapacity with no spare room, so each widening reallocates. New
		 * arrays are CellElement[], so only CellElement values can be stored in them.
		 */
		private void ensureCapacity(int minCapacity) {
			if (elementData == null) {
				this.elementData = new CellElement[minCapacity];
			}
			else {
				int oldCapacity = elementData.length;
				if (minCapacity > oldCapacity) {
					Object oldData[] = elementData;
					this.elementData = new CellElement[minCapacity];
					System.arraycopy(oldData, 0, elementData, 0, oldData.length);
				}
			}
		}
	}

	/** 单元格节点迭代器 */
	private class CellIterator implements Iterator {

        /**
         * thisrow and thiscol locate the last returned cell for remove; nextrow and nextcol locate
         * the pending one.
         */
        int thisrow = -1;
        int thiscol = -1;
		int nextrow = 0;
		int nextcol = -1;
		Cell next = null;

		CellIterator() {

			findNext();
		}

		public boolean hasNext() {

			return next != null;
		}

		public Object next() {

			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			Cell ce = next;
            this.thiscol = this.nextcol;
            this.thisrow = this.nextrow;
			findNext();
			return ce;
		}

		public void remove() {

			removeCell(this.thiscol, this.thisrow);
		}

		private void findNext() {

			// The scan is row-major and resumes one slot past the pending cell, resetting the
			// column to 0 on each new row. It matches only anchor slots, so each cell is returned
			// once.
			for (int r = nextrow, c = nextcol + 1; r < rowList.size(); r++, c = 0) {
				Row row = (Row) rowList.get(r);
				for (; c < row.width(); c++) {
					Cell ce = row.getElement(c);
					if (ce != null && ce.getColumn() == c && ce.getRow() == r) {
						this.nextrow = r;
						this.nextcol = c;
						this.next = ce;
						return;
					}
				}
			}

			next = null;
		}
	}

	private class IntersectIterator implements Iterator {

		private int columnFrom, columnTo, rowFrom, rowTo;
		private int thisrow, thiscol, nextrow, nextcol;

		private IntersectIterator(int column, int row, int width, int height) {

			// The window is clamped to the grid with inclusive bounds. A non-positive width or
			// height, or an empty grid, leaves nothing to iterate.
			this.columnFrom = Math.max(column, 0);
			this.columnTo = Math.min(column + width - 1, getColumnCount() - 1);
			this.rowFrom = Math.max(row, 0);
			this.rowTo = Math.min(row + height - 1, getRowCount() - 1);
			this.thisrow = -1;
			this.thiscol = -1;
			this.nextrow = this.rowFrom;
			this.nextcol = this.columnFrom - 1;
			findNext();
		}
		Cell next = null;

		public boolean hasNext() {

			return next != null;
		}

		public Object next() {

			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			Cell ce = next;
			thiscol = nextcol;
			thisrow = nextrow;
			findNext();
			return ce;
		}

		public void remove() {

			removeCell(this.thiscol, this.thisrow);
		}

		private void findNext() {

			// The row count is checked on every pass, because remove can drop trailing rows during
			// iteration.
			for (int r = nextrow, c = nextcol + 1; r <= rowTo && getRowCount() > r; r++, c = this.columnFrom) {
				Row row = (Row) rowList.get(r);
				for (; c <= columnTo; c++) {
					Cell ce = row.getElement(c);
					if (ce != null) {
						Rectangle rec = ReportUtils.intersection(ce.getColumn(),
								ce.getColumn() + ce.getColumnSpan(),
								ce.getRow(),
								ce.getRow() + ce.getRowSpan(),
								this.columnFrom,
								this.columnTo + 1,
								this.rowFrom,
								this.rowTo + 1);
						if (rec.width > 0 && rec.height > 0) {
							// Each slot's cell is tested against the clamped window. It is
							// reported only at the slot equal to the returned rectangle's origin,
							// which keeps a spanned cell from being returned once per covered
							// slot.
							if (rec.x == c && rec.y == r) {
								nextrow = r;
								nextcol = c;
								next = ce;
								return;
							}
						}
					}
				}
			}
			next = null;
		}
	}

	private class ColumnIterator implements Iterator {

		private int columnIndex;
		private int current_row = -1;
		private int next_row = 0;
		private Cell next;

		ColumnIterator(int columnIndex) {

			this.columnIndex = columnIndex;
			findNext();
		}

		public boolean hasNext() {

			return next != null;
		}

		public Object next() {
			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			Cell ce = next;
			// findNext overwrites current_row with its scan position, so current_row is reset
			// afterwards from the returned cell. This lets remove target the cell just returned.
			// Cells that reach this column from a column to the left are never reported.
			findNext();
			this.current_row = ce.getRow();
			return ce;
		}

		public void remove() {

			removeCell(this.columnIndex, this.current_row);
		}

		private void findNext() {

			while (next_row < rowList.size()) {
				Row cerow = (Row) rowList.get(next_row);
				Cell ce = cerow.getElement(this.columnIndex);
				this.current_row = next_row;
				this.next_row++;
				if (ce != null && ce.getColumn() == columnIndex
						&& ce.getRow() == current_row) {
					this.next = ce;
					return;
				}
			}

			this.next = null;
		}
	}

	private class RowIterator implements Iterator {

		private int rowIndex;
		int current_column = -1;
		int next_column = 0;
		Cell next;

		public RowIterator(int rowIndex) {

			this.rowIndex = rowIndex;
			findNext();
		}

		public boolean hasNext() {

			return this.next != null;
		}

		public Object next() {

			if (!hasNext()) {
				throw new NoSuchElementException("At last element");
			}
			Cell ce = this.next;
			// Same ordering as ColumnIterator: current_column is set after the look-ahead so
			// remove acts on the returned cell. An out-of-range rowIndex leaves next null and
			// yields no cells.
			findNext();
			this.current_column = ce.getColumn();
			return ce;
		}

		public void remove() {

			removeCell(this.current_column, this.rowIndex);
		}

		private void findNext() {

			if (rowIndex < 0 || rowIndex >= rowList.size()) {
				return;
			}

			Row row = (Row) rowList.get(rowIndex);
			while (next_column < row.width()) {
				Cell ce = row.getElement(next_column);
				this.current_column = next_column;
				this.next_column++;
				if (ce != null && ce.getColumn() == this.current_column && ce.getRow() == rowIndex) {
					next = ce;
					return;
				}
			}
			next = null;
		}
	}
	
	public boolean equals(Object o){
		// Both cases' anchor-order iterators are handed to ComparatorUtils.equals, and equal
		// columnCount is also required. The row count is not compared on its own.
		return o instanceof DefaultCellCase && ComparatorUtils.equals(cellIterator(), ((DefaultCellCase)o).cellIterator()) && columnCount == ((DefaultCellCase)o).columnCount;
	}
}
