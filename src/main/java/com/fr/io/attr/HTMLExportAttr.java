/*
 * Carries one boolean HTML export flag and maps it to the isTDHeavy attribute of an HTMLExportAttr
 * element. writeXML and readXML both treat a missing attribute as false, so the flag survives a
 * round trip.
 */
package com.fr.io.attr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 *  
 *  HTMLExport属性，可序列化，可克隆
 */
public class HTMLExportAttr implements XMLReadable, Cloneable, Serializable {
	
	private boolean isTDHeavy = false; //是否发生单元格合并

	public HTMLExportAttr() {
	}

	/**
	 * 设置导出的时候是否合并单元格
	 * @param isTDHeavy
	 */
	public void setTDHeavy(boolean isTDHeavy) {
		this.isTDHeavy = isTDHeavy;
	}

	/**
	 * 导出时是否合并单元格
	 * @return 返回true表示合并单元格
	 */
	public boolean isTDHeavy() {
		return isTDHeavy;
	}
	
	/**
	 * 读取XML
	 * @param reader XMLableReader对象
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			setTDHeavy(reader.getAttrAsBoolean("isTDHeavy", false));
		}
	}
	
	/**
	 * 写xml函数
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("HTMLExportAttr");
	    // Only true is written; false is expressed by leaving the attribute out.
	    if(this.isTDHeavy){
	        writer.attr("isTDHeavy", this.isTDHeavy);
	    }
	    
	    writer.end();
	}

    /**
     * 克隆
     * @return  HTMLExportAttr
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// The single boolean field is copied by Object.clone, so this shallow copy already changes
    	// independently of the original.
    	HTMLExportAttr htmlExportAtrr = (HTMLExportAttr) super.clone();
        
        return htmlExportAtrr;
    }
}
