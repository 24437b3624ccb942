package com.fr.report.cell.cellattr.highlight;

import com.fr.base.FRContext;
import com.fr.general.ComparatorUtils;
import com.fr.general.Inter;
import com.fr.report.cell.CellElement;
import com.fr.report.elementcase.ElementCase;
import com.fr.script.Calculator;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.OLDPIX;
import com.fr.stable.unit.UNIT;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 行高高亮，这个高亮可以高亮行高度
 * 
 * 
 * @see Highlight
 * @see AbstractHighlight
 * @see DefaultHighlight
 */
public class RowHeightHighlightAction extends AbstractHighlightAction {
    /** 行高 */
    private UNIT rowHeight = UNIT.ZERO;

    /**
     * 默认构造函数.
     */
    public RowHeightHighlightAction() {}

    /**
     * rowHeight构造函数.
     * @param rowHeight 行高度
     */
    public RowHeightHighlightAction(UNIT rowHeight) {
        this.rowHeight = rowHeight;
    }

	/**
	 * 获取行高
	 *
	 * @return 返回行高
	 */
    public UNIT getRowHeight() {
        return rowHeight;
    }

	/**
	 * 设置行高
	 *
	 * @param rowHeight 行高
	 */
       
    public void setRowHeight(UNIT rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * 重载Highlight的action方法, 设置高亮行高.
     *
     * @param currentCellElement 当前CellElement
     * @param calculator 计算器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        if (currentCellElement == null || calculator == null) {
            return;
        }

        // The row heights belong to the ElementCase that the calculator carries as an attribute,
        // not to the cell.
        ElementCase currentReport = (ElementCase)calculator.getAttribute(ElementCase.class);

		if (currentReport == null){
			FRContext.getLogger().error(Inter.getLocText("NS_LayerReport_RowCol"));
			return;
		}

        int ri = currentCellElement.getRow();
        // Every row the cell spans is set. For example, row 3 with rowSpan 2 sets rows 3 and 4.
        int h = ri + currentCellElement.getRowSpan();
        for (; ri < h; ri++) {
            currentReport.setRowHeight(ri, this.rowHeight);
        }
    }

	/**
	 * 读取XML的行高.
	 *
	 * XML例子:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.RowHeightHighlightAction">
     * <RowHeightHighlightAction>
	 *     <RowHeight i="30"/>
     * </RowHeightHighlightAction>
	 * </HighlightAction>
	 *
	 * @param reader The reader of a xml node.
	 */
    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode() || !"RowHeight".equals(reader.getTagName())) {
            return;
        }
        // Newer XML stores the height as a long in FU units. Older XML stores an int that is read
        // as OLDPIX. A missing "i" gives zero in either unit.
        if(reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION()){
        	this.setRowHeight(FU.getInstance(reader.getAttrAsLong("i", 0L)));
    	}else {
    		this.setRowHeight(new OLDPIX(reader.getAttrAsInt("i", 0)));
    	}
    }

	/**
	 * 生成XML的行高.
	 *
	 * <RowHeightHighlightAction>
     *     <RowHeight i="30"/>
     * </RowHeightHighlightAction>
	 *
	 * @param writer 设置的XMLPrintWriter.
	 */
    public void writeXML(XMLPrintWriter writer) {
        // Zero or negative heights are not written, so they read back as zero. Because the value
        // is always written in FU, rereading must go through the newer-version branch.
        if (this.rowHeight.more_than_zero()) {
            writer.startTAG("RowHeight").attr("i", this.rowHeight.toFU()).end();
        }
    }

	/**
	 * 比较两个对象是否相等.
	 *
	 * @param o 比较对象
	 * @return 如果相等,返回true.
	 */
    public boolean equals(Object o) {
		return o instanceof RowHeightHighlightAction && super.equals(o) 
					&& ComparatorUtils.equals(this.rowHeight, ((RowHeightHighlightAction)o).rowHeight);
	}
}
