/*
 * Holds whether the report is exported to Word as a table and maps that flag to the WordTable
 * attribute of a WordExportAttr element.
 */
package com.fr.io.attr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 *  
 *  WordExport属性，可序列化，可克隆
 */
public class WordExportAttr implements XMLReadable, Cloneable, Serializable {
	
	private boolean isExportAsTable = false; //是否导出为表格，默认不导出

	public WordExportAttr() {
	}

	/**
	 * 导出时是否要将整个报表作为一个“word表格”导出
	 * @return 返回true表示作为表格导出
	 */
	public boolean isExportAsTable() {
		return this.isExportAsTable;
	}

	/**
	 * 设置导出的时候是否要将报表导出为表格
	 * @param isExportAsTable
	 */
	public void setExportAsTable(boolean isExportAsTable) {
		this.isExportAsTable = isExportAsTable;
	}
	
	/**
	 * 写xml函数
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("WordExportAttr");
	    // Only true is written; readXML reads a missing WordTable attribute as false, which
	    // restores the default.
	    if(this.isExportAsTable()){
	        writer.attr("WordTable", isExportAsTable());
	    }
	    writer.end();
	}

	/**
	 * 读取xml
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		String tmpVal = null;
		if (reader.isAttr()) {
			// Runs only on the attribute pass; child nodes are not examined.
			this.setExportAsTable(reader.getAttrAsBoolean("WordTable", false));
		}
	}

    /**
     * 克隆
     * @return  WordExportAttr
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// The one boolean field is copied by Object.clone, so no further copying is needed.
    	WordExportAttr wordExportAtrr = (WordExportAttr) super.clone();
        
        return wordExportAtrr;
    }
}
