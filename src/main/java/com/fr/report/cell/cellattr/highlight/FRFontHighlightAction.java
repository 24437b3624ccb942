package com.fr.report.cell.cellattr.highlight;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 字体高亮, 可以高亮整个FRFont对象, 也可以高亮特定的风格.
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
public class FRFontHighlightAction extends AbstractStyleHighlightAction {
	/** 高亮的FRFont, 默认为FRFont.getInstance() */
	private FRFont font = FRFont.getInstance();

	/**
	 * 默认构造函数
	 */
    public FRFontHighlightAction() {}

    /**
     * 构造函数
     */
    public FRFontHighlightAction(FRFont font, int scope) {
        super(scope);
        this.font = font;
    }
    /**
     * 获取FRFont对象
     * @return 高亮的FRFont对象
     */
    public FRFont getFRFont() {
        return this.font;
    }

    /**
     * 设置字体对象
     * @param font 字体对象
     */
    public void setFRFont(FRFont font) {
        this.font = font;
    }

    /**
     * 修改风格
     * @param style 风格对象
     */
    protected Style modStyle(Style style) {
        // The font is applied through deriveFRFont, which returns the style that replaces the
        // cell's current one.
        return style.deriveFRFont(font);
    }

	/**
	 * 读取XML标签
	 *
	 * 字体高亮的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.FRFontHighlightAction">
	 * 	<FRFontHighlightAction highlightScope="1">
	 * 		<FRFont name="SimSun" style="0" size="72">
     *          <foreground color="-65536"/>
     *      </FRFont>
	 * 	</FRFontHighlightAction>
	 * </HighlightAction>
	 */
	public void readXML(XMLableReader reader) {
		// Only an FRFont child tag is consumed here. Other children are left to the superclass
		// call above.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			if (BaseXMLUtils.isFRFontTagName(name)) {
				// The whole font is replaced, so attributes missing from the XML take readFRFont's
				// values, not the previous font's.
				this.font = BaseXMLUtils.readFRFont(reader);
			}
		}
	}

	/**
	 * 输出XML标签
	 *
	 * 字体高亮的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.FRFontHighlightAction">
	 * 	<FRFontHighlightAction highlightScope="1">
	 * 		<FRFont name="SimSun" style="0" size="72">
     *          <foreground color="-65536"/>
     *      </FRFont>
	 * 	</FRFontHighlightAction>
	 * </HighlightAction>
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// A font that is the very object FRFont.getInstance() returns is left out, and reading
		// then keeps that default. Any other instance is written, even one with equal fields.
		if (this.font != null && this.font != FRFont.getInstance()) {
				BaseXMLUtils.writeFRFont(writer, this.font);
		}
	}

	/**
	 * 比较是否相等
	 * @param o 比较对象
	 * @return true表示相等
	 */
	public boolean equals(Object o) {
		// The fonts are compared by value through ComparatorUtils, unlike the identity check in
		// writeXML.
		return o instanceof FRFontHighlightAction 
					&& super.equals(o)
					&& ComparatorUtils.equals(this.font, ((FRFontHighlightAction)o).font);
	}
}
