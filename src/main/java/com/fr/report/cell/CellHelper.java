package com.fr.report.cell;

/**
 * <p/>
 * 获取Cell分为按行首先和按列首先的情况，当然做为Index索引，有行，有列：<br/><br/>
 * 按行优先的，索引按行的为当前索引；<br/><br/>
 * 按列优先的，索引按列的为当前索引，另一个为对立索引；<br/><br/>
 * <p/>
 */
public abstract class CellHelper {

	/**
	 * 以行为首的Helper
	 */
	public static final CellHelper ROW_LEAD_Helper = new CellHelper() {
		// Row-led: the current axis is the row and the opposite axis the column, so the same loop
		// can walk either direction by swapping helpers.
		public int getIndex(com.fr.report.cell.Cell cell) {
			return cell.getRow();
		}

		public int getOppositeIndex(com.fr.report.cell.Cell cell) {
			return cell.getColumn();
		}

		public int getSpan(com.fr.report.cell.Cell cell) {
			return cell.getRowSpan();
		}

		public int getOppositeSpan(com.fr.report.cell.Cell cell) {
			return cell.getColumnSpan();
		}

		// deriveCellElement receives the row before the column here, the same order
		// COL_LEAD_HELPER produces by swapping.
		public CellElement derive(com.fr.report.cell.CellElement fromCell, int currentIndex, int oppositeIndex) {
			return fromCell.deriveCellElement(currentIndex, oppositeIndex);
		}

		public CellElement derive(com.fr.report.cell.CellElement fromCell, int currentIndex, int oppositeIndex, int currentSpan, int oppositeSpan) {
			return fromCell.deriveCellElement(currentIndex, oppositeIndex, currentSpan, oppositeSpan);
		}
	};

	/**
	 * 以列为首的Helper
	 */
	public static final CellHelper COL_LEAD_HELPER = new CellHelper() {
		// Column-led: the current axis is the column and the opposite axis the row.
		public int getIndex(com.fr.report.cell.Cell cell) {
			return cell.getColumn();
		}

		public int getOppositeIndex(com.fr.report.cell.Cell cell) {
			return cell.getRow();
		}

		public int getSpan(com.fr.report.cell.Cell cell) {
			return cell.getColumnSpan();
		}

		public int getOppositeSpan(com.fr.report.cell.Cell cell) {
			return cell.getRowSpan();
		}

		public CellElement derive(com.fr.report.cell.CellElement fromCell, int currentIndex, int oppositeIndex) {
			// Arguments are swapped so the row still goes first; derive(cell, 4, 7) gives row 7,
			// column 4.
			return fromCell.deriveCellElement(oppositeIndex, currentIndex);
		}

		public CellElement derive(com.fr.report.cell.CellElement fromCell, int currentIndex, int oppositeIndex, int currentSpan, int oppositeSpan) {
			// Spans swap along with the indices, so the row span still comes before the column
			// span.
			return fromCell.deriveCellElement(oppositeIndex, currentIndex, oppositeSpan, currentSpan);
		}
	};

	/**
	 * 获取当前索引的Index
	 *
	 * @param cell 用于取Index的cell对象
	 * @return 当前何种优先就取何种的Index
	 */
	public abstract int getIndex(com.fr.report.cell.Cell cell);

	/**
	 * 获取相反的索引
	 *
	 * @param cell 用于取Index的cell对象
	 * @return 取相反的索引
	 */
	public abstract int getOppositeIndex(com.fr.report.cell.Cell cell);

	/**
	 * 获取当前索引的Span长度
	 *
	 * @param cell 用于计算的cell对象
	 * @return 当前索引的Span长度
	 */
	public abstract int getSpan(com.fr.report.cell.Cell cell);

	/**
	 * 获取相反的索引的Span长度
	 *
	 * @param cell 用于计算的cell对象
	 * @return 相反的索引的Span长度
	 */
	public abstract int getOppositeSpan(com.fr.report.cell.Cell cell);

	/**
	 * 从指定cellElement复制并穿件一个新的cellElement
	 *
	 * @param cellElement   要复制的cellElement
	 * @param currentIndex  新cellElement的当前索引
	 * @param oppositeIndex 新cellElement的相反的索引
	 * @return 新cellElement
	 */
	public abstract CellElement derive(CellElement cellElement, int currentIndex, int oppositeIndex);

	/**
	 * 从指定cellElement复制并穿件一个新的cellElement
	 *
	 * @param cellElement   要复制的cellElement
	 * @param currentIndex  新cellElement的当前索引
	 * @param oppositeIndex 新cellElement的相反的索引
	 * @param currentSpan   新cellElement的当前索引的Span
	 * @param oppositeSpan  新cellElement的相反的索引的Span
	 * @return 新cellElement
	 */
	public abstract CellElement derive(CellElement cellElement, int currentIndex, int oppositeIndex, int currentSpan, int oppositeSpan);
}
