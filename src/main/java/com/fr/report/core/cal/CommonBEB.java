/*
 * Box of data elements read back from XML. readXML handles each child tag: BEA builds the element
 * array and fills it with CommonBE children in read order, ED sets the expand direction, and LSB,
 * USB, LPB and UPB register this box with SynchronizedBoxRelation under a column and row so that
 * relations to other boxes are linked by coordinate. The setters write the lead, parent and son
 * box fields inherited from BoxElementBox.
 */
package com.fr.report.core.cal;

import com.fr.report.core.box.BoxElement;
import com.fr.report.core.box.BoxElementBox;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedBoxRelation;

public class CommonBEB extends BoxElementBox {
	private int column;
	private int row;
	/**
	 * Expand direction; it stays 2 unless an ED tag supplies another value.
	 */
	private int dir = 2;
	private BoxElement[] beArray;
	
	public CommonBEB(int row, int column) {
		super();
		this.row = row;
		this.column = column;
	}

	public int getColumnIndex() {
		return this.column;
	}

	protected int getExpandDirection() {
		return this.dir;
	}

	public int getRowIndex() {
		return this.row;
	}

	public BoxElement[] getSonBoxElement() {
		return this.beArray;
	}

	public void setUpLeadBEB(BoxElementBox upLeadBEB) {
		this.upLeadBEB = upLeadBEB;
	}

	public void setLeftLeadBEB(BoxElementBox leftLeadBEB) {
		this.leftLeadBEB = leftLeadBEB;
	}

	public void setLeftParBEB(BoxElementBox leftParBEB) {
		this.leftParBEB = leftParBEB;
	}

	public void setUpParBEB(BoxElementBox upParBEB) {
		this.upParBEB = upParBEB;
	}

	public void setSonBEBs(BoxElementBox[] sonBEBs) {
		this.sonBEBs = sonBEBs;
	}
	
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			if("BEA".equals(tagName)) {
				// Sized by the len attribute, 0 if absent; if there are fewer BE children than
				// len, the trailing slots stay null, and if there are more, the store below throws
				// ArrayIndexOutOfBoundsException.
				this.beArray = new BoxElement[reader.getAttrAsInt("len",0)];
				reader.readXMLObject(new XMLReadable(){
					// Counter kept across the anonymous reader's calls; it is both the next array
					// slot and the index handed to the new CommonBE.
					private int size = 0;
					public void readXML(XMLableReader child_reader) {
						if(child_reader.isChildNode() && "BE".equals(child_reader.getTagName())) {
							CommonBE be = new CommonBE(size, CommonBEB.this);
							child_reader.readXMLObject(be);
							beArray[size] = be;
							size++;
						}
					}
				});
			}else if("ED".equals(tagName)) {
				// Integer.parseInt throws NumberFormatException if the element text is not a
				// number.
				this.dir = Integer.parseInt(reader.getElementValue());
			}else if("LSB".equals(tagName)) {
				SynchronizedBoxRelation.putLSB(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}else if("USB".equals(tagName)) {
				SynchronizedBoxRelation.putUSB(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}else if("LPB".equals(tagName)) {
				SynchronizedBoxRelation.putLPB(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}else if("UPB".equals(tagName)) {
				SynchronizedBoxRelation.putUPB(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}
		}
	}
}
