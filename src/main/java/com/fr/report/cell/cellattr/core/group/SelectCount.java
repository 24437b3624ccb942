/*
 * Holds a selection mode for a group (one of the five type constants), together with an optional
 * count formula text and a serial string. It reads and writes them as attributes of a SelectCount
 * XML tag. The defaults are TOP with both strings null. writeXML leaves out any attribute still at
 * its default, and readXML keeps the current value when an attribute is absent, so defaults
 * survive a round trip on a fresh object.
 */
package com.fr.report.cell.cellattr.core.group;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 * 选择数量.
 */

public class SelectCount implements XMLReadable, Serializable, Cloneable {

	/**
	 * 顶部选择数量
	 */
	public static final int		TOP 			= 1;

	/**
	 * 底部选择数量
	 */
	public static final int		BOTTOM 			= 2;

	/**
	 * 奇数选择
	 */
	public static final int 	ODD 			= 3;

	/**
	 * 偶数选择
	 */
	public static final int 	EVEN 			= 4;

	/**
	 * 指定选择
	 */
	public static final int 	SPECIFY 		= 5;
	
	
    /**
     * One of TOP, BOTTOM, ODD, EVEN or SPECIFY; setType accepts any int without a range check.
     */
    private int type;

    private String formulaCount;
    private String serial;
    
    public SelectCount() {
    	type = TOP;
    	formulaCount = null;
    	serial = null;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public String getFormulaCount() {
		return formulaCount;
	}

	public void setFormulaCount(String formulaContent) {
		formulaCount = formulaContent;
	}

    public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

    public Object clone() throws CloneNotSupportedException{
    	SelectCount sc = (SelectCount)super.clone();
		
		// 不需要clone，String类型只读
    	
		return sc;
	}
    
    public void readXML(XMLableReader reader) {
        //属性
        if(reader.isAttr()){
            String tmpVal;
            // The type attribute must be a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise.
            if( (tmpVal=reader.getAttrAsString("type", null))!=null){
            	setType(Integer.parseInt(tmpVal));
            }
            if( (tmpVal=reader.getAttrAsString("count", null))!=null){
            	setFormulaCount(tmpVal);
            }
            if( (tmpVal=reader.getAttrAsString("serial", null))!=null){
            	setSerial(tmpVal);
            }
        }
    }
    
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("SelectCount");
        
        // TOP is the constructor default, so it is not written and reads back as TOP.
        if(this.type!=TOP){
            writer.attr("type", this.type);
        }
        if(this.formulaCount!=null){
            writer.attr("count", this.formulaCount);
        }

        if(this.serial!=null){
            writer.attr("serial", this.serial);
        }
        
        writer.end();
    }
}
