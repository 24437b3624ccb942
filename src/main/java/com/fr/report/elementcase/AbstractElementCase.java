/*
 * Implements the shared model of a cell grid: a CellCase of cells, row heights and column widths,
 * an ordered list of float elements, optional page attributes, and per-row and per-column
 * privilege controls. Inserting or removing a row or column first changes the CellCase. applyMod
 * then adjusts sizes, page attributes and cell values, and finally the privilege maps are
 * re-keyed. readXML and writeXML persist everything under the same tag names. The clone methods
 * copy the non-cell state into new objects. Subclasses supply the default cell type.
 */
package com.fr.report.elementcase;

import com.fr.base.DynamicUnitList;
import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.page.ReportPageAttrProvider;
import com.fr.privilege.finegrain.ColumnRowPrivilegeControl;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.FloatElement;
import com.fr.report.cellcase.CellCase;
import com.fr.report.cellcase.DefaultCellCase;
import com.fr.report.elementcase.mod.ABSTRACT_MOD_COLUMN_ROW;
import com.fr.report.elementcase.mod.InsertColumnMOD;
import com.fr.report.elementcase.mod.InsertRowMOD;
import com.fr.report.elementcase.mod.RemoveColumnMOD;
import com.fr.report.elementcase.mod.RemoveRowMOD;
import com.fr.report.stable.ReportPageAttr;
import com.fr.stable.StringUtils;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.UNIT;
import com.fr.stable.unit.UNITConstants;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.ReportXMLUtils;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 报表块的基本实现: 格子网格, 悬浮元素, 行高列宽, 页面属性以及行列权限控制.
 * 行列号都从0开始.
 */
public abstract class AbstractElementCase implements ElementCase {

	/**
	 * Screen resolution in dots per inch, used to turn the pixel sizes measured by the
	 * shrink-to-fit methods into FU.
	 */
	private static final int SHRINK_RESOLUTION = 96;

	/**
	 * 格子网格
	 */
	protected CellCase cellcase = new DefaultCellCase();

	/**
	 * Rows and columns never set fall back to the default unit given here. Insert and remove shift
	 * these lists through the MOD objects in applyMod.
	 */
	private DynamicUnitList rowHeightList_DEC = new DynamicUnitList(UNITConstants.DEFAULT_ROW_HEIGHT);
	private DynamicUnitList columnWidthList_DEC = new DynamicUnitList(UNITConstants.DEFAULT_COL_WIDTH);

	/**
	 * List order matters: the front and back methods move elements to the end and to the start,
	 * and writeCommon writes them in this order.
	 */
	private List floatElementList = new ArrayList();

	/**
	 * May be null: applyMod then skips it, and only a ReportPageAttr instance is written to XML or
	 * cloned.
	 */
	private ReportPageAttrProvider reportPageAttr;

	// 行(列)号 -> 权限控制
	private TreeMap rowPrivilegeMap = new TreeMap();
	/**
	 * Both maps are keyed by index and sorted ascending, and shiftPrivilege keeps each control's
	 * own index equal to its key.
	 */
	private TreeMap columnPrivilegeMap = new TreeMap();

	/**
	 * 创建一个默认的格子, 模板, 表单与分页各有各的实现.
	 */
	protected abstract CellElement createDefaultCellElementCase();

	// ------------------------- cells -------------------------

	public CellElement getCellElement(int column, int row) {
		return (CellElement) cellcase.get(column, row);
	}

	public void addCellElement(CellElement cell) {
		addCellElement(cell, true);
	}

	/**
	 * @param cell 格子
	 * @param override 是否先移走与这个格子相交的格子
	 */
	public void addCellElement(CellElement cell, boolean override) {
		// readXML passes false, so cells from a file are added as stored; the one-argument form
		// passes true.
		cellcase.add(cell, override);
	}

