/*
 * Keeps a grid of template cells together with a named rectangle (bounds) that places the block on
 * a page, and keeps the two in step. Row and column edits pass their size change into the bounds.
 * setBounds clamps the rectangle so it is never smaller than the grid, then notifies the
 * registered listeners. reCalculateBlockSize snaps the bounds to whole rows and columns.
 * createExecuter runs a clone in which rows and columns outside the bounds are shrunk to zero
 * before a subclass builds the executer. Name, bounds and attributes are saved in a PECBAttr tag
 * followed by a PolyBlockAttr tag.
 */
package com.fr.report.poly;

import com.fr.general.ComparatorUtils;
import com.fr.report.ReportHelper;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.TemplateCellElement;
import com.fr.report.core.block.BlockSequenceExecuter;
import com.fr.report.core.sheet.SheetExecuter;
import com.fr.report.elementcase.AbstractElementCase;
import com.fr.report.elementcase.TemplateElementCase;
import com.fr.report.report.TemplateReport;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.StringUtils;
import com.fr.stable.core.PropertyChangeAdapter;
import com.fr.stable.core.PropertyChangeListener;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UNITConstants;
import com.fr.stable.unit.UnitRectangle;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 这是新的打印block.
 *
 */
public abstract class AbstractPolyECBlock extends AbstractElementCase implements
		TemplateBlock, TemplateElementCase {
	/*
	 * PolyBlock的命名
	 */
	private String blockName;
	/*
	 * PolyBlock的Bounds
	 */
	private UnitRectangle bounds;

	/**
	 * Created on first read by getBlockAttr, so callers of the getter never see null, though the
	 * field itself can still be null when writeXML and clone read it.
	 */
	private PolyBlockAttr blockAttr;

	/**
	 * Listeners notified by firePropertyChange after each accepted setBounds; a clone starts with
	 * its own empty list.
	 */
	private List createListeners = new ArrayList();

	/**
	 * 返回一个poly block的名称
	 */
	public String getBlockName() {
		return blockName;
	}

	/**
	 * 设置一个poly block的名称
	 */
	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * Marks this block as a cell block, which AbstractPolyReport.iteratorOfElementCase uses to
	 * pick blocks out of a report.
	 */
	public boolean isCells() {
		return true;
	}

	public PolyBlockAttr getBlockAttr() {
		if (blockAttr == null) {
			blockAttr = new PolyBlockAttr();
		}
		return blockAttr;
	}

	/**
	 * 设置poly block的属性
	 * @param aBlockAttr
	 */
	public void setBlockAttr(PolyBlockAttr aBlockAttr) {
		this.blockAttr = aBlockAttr;
	}

    /**
     * 设置第row行的高度
     * @param row 到第row行
     * @param newValue 高度设为newValue
     */
	public void setRowHeight(int row, UNIT newValue) {
		// The old height must be read before the base call overwrites it; for example 20 changed
		// to 30 gives a delta of 10, and when bounds are unset no resizing follows.
		UNIT oldHeight = getRowHeight(row);
		super.setRowHeight(row, newValue);
		UNIT delta = newValue.subtract(oldHeight);
		// getBounds hands back a copy, so the change only takes effect through setBounds, after
		// which the height is snapped to whole rows.
		UnitRectangle bounds = getBounds();
		if (bounds != null) {
			bounds.height = bounds.height.add(delta);
			setBounds(bounds);
			reCalculateBlockSize();
		}
	}

    /**
     * 设置：第column列的宽度设定为newValue
     */
	public void setColumnWidth(int column, UNIT newValue) {
		// As in setRowHeight, the old width is read before it is overwritten, and the width change
		// is added to the bounds before snapping to whole columns.
		UNIT oldWidth = getColumnWidth(column);
		super.setColumnWidth(column, newValue);
		UNIT delta = newValue.subtract(oldWidth);
		UnitRectangle bounds = getBounds();
		if (bounds != null) {
			bounds.width = bounds.width.add(delta);
			setBounds(bounds);
			reCalculateBlockSize();
		}
	}

    /**
     * @param rowIndex 在第rowIndex行插入一个空行
     */
	public void insertRow(int rowIndex) {
		super.insertRow(rowIndex);
		UnitRectangle bounds = getBounds();
		// The bounds grow by the default row height and, unlike setRowHeight, are not snapped
		// afterwards.
		bounds.height = bounds.height.add(UNITConstants.DEFAULT_ROW_HEIGHT);
		setBounds(bounds);
	}

    /**
     * 删除第rowIndex行
     */
	public void removeRow(int rowIndex) {
		// The height is read before removal, because afterwards the same index refers to the
		// following row.
		UNIT height = getRowHeight(rowIndex);
		super.removeRow(rowIndex);
		UnitRectangle bounds = getBounds();
		bounds.height = bounds.height.subtract(height);

		setBounds(bounds);
	}

    /**
     * 在第columnIndex列插入一个空列
     */
	public void insertColumn(int columnIndex) {
		super.insertColumn(columnIndex);
		UnitRectangle bounds = getBounds();
		bounds.width = bounds.width
				.add(UNITConstants.DEFAULT_COL_WIDTH);
		setBounds(bounds);
	}

    /**
     * 删除第columnIndex列
     */
	public void removeColumn(int columnIndex) {
		// The width is read before removal for the same reason as in removeRow.
		UNIT width = getColumnWidth(columnIndex);
		super.removeColumn(columnIndex);
		UnitRectangle bounds = getBounds();
		bounds.width = bounds.width.subtract(width);
		setBounds(bounds);
	}

	/**
	 * @return 获取Bounds
	 */
	public UnitRectangle getBounds() {
		// Callers get a copy and can only change the stored rectangle through setBounds; null
		// until bounds have been set.
		return bounds == null ? null : new UnitRectangle(bounds);
	}

	/**
	 * 设置bounds
	 *
	 * @param bounds
	 * @see #getBounds
	 */
	public void setBounds(UnitRectangle bounds) {
		// The passed rectangle itself is adjusted and stored, so a caller that keeps editing it
		// afterwards changes this block's bounds; negative x or y becomes zero.
		if (bounds.x.less_than_zero())
			bounds.x = UNIT.ZERO;
		if (bounds.y.less_than_zero())
			bounds.y = UNIT.ZERO;

		// Width and height are raised to at least the grid's total column width and row height: a
		// width of 100 against columns totalling 150 becomes 150, while 200 stays 200.
		UNIT totalWidth = ReportHelper.getTotalColumnWidth(this);
		if (bounds.width.subtract(totalWidth).less_than_zero())
			bounds.width = totalWidth;

		UNIT totalHeight = ReportHelper.getTotalRowHeight(this);
		if (bounds.height.subtract(totalHeight).less_than_zero())
			bounds.height = totalHeight;

		// Every accepted change is announced, including those made by readXML and
		// reCalculateBlockSize.
		this.bounds = bounds;
		firePropertyChange();

	}

	/**
	 * 重新调整高和宽。
	 */
	public void reCalculateBlockSize() {
		// Counts rows from the top while at least half of the next row still fits in the remaining
		// height, then sets the height to the sum of the counted rows. With rows of 20 FU, a
		// height of 55 passes 20 and 40, still has 15 left (at least 10), and ends at 60; a height
		// of 49 has only 9 left after 40 and stops there.
		UNIT totalheight = UNIT.ZERO;
		int rowCount = 0;
		FU rowHeight;
		while (true) {
			rowHeight = this.getRowHeight(rowCount);
			if ((bounds.height.toFU() - totalheight.toFU()) < (rowHeight.toFU() / 2))
				break;
			totalheight = totalheight.add(rowHeight);
			rowCount++;
		}
		// setBounds below raises the snapped size back to the grid total whenever it falls short
		// of it.
		bounds.setHeight(totalheight);

		// Widths are snapped by the same rule, with half a column as the threshold.
		UNIT totalwidth = UNIT.ZERO;
		int colCount = 0;
		FU colWidth;
		while (true) {
			colWidth = this.getColumnWidth(colCount);
			if ((bounds.width.toFU() - totalwidth.toFU()) < (colWidth.toFU() / 2))
				break;
			totalwidth = totalwidth.add(colWidth);
			colCount++;
		}
		bounds.setWidth(totalwidth);
		// Re-clamps the snapped rectangle against the grid totals and notifies listeners.
		setBounds(bounds);
	}

	/*
	 * 获得一个用于显示的PECBlock。就是bounds多余的部分设置为0.
	 */
	private AbstractPolyECBlock getAbstractPolyECBlock2Show()
			throws CloneNotSupportedException {
		// Works on a clone so that this block's own column widths and row heights stay unchanged.
		AbstractPolyECBlock block = (AbstractPolyECBlock) this.clone();
		/*
		 * 从左上角到封流左下角，将bounds后面的东西都设置为清空。
		 */
		UNIT totalwidth = UNIT.ZERO;
		int colcount = 0;
		if (block.bounds != null) {
			// Same half-column rule as reCalculateBlockSize; colcount ends at the first column
			// that does not fit, and with no bounds it stays 0.
			for (FU colWidth = this.getColumnWidth(colcount); (block.bounds.width.toFU() - totalwidth.toFU()) >= (colWidth.toFU() / 2); totalwidth = totalwidth
					.add(colWidth), colWidth = this.getColumnWidth(++colcount));
		}
		// Columns past the bounds get zero width in the copy, so only the part inside the bounds
		// takes up space when shown.
		for (; colcount < block.getColumnCount(); colcount++)
			block.setColumnWidth(colcount, UNIT.ZERO);

		UNIT totalheight = UNIT.ZERO;
		int rowcount = 0;
		// Rows are cut the same way, counting from the top.
		if (bounds != null) {
			for (FU rowHeight = this.getRowHeight(rowcount); (bounds.height
					.toFU() - totalheight.toFU()) >= (rowHeight.toFU() / 2L); totalheight = totalheight
					.add(rowHeight), rowHeight = this.getRowHeight(++rowcount))
				;
		}
		for (; rowcount < block.getRowCount(); rowcount++)
			block.setRowHeight(rowcount, UNIT.ZERO);

		return block;
	}

    /**
     * 创建一个用于显示的方法
     */
	public SheetExecuter createExecuter(TemplateReport report,
			Map parameterMap, BlockSequenceExecuter bExecuter) {
		AbstractPolyECBlock block = null;
		try {
			block = getAbstractPolyECBlock2Show();
		} catch (CloneNotSupportedException e) {
			// A clone failure becomes an unchecked exception because this method declares none.
			throw new RuntimeException(e);
		}
		if (parameterMap == null) {
			// Subclasses always receive a non-null map.
			parameterMap = Collections.EMPTY_MAP;
		}
		return createSheetExecuter(report, block, parameterMap, bExecuter);
	}

    /**
     * 创建一个用于显示的SheetExecuter.
     */
	protected abstract SheetExecuter createSheetExecuter(TemplateReport report,
			AbstractPolyECBlock block, Map parameterMap,
			BlockSequenceExecuter bExecuter);

	/**
	 * add cell by cellAttr and its top-left cell position
	 * (AbstractPolyECBlock is a network cell extent,so have it)
	 *
	 * @param cell
	 *            cell to add
	 */
	public void addCellElement(TemplateCellElement cell) {
		super.addCellElement(cell);

	}

	/**
	 * 这个方法一般用在下面情形：
	 * <p>
	 * 1.填报。去掉一个cell，添加一个cell，但是其他没变， 这种情形可以加快矫正的速度。*
	 * </p>
	 *
	 * @param cell
	 *            添加的对象
	 * @param relayout
	 *            传入一个false的值，表示不采用重排版方式
	 */

	public void addCellElement(TemplateCellElement cell, boolean relayout) {

		super.addCellElement(cell, relayout);
	}

    /**
     * remove cell
     * (AbstractPolyECBlock is a network cell extent,so have it)
     *
     * @param cell
     *            cell to remove
     * @return whether the cell was removed
     */
	public boolean removeCellElement(TemplateCellElement cell) {
		return super.removeCellElement(cell);
	}

    /**
     * ret cell by its top-left cell position
     * (AbstractPolyECBlock is a network cell extent,so have it)
     *
     * @param column
     *            int value for col
     * @param row
     *            int value for row
     * @return cell
     */
	public TemplateCellElement getTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.getCellElement(column, row);
	}

    /**
     * remove cell by its top-left cell position
     * (AbstractPolyECBlock is a network cell extent,so have it)
     *
     * @param column
     *            int value for col
     * @param row
     *            int value for row
     * @return removed cell
     */
	public TemplateCellElement removeTemplateCellElement(int column, int row) {
		return (TemplateCellElement) super.removeCellElement(column, row);
	}

	protected CellElement createDefaultCellElementCase() {
		return new DefaultTemplateCellElement();
	}

	/**
	 * 设定的模版更新了。
	 */
	public void firePropertyChange() {
		// Listeners are called from the last added to the first; each one must be a
		// PropertyChangeAdapter for the cast to succeed.
		for (int i = createListeners.size() - 1; i >= 0; i--) {
			((PropertyChangeAdapter) createListeners.get(i)).propertyChange();
		}
	}

    /**
     * 添加一个属性监听器
     */
	public void addPropertyListener(PropertyChangeListener l) {
		// A listener equal to one already present replaces it in place instead of being added
		// again, so each is notified once per change.
		int i = createListeners.indexOf(l);
		if (i == -1) {
			createListeners.add(l);
		} else {
			createListeners.set(i, l);
		}
	}

	/**
	 * 读取相应的xml文档
	 *
	 * @param reader
	 *            字符流读取接口
	 */
	public void readXML(XMLableReader reader) {
		// The base class reads its own content first; this method then handles the two tags that
		// writeXML adds.
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("PECBAttr".equals(tagName)) {
				setBlockName(reader.getAttrAsString("blockName", ""));
				// Missing coordinates default to 0 FU, and setBounds then enlarges width and
				// height to the grid size and fires the listeners.
				this.setBounds(new UnitRectangle(FU.getInstance(reader
						.getAttrAsLong("x", 0)), FU.getInstance(reader
						.getAttrAsLong("y", 0)), FU.getInstance(reader
						.getAttrAsLong("width", 0)), FU.getInstance(reader
						.getAttrAsLong("height", 0))));
			} else if ("PolyBlockAttr".equals(tagName)) {

				setBlockAttr(ReportXMLUtils.readXMLPolyBlockAttr(reader));
			}
		}
	}

    /**
     * Write XML.
     *
     * @param writer xml writer of XMLPrintWriter
     */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("PECBAttr");
		// An empty name is left out, and readXML turns a missing name back into an empty string.
		if (StringUtils.isNotEmpty(blockName))
			writer.attr("blockName", blockName);
		// Bounds are written in FU, the unit readXML reads them back in.
		if (bounds != null) {
			writer.attr("x", bounds.x.toFU()).attr("y", bounds.y.toFU()).attr(
					"width", bounds.width.toFU()).attr("height",
					bounds.height.toFU());
		}
		writer.end();

		ReportXMLUtils.writeXMLPloyBlockAttr(writer, blockAttr);
	}

    /**
     * Clone without cell case.
     *
     * @param resBlock result ec block
     * @throws CloneNotSupportedException throw exception
     */
	public void cloneWithoutCellCase(ResultECBlock resBlock)
			throws CloneNotSupportedException {
		if (resBlock == null)
			return;
		super.cloneWithoutCellCase(resBlock);

		resBlock.blockName = this.blockName;
		// The result block gets its own copies of bounds and attributes; its blockAttr is left as
		// it was when this block has none.
		resBlock.bounds = (UnitRectangle) this.bounds.clone();
		if (this.blockAttr != null)
			resBlock.blockAttr = (PolyBlockAttr) this.blockAttr.clone();
	}

    /**
     * 将相应的内容拷贝到toBlock里面去
     */
	public void copyTo(AbstractPolyECBlock toBlock) {
		if (toBlock == null)
			return;
		// toBlock receives the very same name, attribute, bounds and cell case objects rather than
		// copies, so later edits to either are seen by both.
		toBlock.blockName = this.blockName;
		toBlock.blockAttr = this.blockAttr;
		toBlock.bounds = this.bounds;
		toBlock.cellcase = this.cellcase;
		toBlock.setRowHeightList_DEC(this.getRowHeightList_DEC());
		toBlock.setColumnWidthList_DEC(this.getColumnWidthList_DEC());
	}

    /**
     * Clone.
     * 
     * @return clone obj
     * @throws CloneNotSupportedException throw exception
     */
	public Object clone() throws CloneNotSupportedException {
		AbstractPolyECBlock cloned = (AbstractPolyECBlock) super.clone();
		// The clone starts without listeners, so changes to it do not notify those watching the
		// original; bounds and attributes are cloned so the two blocks can be resized
		// independently.
		cloned.createListeners = new ArrayList();
		if (bounds != null)
			cloned.bounds = (UnitRectangle) this.bounds.clone();
		if (StringUtils.isNotEmpty(blockName))
			cloned.blockName = this.blockName;
		if (this.blockAttr != null)
			cloned.blockAttr = (PolyBlockAttr) this.blockAttr.clone();
		return cloned;
	}

	/**
	 * 比较是否相等
	 *
	 * @param o
	 *            待比较的对象
	 * @return 如果比较后相等，则返回true，否则返回false
	 */
	public boolean equals(Object o) {
		// Equal only if the base case, attributes, name, bounds and listener lists all match
		// through ComparatorUtils.
		return super.equals(o)
				&& o instanceof AbstractPolyECBlock
				&& ComparatorUtils.equals(this.blockAttr,
						((AbstractPolyECBlock) o).blockAttr)
				&& ComparatorUtils.equals(this.blockName,
						((AbstractPolyECBlock) o).blockName)
				&& ComparatorUtils.equals(this.bounds,
						((AbstractPolyECBlock) o).bounds)
				&& ComparatorUtils.equals(this.createListeners.iterator(),
						((AbstractPolyECBlock) o).createListeners.iterator());
	}

}
