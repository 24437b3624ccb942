/*
 * Data box element rebuilt from XML. It keeps its slot index inside the owning box, its left and
 * up parent cells, and the array of result cells. readXML does not resolve the LN and UN parent
 * references itself: it registers this element with SynchronizedBoxRelation under the referenced
 * column and row, so the parents are linked by coordinate outside this class.
 */
package com.fr.report.core.cal;

import com.fr.report.cell.AnalyCellElement;
import com.fr.report.core.box.BoxElement;
import com.fr.report.core.box.BoxElementBox;
import com.fr.stable.ColumnRow;
import com.fr.stable.xml.XMLableReader;
import com.fr.xml.SynchronizedBoxRelation;

import java.util.Arrays;
import java.util.Iterator;

/*
 * CommonBE 就是数据BE.
 */
public class CommonBE extends BoxElement {
    private BoxElementBox beb; //beb屏障
    private AnalyCellElement left; //用于记录左边不为空的父单元格. 父格子
    private AnalyCellElement up; //用于记录上面不为空的父单元格
    private AnalyCellElement[] son_ces = null; //子boxcell的结果.就是子格子
    private int beIndex; //自己在beb里的索引
    
	public void setLeft(AnalyCellElement l)  {
		left = l;
	}
 
	public void setUp(AnalyCellElement u)  {
		up = u;
	}

    /**
     * Protected because the owning box creates it with its slot index, as CommonBEB.readXML does
     * for each BE child.
     */
    protected CommonBE(int beIndex, BoxElementBox beb) {
    	this.beIndex = beIndex;
    	this.beb = beb;
    }
     
    public BoxElementBox getBEB() {
        return beb;
    }

    public NE getLeftNE() {
		return this.left;
	}
	
	public void setResultBox(AnalyCellElement[] result_ces) {
		this.son_ces = result_ces;
	}
	
	public NE getUpNE() {
		return this.up;
	}
    
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			if("LN".equals(tagName)) {
				// A missing col or row attribute reads as 0.
				SynchronizedBoxRelation.putLeftPar(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}else if("UN".equals(tagName)) {
				SynchronizedBoxRelation.putUpPar(ColumnRow.valueOf(reader.getAttrAsInt("col",0), reader.getAttrAsInt("row",0)), this);
			}
		}
	}
	
	public int getBEIndex() {
		return this.beIndex;
	}
	
	/**
	 * A null result array yields an empty iterator here and size 0 below, so callers never need a
	 * null check.
	 */
	public Iterator getResultBoxIterator() {
		return Arrays.asList(son_ces == null ? new Object[0] : son_ces).iterator();
	}
	
	public int getResultBoxSize() {
		return son_ces == null ? 0 : son_ces.length;
	}
}
