/*
 * Groups a report's Excel, PDF, HTML and Word export settings under one ReportExportAttr element.
 * writeXML writes each non-null part as a nested element in the fixed order Excel, PDF, HTML,
 * Word. readXML is called once per child node, picks the matching class by tag name and lets that
 * class read its own element. Every part starts as a fresh default instance, so a part missing
 * from the XML keeps its defaults.
 */
package com.fr.io.attr;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;

/**
 *  
 *  Report对应的导出属性，可序列化，可克隆
 */
public class ReportExportAttr implements XMLReadable, Cloneable, Serializable {
	
	/**
	 * The setters accept null, and writeXML and clone skip null parts, so code using the getters
	 * must allow for null after such a set.
	 */
	private ExcelExportAttr excelExportAttr = new ExcelExportAttr();
	private PDFExportAttr pdfExportAttr = new PDFExportAttr();
	private HTMLExportAttr htmlExportAttr = new HTMLExportAttr();
	private WordExportAttr wordExportAttr = new WordExportAttr();

	public ReportExportAttr() {
	}
	
	public ExcelExportAttr getExcelExportAttr() {
		return excelExportAttr;
	}

	public PDFExportAttr getPDFExportAttr() {
		return pdfExportAttr;
	}

	public WordExportAttr getWordExportAttr() {
		return wordExportAttr;
	}

	public void setWordExportAttr(WordExportAttr wordExportAttr) {
		this.wordExportAttr = wordExportAttr;
	}

	public void setExcelExportAttr(ExcelExportAttr excelExportAttr) {
		this.excelExportAttr = excelExportAttr;
	}
	public void setPDFExportAttr(PDFExportAttr pdfExportAttr) {
		this.pdfExportAttr = pdfExportAttr;
	}
	
	public void setHtmlExportAttr(HTMLExportAttr htmlExportAttr) {
		this.htmlExportAttr = htmlExportAttr;
	}

	public HTMLExportAttr getHtmlExportAttr() {
		return htmlExportAttr;
	}
	
	/**
	 * 读取xml
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		// Each recognised child replaces the current part with a newly read instance instead of
		// updating it in place. Unknown tag names are ignored, and when a tag repeats, the last
		// one read wins.
		if(reader.isChildNode()){
			if("ExcelExportAttr".equals(reader.getTagName())) {
				ExcelExportAttr excelExportAttr = new ExcelExportAttr();
				reader.readXMLObject(excelExportAttr);
				this.setExcelExportAttr(excelExportAttr);
			}
			if("PDFExportAttr".equals(reader.getTagName())) {
				PDFExportAttr pdfExportAttr = new PDFExportAttr();
				reader.readXMLObject(pdfExportAttr);
				this.setPDFExportAttr(pdfExportAttr);
			}
			if("HTMLExportAttr".equals(reader.getTagName())) {
				HTMLExportAttr htmlExportAttr = new HTMLExportAttr();
				reader.readXMLObject(htmlExportAttr);
				this.setHtmlExportAttr(htmlExportAttr);
			}
			if("WordExportAttr".equals(reader.getTagName())) {
				WordExportAttr wordExportAttr = new WordExportAttr();
				reader.readXMLObject(wordExportAttr);
				this.setWordExportAttr(wordExportAttr);
			}
		}
	}
		
	/**
	 * 写xml函数
	 * @param writer 写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The parts are written inside this element before end() closes it, which matches the
		// child-node reading in readXML.
		writer.startTAG("ReportExportAttr");
		if(this.getExcelExportAttr() != null){
			this.getExcelExportAttr().writeXML(writer);
		}
		if(this.getPDFExportAttr() != null){
			this.getPDFExportAttr().writeXML(writer);
		}
		if(this.getHtmlExportAttr() != null){
			this.getHtmlExportAttr().writeXML(writer);
		}
		if(this.getWordExportAttr() != null){
			this.getWordExportAttr().writeXML(writer);
		}
	    writer.end();
	}
	
    /**
     * 克隆
     * @return  ReportExportAttr
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
    	// On its own, Object.clone would leave the copy sharing the four part objects with the
    	// original.
    	ReportExportAttr reportExportAttr = (ReportExportAttr) super.clone();

    	// The Excel, PDF, HTML and Word settings are cloned, so changing them on the copy does not
    	// affect the original.
    	if(this.getExcelExportAttr() != null) {
    		reportExportAttr.setExcelExportAttr((ExcelExportAttr) this.getExcelExportAttr().clone());
    	}
		if(this.getPDFExportAttr() != null) {
			reportExportAttr.setPDFExportAttr((PDFExportAttr) this.getPDFExportAttr().clone());
		}
		if(this.getHtmlExportAttr() != null) {
			reportExportAttr.setHtmlExportAttr((HTMLExportAttr) this.getHtmlExportAttr().clone());
		}
		if(this.getWordExportAttr() != null) {
			reportExportAttr.setWordExportAttr((WordExportAttr) this.getWordExportAttr().clone());
		}
        return reportExportAttr;
    }
}
