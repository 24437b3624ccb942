package com.fr.report.cell;

import com.fr.base.Parameter;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.cellattr.core.attribute.CellElementAttribute;
import com.fr.report.cell.cellattr.core.attribute.OptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.SharedOptionalAttribute;
import com.fr.report.cell.cellattr.core.attribute.TemplateCellElementAttribute;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedNameWidget;

/**
 * Default CellELement class. Normal's Cell Element is this Class, when we
 * design the report, we create this cell element.
 */
public class DefaultTemplateCellElement extends AbstractExpandCellElement implements TemplateCellElement {
    /**
     * Defaults give a 1x1 cell at [0][0]. The setters never check their input, so spans below 1
     * can be stored.
     */
    protected int column = 0;
    protected int row = 0;
    protected int columnSpan = 1;
    protected int rowSpan = 1;

    /**
     * cell element. 默认对[0][0]
     */
    public DefaultTemplateCellElement() {
        this(0, 0);
    }

    /**
     * cell element.
     * 
     * @param column
     *            column
     * @param row
     *            row.
     */
    public DefaultTemplateCellElement(int column, int row) {
        this(column, row, null);
    }

    /**
     * Cell Element.
     * 
     * @param column
     *            col.
     * @param row
     *            row.
     * @param value
     *            value of cell element.
     */
    public DefaultTemplateCellElement(int column, int row, Object value) {
        this(column, row, 1, 1, value);
    }

    /**
     * Cell Element.
     * 
     * @param column
     *            col
     * @param row
     *            row
     * @param columnSpan
     *            col span
     * @param rowSpan
     *            row span
     * @param value
     *            value
     */
    public DefaultTemplateCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
        this.column = column;
        this.row = row;
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        setValue(value);
    }

    /**
     * Returns the column of this ece.
     * 
     * @return column.
     */
    @Override
    public int getColumn() {
        return column;
    }

    /**
     * Sets the column of this ece.
     * 
     * @param col
     *            column.
     */
    @Override
    public void setColumn(int col) {
        this.column = col;
    }

    /**
     * Returns the column span of this ece.
     * 
     * @return column span.
     */
    @Override
    public int getColumnSpan() {
        return columnSpan;
    }

    /**
     * Sets the column span of this ece.
     * 
     * @param colSpan
     *            col span.
     */
    @Override
    public void setColumnSpan(int colSpan) {
        this.columnSpan = colSpan;
    }

    /**
     * Returns the row of this ece.
     * 
     * @return row.
     */
    @Override
    public int getRow() {
        return row;
    }

    /**
     * Sets the row of this ece.
     * 
     * @param row
     *            row.
     */
    @Override
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Returns the row span.
     * 
     * @return row span.
     */
    @Override
    public int getRowSpan() {
        return rowSpan;
    }

    /**
     * Sets the row span.
     * 
     * @param rowSpan
     *            row span.
     */
    @Override
    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    @Override
    public String toString() {
    	// Only the top-left position is rendered. Column 0, row 0 gives the usual
    	// column-letter-plus-row name, and spans are left out.
    	return ColumnRow.valueOf(column, row).toString();
    }

    /**
     * These getters supply the attribute keys for this element type from
     * TemplateCellElementAttribute. Subclasses can return other keys by overriding them.
     */
    protected CellElementAttribute getHighLightGroupAttr() {
        return TemplateCellElementAttribute.HIGHLIGHTGROUP;
    }

    protected CellElementAttribute getPresentAttr() {
        return TemplateCellElementAttribute.PRESENT;
    }

    protected CellElementAttribute getWidgetAttr() {
        return TemplateCellElementAttribute.WIDGET;
    }

    protected CellElementAttribute getCellGUIAttrAttr() {
        return TemplateCellElementAttribute.CELLGUIATTR;
    }

    protected CellElementAttribute getNameHyperLinkGroupAttr() {
        return TemplateCellElementAttribute.NAMEHYPERLINKGROUP;
    }

    protected CellElementAttribute getPageAttr() {
        return TemplateCellElementAttribute.PAGE;
    }
    
    protected CellElementAttribute getCellInsertPolicyAttrAttr(){
        return TemplateCellElementAttribute.CELLINSERTPOLICYATTR;
    }

	@Override
	protected Object dealWithSaveValue4Compatible(Object value) {
		// On save, a Parameter value is swapped for what SynchronizedNameWidget holds under the
		// parameter's name. Any other value is returned unchanged.
		if(value instanceof Parameter){
			value = SynchronizedNameWidget.get(((Parameter)value).getName());
		}
		return value;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when the parent's checks pass and position and both spans match. A subclass
		// instance can equal a plain instance with the same fields.
		return 
			   super.equals(o) &&
			   o instanceof DefaultTemplateCellElement && 
			   column == ((DefaultTemplateCellElement)o).column &&
			   columnSpan == ((DefaultTemplateCellElement)o).columnSpan && 
			   row == ((DefaultTemplateCellElement)o).row &&
			   rowSpan == ((DefaultTemplateCellElement)o).rowSpan;
	}
	
	/**
	 * True when the cell carries no formatting or extras: no widget, span at most 1x1, default
	 * style, and no present, highlight, page or expand attribute. A null or empty hyperlink group
	 * also counts. The value is never consulted, so a cell with a value can still count as null.
	 */
	public boolean isNull(){
		return 
			this.getWidget() == null && 
			this.getColumnSpan() <= 1 && 
			this.getRowSpan() <= 1 && 
			ComparatorUtils.equals(this.getStyle(), Style.DEFAULT_STYLE) &&
			this.getPresent() == null && 
			this.getHighlightGroup() == null && 
			this.getCellPageAttr() == null &&  
			(this.getNameHyperlinkGroup() == null || this.getNameHyperlinkGroup().size() == 0) &&
			this.getCellExpandAttr() == null;			
	}

	/**
	 * 重写
	 * 
	 */
	public void readXML(XMLableReader reader) {
		// The parent must read first, because the shared wrapper is built from the attributes just
		// read.
		super.readXML(reader);
        makeAttributesShared();
	}	

    private void makeAttributesShared() {
    	// The empty marker is checked by identity and mapped to the shared empty marker instead of
    	// being wrapped.
    	if (optionalAttributes == OptionalAttribute.EMPTY_ATTR) {
    		optionalAttributes = SharedOptionalAttribute.EMPTY_ATTR;
    	} else {
    		optionalAttributes = new SharedOptionalAttribute(optionalAttributes);
    	}
    }
}
