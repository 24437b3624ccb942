package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Style;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 内边距高亮, 这个高亮可以高亮风格对象
 *
 * @see com.fr.report.cell.cellattr.highlight.HighlightAction
 * @see com.fr.report.cell.cellattr.highlight.BackgroundHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.BorderBackgroundHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.BorderHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.BorderLineHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.AlignmentHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.EdibaleHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.FRFontHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.ForegroundHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.FormatHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.HyperlinkHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.PageHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.PaddingHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.PresentHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.RowHeightHighlightAction
 * @see com.fr.report.cell.cellattr.highlight.ShrinkToFitHighlightAction
 */
public class PaddingHighlightAction extends AbstractStyleHighlightAction {
	/** 内边距左边值 */
    private int paddingLeft = 2;
    /** 内边距右边值 */
    private int paddingRight = 2;

	/**
	 * 默认构造函数
	 */
    public PaddingHighlightAction() {}

    /**
     * 构造函数
     * @param paddingLeft 内边距左边值
     * @param paddingRight 内边距右边值
     * @param scope 高亮范围
     */
    public PaddingHighlightAction(int paddingLeft, int paddingRight, int scope) {
        // Left and right are passed to Style.derivePadding as given, with no range check here.
        super(scope);
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    /**
     * 获取内边距左边值
     * @return 内边距左边值
     */
    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    /**
     * 设置内边距左边值
     * @param val 内边距左边值
     */
    public void setPaddingLeft(int val) {
        this.paddingLeft = val;
    }

    /**
     * 获取内边距右边值
     * @return 内边距右边值
     */
    public int getPaddingRight() {
        return this.paddingRight;
    }

    /**
     * 设置内边距右边值
     * @param val 内边距右边值
     */
    public void setPaddingRight(int val) {
        this.paddingRight = val;
    }

	/**
	 * 修改风格
	 * @param style 风格对象
	 */
    protected Style modStyle(Style style) {
        // Only left and right padding are set. Other style attributes stay as the incoming style
        // had them.
        return style.derivePadding(this.paddingLeft, this.paddingRight);
    }

	/**
	 * 读取XML标签
	 *
	 * 内边距的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.PaddingHighlightAction">
     * <PaddingHighlightAction highlightScope="1">
     *	  <Padding  left="7" right="1"/>
     * </PaddingHighlightAction>
 	 * </HighlightAction>
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if ("Padding".equals(name)) {
				// A missing attribute falls back to 2, the same as the field defaults. For
				// example, <Padding left="7"/> gives left 7, right 2.
				this.setPaddingLeft(reader.getAttrAsInt("left", 2));
				this.setPaddingRight(reader.getAttrAsInt("right", 2));
			}
		}
	}

	/**
	 * 输出XML标签
	 *
	 * 内边距的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.PaddingHighlightAction">
     * <PaddingHighlightAction highlightScope="1">
     *	  <Padding  left="7" right="1"/>
     * </PaddingHighlightAction>
 	 * </HighlightAction>
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The Padding tag is always written, even for the defaults, so reading back never depends
		// on the fallback.
		writer.startTAG("Padding").attr("left", this.paddingLeft).attr("right", this.paddingRight).end();
	}

	/**
	 * 比较是否相等
	 * @param o 比较对象
	 * @return true表示相等
	 */
	public boolean equals(Object o) {
        return o instanceof PaddingHighlightAction 
            && super.equals(o) 
            && this.paddingLeft == ((PaddingHighlightAction)o).paddingLeft
            && this.paddingRight == ((PaddingHighlightAction)o).paddingRight;
	}
}
