/*
 * Turns a cell value into a CurrencyLinePainter that lays the value out with the digit counts of a
 * CurrencyLineAttr. That attribute is the only content this class reads from or writes to XML.
 */
package com.fr.report.cell.cellattr;

import com.fr.base.present.AbstractPresent;
import com.fr.report.cell.painter.CurrencyLinePainter;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.math.BigDecimal;

public class CurrencyLinePresent extends AbstractPresent{
    /**
     * Null after the no-argument constructor until readXML runs; writeXML then writes nothing.
     */
    private CurrencyLineAttr clAttr;

    public CurrencyLinePresent() {
    }
    
    public CurrencyLinePresent(CurrencyLineAttr currencyLine) {
    	this.clAttr = currencyLine;
    }
    
    public CurrencyLineAttr getCurrencyLineAttr(){
        return this.clAttr;
    }

    public Object present(Object value, Calculator calculator) {
        // Doubles go through BigDecimal so the text has no exponent: 1.0E7 becomes "10000000"
        // instead of "1.0E7". Other values use toString, and null becomes an empty string.
        if (value instanceof Double) {
           String retValue = null;
           BigDecimal bg = new BigDecimal(value.toString());
           return new CurrencyLinePainter(bg.toPlainString(), this.clAttr);  // 带单位的
        } else {
            return new CurrencyLinePainter(value == null ? "" : value.toString(), this.clAttr);  // 带单位的   
        }
    }

    public void readXML(XMLableReader reader) {
    	// Always starts from a fresh attribute before filling it, so missing digit counts fall
    	// back to 9 and 3.
    	this.clAttr = new CurrencyLineAttr();
        reader.readXMLObject(clAttr);
    }

    public void writeXML(XMLPrintWriter writer) {
        if(this.clAttr != null){    		
        	this.clAttr.writeXML(writer);    		
    	}
    }

    public boolean equals(Object obj) {
        // Any two CurrencyLinePresent objects compare equal, whatever their digit settings.
        return obj instanceof CurrencyLinePresent;
    }

    public Object clone() throws CloneNotSupportedException {
    	CurrencyLinePresent cloned = (CurrencyLinePresent) super.clone();
        return cloned;
    }
    
    public Object present(Object value, Calculator calculator, ColumnRow cr) {
    	// The cell position is not used; the call goes to the two-argument form.
    	return present(value, calculator);
    }
}