	public boolean removeCellElement(CellElement cell) {
		if (cell == null) {
			return false;
		}
		// Removes only when this exact object is the cell stored at its own position; for a null
		// or a different cell at that spot it returns false and changes nothing.
		if (getCellElement(cell.getColumn(), cell.getRow()) != cell) {
			return false;
		}
		return cellcase.removeCell(cell.getColumn(), cell.getRow()) != null;
	}

	public CellElement removeCellElement(int column, int row) {
		return (CellElement) cellcase.removeCell(column, row);
	}

	public void removeAllCellElements() {
		cellcase.clear();
	}

	public void setCellValue(int column, int row, Object newValue) {
		CellElement cell = getCellElement(column, row);
		// An empty position first gets a new default cell, so even setting null there leaves a
		// cell in the grid.
		if (cell == null) {
			cell = createDefaultCellElementCase();
			cell.setColumn(column);
			cell.setRow(row);
			addCellElement(cell);
		}
		cell.setValue(newValue);
	}

	public Object getCellValue(int column, int row) {
		CellElement cell = getCellElement(column, row);
		// Gives null both for a missing cell and for a cell whose value is null.
		return cell == null ? null : cell.getValue();
	}

	public Iterator getColumn(int columnIndex) {
		return cellcase.getColumn(columnIndex);
	}

	public Iterator getRow(int rowIndex) {
		return cellcase.getRow(rowIndex);
	}

	public Iterator cellIterator() {
		return cellcase.cellIterator();
	}

	public Iterator intersect(int column, int row, int width, int height) {
		return cellcase.intersect(column, row, width, height);
	}

	public int getColumnCount() {
		return cellcase.getColumnCount();
	}

	public int getRowCount() {
		return cellcase.getRowCount();
	}

	/**
	 * 合并区域[rowFrom, rowTo] x [colFrom, colTo]: 左上角的格子占满整个区域, 其他格子被删掉.
	 */
	public void merge(int rowFrom, int rowTo, int colFrom, int colTo) {
		// A reversed range does nothing. Example: merge(1, 2, 0, 1) covers rows 1–2 and columns
		// 0–1, and the cell anchored at column 0, row 1 ends up spanning 2 by 2.
		if (rowTo < rowFrom || colTo < colFrom) {
			return;
		}
		CellElement topLeft = null;
		List inArea = new ArrayList();
		// Cells are collected before any is removed, so the grid is not changed while its
		// intersect iterator is still being read.
		Iterator it = intersect(colFrom, rowFrom, colTo - colFrom + 1, rowTo - rowFrom + 1);
		while (it.hasNext()) {
			inArea.add(it.next());
		}
		for (int i = 0; i < inArea.size(); i++) {
			CellElement ce = (CellElement) inArea.get(i);
			// Only a cell anchored exactly at the top-left corner survives; every other
			// intersecting cell is removed whole, even one that reaches outside the area.
			if (ce.getColumn() == colFrom && ce.getRow() == rowFrom) {
				topLeft = ce;
			}
			removeCellElement(ce.getColumn(), ce.getRow());
		}
		if (topLeft == null) {
			topLeft = createDefaultCellElementCase();
			topLeft.setColumn(colFrom);
			topLeft.setRow(rowFrom);
		}
		topLeft.setColumnSpan(colTo - colFrom + 1);
		topLeft.setRowSpan(rowTo - rowFrom + 1);
		addCellElement(topLeft, true);
	}

	// ------------------------- insert / remove -------------------------

	public void insertRow(int rowIndex) {
		// Order: the grid shifts cells first, applyMod then updates heights, page attributes and
		// formula references, and the privilege map is re-keyed last. Example: inserting at 3
		// moves a control on row 3 to row 4 and leaves one on row 2.
		cellcase.insertRow(rowIndex);
		applyMod(new InsertRowMOD(rowIndex, rowHeightList_DEC));
		rowPrivilegeMap = shiftPrivilege(rowPrivilegeMap, rowIndex, 1);
	}

