/*
 * Export menu button whose submenu holds PDF, a nested Excel menu, Word and Image items, each
 * controlled by its own boolean flag, all true by default. The three Excel flags are passed to the
 * nested Excel button, which is added when at least one of them is true. writeXML saves the flags
 * as attributes of a single Buttons tag and readXML restores them. equals compares all seven flags
 * on top of the parent's equality.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.Button;
import com.fr.form.ui.ToolBarMenuButton;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 导出的按钮组.
 */
public final class Export extends ToolBarMenuButton {
	private boolean pdfAvailable = true;

	private boolean excelPAvailable = true;

	private boolean excelOAvailable = true;

	private boolean excelSAvailable = true;

	private boolean wordAvailable = true;

	private boolean imageAvailable = true;

    private boolean htmlAvailabel = true;

	public Export() {
		super(TemplateUtils.i18nTpl("Export"), IconManager.EXPORT.getName());
	}

	public boolean isPdfAvailable() {
		return pdfAvailable;
	}

	/**
	 * 设置是否有pdf导出的按钮
	 */
	public void setPdfAvailable(boolean pdfAvailable) {
		this.pdfAvailable = pdfAvailable;
	}

	public boolean isWordAvailable() {
		return wordAvailable;
	}

	public void setWordAvailable(boolean wordAvailable) {
		this.wordAvailable = wordAvailable;
	}

	public boolean isExcelPAvailable() {
		return excelPAvailable;
	}

	public void setExcelPAvailable(boolean excelPAvailable) {
		this.excelPAvailable = excelPAvailable;
	}

	public boolean isExcelOAvailable() {
		return excelOAvailable;
	}

	public void setExcelOAvailable(boolean excelOAvailable) {
		this.excelOAvailable = excelOAvailable;
	}

	public boolean isExcelSAvailable() {
		return excelSAvailable;
	}

	public void setExcelSAvailable(boolean excelSAvailable) {
		this.excelSAvailable = excelSAvailable;
	}

	/**
	 * True when any of the three Excel variants is enabled; createMenuItems uses it to decide
	 * whether to add the Excel submenu, so that submenu is never empty.
	 */
	public boolean isExcelAvailable() {
		return this.excelPAvailable || this.excelOAvailable || this.excelSAvailable;
	}

	public void setImageAvailable(boolean imageAvailable) {
		this.imageAvailable = imageAvailable;
	}

	public boolean isImageAvailable() {
		return this.imageAvailable;
	}

	public boolean isHtmlAvailabel() {
		return htmlAvailabel;
	}

	public void setHtmlAvailabel(boolean htmlAvailabel) {
		this.htmlAvailabel = htmlAvailabel;
	}

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }

	/**
	 * Items are added in the fixed order PDF, Excel, Word, Image; with every flag false the result
	 * is an empty array.
	 */
	public Button[] createMenuItems() {
		List list = new ArrayList();

		if (this.pdfAvailable) {
			list.add(new PDF());
		}

		if (this.isExcelAvailable()) {
			// The nested menu receives the flag values at build time, so later setter calls take
			// effect only on the next createMenuItems call.
			list.add(new Excel(this.excelPAvailable, this.excelOAvailable, this.excelSAvailable));
		}

		if (this.wordAvailable) {
			list.add(new Word());
		}

		if (this.imageAvailable) {
			list.add(new Image());
		}

		return (Button[]) list.toArray(new Button[list.size()]);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Each missing attribute defaults to true, so a bare Buttons tag enables everything;
			// when no Buttons tag is read, the field initializers keep every flag true.
			if (tagName.equals("Buttons")) {
				this.setPdfAvailable(reader.getAttrAsBoolean("pdf", true));
				this.setWordAvailable(reader.getAttrAsBoolean("word", true));
				this.setExcelPAvailable(reader.getAttrAsBoolean("excelP", true));
				this.setExcelOAvailable(reader.getAttrAsBoolean("excelO", true));
				this.setExcelSAvailable(reader.getAttrAsBoolean("excelS", true));
				this.setImageAvailable(reader.getAttrAsBoolean("image", true));
                this.setHtmlAvailabel(reader.getAttrAsBoolean("html", true));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// All seven flags are written every time, and readXML reads each one back under the same
		// attribute name.
		writer.startTAG("Buttons").
				attr("pdf", this.pdfAvailable).
				attr("excelP", this.excelPAvailable).
				attr("excelO", this.excelOAvailable).
				attr("excelS", this.excelSAvailable).
				attr("word", this.wordAvailable).
				attr("image", this.imageAvailable).
                attr("html", this.htmlAvailabel).
				end();
	}

	/**
	 * Two exports are equal only if the parent's equals holds and every one of the seven flags
	 * matches.
	 */
	public boolean equals(Object obj) {
		return obj instanceof Export &&
				super.equals(obj) &&
				((Export) obj).excelPAvailable == this.excelPAvailable &&
				((Export) obj).excelOAvailable == this.excelOAvailable &&
				((Export) obj).excelSAvailable == this.excelSAvailable &&
				((Export) obj).imageAvailable == this.imageAvailable &&
				((Export) obj).pdfAvailable == this.pdfAvailable &&
				((Export) obj).wordAvailable == this.wordAvailable &&
                ((Export) obj).htmlAvailabel == this.htmlAvailabel;
	}
}
