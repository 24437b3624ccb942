/*
 * Holds the integer and decimal digit counts for a currency-line display, 9 and 3 unless changed,
 * and reads and writes them as attributes of the CurrencyLineAttr element.
 */
package com.fr.report.cell.cellattr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * 货币Attr
 */
public class CurrencyLineAttr implements XMLable {
    //整数位长度
    public int intPart = 9;
    //小数位长度
    public int deciPart = 3;
    
    public CurrencyLineAttr() {
        
    }
    
    public void readXML(XMLableReader reader) {
    	// A missing attribute resets the field to its default, 9 or 3, rather than keeping the
    	// current value.
    	this.intPart = reader.getAttrAsInt("intPart", 9);
    	this.deciPart = reader.getAttrAsInt("deciPart", 3);
    }
    
    /**
     * XML描述
     * @param writer XML输出
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("CurrencyLineAttr");
    	// Defaults are omitted and match the fallbacks in readXML, so a written object reads back
    	// with the same two numbers.
    	if(this.intPart != 9)
    		writer.attr("intPart", this.intPart);
    	if(this.deciPart != 3)
    		writer.attr("deciPart", this.deciPart);
    	writer.end();
    }
    
    /**
     * 是否相等
     */
    public boolean equals(Object o) {    	
    	// Equal when both digit counts match; the fields are public, so they can also be changed
    	// without the setters.
    	return o instanceof CurrencyLineAttr
        	&& this.intPart == ((CurrencyLineAttr)o).intPart
        	&& this.deciPart == ((CurrencyLineAttr)o).deciPart;
    }
    
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public void setintPart(int intlength){
	    this.intPart = intlength;
	}
	
	public void setdeciPart(int decilength){
	    this.deciPart = decilength;
	}
	
	public int getintPart(){
	    return this.intPart;
	}
	
	public int getdeciPart(){
	    return this.deciPart;
	}
}
