/*
 * Holds the password for PDF export and stores it in a PDFExportAttr element as the pdfpwd
 * attribute. The password is encoded with CodeUtils.passwordEncode when written and decoded with
 * passwordDecode when read.
 */
package com.fr.io.attr;

import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 *  
 *  PDFExport属性，可序列化，可克隆
 */
public class PDFExportAttr implements XMLReadable, Cloneable, Serializable {
	
	/**
	 * Plain text in memory; null means no password, and a null password is never written to XML.
	 */
	private String password  = null;

	public PDFExportAttr() {
	}

	/**
	 * 获取密码
	 * @return  密码
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * 设置密码
	 * @param password 密码
	 */
	public void setPassword(String password) {
		this.password = password;
	}
		
	/**
	 * 写xml函数
	 * @param writer 写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("PDFExportAttr");
	    // A password that StringUtils.isNotBlank rejects produces an element with no attribute, so
	    // reading it back leaves the reader's password unchanged.
	    if(StringUtils.isNotBlank(this.getPassword())){
	        writer.attr("pdfpwd",CodeUtils.passwordEncode(this.password));
	    }
	    writer.end();
	}
	
	/**
	 * 读取xml
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		String tmpVal = null;
		if (reader.isAttr()) {
			// Without a pdfpwd attribute the current password is kept, so a freshly built instance
			// stays null.
			if((tmpVal = reader.getAttrAsString("pdfpwd", null)) != null){
				this.setPassword(CodeUtils.passwordDecode(tmpVal));
			};
		}
	}
		

    /**
     * 克隆
     * @return  PDFExportAttr
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	PDFExportAttr pdfExportAtrr = (PDFExportAttr) super.clone();
        
        return pdfExportAtrr;
    }
}
