/*
 * Presentation that returns one fixed string, ignoring the cell value, calculator and position. It
 * stores that string as the value attribute of a Normal child element.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.present.AbstractPresent;
import com.fr.general.ComparatorUtils;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class NormalPresent extends AbstractPresent{
    /**
     * Null after the no-argument constructor until readXML finds a Normal child; writeXML then
     * writes nothing.
     */
    private String value = null;

    public NormalPresent() {
    }
    
    public NormalPresent(Object ob) {
        // Stores the text form of the argument, so a null argument throws NullPointerException.
        this.value = ob.toString();
    }
    
    public String getNormalPresent() {
    	return this.value;
    }
    
    public Object present(Object value, Calculator calculator) {
        // The value argument is ignored; the stored string is returned.
        return this.value;
    }

    public boolean equals(Object obj) {
        // Equal when the stored strings match through ComparatorUtils.
        return obj instanceof NormalPresent
        		&& ComparatorUtils.equals(this.value, ((NormalPresent)obj).value );
    }
    
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) { // 子节点.
			String tagName = reader.getTagName();
			if (ComparatorUtils.equals(tagName, "Normal")) {
				// Only a Normal child sets the field; other tags leave it unchanged.
				this.value = reader.getAttrAsString("value", null);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (this.value != null) {
			writer.startTAG("Normal").attr("value", this.value).end();
		}
	}
	
    public Object present(Object value, Calculator calculator, ColumnRow cr) {
    	return present(value, calculator);
    }
}
