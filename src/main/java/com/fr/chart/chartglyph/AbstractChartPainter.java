/*
 * Keeps a list of chart items and a selected-item index for the painters that extend it. Only the
 * index goes to and from XML, as the selectedIndex attribute of a LayoutAttr node. Cloning builds
 * a fresh list and passes each element through BaseUtils.cloneObject. Equality compares both the
 * list and the index.
 */
package com.fr.chart.chartglyph;

import com.fr.base.AbstractPainter;
import com.fr.base.BaseUtils;
import com.fr.base.Utils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractChartPainter extends AbstractPainter{

	private static final long serialVersionUID = -3903716633428879679L;

	/**
	 * A raw list that subclasses fill; this class only clears it, removes from it, copies it and
	 * compares it.
	 */
	protected List nameObjectList = new ArrayList();

	private int selectedIndex;

	/**
	 * 设置选中的图例点
	 * @param i 下标
	 */
	public void setSelectedIndex(int i){
		this.selectedIndex = i;
	}

	/**
	 * 返回选中的Index
	 */
	public int getSelectedIndex(){
		return selectedIndex;
	}

	/**
	 * 移除所有图表内容
	 */
	public void removeAllNameObject(){
		nameObjectList.clear();
	}

	/**
	 * 移除一个图表内容
	 * @param i index
	 */
	public void removeNameObject(int i){
		// An index below zero, or at or past the size, is ignored, so no IndexOutOfBoundsException
		// reaches the caller.
		if(i < 0 || nameObjectList.size() <= i){
			return;
		}
		nameObjectList.remove(i);
	}

	/**
	 * 读取xml文件
	 * @param reader xml阅读器
	 */
    public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if("LayoutAttr".equals(tagName)){
				// A missing or blank attribute leaves the current index as it is; otherwise the
				// text is parsed as a number and cut down to an int, so "2" gives 2.
				String tmpVal = reader.getAttrAsString("selectedIndex",null);
				if(StringUtils.isNotBlank(tmpVal)){
					this.setSelectedIndex(Utils.string2Number(tmpVal).intValue());
				}
			}
		}
	}

    /**
     * 写出xml文件
     * @param writer xml写出器
     */
    public void writeXML(XMLPrintWriter writer) {
    	writer.startTAG("LayoutAttr")
    	.attr("selectedIndex", selectedIndex)
    	.end();
	}

    /**
     * clone
     */
    public Object clone() throws CloneNotSupportedException{
        AbstractChartPainter tmp = (AbstractChartPainter)super.clone();
        // Gives the copy its own list, so adding to or removing from one painter's list does not
        // change the other's.
        tmp.nameObjectList = new ArrayList();
        if(!this.nameObjectList.isEmpty()){
            for(int i = 0 ; i < nameObjectList.size(); i++){
                tmp.nameObjectList.add(BaseUtils.cloneObject(nameObjectList.get(i)));
            }
        }
        return tmp;
    }

	/**
	 * 相等
	 * @param ob 另外的obj
	 * @return 返回相等否
	 */
	public boolean equals(Object ob){
        return (ob instanceof AbstractChartPainter)
            && ComparatorUtils.equals(((AbstractChartPainter)ob).nameObjectList, this.nameObjectList)
            && ((AbstractChartPainter)ob).selectedIndex == this.selectedIndex;
    }
}
