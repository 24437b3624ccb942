/*
 * Adds an integer index to the hidden-role control, stored as an attribute on each
 * PrivilegeInvisibleRole tag through the per-role hooks.
 */
package com.fr.privilege.finegrain;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class ColumnRowPrivilegeControl extends AbstractPrivilegeControl {
	
	private static final String COLUMN_ROW_INDEX = "index";

	private int index;

	public ColumnRowPrivilegeControl () {

	}

	public ColumnRowPrivilegeControl (int index) {
		this.index = index;
	}

	public int getIndex(){
		return index;
	}

	public void setIndex(int index){
		this.index = index;
	}

	protected void readSonAttr(XMLableReader reader){
		// Read once per role tag, so with several tags the last one wins; a missing attribute
		// gives -1.
		index = reader.getAttrAsInt(COLUMN_ROW_INDEX, -1);
	}

	protected void writeSonAttr(XMLPrintWriter writer){
		// -1 means unset and is not written, so reading it back gives -1 again; the no-argument
		// constructor leaves 0, which is written.
		if(index != -1){
			writer.attr(COLUMN_ROW_INDEX, index);
		}
	}
	
	public Object clone() throws CloneNotSupportedException {

		ColumnRowPrivilegeControl cpc =  (ColumnRowPrivilegeControl)super.clone();
		cpc.setIndex(index);
		
		return cpc;
	}
}
