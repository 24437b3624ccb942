package com.fr.report.cell.cellattr.highlight;

import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * report高亮，这个高亮可以高亮分页符
 * 
 * 
 * @see Highlight
 * @see AbstractHighlight
 * @see DefaultHighlight
 */
public class PageHighlightAction extends AbstractHighlightAction {
    /**
     * The values 0..4 are stored in XML as the "i" attribute. writeXML relies on them being
     * contiguous.
     */
    public static final int NO_PAGE = 0;
    public static final int AFTER_ROW = 1;
    public static final int BEFORE_ROW = 2;
    public static final int AFTER_COL = 3;
    public static final int BEFORE_COL = 4;

    /** 页型, 是NO_PAGE,AFTER_ROW,BEFORE_ROW,AFTER_COL或BEFORE_COL */
    private int page = NO_PAGE;

    /**
     * 默认构造函数.
     */
    public PageHighlightAction() {}

    /**
     * page构造函数.
     * @param page 页型.
     */
    public PageHighlightAction(int page) {
        this.page = page;
    }

	/**
	 * 获取页类型
	 *
	 * @return 返回页类型
	 */
    public int getPage() {
        return page;
    }

	/**
	 * 设置页类型
	 *
	 * @param page 页型
	 */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 重载Highlight的action方法, 设置分页类型.
     *
     * @param currentCellElement 当前CellElement
     * @param calculator 计算器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        // A null cell throws NullPointerException here, unlike the other actions, which return
        // early.
        CellPageAttr cellPageAttr = currentCellElement.getCellPageAttr();

        if (cellPageAttr == null) {
            cellPageAttr = new CellPageAttr();
            currentCellElement.setCellPageAttr(cellPageAttr);
        } else {
            try {
                // The existing attribute is copied before it is changed, so the object the cell
                // held before is not mutated.
                cellPageAttr = (CellPageAttr)cellPageAttr.clone();
            } catch (CloneNotSupportedException e) {
                //doNothing
            }

            currentCellElement.setCellPageAttr(cellPageAttr);
        }


        switch (this.page) {
            case NO_PAGE:
                // NO_PAGE is the only value that clears flags. It resets all four, whatever was
                // set before.
                cellPageAttr.setPageAfterRow(false);
                cellPageAttr.setPageBeforeRow(false);
                cellPageAttr.setPageAfterColumn(false);
                cellPageAttr.setPageBeforeColumn(false);
                break;
            case AFTER_ROW:
                // The other values only turn their own flag on and leave the rest as they were.
                // For example, AFTER_ROW on a cell already breaking before its column keeps both
                // breaks.
                cellPageAttr.setPageAfterRow(true);
                break;
            case BEFORE_ROW:
                cellPageAttr.setPageBeforeRow(true);
                break;
            case AFTER_COL:
                cellPageAttr.setPageAfterColumn(true);
                break;
            case BEFORE_COL:
                 cellPageAttr.setPageBeforeColumn(true);
                 // A value outside 0..4 changes no flag, but the cell still ends up holding a new
                 // or copied CellPageAttr.
                 break;
        }
    }

	/**
	 * 读取XML的分页设置.
	 *
	 * XML例子:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.PageHighlightAction">
     *     <PageHighlightAction/>
     *         <P i="1"/>
	 * </HighlightAction>
     * page分为5种类型, 参见本类的常量
     *  int NO_PAGE=0;//不分页
     *  int AFTER_ROW=1;//在cell所在行之后分页
     *  int BEFORE_ROW=2;//在cell所在行之前分页
     *  int AFTER_COL=3;//在cell所在列之后分页
	 *  int BEFORE_COL=4;//在cell所在列之前分页
	 *
	 * @param reader The reader of a xml node.
	 */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "P".equals(reader.getTagName())) {
            // A missing "i" attribute means NO_PAGE.
            this.setPage(reader.getAttrAsInt("i", NO_PAGE));
        }
    }

	/**
	 * 生成XML的分页设置.
	 *
     * <PageHighlightAction/>
     *     <P i="1"/>
     *  page  int i 分为5种类型, 参见本类的常量
     *  int NO_PAGE=0;//不分页
     *  int AFTER_ROW=1;//在cell所在行之后分页
     *  int BEFORE_ROW=2;//在cell所在行之前分页
     *  int AFTER_COL=3;//在cell所在列之后分页
	 *  int BEFORE_COL=4;//在cell所在列之前分页
	 *
	 * @param writer 设置的XMLPrintWriter.
	 */
    public void writeXML(XMLPrintWriter writer) {
        // Out-of-range values are not written, so they read back as NO_PAGE.
        if (this.page >= NO_PAGE && this.page <= BEFORE_COL) {
            writer.startTAG("P").attr("i", this.page).end();
        }
    }

	/**
	 * 比较两个对象是否相等.
	 *
	 * @param o 比较对象
	 * @return 如果相等,返回true.
	 */
    public boolean equals(Object o) {
		return o instanceof PageHighlightAction && super.equals(o) 
		           && this.page == ((PageHighlightAction)o).page;
	}
}
