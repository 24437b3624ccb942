/*
 * Holds the Excel export settings, which are two boolean flags, a password and a protected word,
 * and converts them to and from an ExcelExportAttr XML element. writeXML writes each flag only
 * when it differs from the value readXML assumes for a missing attribute. Both strings reach the
 * XML only in the form produced by CodeUtils.passwordEncode, and readXML turns them back with
 * passwordDecode. readXML also accepts ExportHidedRow and ExportHidedColumn child elements that
 * carry a flag as text.
 */
package com.fr.io.attr;

import com.fr.stable.CodeUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 *  
 *  ExcelExport属性，可序列化，可克隆
 */
public class ExcelExportAttr implements XMLable,
		Cloneable, Serializable {
	
	/**
	 * Starts false, but readXML treats a missing hideRow attribute as true, so a default-built
	 * object and one read from an element without attributes hold different values.
	 */
	private boolean isExportHidedRow = false; //是否导出多余的行
	private boolean isExportHidedColumn = false; //是否导出多余的列
	/**
	 * Kept as plain text in memory; only writeXML and readXML convert it to and from the encoded
	 * "pwd" attribute.
	 */
	private String password  = null;
    private String protectedWord = null;

	public ExcelExportAttr() {
	}

	/**
	 * 导出时是否要把多余的行显示出来
	 * @return 返回true表示多余行导出
	 */
	public boolean isExportHidedRow() {
		return isExportHidedRow;
	}

	/**
	 * 设置导出的时候是否要多余行显示出来
	 * @param isExportHidedRow
	 */
	public void setExportHidedRow(boolean isExportHidedRow) {
		this.isExportHidedRow = isExportHidedRow;
	}
	  
	  /**
	   * 导出时是否要把多余的列显示出来
	   * @return 返回true表示多余列导出
	   */
	public boolean isExportHidedColumn() {
		return isExportHidedColumn;
	}


	  /**
	   * 设置导出的时候是否要把多余列显示出来
	   * @param isExportHidedColumn
	   */
	public void setExportHidedColumn(boolean isExportHidedColumn) {
		this.isExportHidedColumn = isExportHidedColumn;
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
	 *
	 * @param writer xml输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ExcelExportAttr");
	    // The flag is written only when it is false, and readXML falls back to true when the
	    // attribute is absent, so both values survive a write-then-read round trip.
	    if(!this.isExportHidedColumn()){
	        writer.attr("hideColumn", this.isExportHidedColumn);
	    }
	    if(!this.isExportHidedRow()){
	        writer.attr("hideRow", this.isExportHidedRow);
	    }
	    // A password that StringUtils.isNotBlank rejects is not written at all, so reading that
	    // element leaves the password as the reading object already had it, which is null for a
	    // fresh instance.
	    if(StringUtils.isNotBlank(this.getPassword())){
	        writer.attr("pwd",CodeUtils.passwordEncode(this.password));
	    }
        if(StringUtils.isNotBlank(this.getProtectedWord())){
            writer.attr("protectedWord",CodeUtils.passwordEncode(this.getProtectedWord()));
        }
	    writer.end();
	}
	
	
	/**
	 * 读取XML，导出属性的处理
	 * @param reader XML读取流
	 */
	public void readXML(XMLableReader reader) {
		String tmpVal = null;
		if (reader.isAttr()) {
			// Both flags are set on every attribute pass and default to true when their attribute
			// is absent.
			this.setExportHidedRow(reader.getAttrAsBoolean("hideRow", true));
			this.setExportHidedColumn(reader.getAttrAsBoolean("hideColumn", true));
			// Only a present pwd attribute replaces the password; without it the current value is
			// kept, and the same holds for protectedWord below.
			if((tmpVal = reader.getAttrAsString("pwd", null)) != null){
				this.setPassword(CodeUtils.passwordDecode(tmpVal));
			};
            if((tmpVal = reader.getAttrAsString("protectedWord", null)) != null){
                this.setProtectedWord(CodeUtils.passwordDecode(tmpVal));
            };
		}
		// For element-form values, Boolean.valueOf gives true only for the text "true" in any
		// letter case, and any other text gives false.
		if (reader.isChildNode()) {
			String tmpName = reader.getTagName();
			if ("ExportHidedRow".equals(tmpName)) {
				if ((tmpVal = reader.getElementValue()) != null) {
					setExportHidedRow(Boolean.valueOf(tmpVal).booleanValue());
				}
			} else if ("ExportHidedColumn".equals(tmpName)) {
				if ((tmpVal = reader.getElementValue()) != null) {
					setExportHidedColumn(Boolean.valueOf(tmpVal)
							.booleanValue());
				}
			}
		}
	}	
	

    /**
     * 克隆
     * @return  ExcelExportAttr
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// Object.clone already copies all four fields; the two strings are shared, and because
    	// String is immutable the copy's values change only through its own setters.
    	ExcelExportAttr excelExportAtrr = (ExcelExportAttr) super.clone();
    	excelExportAtrr.setExportHidedColumn(this.isExportHidedColumn());
    	excelExportAtrr.setExportHidedRow(this.isExportHidedRow());
        return excelExportAtrr;
    }

    public String getProtectedWord() {
        return protectedWord;
    }

    public void setProtectedWord(String protectedWord) {
        this.protectedWord = protectedWord;
    }
}