	public void removeRow(int rowIndex) {
		cellcase.removeRow(rowIndex);
		applyMod(new RemoveRowMOD(rowIndex, rowHeightList_DEC));
		// The control on the removed row is dropped before shifting; otherwise moving it down by
		// one would overwrite the control of the row above. Example: removing row 2 drops the
		// control on row 2 and moves one on row 5 to row 4.
		rowPrivilegeMap.remove(Integer.valueOf(rowIndex));
		rowPrivilegeMap = shiftPrivilege(rowPrivilegeMap, rowIndex, -1);
	}

	public void insertColumn(int columnIndex) {
		cellcase.insertColumn(columnIndex);
		applyMod(new InsertColumnMOD(columnIndex, columnWidthList_DEC));
		columnPrivilegeMap = shiftPrivilege(columnPrivilegeMap, columnIndex, 1);
	}

	public void removeColumn(int columnIndex) {
		cellcase.removeColumn(columnIndex);
		applyMod(new RemoveColumnMOD(columnIndex, columnWidthList_DEC));
		columnPrivilegeMap.remove(Integer.valueOf(columnIndex));
		columnPrivilegeMap = shiftPrivilege(columnPrivilegeMap, columnIndex, -1);
	}

	/**
	 * 插入删除行列后, 修改行高列宽, 页面属性和格子里公式的引用.
	 */
	protected void applyMod(ABSTRACT_MOD_COLUMN_ROW mod) {
		// Cells with a null value are skipped; every other value is replaced by what mod_object
		// returns for it.
		mod.mod_cwidth_rheight();
		if (reportPageAttr != null) {
			mod.mod_pageAttr(reportPageAttr);
		}
		Iterator it = cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			Object value = ce.getValue();
			if (value != null) {
				ce.setValue(mod.mod_object(value));
			}
		}
	}

	/*
	 * 下标>=index的权限控制移动delta.
	 */
	private static TreeMap shiftPrivilege(TreeMap map, int index, int delta) {
		// Builds a new map, since keys cannot be changed in place. Controls at or after index are
		// moved, not copied, and their own index is updated to match the new key. A key that would
		// fall below 0 is dropped.
		TreeMap res = new TreeMap();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			int i = ((Integer) entry.getKey()).intValue();
			ColumnRowPrivilegeControl control = (ColumnRowPrivilegeControl) entry.getValue();
			if (i >= index) {
				i += delta;
				control.setIndex(i);
			}
			if (i >= 0) {
				res.put(Integer.valueOf(i), control);
			}
		}
		return res;
	}

	// ------------------------- row height / column width -------------------------

	public DynamicUnitList getRowHeightList_DEC() {
		return rowHeightList_DEC;
	}

	public void setRowHeightList_DEC(DynamicUnitList rowHeightList) {
		this.rowHeightList_DEC = rowHeightList;
	}

	public DynamicUnitList getColumnWidthList_DEC() {
		return columnWidthList_DEC;
	}

	public void setColumnWidthList_DEC(DynamicUnitList columnWidthList) {
		this.columnWidthList_DEC = columnWidthList;
	}

	public FU getRowHeight(int row) {
		return rowHeightList_DEC.get(row);
	}

	public void setRowHeight(int row, UNIT rowHeight) {
		rowHeightList_DEC.set(row, rowHeight);
	}

	public FU getColumnWidth(int column) {
		return columnWidthList_DEC.get(column);
	}

	public void setColumnWidth(int column, UNIT columnWidth) {
		columnWidthList_DEC.set(column, columnWidth);
	}

	/**
	 * 格子的文字放不下时, 增加它最后一行的行高.
	 */
	public void shrinkTOFitRowHeightForCellElement(CellElement ce) {
		if (ce == null) {
			return;
		}
		String text = textOf(ce);
		if (text == null) {
			return;
		}
		FontMetrics fm = metricsOf(ce);
		// The -1 limit keeps trailing empty strings, so "a\n" counts as two lines.
		int lines = text.split("\n", -1).length;
		// Example: three lines in a font 12 px high need 3 × 12 + 2 = 38 px, converted to FU at 96
		// dpi.
		int needPix = lines * fm.getHeight() + 2;
		UNIT need = FU.valueOfPix(needPix, SHRINK_RESOLUTION);
		// Compared with the combined height of the spanned rows, as getRangeValue reports from row
		// to row + rowSpan; rows only ever grow here, never shrink.
		UNIT total = rowHeightList_DEC.getRangeValue(ce.getRow(), ce.getRow() + ce.getRowSpan());
		if (need.subtract(total).more_than_zero()) {
			// The whole shortfall goes to the last spanned row, e.g. row 5 for a cell at row 4
			// with rowSpan 2.
			int last = ce.getRow() + ce.getRowSpan() - 1;
			setRowHeight(last, getRowHeight(last).add(need.subtract(total)));
		}
	}

	/**
	 * 格子的文字放不下时, 增加它最后一列的列宽.
	 */
	public void shrinkTOFitColumnWidthForCellElement(CellElement ce) {
		if (ce == null) {
			return;
		}
		String text = textOf(ce);
		if (text == null) {
			return;
		}
		FontMetrics fm = metricsOf(ce);
		// The width needed is the widest line plus the style's left and right padding plus 2 px.
		// It is compared with the spanned columns, and the last column grows just as the last row
		// does for heights.
		String[] lines = text.split("\n", -1);
		int maxPix = 0;
		for (int i = 0; i < lines.length; i++) {
			maxPix = Math.max(maxPix, fm.stringWidth(lines[i]));
		}
		Style style = ce.getStyle();
		if (style != null) {
			maxPix += style.getPaddingLeft() + style.getPaddingRight();
		}
		UNIT need = FU.valueOfPix(maxPix + 2, SHRINK_RESOLUTION);
		UNIT total = columnWidthList_DEC.getRangeValue(ce.getColumn(), ce.getColumn() + ce.getColumnSpan());
		if (need.subtract(total).more_than_zero()) {
			int last = ce.getColumn() + ce.getColumnSpan() - 1;
			setColumnWidth(last, getColumnWidth(last).add(need.subtract(total)));
		}
	}

	private static String textOf(CellElement ce) {
		Object value = ce.getValue();
		if (value == null) {
			return null;
		}
		String text = value.toString();
		// A null value or empty text makes both shrink methods do nothing.
		return StringUtils.isEmpty(text) ? null : text;
	}

	private static FontMetrics metricsOf(CellElement ce) {
		Style style = ce.getStyle();
		Font font = style == null ? Style.DEFAULT_STYLE.getFRFont() : style.getFRFont();
		return GraphHelper.getFontMetrics(font);
	}

	// ------------------------- page attributes -------------------------

	public ReportPageAttrProvider getReportPageAttr() {
		return reportPageAttr;
	}

	public void setReportPageAttr(ReportPageAttrProvider reportPageAttr) {
		this.reportPageAttr = reportPageAttr;
	}

	// ------------------------- float elements -------------------------

	public void addFloatElement(FloatElement floatElement) {
		if (floatElement == null) {
			return;
		}
		// 同名的悬浮元素被替换
		if (StringUtils.isNotEmpty(floatElement.getName())) {
			removeFloatElement(floatElement.getName());
		}
		floatElementList.add(floatElement);
	}

	public boolean removeFloatElement(FloatElement floatElement) {
		return floatElementList.remove(floatElement);
	}

	public FloatElement removeFloatElement(String name) {
		FloatElement fe = getFloatElement(name);
		if (fe != null) {
			floatElementList.remove(fe);
		}
		return fe;
	}

	public void removeAllFloatElements() {
		floatElementList.clear();
	}

	public void bringFloatElementToFront(FloatElement floatElement) {
		// Acts only if the element was in the list; otherwise nothing changes.
		if (floatElementList.remove(floatElement)) {
			floatElementList.add(floatElement);
		}
	}

	public void sendFloatElementToBack(FloatElement floatElement) {
		if (floatElementList.remove(floatElement)) {
			floatElementList.add(0, floatElement);
		}
	}

	public void bringFloatElementForward(FloatElement floatElement) {
		int i = floatElementList.indexOf(floatElement);
		// Swaps with the next element; the last element and an absent one are left as they are.
		if (i >= 0 && i < floatElementList.size() - 1) {
			floatElementList.set(i, floatElementList.get(i + 1));
			floatElementList.set(i + 1, floatElement);
		}
	}

	public void sendFloatElementBackward(FloatElement floatElement) {
		int i = floatElementList.indexOf(floatElement);
		// Swaps with the previous element; the first element and an absent one are left as they
		// are.
		if (i > 0) {
			floatElementList.set(i, floatElementList.get(i - 1));
			floatElementList.set(i - 1, floatElement);
		}
	}

	public FloatElement getFloatElement(String name) {
		// Returns the first element with a matching name, in list order.
		for (int i = 0; i < floatElementList.size(); i++) {
			FloatElement fe = (FloatElement) floatElementList.get(i);
			if (ComparatorUtils.equals(fe.getName(), name)) {
				return fe;
			}
		}
		return null;
	}

	public Iterator floatIterator() {
		return floatElementList.iterator();
	}

	// ------------------------- row / column privilege -------------------------

	public void addRowPrivilegeControl(int row, String name) {
		// The control for an index is created on first use; removing roles never takes the control
		// out of the map.
		getOrCreate(rowPrivilegeMap, row).addInvisibleRole(name);
	}

	public void addColumnPrivilegeControl(int column, String name) {
		getOrCreate(columnPrivilegeMap, column).addInvisibleRole(name);
	}

	public void removeColumnPrivilegeControl(int column, String name) {
		ColumnRowPrivilegeControl control = getColumnPrivilegeControl(column);
		if (control != null) {
			control.removeInvisibleRole(name);
		}
	}

	public void removeRowPrivilegeControl(int row, String name) {
		ColumnRowPrivilegeControl control = getRowPrivilegeControl(row);
		if (control != null) {
			control.removeInvisibleRole(name);
		}
	}

	public ColumnRowPrivilegeControl getRowPrivilegeControl(int row) {
		return (ColumnRowPrivilegeControl) rowPrivilegeMap.get(Integer.valueOf(row));
	}

	public ColumnRowPrivilegeControl getColumnPrivilegeControl(int column) {
		return (ColumnRowPrivilegeControl) columnPrivilegeMap.get(Integer.valueOf(column));
	}

	private static ColumnRowPrivilegeControl getOrCreate(TreeMap map, int index) {
		Integer key = Integer.valueOf(index);
		ColumnRowPrivilegeControl control = (ColumnRowPrivilegeControl) map.get(key);
		if (control == null) {
			control = new ColumnRowPrivilegeControl(index);
			map.put(key, control);
		}
		return control;
	}

	// ------------------------- XML -------------------------

	public void readXML(XMLableReader reader) {
		// Called once per child tag. RowHeight and ColumnWidth replace the whole size list, while
		// cells, float elements and privilege controls are added to what is already there. Unknown
		// tags are ignored.
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if (ReportPageAttr.XML_TAG.equals(tagName)) {
			ReportPageAttr attr = new ReportPageAttr();
			reader.readXMLObject(attr);
			this.reportPageAttr = attr;
		} else if ("RowHeight".equals(tagName)) {
			rowHeightList_DEC = readSizes(reader, UNITConstants.DEFAULT_ROW_HEIGHT);
		} else if ("ColumnWidth".equals(tagName)) {
			columnWidthList_DEC = readSizes(reader, UNITConstants.DEFAULT_COL_WIDTH);
		} else if ("CellElementList".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && ReportXMLUtils.CELL_TAG.equals(reader.getTagName())) {
						CellElement cell = createDefaultCellElementCase();
						reader.readXMLObject(cell);
						addCellElement(cell, false);
					}
				}
			});
		} else if ("FloatElementList".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && FloatElement.XML_TAG.equals(reader.getTagName())) {
						FloatElement fe = new FloatElement();
						reader.readXMLObject(fe);
						// Added directly, not through addFloatElement, so same-named elements from
						// the file are all kept.
						floatElementList.add(fe);
					}
				}
			});
		} else if ("RowPrivilegeControlList".equals(tagName)) {
			readPrivilege(reader, rowPrivilegeMap);
		} else if ("ColumnPrivilegeControlList".equals(tagName)) {
			readPrivilege(reader, columnPrivilegeMap);
		}
	}

	/*
	 * <RowHeight defaultValue="fu">fu0,fu1,...</RowHeight>
	 */
	private static DynamicUnitList readSizes(XMLableReader reader, UNIT defaultValue) {
		// Example: defaultValue="100" with text "300,,200" sets index 0 to 300, leaves index 1 at
		// the default 100 and sets index 2 to 200. A non-numeric entry makes Long.parseLong throw
		// NumberFormatException.
		long def = reader.getAttrAsLong("defaultValue", defaultValue.toFU());
		DynamicUnitList list = new DynamicUnitList(FU.getInstance(def));
		String text = reader.getElementValue();
		if (StringUtils.isNotBlank(text)) {
			String[] values = text.trim().split(",");
			for (int i = 0; i < values.length; i++) {
				String v = values[i].trim();
				if (v.length() > 0) {
					list.set(i, FU.getInstance(Long.parseLong(v)));
				}
			}
		}
		return list;
	}

	private static void writeSizes(XMLPrintWriter writer, String tag, DynamicUnitList list) {
		if (list == null) {
			return;
		}
		// Writes every entry from 0 to size - 1, comma-separated, with the default as an
		// attribute, in the form readSizes parses.
		StringBuffer sb = new StringBuffer();
		for (int i = 0, len = list.size(); i < len; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append(list.get(i).toFU());
		}
		writer.startTAG(tag).attr("defaultValue", list.getDefaultUnit().toFU()).textNode(sb.toString()).end();
	}

	private static void readPrivilege(XMLableReader reader, final TreeMap map) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode() && "PrivilegeControl".equals(reader.getTagName())) {
					// Starts at -1, so a control whose XML does not set an index of 0 or more is
					// discarded.
					ColumnRowPrivilegeControl control = new ColumnRowPrivilegeControl(-1);
					reader.readXMLObject(control);
					if (control.getIndex() >= 0) {
						map.put(Integer.valueOf(control.getIndex()), control);
					}
				}
			}
		});
	}

	private static void writePrivilege(XMLPrintWriter writer, String tag, TreeMap map) {
		// An empty map writes no tag at all; otherwise controls are written in ascending index
		// order.
		if (map.isEmpty()) {
			return;
		}
		writer.startTAG(tag);
		Iterator it = map.values().iterator();
		while (it.hasNext()) {
			((ColumnRowPrivilegeControl) it.next()).writeXML(writer);
		}
		writer.end();
	}

	public void writeXML(XMLPrintWriter writer) {
		writeCommon(writer);
		writer.startTAG("CellElementList");
		Iterator it = cellIterator();
		while (it.hasNext()) {
			ReportXMLUtils.writeCellElement(writer, (CellElement) it.next());
		}
		writer.end();
	}

	/**
	 * 写出除格子以外的内容: 页面属性, 行高列宽, 悬浮元素, 行列权限.
	 */
	public void writeCommonXML(XMLPrintWriter writer) {
		writeCommon(writer);
	}

	// 子类会覆盖writeCommonXML, 所以writeXML不调用它
	private void writeCommon(XMLPrintWriter writer) {
		if (reportPageAttr instanceof ReportPageAttr) {
			((ReportPageAttr) reportPageAttr).writeXML(writer);
		}
		writeSizes(writer, "RowHeight", rowHeightList_DEC);
		writeSizes(writer, "ColumnWidth", columnWidthList_DEC);
		if (!floatElementList.isEmpty()) {
			writer.startTAG("FloatElementList");
			for (int i = 0; i < floatElementList.size(); i++) {
				writer.startTAG(FloatElement.XML_TAG);
				((FloatElement) floatElementList.get(i)).writeXML(writer);
				writer.end();
			}
			writer.end();
		}
		writePrivilege(writer, "RowPrivilegeControlList", rowPrivilegeMap);
		writePrivilege(writer, "ColumnPrivilegeControlList", columnPrivilegeMap);
	}

	// ------------------------- clone -------------------------

	/**
	 * 把格子以外的内容(行高列宽, 悬浮元素, 页面属性, 行列权限)复制到target.
	 * target保留自己的格子.
	 */
	public void cloneWithoutCellCase(AbstractElementCase target) throws CloneNotSupportedException {
		// Replaces target's size lists, float list, page attributes and privilege maps with copies
		// of this object's. Float elements and privilege controls are cloned one by one. A page
		// attribute that is not a ReportPageAttr is shared rather than copied. A null target is
		// ignored.
		if (target == null) {
			return;
		}
		target.rowHeightList_DEC = (DynamicUnitList) this.rowHeightList_DEC.clone();
		target.columnWidthList_DEC = (DynamicUnitList) this.columnWidthList_DEC.clone();
		target.floatElementList = cloneFloats(this.floatElementList);
		target.reportPageAttr = clonePageAttr(this.reportPageAttr);
		target.rowPrivilegeMap = clonePrivilege(this.rowPrivilegeMap);
		target.columnPrivilegeMap = clonePrivilege(this.columnPrivilegeMap);
	}

	/**
	 * @return 一个没有格子的拷贝
	 */
	public Object cloneWithoutCellCase() throws CloneNotSupportedException {
		AbstractElementCase cloned = (AbstractElementCase) super.clone();
		// super.clone copies each field by reference, so every field that must not be shared is
		// replaced afterwards; here the grid becomes an empty DefaultCellCase.
		cloned.cellcase = new DefaultCellCase();
		this.cloneWithoutCellCase(cloned);
		return cloned;
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractElementCase cloned = (AbstractElementCase) super.clone();
		// Same as above, except that the grid is cloned too.
		cloned.cellcase = (CellCase) this.cellcase.clone();
		this.cloneWithoutCellCase(cloned);
		return cloned;
	}

	private static List cloneFloats(List list) throws CloneNotSupportedException {
		List res = new ArrayList(list.size());
		for (int i = 0; i < list.size(); i++) {
			res.add(((FloatElement) list.get(i)).clone());
		}
		return res;
	}

	private static ReportPageAttrProvider clonePageAttr(ReportPageAttrProvider attr) throws CloneNotSupportedException {
		if (attr instanceof ReportPageAttr) {
			return (ReportPageAttrProvider) ((ReportPageAttr) attr).clone();
		}
		return attr;
	}

	private static TreeMap clonePrivilege(TreeMap map) throws CloneNotSupportedException {
		TreeMap res = new TreeMap();
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			res.put(entry.getKey(), ((ColumnRowPrivilegeControl) entry.getValue()).clone());
		}
		return res;
	}

	public boolean equals(Object o) {
		if (!(o instanceof AbstractElementCase)) {
			return false;
		}
		AbstractElementCase other = (AbstractElementCase) o;
		// Privilege maps play no part in equality.
		return ComparatorUtils.equals(this.cellcase, other.cellcase)
				&& ComparatorUtils.equals(this.rowHeightList_DEC, other.rowHeightList_DEC)
				&& ComparatorUtils.equals(this.columnWidthList_DEC, other.columnWidthList_DEC)
				&& ComparatorUtils.equals(this.floatElementList, other.floatElementList)
				&& ComparatorUtils.equals(this.reportPageAttr, other.reportPageAttr);
	}
}
