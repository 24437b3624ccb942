/*
 * Holds header or footer content as three lists, one each for the left, center and right sections,
 * and makes deep copies of them when cloned. The lists are reached only through their getters and
 * setters. clone replaces the list references that super.clone shares with fresh lists of cloned
 * elements. The background, add, paint and XML methods of ReportHFProvider have empty bodies or
 * return fixed values, so they change none of the three lists.
 */
package com.fr.report.core;

import com.fr.base.headerfooter.HFElement;
import com.fr.general.Background;
import com.fr.general.FRFont;
import com.fr.page.ReportHFProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class ReportHFBase implements Cloneable, Serializable, ReportHFProvider {
	/**
	 * Each section list must hold only HFElement entries, because cloning casts every entry to
	 * HFElement; any other entry makes clone throw ClassCastException.
	 */
	private List leftList = new ArrayList();
	private List centerList = new ArrayList();
	private List rightList = new ArrayList();

	public ReportHFBase() {
		// do nothing!
	}

	public List getLeftList() {
		return leftList;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to it show up here. A null
	 * list is accepted, but a later clone then throws NullPointerException from size().
	 */
	public void setLeftList(List leftList) {
		this.leftList = leftList;
	}

	public List getCenterList() {
		return centerList;
	}

	public void setCenterList(List centerList) {
		this.centerList = centerList;
	}

	public List getRightList() {
		return rightList;
	}

	public void setRightList(List rightList) {
		this.rightList = rightList;
	}

	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the three list references. Without the next three lines, the
        // copy and this object would share and change the same lists.
        ReportHFBase newReportHF = (ReportHFBase) super.clone();
		newReportHF.leftList = cloneFromOneListToAnother(getLeftList());
		newReportHF.centerList = cloneFromOneListToAnother(getCenterList());
		newReportHF.rightList = cloneFromOneListToAnother(getRightList());
		return newReportHF;
	}

	/**
	 * 从一个list拷贝到另外一个list
	 */
	private List cloneFromOneListToAnother(List oldList) {
		// Builds a new ArrayList in the same order. An element whose clone throws
		// CloneNotSupportedException is left out, so the result can be shorter than oldList.
		List list = new ArrayList();
		for (int i = 0; i < oldList.size(); i++) {
			try {
				list.add(((HFElement) oldList.get(i)).clone());
			} catch (CloneNotSupportedException e) {
				//Do nothing!
			}
		}
		return list;
	}

	public Background getBackground() {
		// Always null, and setBackground ignores its argument, so no background is kept.
		return null;
	}

	public void setBackground(Background background) {

	}

	public boolean isPrintBackground() {
		return false;
	}

	public void setPrintBackground(boolean printBackground) {

	}

	/**
	 * Has no body, and neither do the add methods below, so the section lists are not changed;
	 * content reaches them only through the list getters and setters.
	 */
	public void addLeftText(String text, FRFont frFont) {

	}

	public void addLeftText(int index, String text, FRFont frFont) {

	}


	public void addCenterText(String text, FRFont frFont) {

	}

	public void addCenterText(int index, String text, FRFont frFont) {

	}


	public void addRightText(String text, FRFont frFont) {

	}

	public void addRightText(int index, String text, FRFont frFont) {

	}


	public void addLeftPageNumber(FRFont frFont) {

	}

	public void addLeftPageNumber(int index, FRFont frFont) {

	}


	public void addCenterPageNumber(FRFont frFont) {

	}

	public void addCenterPageNumber(int index, FRFont frFont) {

	}


	public void addRightPageNumber(FRFont frFont) {

	}

	public void addRightPageNumber(int index, FRFont frFont) {

	}


	public void addLeftNumberOfPage(FRFont frFont) {

	}

	public void addLeftNumberOfPage(int index, FRFont frFont) {

	}


	public void addCenterNumberOfPage(FRFont frFont) {

	}

	public void addCenterNumberOfPage(int index, FRFont frFont) {

	}


	public void addRightNumberOfPage(FRFont frFont) {

	}

	public void addRightNumberOfPage(int index, FRFont frFont) {

	}


	public void addLeftNewLine() {

	}

	public void addLeftNewLine(int index) {

	}


	public void addCenterNewLine() {

	}

	public void addCenterNewLine(int index) {

	}


	public void addRightNewLine() {

	}

	public void addRightNewLine(int index) {

	}

	public void addLeftImage(Image image) {

	}

	public void addLeftImage(int index, Image image) {

	}


	public void addCenterImage(Image image) {

	}

	public void addCenterImage(int index, Image image) {

	}


	public void addRightImage(Image image) {

	}

	public void addRightImage(int index, Image image) {

	}


	public void addLeftDate(FRFont frFont, DateFormat format) {

	}

	public void addLeftDate(int index, FRFont frFont, DateFormat format) {

	}


	public void addCenterDate(FRFont frFont, DateFormat format) {

	}

	public void addCenterDate(int index, FRFont frFont, DateFormat format) {

	}


	public void addRightDate(FRFont frFont, DateFormat format) {

	}

	public void addRightDate(int index, FRFont frFont, DateFormat format) {

	}


	public void addLeftTime(FRFont frFont, DateFormat format) {

	}

	public void addLeftTime(int index, FRFont frFont, DateFormat format) {

	}


	public void addCenterTime(FRFont frFont, DateFormat format) {

	}

	public void addCenterTime(int index, FRFont frFont, DateFormat format) {

	}


	public void addRightTime(FRFont frFont, DateFormat format) {

	}

	public void addRightTime(int index, FRFont frFont, DateFormat format) {

	}


	/**
	 * Draws nothing on g2d, whatever the page numbers or resolution.
	 */
	public void paint(Graphics2D g2d, Rectangle2D paintRectangle, int hfWidth, int pageNumber, int totalPageNumber, int firstPageNumber, boolean isPrint, int resolution) {

	}

	/**
	 * Reads nothing from reader, and writeXML writes nothing, so these two methods neither load
	 * nor save the section lists.
	 */
	public void readXML(XMLableReader reader) {

	}

	public void writeXML(XMLPrintWriter writer, boolean isHeader, int reportPageType) {

	}

}
