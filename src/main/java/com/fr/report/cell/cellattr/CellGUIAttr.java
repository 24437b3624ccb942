/*
 * Holds a cell's display, print and web-export switches packed into one short bit set, plus an
 * optional tooltip text and link file name, and reads and writes them as the CellGUIAttr XML
 * element. Each is/set pair tests, sets or clears one bit of style. The NOT_SHOW_AS_* bits are
 * stored inverted, so their getters return true when the bit is clear. The adjust mode spans two
 * bits and is handled as a number from 0 to 3. writeXML emits only values that differ from the
 * default style, and readXML leaves a bit as it is when its attribute is absent.
 */
package com.fr.report.cell.cellattr;

import com.fr.general.ComparatorUtils;
import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

public class CellGUIAttr implements XMLable {
	/**
	 * Shared mutable instance; a setter called on it changes the defaults seen by every holder of
	 * this reference.
	 */
	public static final CellGUIAttr DEFAULT_CELLGUIATTR = new CellGUIAttr();
	
	/**
	 * Each mask selects one bit of style. style starts as 0xFFF with every mask bit set, so the
	 * five positive flags are on, the adjust mode is 3, and all four show-as getters return false.
	 */
	private static final int PREVIEW_CONTENT = 0x2;
	private static final int PRINT_CONTENT = 0x4;
	private static final int PREVIEW_BACKGROUND = 0x8;
	// 是否打印cell背景
	private static final int PRINT_BACKGROUND = 0x10;
	// 询问cell是否打印0值
	private static final int PRINT_ZERO = 0X20;
	//mark:parameters for web write
	//默认情况下，web-need涉及到的attribute都是1
	//不作为默认方式显示
	private static final int NOT_SHOW_AS_DEFAULT = 0X40;
	//不作为下载显示
	private static final int NOT_SHOW_AS_DOWNLOAD = 0X80;
	/**
	 * 自动调整行高,类似于excel中的所选内容适应
	 */
	private static final int AUTO_SHRINK_TO_FIT_0 = 0X100;
	/**
	 * High bit of the two-bit adjust mode; AUTO_SHRINK_TO_FIT_0 is the low bit.
	 */
	private static final int AUTO_SHRINK_TO_FIT_1 = 0X200;
	//不作为图片显示
	private static final int NOT_SHOW_AS_IMAGE = 0X400;
	//不作为HTML显示
	private static final int NOT_SHOW_AS_HTML = 0X800;
	
	/**
	 * Null means no tooltip, and writeXML then writes no ToolTipText child; text starting with "="
	 * is treated as a formula by modColumnRow.
	 */
	private String tooltipText = null;
	// 单元格链接中使用的文件名
	private String fileName = null;
	
	// 默认所有标志位都为1
	private short  style = (short) 0xFFF;
	
	/**
	 * 获取单元格的提示文本
	 * @return 提示文本
	 */
	public String getTooltipText(){
		return tooltipText;
	}
	
	/**
	 * 设置单元格的提示文本
	 * @param tooltipText 提示文本
	 */
	public void setTooltipText(String tooltipText){
		this.tooltipText = tooltipText;
	}
	
	/**
	 * 调整方式, 取值0~3: 低位对应AUTO_SHRINK_TO_FIT_0, 高位对应AUTO_SHRINK_TO_FIT_1
	 */
	public void setAdjustMode(int autoBound) {
		// Mode 3 sets both bits, 2 sets only the high bit and 1 only the low bit; any other value,
		// including negatives and numbers above 3, clears both bits, giving mode 0.
		if (autoBound == 3) {
			style |= AUTO_SHRINK_TO_FIT_0;
			style |= AUTO_SHRINK_TO_FIT_1;
		} else if (autoBound == 2) {
			style &= ~ AUTO_SHRINK_TO_FIT_0;
			style |= AUTO_SHRINK_TO_FIT_1;
		} else if (autoBound == 1) {
			style |= AUTO_SHRINK_TO_FIT_0;
			style &= ~ AUTO_SHRINK_TO_FIT_1;
		} else {
			style &= ~ AUTO_SHRINK_TO_FIT_0;
			style &= ~ AUTO_SHRINK_TO_FIT_1;
		}
	}
	
