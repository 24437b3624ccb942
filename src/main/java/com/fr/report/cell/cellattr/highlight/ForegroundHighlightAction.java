package com.fr.report.cell.cellattr.highlight;

import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 前景高亮, 这个高亮可以高亮风格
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
public class ForegroundHighlightAction extends AbstractStyleHighlightAction {
	/** 前景颜色 */
	private Color foregroundColor = Color.black;

	/**
	 * 默认构造函数
	 */
    public ForegroundHighlightAction() {}

    /**
     * 构造函数
     * @param color 设置的高亮的颜色
     * @param scope 高亮范围
     */
    public ForegroundHighlightAction(Color color, int scope){
        super(scope);
        this.foregroundColor = color;
    }

    /**
     * 获取前景颜色
     *
     * @return 获取前景颜色
     */
    public Color getForegroundColor() {
        return this.foregroundColor;
    }

    /**
     * 设置前景颜色
     * @param foregroundColor 颜色
     */
    public void setForegroundColor(Color foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

	/**
	 * 修改风格
	 * @param style 风格对象
	 */
    protected Style modStyle(Style style) {
        // Only the foreground of the existing font changes. Name, size and style stay as the style
        // had them.
        FRFont frFont = style.getFRFont();
        frFont = frFont.applyForeground(this.foregroundColor);
        return style.deriveFRFont(frFont);
    }

	/**
	 * 比较是否相等
	 * @param o 比较对象
	 * @return true表示相等
	 */
	public boolean equals(Object o) {
		return o instanceof ForegroundHighlightAction
				&& super.equals(o)
				&& ComparatorUtils.equals(foregroundColor, ((ForegroundHighlightAction)o).foregroundColor);
	}

    public Object clone() throws CloneNotSupportedException{
        ForegroundHighlightAction action = (ForegroundHighlightAction)super.clone();
        // A fresh Color is built from the ARGB value, keeping alpha, so the clone owns a separate
        // Color object.
        action.setForegroundColor(new Color(getForegroundColor().getRGB(), true));
        return action;
    }

	/**
	 * 读取XML标签
	 *
	 * Foregroud的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.ForegroundHighlightAction">
     * <ForegroundHighlightAction highlightScope="1">
     *	  <Foreground  color="-65536"/>
     * </ForegroundHighlightAction>
 	 * </HighlightAction>
	 */
	public void readXML(XMLableReader reader) {
		// Only a Foreground child tag is read here. The scope is handled by the superclass call
		// above.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String name = reader.getTagName();
			String tmpVal;
			if ("Foreground".equals(name)) {
				// A missing color attribute keeps the current color.
				if ((tmpVal = reader.getAttrAsString("color", null)) != null) {
                    // The attribute is a signed ARGB int with alpha kept. For example, -65536 is
                    // 0xFFFF0000: alpha 255, red 255. Text that is not an integer throws
                    // NumberFormatException.
                    this.setForegroundColor(new Color(Integer.parseInt(tmpVal), true));
				}
			}
		}
	}

	/**
	 * 输出XML标签
	 *
	 * Foreground的实例:
	 * <HighlightAction class="com.fr.report.cell.cellattr.highlight.ForegroundHighlightAction">
     * <ForegroundHighlightAction highlightScope="1">
     *	  <Foreground  color="-65536"/>
     * </ForegroundHighlightAction>
 	 * </HighlightAction>
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);

		// Only the shared Color.black constant is omitted, matching the field default. A distinct
		// Color object with the same value is still written.
		if (this.foregroundColor != null && this.foregroundColor != Color.black) {
			writer.startTAG("Foreground").attr("color", this.getForegroundColor().getRGB()).end();
		}
	}
}
