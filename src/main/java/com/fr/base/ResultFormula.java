/*
 * A Formula that also carries transfer content. The stored text drops one leading "=", and
 * getTransferContent adds it back. The text is written to and read from a "TFC" child element and
 * is taken into equals. The executed flag is only stored here and is set and reset by callers.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * Results of clear Define Formulas(公式).
 * 
 *
 */
public class ResultFormula extends Formula {
	private String transferContent = StringUtils.EMPTY;
	
	private boolean executed = false;

	public ResultFormula() {
	}

	/**
	 *
	 * @param formula Formula
	 */
	public ResultFormula(Formula formula) {
		// The copy takes the content, the result and the two reserve flags. transferContent and
		// executed keep their defaults.
		this.setContent(formula.getContent());
		this.setResult(formula.getResult());
		this.setReserveInResult(formula.isReserveInResult());
		this.setReserveOnWriteOrAnaly(formula.isReserveOnWriteOrAnaly());
	}

	/**
	 * 获取转换公式（因为我们要求显示公式都是以=开头，但真正执行的公式里却没有=号，故封装）
	 * @return String
	 */
	public String getTransferContent() {
		String str = transferContent.trim();
		// Only the trimmed copy is tested, and the stored field is returned. setTransferContent("
		// =SUM(A1)") stores "SUM(A1)", so this returns "=SUM(A1)". setTransferContent("==A")
		// stores "=A", which is returned unchanged.
		if(str.startsWith("=")) return transferContent;
		return "=" + transferContent;
	}

	/**
	 * 设置转换公式
	 * @param c String
	 */
	public void setTransferContent(String c) {
		this.transferContent = c;
		// When an "=" is found, the stored text is the trimmed input minus one "="; input without
		// "=" keeps its original spacing.
		if(transferContent.trim().startsWith("=")) this.transferContent = transferContent.trim().substring(1);
	}
	
	public boolean isExecuted(){
		return executed;
	}
	
	public void setExecuted(){
		executed = true;
	}

	public void resetExecuted() {
		executed = false;
	}

	public boolean isResult() {
		return true;
	}

	public String getXmlTag() {
		return "TFC";
	}

	/**
	 * 读取XML
	 * @param reader inputstreamreader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if(reader.isChildNode()) {
			String tmpVal = null;
			if ("TFC".equals(reader.getTagName())) {
				if((tmpVal = reader.getElementValue())!= null){
					this.setTransferContent(tmpVal);
				}
			}
		}
	}

	/**
	 * 输出XML
	 * @param writer printwriter
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// Blank content writes no TFC element, so reading it back leaves the default empty string.
		if(StringUtils.isNotBlank(transferContent)){
			writer.startTAG("TFC");
				writer.textNode(transferContent);
			writer.end();
		}
	}

	/**
	 * equals时依据transferContent也
	 * @param obj Object
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		return (obj instanceof ResultFormula) && super.equals(obj) &&
		ComparatorUtils.equals(this.transferContent, ((ResultFormula)obj).transferContent);
	}
}
