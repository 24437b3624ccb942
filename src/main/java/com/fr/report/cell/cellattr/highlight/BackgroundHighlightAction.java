/*
 * Highlight action that replaces the background in a cell's style, within the cell, row or column
 * scope handled by its parent. It defaults to a white color background and deep-copies the
 * background on clone. It reads and writes the background alongside the parent's Scope tag.
 */
package com.fr.report.cell.cellattr.highlight;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 更改背景的HighlightAction.
 *
 */
public class BackgroundHighlightAction extends AbstractStyleHighlightAction {
    private Background background;

    // 构造函数. 默认颜色为白色.
    public BackgroundHighlightAction() {
        background = ColorBackground.getInstance(Color.white);
    }

    public BackgroundHighlightAction(Background background, int scope) {
        super(scope);
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    protected Style modStyle(Style style) {
        // deriveBackground on the cell's current style yields the style with this background set.
        return style.deriveBackground(background);
    }

    public boolean equals(Object o){
        return o instanceof BackgroundHighlightAction
            && super.equals(o)
            && ComparatorUtils.equals(background, ((BackgroundHighlightAction)o).background);
    }

	public Object clone() throws CloneNotSupportedException {
		BackgroundHighlightAction bha = (BackgroundHighlightAction)super.clone();

		// The background is cloned so that changes to the copy's background do not reach this
		// action.
		bha.setBackground((Background)this.getBackground().clone());

		return bha;
	}

    /**
     * 读取XML文件.
     *
     * @param reader xml解析器
     */
    public void readXML(XMLableReader reader) {
        // The parent sees each child first, so a Scope tag is read as well.
        super.readXML(reader);
        if (reader.isChildNode()) {
		    String name = reader.getTagName();
		    if ("Background".equals(name)) {
		        this.setBackground(BaseXMLUtils.readBackground(reader));
		    }
		}
    }

    /**
     * 输出XML文件.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // The background is written after any Scope tag from the parent.
        BaseXMLUtils.writeBackground(writer, this.getBackground());
    }
}
