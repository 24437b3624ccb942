/*
 * An analysis-report cell that keeps its own position and spans, an optional box element that
 * answers its left and up NE lookups, and a lazily created list of child cells. When it is read
 * from XML, a child BE tag registers the cell with SynchronizedBoxRelation under that tag's row,
 * col and idx attributes.
 */
package com.fr.report.cell;

import com.fr.report.core.box.BoxElement;
import com.fr.report.core.cal.NE;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedBoxRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * 分析报表可计算单元格.
 */
public class DefaultViewCellElement 
extends AbstractAnalyCellElement {
	
	private int row, col;
	private int rowSpan, colSpan;
	
	private BoxElement be = null;
	
	private List cellList = null;
		
	/**
	 * Leaves row, col and both spans at 0, unlike the two-argument constructor, which sets both
	 * spans to 1.
	 */
	public DefaultViewCellElement(){
		super();
	}
	
	public DefaultViewCellElement(int col, int row){
		this(col, row, 1, 1, null);
	}

	public DefaultViewCellElement(int col, int row, int colSpan, int rowSpan, Object value) {
		this.col = col;
		this.row = row;
		this.colSpan = colSpan;
		this.rowSpan = rowSpan;
		// The value field is assigned directly rather than through setValue.
		this.value = value;
	}

	public BoxElement getBoxElement(){
		return be;
	}

	/**
	 * Both NE lookups need setBE to have supplied a box element first; without one they throw a
	 * NullPointerException.
	 */
	public NE getLeftNE(){
		return be.getLeftNE();
	}
	
	public NE getUpNE(){
		return be.getUpNE();
	}
		
	public void setBE(BoxElement be){
		this.be = be;
	}
	
	public int getColumn() {
		return col;
	}

	public int getColumnSpan() {
		return colSpan;
	}

	public int getRow() {
		return row;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setColumn(int col) {
		this.col = col;
	}

	public void setColumnSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}
	
	public int getSonBoxCESize() {
		return cellList == null ? 0 : cellList.size();
	}
	
	/**
	 * Valid only after at least one addSonBoxCE call, and only for an index below getSonBoxCESize.
	 */
	public AnalyCellElement getSonBoxCE(int index) {
		return (AnalyCellElement)cellList.get(index);
	}

	public void addSonBoxCE(AbstractAnalyCellElement cell) {
		if (cellList == null) {
			cellList = new ArrayList(4);
		}
		cellList.add(cell);
	}
		
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// A missing row, col or idx attribute counts as 0 when the cell is registered.
		if(reader.isChildNode() && "BE".equals(reader.getTagName())){
			SynchronizedBoxRelation.putBEPar(reader.getAttrAsInt("row", 0),
											 reader.getAttrAsInt("col", 0),
											 reader.getAttrAsInt("idx", 0),
											 this);
		}
	}
}
