/*
 * Presentation that yields null for every value and keeps no state, so its XML methods read and
 * write nothing.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.present.AbstractPresent;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * <p>DefaultPresent有不排版的功效</p>
 */
public class DefaultPresent extends AbstractPresent{
	
	@Override
	public void readXML(XMLableReader reader) {
		
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		
	}

	@Override
	public Object present(Object value, Calculator calculator, ColumnRow cr) {
		// Returns null whatever value, calculator or position is given.
		return null;
	}
}
