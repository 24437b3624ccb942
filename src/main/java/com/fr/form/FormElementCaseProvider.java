/*
 * Declares the contract for an element case placed inside a form. It covers reading and writing
 * its XML under the XML_TAG name, with separate methods for style XML. It covers building a page
 * set from a parameter map and a widget session. It covers rendering at a given width to HTML or
 * JSON through a writer with a page set, or to an image of a given width and height. It also
 * covers naming, attaching a table data source, executing everything, resolving a variable and
 * reading a cell value by column and row.
 */
package com.fr.form;

import com.fr.data.TableDataSource;
import com.fr.page.PageSetProvider;
import com.fr.script.Calculator;
import com.fr.stable.DependenceProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WidgetSessionIDInfor;

import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * @desc    element case embedded in a form
 */
public interface FormElementCaseProvider extends XMLReadable, DependenceProvider{
	String XML_TAG = "FormElementCase";
	

	public void writeXML(XMLPrintWriter writer);
	
	public void readXML(XMLableReader reader);
	
	public PageSetProvider initPageSet(Map<String,Object> parameterMap, WidgetSessionIDInfor sessionIDInfor);
	
	public void toHtmlTag(int width,HttpServletRequest request,SessionIDInfor sessionID,PrintWriter writer,String divWrapperID, PageSetProvider pr);
	
	public void toJsonTag(int width,HttpServletRequest request,SessionIDInfor sessionID,PrintWriter writer,String divWrapperID, PageSetProvider pr);
	
	public Object clone() throws CloneNotSupportedException;

	void readStyleXML(XMLableReader reader);

	void writeStyleXML(XMLPrintWriter writer);

	public BufferedImage toImage(Calculator calculator, int width, int height);
	
	public abstract void setTabledataSource(TableDataSource source);
	
	public void setName(String name);
	
	public String getName();

	void executeAll(WidgetSessionIDInfor sessionIDInfor, Map<String, Object> parameterMap);

	Object resolveVariable(WidgetSessionIDInfor sessionIDInfor, String var);

	Object getCellElementValue(int column, int row);
	
}
