package com.fr.report.cell.cellattr.highlight;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.js.NameJavaScriptGroup;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ExTool;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 超链高亮, 这个高亮用于高亮报表块中的单元格对象的超链的起作用的每个 JavaScript,
 * 而不是每个 JavaScript 的属性
 *
 * @see Highlight
 * @see AbstractHighlight
 * @see DefaultHighlight
 */
public class HyperlinkHighlightAction extends AbstractHighlightAction {
    /** 超链的Javascript组 */
    private NameJavaScriptGroup jsGroup;

	/**
	 * 默认构造函数.
	 */
    public HyperlinkHighlightAction() {}

    /**
     * 构造函数.
     * @param jsGroup 超链的Javascript组
	 *
     */
    public HyperlinkHighlightAction(NameJavaScriptGroup jsGroup) {
        this.jsGroup = jsGroup;
    }

	/**
	 * 设置超链的NameJavaScriptGroup
	 *
	 * @param jsGroup 超链的NameJavaScriptGroup.
	 */
    public void setHyperlink(NameJavaScriptGroup jsGroup) {
        this.jsGroup = jsGroup;
    }
    
    /**
     * 获取超链的NameJavaScriptGroup.
     * @return 返回超链的NameJavaScriptGroup.
     */
    public NameJavaScriptGroup getHperlink() {
    	return this.jsGroup;
    }
    
	/**
	 * 重载Highlight的action方法, 设置超链.
	 *
	 * @param currentCellElement 当前CellElement
	 * @param calculator 计算器
	 */
    public void action(CellElement currentCellElement, Calculator calculator) {
        // A null cell or null group leaves the cell's hyperlink unchanged.
        if (currentCellElement == null || this.jsGroup == null) {
            return;
        }
        
        try {
            // Each cell gets its own copy, so later changes to one cell's links do not reach this
            // action or other cells.
            currentCellElement.setNameHyperlinkGroup((NameJavaScriptGroup)this.jsGroup.clone());
        } catch (CloneNotSupportedException e) {
            // If cloning fails, the error is logged and the cell keeps its previous hyperlink.
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }
    
    /**
     * 分析相关, 主要分析依赖于单元格当前的哪些值
     *
     * @param calculator 计算器
     * @param exTool 工具
     * @param currentCr 当前单元格
     */
    public void analyzeCorrelative(CalculatorProvider calculator, ExTool exTool, ColumnRow currentCr) {
        if (this.jsGroup != null) {
            this.jsGroup.analyzeCorrelative(calculator, exTool, currentCr);
        }
    }

    /**
     * 克隆
     *
     * @return 克隆到的对象
     */
    public Object clone() throws CloneNotSupportedException{
        HyperlinkHighlightAction cloned = (HyperlinkHighlightAction)super.clone();

        if (this.jsGroup != null) {
            // The group is deep-copied so the clone can be changed without touching this action's
            // group.
            cloned.jsGroup = (NameJavaScriptGroup)this.jsGroup.clone();
        }

        return cloned;
    }

	/**
	 * 读取XML的NameJavaScriptGroup.
	 *
	 * @param reader The reader of a xml node.
	 */
    public void readXML(XMLableReader reader) {
        // Unlike the style actions, this does not call super.readXML. Only a NameJavaScriptGroup
        // child is read, and any other tag is ignored.
        if (reader.isChildNode() && "NameJavaScriptGroup".equals(reader.getTagName())) {
        	NameJavaScriptGroup g = new NameJavaScriptGroup();
            reader.readXMLObject(g);
            setHyperlink(g);
        }
    }

	/**
	 * 输出XML的NameJavaScriptGroup.
	 *
	 * @param writer 设置的XMLPrintWriter.
	 */
    public void writeXML(XMLPrintWriter writer) {
        if (this.jsGroup != null) {
            // The group is written with no wrapper tag of its own, matching what readXML looks
            // for. A null group writes nothing.
            this.jsGroup.writeXML(writer);
        }
    }

	/**
	 * HyperlinkHighlightAction是否相等.
	 *
	 * @param o 比较对象
	 * @return 如果相等,返回true.
	 */
    public boolean equals(Object o) {
		return o instanceof HyperlinkHighlightAction && super.equals(o)
		           && ComparatorUtils.equals(this.jsGroup, ((HyperlinkHighlightAction)o).jsGroup);
	}
}
