/*
 * Print toolbar menu button whose dropdown holds one sub-button per enabled print mode. Four
 * flags, set through the accessors or read from XML, decide which of PDFPrint, AppletPrint,
 * FlashPrint and ServerPrint createMenuItems builds, always in that order. writeXML stores only
 * flags that differ from their defaults, and readXML restores the default for any attribute
 * missing from the PrintButtons tag, so a save and reload keeps the settings.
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
 * 打印按钮,按下后会显示可选的打印方式:PDF打印,Applet打印,Flash打印,服务器打印
 * 
 */
public final class Print extends ToolBarMenuButton {

	/**
	 * PDF, applet and Flash modes default to on and server print to off; readXML and writeXML
	 * assume these same defaults.
	 */
	private boolean pdfPrint = true;

	private boolean appletPrint = true;

	private boolean flashPrint = true;
	
	private boolean serverPrint = false;

	public Print() {
		super(TemplateUtils.i18nTpl("Print"), IconManager.PRINT.getName());
	}

	/**
	 * pdf打印的内容是否显示
	 * 
	 * @return
	 */
	public boolean isPDFPrint() {
		return pdfPrint;
	}

	/**
	 * pdf打印方法设置
	 * 
	 * @param b
	 */
	public void setPDFPrint(boolean b) {
		pdfPrint = b;
	}

	/**
	 * AppletPrint 的打印内容是否显示
	 * 
	 * @return
	 */
	public boolean isAppletPrint() {
		return appletPrint;
	}

	/**
	 * AppletPrint 的打印方法设置
	 * 
	 * @param b
	 */
	public void setAppletPrint(boolean b) {
		appletPrint = b;
	}

	/**
	 * FlashPrint 的打印内容是否显示
	 * 
	 * @return
	 */
	public boolean isFlashPrint() {
		return flashPrint;
	}

	/**
	 * FlashPrint的打印方法设置
	 * 
	 * @param b
	 */
	public void setFlashPrint(boolean b) {
		this.flashPrint = b;
	}
	
	public boolean isServerPrint(){
		return this.serverPrint;
	}
	
	public void setServerPrint(boolean b){
		this.serverPrint = b;
	}
	
 	@Override
 	public boolean supportMobile() {
 		return false;
 	}

	/**
	 * 得到子按钮们
	 */
	@Override
	public Button[] createMenuItems() {
		// A fresh sub-button is built for each enabled flag on every call; with all four flags off
		// the array is empty.
		List list = new ArrayList();

		if (pdfPrint) {
			list.add(new PDFPrint());
		}
		if (appletPrint) {
			list.add(new AppletPrint());
		}
		if (flashPrint) {
			list.add(new FlashPrint());
		}
		if (serverPrint){
			list.add(new ServerPrint());
		}
		return (Button[]) list.toArray(new Button[list.size()]);
	}

	/**
	 * 读取参数
	 */
	@Override
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("PrintButtons")) {
				setPDFPrint(reader.getAttrAsBoolean("pdfPrint", true));
				setAppletPrint(reader.getAttrAsBoolean("appletPrint", true));
				setFlashPrint(reader.getAttrAsBoolean("flashPrint", true));
				setServerPrint(reader.getAttrAsBoolean("serverPrint", false));
			}
		}
	}

	/**
	 * 写入参数
	 */
	@Override
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("PrintButtons");
		// Only false is written for the default-on flags and only true for serverPrint, so a tag
		// with no attributes means all defaults.
		if (!pdfPrint) {
			writer.attr("pdfPrint", pdfPrint);
		}
		if (!appletPrint) {
			writer.attr("appletPrint", appletPrint);
		}
		if (!flashPrint) {
			writer.attr("flashPrint", flashPrint);
		}
		if (this.serverPrint){
			writer.attr("serverPrint", serverPrint);
		}
		writer.end();
	}

	/**
	 * 比较是否相等
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Print)) {
			return false;
		}
		Print eprint = (Print) obj;		
		// Compares the four flags on top of the parent's equality, so two buttons that differ in a
		// single mode are unequal.
		return super.equals(obj) 
				&& isAppletPrint() == eprint.isAppletPrint()
				&& isFlashPrint() == eprint.isFlashPrint()
				&& isPDFPrint() == eprint.isPDFPrint()
				&& isServerPrint() == eprint.isServerPrint();
	}
}