	/**
	 * Rebuilds the number from the two bits: the high bit adds 2 and the low bit adds 1, so both
	 * set gives 3 and only the low bit gives 1.
	 */
	public int getAdjustMode() {
		int ret = 0;
		if (((style & AUTO_SHRINK_TO_FIT_1) != 0)) {
			ret += 2;
		}
		if ((style & AUTO_SHRINK_TO_FIT_0) != 0) {
			ret++;
		}
		return ret;
	}
	
	public boolean isPreviewContent() {
		return (style & PREVIEW_CONTENT) != 0;
	}
	
	public void setPreviewContent(boolean previewContent) {
		if (previewContent) {
			style |= PREVIEW_CONTENT;
		} else {
			style &= ~PREVIEW_CONTENT;
		}
	}
	
	public boolean isPrintContent() {
		return (style & PRINT_CONTENT) != 0;
	}
	
	public void setPrintContent(boolean printContent) {
		if (printContent) {	
			style |= PRINT_CONTENT;
		} else {
			style &= ~PRINT_CONTENT;
		}
	}
	
	public boolean isPreviewBackground() {
		return (style & PREVIEW_BACKGROUND) != 0;
	}
	
	public void setPreviewBackground(boolean previewBackground) {
		if (previewBackground) {	
			style |= PREVIEW_BACKGROUND;
		} else {
			style &= ~PREVIEW_BACKGROUND;
		}
	}
	
	public boolean isPrintBackground() {
		return (style & PRINT_BACKGROUND) != 0;
	}
	
	public void setPrintBackground(boolean printBackground) {
		if (printBackground) {	
			style |= PRINT_BACKGROUND;
		} else {
			style &= ~PRINT_BACKGROUND;
		}
	}
	
	public boolean isPrintZeroValue() {
		return (style & PRINT_ZERO) != 0;
	}
	
	public void setPrintZeroValue(boolean printZeroValue) {
		if (printZeroValue) {	
			style |= PRINT_ZERO;
		} else {
			style &= ~PRINT_ZERO;
		}
	}
	
	public boolean isShowAsImage(){
		// Inverted flag: true only when NOT_SHOW_AS_IMAGE is clear, so the default style returns
		// false; the other show-as getters work the same way.
		return (style & NOT_SHOW_AS_IMAGE) == 0;
	}
	
	public void setShowAsImage(boolean showAsImage){
		if (!showAsImage) {
			style |= NOT_SHOW_AS_IMAGE;
		} else {
			style &= ~NOT_SHOW_AS_IMAGE;
		}
	}
	
	public boolean isShowAsDefault(){
		return (style & NOT_SHOW_AS_DEFAULT) == 0;
	}
	
	public void setShowAsDefault(boolean showAsDefault){
		if (!showAsDefault) {
			style |= NOT_SHOW_AS_DEFAULT;
		} else {
			style &= ~NOT_SHOW_AS_DEFAULT;
		}
	}
	
	public boolean isShowAsDownload(){
		return (style & NOT_SHOW_AS_DOWNLOAD) == 0;
	}
	
	public void setShowAsDownload(boolean showAsDownload){
		if (!showAsDownload) {
			style |= NOT_SHOW_AS_DOWNLOAD;
		} else {
			style &= ~NOT_SHOW_AS_DOWNLOAD;
		}
	}
	
	public boolean isShowAsHTML(){
		return (style & NOT_SHOW_AS_HTML) == 0;
	}
	
