/*
 * Wraps an existing cell case so that new cells can be added on top of it without touching it.
 * Added cells go into the inherited DefaultCellCase storage, and only if they overlap no wrapped
 * cell. Reads combine both layers: counts take the larger of the two, lookups try the wrapped case
 * first, and every iterator merges the wrapped and added streams. Operations that would reshape or
 * clear the grid throw UnsupportedOperationException.
 */
package com.fr.report.core;

import com.fr.report.cell.Cell;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SupportAddCellCaseContainer extends DefaultCellCase{
	
	private static final long serialVersionUID = 7361398637897197787L;

	/**
	 * 需要扩展的模板
	 */
	private CellCase packee;
	
	/**
	 * 创建一个新容器
	 * @param cellCase	模板
	 * @return 新容器
	 */
	public static SupportAddCellCaseContainer pack(CellCase cellCase){
		return new SupportAddCellCaseContainer(cellCase);
	}
	
	private SupportAddCellCaseContainer(CellCase cellCase){
		this.packee = cellCase;
	}
	
	public void add(Cell ce, boolean override) {
		if(ce == null)
			return;
		int row = ce.getRow(), rowSpan = ce.getRowSpan(),
			column = ce.getColumn(), columnSpan = ce.getColumnSpan();
		if(row < 0 || rowSpan <= 0 || column < 0 || columnSpan <= 0)
			return;
		// A cell is rejected if any wrapped cell falls in its span. For example, a 2x1 cell at
		// column 3 clashes with a wrapped cell at column 4 of the same row.
		if(packee.intersect(column, row, columnSpan, rowSpan).hasNext())
			throw new UnsupportedOperationException();
		// An invalid or null cell is ignored silently, while an overlapping one throws.
		super.add(ce, override);
	}

	public Iterator cellIterator() {
		return new ContainerCellIterator(packee.cellIterator(), super.cellIterator());
	}

	public Cell get(int col, int row) {
		// An index equal to the count passes this check. It then returns null if both layers throw
		// below.
		if(col < 0 || row < 0 || col > getColumnCount() || row > getRowCount())
			throw new IndexOutOfBoundsException();
		Cell ce = null;
		try {
			// The wrapped case wins, so an added cell at the same position is never seen through
			// get.
			ce = packee.get(col, row);
		}catch(IndexOutOfBoundsException e) {
			//这里是故意的,不必做任何事
		}
		if(ce == null) {
			try {
				ce = super.get(col, row);
			}catch(IndexOutOfBoundsException e) {
				//这里是故意的,不必做任何事
			}
		}
		return ce;
	}

	public Iterator getColumn(int columnIndex) {
		// Both column streams are merged, so added cells appear beside the wrapped ones in
		// row-then-column order.
		return new ContainerCellIterator(packee.getColumn(columnIndex), super.getColumn(columnIndex));
	}

	public int getColumnCount() {
		return Math.max(packee.getColumnCount(), super.getColumnCount());
	}

	public Iterator getRow(int rowIndex) {
		return new ContainerCellIterator(packee.getRow(rowIndex), super.getRow(rowIndex));
	}

	public int getRowCount() {
		return Math.max(packee.getRowCount(), super.getRowCount());
	}

	public Iterator intersect(int column, int row, int width, int height) {
		return new ContainerCellIterator(packee.intersect(column, row, width, height), 
				super.intersect(column, row, width, height));
	}

	public void recalculate() {
		packee.recalculate();
		super.recalculate();
	}
	
	public void releaseCache(){
		packee.releaseCache();
		super.releaseCache();
	}
	
	/**
	 * 需要两个Cell Iterator合并
	 */
	private class ContainerCellIterator implements Iterator{
		/**
		 * Each stream keeps one cell read ahead. A null slot means that stream is exhausted.
		 */
		private Iterator packeei, superi;
		private Cell packee_next = null, super_next = null;
		
		/**
		 * 创建新的容器Cell 迭代器
		 * @param packeei 第一个迭代器
		 * @param superi 第二个迭代器
		 */
		ContainerCellIterator(Iterator packeei, Iterator superi){
			this.packeei = packeei;
			this.superi = superi;
			// Both look-aheads are filled on construction, so hasNext needs no further reads.
			findPackeeNext();
			findSuperNext();
		}
		
		public boolean hasNext() {
			return (packee_next != null || super_next != null);
		}

		public Object next() {
			if(!hasNext())
				throw new NoSuchElementException("At last element");
			Cell ce;
			if(packee_next == null)
				ce = super_next;
			else if(super_next == null)
				ce = packee_next;
			else if(packee_next.getRow() == super_next.getRow()){
				// The merge emits cells in row-major order only if each source already does. On
				// equal rows and columns the wrapped cell goes first. For example, wrapped (row 2,
				// col 5) against added (row 2, col 3) returns the added cell.
				if(packee_next.getColumn() <= super_next.getColumn())
					ce = packee_next;
				else
					ce = super_next;
			}else{
				if(packee_next.getRow() < super_next.getRow())
					ce = packee_next;
				else
					ce = super_next;
			}
			// Only the stream that supplied the returned cell advances. This relies on reference
			// identity, so the same instance in both streams would advance only the wrapped one.
			if(ce == packee_next)
				findPackeeNext();
			else
				findSuperNext();
			return ce;
		}
		
		/**
		 * 查找packee的下一个元素
		 */
		private void findPackeeNext(){
			if(packeei.hasNext())
				packee_next = (Cell)packeei.next();
			else
				packee_next = null;
		}
		
		/**
		 * 查找supers的下一个元素
		 */
		private void findSuperNext(){
			if(superi.hasNext())
				super_next = (Cell)superi.next();
			else
				super_next = null;
		}
		
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * 返回克隆的对象
	 * @throws CloneNotSupportedException
	 * @return 克隆的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		SupportAddCellCaseContainer new_case = (SupportAddCellCaseContainer) super.clone();
		// The wrapped case is cloned too, so the copy's added cells and wrapped cells are
		// independent of the original.
		new_case.packee = (CellCase) packee.clone();
		return new_case;
	}

	public void clear(){
		throw new UnsupportedOperationException();
	}
	
	public void insertColumn(int column_index){
		throw new UnsupportedOperationException();
	}
	
	public void insertRow(int row_index){
		throw new UnsupportedOperationException();
	}
	
	public Cell removeCell(int column, int row){
		throw new UnsupportedOperationException();
	}
	
	public int removeColumn(int colums_index){
		throw new UnsupportedOperationException();
	}
	
	public int removeRow(int row_index){
		throw new UnsupportedOperationException();
	}
	
	public void toCache(int maxCount, int activePoolCount, boolean cacheFirst){
		throw new UnsupportedOperationException();
	}
}
