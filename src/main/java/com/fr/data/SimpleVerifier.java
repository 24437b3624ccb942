/*
 * Holds a type code, a message and an array of cell references given at construction. execute does
 * nothing, isValid always returns true, and the XML methods neither read nor write any fields.
 */
package com.fr.data;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * SimpleVerifier.
 */
public class SimpleVerifier implements Verifier {
	
	private int		type;
	private String	message;
	private String[]	columnRows;

	public SimpleVerifier() {

	}

	public SimpleVerifier(int type, String message, String[] columnRows) {
		this.type = type;
		this.message = message;
		// The array is stored as passed, and getColumnRows returns that same reference, so later
		// changes by the caller show through.
		this.columnRows = columnRows;
	}

	public void execute(Calculator ca) throws Exception {

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getType() {
		return this.type;
	}

	public String getMessage() {
		return this.message;
	}

	public String[] getColumnRows() {
		return this.columnRows;
	}

	public boolean isValid() {
		return true;
	}
	
	public Object __mod_column_row(MOD_COLUMN_ROW mod){
		// The modification request is returned unchanged, so nothing in this verifier is adjusted.
		return mod;
	}
	
	@Override
	public void readXML(XMLableReader reader){}

	@Override
	public void writeXML(XMLPrintWriter writer){}
}