	public void setShowAsHTML(boolean showAsHTML){
		if (!showAsHTML) {
			style |= NOT_SHOW_AS_HTML;
		} else {
			style &= ~NOT_SHOW_AS_HTML;
		}
	}
	
	
	/***
	 * 读取CellGUIAttr
	 * 
	 *  <CellGUIAttr adjustmode="" previewContent="" previewBackground=""
	 *  printContent="", printBackground="", printZeroValue="">
	 *  </CellGUIAttr>
	 * 
	 */
	public void readXML(XMLableReader reader) {		
    	// Attribute events and child-node events are handled in two separate branches of this
    	// method.
    	if(reader.isAttr()){ // 属性.
    		String tmpVal;
			// Maps 0 to mode 3, 1 to 1 and 2 to 0; any other number leaves the mode as it is, and
			// non-numeric text makes Integer.parseInt throw NumberFormatException.
			if ((tmpVal = reader.getAttrAsString("autoAdjustRowHeight",null)) != null) { // 行宽自适应
				if(Integer.parseInt(tmpVal) == 0){
					this.setAdjustMode(3);
				}else if(Integer.parseInt(tmpVal) == 1){
					this.setAdjustMode(1);
				}else if(Integer.parseInt(tmpVal) == 2){
					this.setAdjustMode(0);
				}
				
			}
			// Every path of this block calls setAdjustMode, so it replaces whatever
			// autoAdjustRowHeight set. Boolean.valueOf is true only for "true", ignoring case. So
			// autoRowHeight "false" with trueRowHeight absent or "true" gives mode 1, and both
			// "false" gives 0. An absent or "true" autoRowHeight gives 3.
			if ((tmpVal = reader.getAttrAsString("autoRowHeight",null)) != null
					&& (tmpVal == null || !Boolean.valueOf(tmpVal).booleanValue())) { // 自动行高
				if ((tmpVal = reader.getAttrAsString("trueRowHeight",null)) != null
						&& (tmpVal == null || !Boolean.valueOf(tmpVal).booleanValue())) { // 实际行高
					this.setAdjustMode(0);
				}else{
					this.setAdjustMode(1);
				}
			}else{
				this.setAdjustMode(3);
			}
			
			// Applied after the older row-height attributes, so an explicit adjustmode decides the
			// final mode.
			if ((tmpVal = reader.getAttrAsString("adjustmode", null)) != null) {
				this.setAdjustMode(Integer.parseInt(tmpVal));
    		}
			    		
    		if ((tmpVal = reader.getAttrAsString("previewBackground",null)) != null) { // cell背景预览
    			this.setPreviewBackground(Boolean.valueOf(tmpVal).booleanValue());
    		}
    		
    		if ((tmpVal = reader.getAttrAsString("showAsDefault",null)) != null) {
    			this.setShowAsDefault(Boolean.valueOf(tmpVal).booleanValue());
    		}
    		
    		if ((tmpVal = reader.getAttrAsString("previewContent",null)) != null) { // cell内容预览
    			this.setPreviewContent(Boolean.valueOf(tmpVal).booleanValue());
    		}if((tmpVal = reader.getAttrAsString("printBackground", null)) != null){ // cell背景打印
    		    this.setPrintBackground(Boolean.valueOf(tmpVal).booleanValue());
    		}if((tmpVal = reader.getAttrAsString("showAsDownload", null)) != null){
    		    this.setShowAsDownload(Boolean.valueOf(tmpVal).booleanValue());
    		}if((tmpVal = reader.getAttrAsString("printContent", null)) != null){ // cell内容打印
    		    this.setPrintContent(Boolean.valueOf(tmpVal).booleanValue());
    		}if((tmpVal = reader.getAttrAsString("printZeroValue", null)) != null){ // cell值为0的也打印
    			this.setPrintZeroValue(Boolean.valueOf(tmpVal).booleanValue());
    		}if((tmpVal = reader.getAttrAsString("showAsImage", null)) != null){ 
    			this.setShowAsImage(Boolean.valueOf(tmpVal).booleanValue());
    		}
			if ((tmpVal = reader.getAttrAsString("showAsHTML",null)) != null) { 
				this.setShowAsHTML(Boolean.valueOf(tmpVal).booleanValue());
			}
    		// Read last, so when both are present visible overrides previewContent.
    		if((tmpVal = reader.getAttrAsString("visible", null)) != null){
				this.setPreviewContent(Boolean.valueOf(tmpVal).booleanValue());
			}
    	}

    	if(reader.isChildNode()){ // 子节点.
    		String tmpVal;
    		// Only ToolTipText and FileName children are used; other tags are ignored, and a null
    		// element value keeps the current string.
    		if(reader.getTagName().equals("ToolTipText")){
    			if((tmpVal = reader.getElementValue()) != null){
                    this.setTooltipText(tmpVal);
                }
    		}else if (reader.getTagName().equals("FileName")) {
    			if ((tmpVal = reader.getElementValue()) != null) {
					this.setFileName(tmpVal);
				}
			}
    	}
	}

