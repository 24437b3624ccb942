package com.fr.report.cell.cellattr.highlight;

import com.fr.base.CellBorderStyle;
import com.fr.base.Style;
import com.fr.general.ComparatorUtils;
import com.fr.report.cell.CellElement;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;

/**
 * 数据分化动作，添加边框.可以添加上下左右线.
 *
 */
public class BorderHighlightAction extends AbstractHighlightAction {
    private Color topColor = Color.BLACK;
    private int topLine = 0;

    private Color leftColor = Color.BLACK;
    private int leftLine = 0;

    private Color bottomColor = Color.BLACK;
    private int bottomLine = 0;

    private Color rightColor = Color.BLACK;
    private int rightLine = 0;

    /**
     * 构造函数.
     *
     */
    public BorderHighlightAction() {
        super();
    }

    /**
     * 构造函数,输入一个CellBorderStyle.
     *
     * @param border cellborder
     */
    public BorderHighlightAction(CellBorderStyle border) {
        super();
        if (border == null) {
            return;
        }
        // Each side's style and color come from the matching getters of the given border.
        topLine = border.getTopStyle();
        topColor = border.getTopColor();

        bottomLine = border.getBottomStyle();
        bottomColor = border.getBottomColor();

        leftLine = border.getLeftStyle();
        leftColor = border.getLeftColor();

        rightLine = border.getRightStyle();
        rightColor = border.getRightColor();
    }


    /**
     * Builds a fresh CellBorderStyle on each call, so changing the result does not alter this
     * action.
     */
    public CellBorderStyle getCellBorder() {
        CellBorderStyle border = new CellBorderStyle();
        border.setTopStyle(getLine(topLine));
        border.setBottomStyle(getLine(bottomLine));
        border.setLeftStyle(getLine(leftLine));
        border.setRightStyle(getLine(rightLine));
        border.setTopColor(getColor(topColor));
        border.setBottomColor(getColor(bottomColor));
        border.setLeftColor(getColor(leftColor));
        border.setRightColor(getColor(rightColor));
        return border;
    }


    /**
     * 执行动作.
     *
     * @param currentCellElement 当前单元格
     * @param calculator 公式执行器
     */
    public void action(CellElement currentCellElement, Calculator calculator) {
        if (currentCellElement == null) {
            return;
        }
        Style style = currentCellElement.getStyle();
        // The new style is derived from the cell's current style, with all eight border values
        // supplied in one call, and is then set back on the cell.
        currentCellElement.setStyle(style.deriveBorder(getLine(topLine), getColor(topColor),
                getLine(bottomLine), getColor(bottomColor),
                getLine(leftLine), getColor(leftColor),
                getLine(rightLine), getColor(rightColor)));

    }


    /**
     * Returns the line as given; 0 stays 0.
     */
    public int getLine(int line) {
        if (line != 0) {
            return line;
        } else {
            return 0;
        }
    }

    /**
     * Returns the given color; a reference equal to Color.black comes back as Color.black itself,
     * and null stays null.
     */
    public Color getColor(Color color) {
        if (color != Color.black) {
            return color;
        }
        return Color.black;
    }

    /**
     * 读取XML文件.
     *
     * @param reader xml解析器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "Border".equals(reader.getTagName())) {
            topLine = reader.getAttrAsInt("topLine", 0);
            topColor = reader.getAttrAsColor("topColor", Color.black);

            bottomLine = reader.getAttrAsInt("bottomLine", 0);
            bottomColor = reader.getAttrAsColor("bottomColor", Color.black);

            leftLine = reader.getAttrAsInt("leftLine", 0);
            leftColor = reader.getAttrAsColor("leftColor", Color.black);

            rightLine = reader.getAttrAsInt("rightLine", 0);
            rightColor = reader.getAttrAsColor("rightColor", Color.black);
        }
    }

    /**
     * 输出XML文件.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Colors go out as getRGB integers, which carry the alpha byte, and readXML turns them
        // back with getAttrAsColor.
        writer.startTAG("Border")
                .attr("topLine", getLine(topLine))
                .attr("topColor", getColor(topColor).getRGB())
                .attr("bottomLine", getLine(bottomLine))
                .attr("bottomColor", getColor(bottomColor).getRGB())
                .attr("leftLine", getLine(leftLine))
                .attr("leftColor", getColor(leftColor).getRGB())
                .attr("rightLine", getLine(rightLine))
                .attr("rightColor", getColor(rightColor).getRGB())
                .end();

        StringBuffer s = new StringBuffer();
        s.append("<Border")
                .append(" topLine=\"").append(getLine(topLine))
                .append("\" topColor=\"").append(getColor(topColor).getRGB())
                .append("\" bottomLine=\"").append(getLine(bottomLine))
                .append("\" bottomColor=\"").append(getColor(bottomColor).getRGB())
                .append("\" leftLine=\"").append(getLine(leftLine))
                .append("\" leftColor=\"").append(getColor(leftColor).getRGB())
                .append("\" rightLine=\"").append(getLine(rightLine))
                .append("\" rightColor=\"").append(getColor(rightColor).getRGB())
                .append("\">")

                .append("</Border>");
    }

    public boolean equals(Object o) {
        // Besides the parent's equality, all four line styles and all four colors must match.
        return (o instanceof BorderHighlightAction)
                && super.equals(o)
                && this.topLine == ((BorderHighlightAction) o).topLine
                && this.bottomLine == ((BorderHighlightAction) o).bottomLine
                && this.leftLine == ((BorderHighlightAction) o).leftLine
                && this.rightLine == ((BorderHighlightAction) o).rightLine
                && ComparatorUtils.equals(this.topColor, ((BorderHighlightAction) o).topColor)
                && ComparatorUtils.equals(this.bottomColor, ((BorderHighlightAction) o).bottomColor)
                && ComparatorUtils.equals(this.leftColor, ((BorderHighlightAction) o).leftColor)
                && ComparatorUtils.equals(this.rightColor, ((BorderHighlightAction) o).rightColor);
    }
}
