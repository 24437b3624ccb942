/*
 * Holds the names of server-side printers and round-trips them through XML as a ServerPrinter
 * element with one Printer text child per name. readXML is called for each child node and appends
 * that name to the existing array, rebuilding the array on every Printer element. clone gives the
 * copy its own array.
 */
package com.fr.report.web;

import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  Web在server端的打印机
 */
public class Printer implements XMLReadable, Serializable, Cloneable {
	private String[] printers;
	
	public Printer() {
		
	}
	
	/**
	 * 获取打印机名称
	 * @return 打印机名称
	 */
	public String[] getPrinters() {
		return printers;
	}
	
	/**
	 * 设置打印机名称
	 * @param pps，打印机名称数组
	 */
	public void setPrinters(String[] pps) {
		printers = pps;
	}
	
	/**
	 * 写出打印机
	 * @param writer xml输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ServerPrinter");
		String[] printerArray = getPrinters();
		// A null array writes an empty ServerPrinter element.
		for (int i = 0; printerArray != null && i < printerArray.length; i++) {
			writer.startTAG("Printer").textNode(printerArray[i]).end();
		}
		writer.end();
	}
	
	/**
	 * 读入打印机
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			String tmpVal;
			// Tags other than Printer, and Printer elements without text, leave the array
			// unchanged.
			if (name.equals("Printer") && (tmpVal = reader.getElementValue()) != null) {
				List list = new ArrayList();
				// old values
				String printerArray[] = getPrinters();				
				for (int i = 0; printerArray != null && i < printerArray.length; i++) {
					list.add(printerArray[i]);
				}
				// add new value
				list.add(tmpVal);
				// get value
				int len = list.size();
				// For example, with ["A","B"] already set and a new "C", the list holds three
				// entries and pps becomes ["A","B","C"]; names already present are kept, not
				// replaced.
				String pps[] = new String[len];
				for (int i = 0; i < len; i++) {
					pps[i] = list.get(i).toString();
				}
				// set value
				setPrinters(pps);
			}
		}
	}
	
    /**
     * clone
     * @return 返回clone
     * @throws CloneNotSupportedException 克隆不支持, 抛出异常
     */
    public Object clone() throws CloneNotSupportedException {
		// super.clone shares the array reference, so it is copied here; a null array stays null in
		// the clone.
		Printer cloned = (Printer)super.clone();
		if (printers != null) {
			cloned.printers = new String[printers.length];
			System.arraycopy(printers, 0, cloned.printers, 0, printers.length);
		}
		return cloned;
	}

}