	/***
	 * 写CellGUIAttr
	 * 
	 * 	 <CellGUIAttr adjustmode="" previewContent="" previewBackground=""
	 *  printContent="", printBackground="", printZeroValue="">
	 *  </CellGUIAttr>
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("CellGUIAttr");
		
		// An attribute is written only when it differs from the default, so a default object
		// produces an empty CellGUIAttr element.
		if(this.getAdjustMode() != 3){
			writer.attr("adjustmode", this.getAdjustMode());
		}
		
		if (!isPreviewBackground()) { // cell背景预览
			writer.attr("previewBackground", "false");
		}
		if (!isPreviewContent()) { // cell内容预览
			writer.attr("previewContent", "false");
		}
		if (!isPrintBackground()) { // cell背景打印
		    writer.attr("printBackground", "false");
		}
		if (!isPrintContent()) { // cell内容打印
		    writer.attr("printContent", "false");
		}
		if (!isPrintZeroValue()) { // cell值为0也打印
			writer.attr("printZeroValue", "false");
		}
		// The show-as flags default to false, so only true is ever written for them.
		if (isShowAsDefault()) {
			writer.attr("showAsDefault", "true");
		}
		if (isShowAsDownload()) {
		    writer.attr("showAsDownload", "true");
		}
		if (isShowAsImage()) { 
		    writer.attr("showAsImage", "true");
		}
		if (isShowAsHTML()) {
			writer.attr("showAsHTML", "true");
		}
		// 子节点
		if (this.getTooltipText() != null) { // cell的提示
			writer.startTAG("ToolTipText").textNode(this.getTooltipText()).end();
		}
		if (this.getFileName() != null) {
			writer.startTAG("FileName").textNode(this.getFileName()).end();
		}
		writer.end();
	}	
	
	public boolean equals(Object obj) {
		if (!(obj instanceof CellGUIAttr))
			return false;
		
		CellGUIAttr attr = (CellGUIAttr)obj;
		// Compares the whole bit set at once, then both strings through ComparatorUtils.
		return (style == attr.style
				&& ComparatorUtils.equals(tooltipText, attr.tooltipText) 
				&& ComparatorUtils.equals(fileName, attr.fileName));
	}

	/***
	 * 克隆
	 * 
	 */
	public Object clone() throws CloneNotSupportedException {
		// The field-by-field copy shares the two String references; setters on the copy replace
		// references and leave this object unchanged.
		CellGUIAttr newCellGUIAttr = (CellGUIAttr) super.clone();
		
		return newCellGUIAttr;		
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/***
     * 行号改变后的参数修改
     */
    public void modColumnRow(MOD_COLUMN_ROW modColumnRow) {
    	// Only a tooltip beginning with "=" is processed. The full text, including that "=", is
    	// passed to mod_fm_statement, and "=" is put in front of the result. Null or empty
    	// tooltips are left as they are.
    	if (StringUtils.isNotEmpty(this.tooltipText)&&this.tooltipText.startsWith("=")) {
    		String str = modColumnRow.mod_fm_statement(tooltipText);
    		this.setTooltipText("=" + str);
		}
    }
	
}
