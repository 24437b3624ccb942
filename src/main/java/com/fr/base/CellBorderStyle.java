/*
 * Border settings for a block of cells: four outer sides plus the inner vertical and horizontal
 * lines, each with a color and an int style code. All colors default to black and all styles to 0,
 * and a style of 0 counts as no line, as the none check and the summary getters show. The summary
 * getters collapse the settings into one outer and one inner style, and equals compares every
 * side's style and color.
 */
package com.fr.base;

import com.fr.general.ComparatorUtils;

import java.awt.Color;
import java.io.Serializable;

/**
 * 为FR报表提供单元格边框.
 */
public class CellBorderStyle implements Cloneable, Serializable {
    private Color topColor = Color.BLACK;
    private int topStyle = 0;

    private Color leftColor = Color.BLACK;
    private int leftStyle = 0;

    private Color bottomColor = Color.BLACK;
    private int bottomStyle = 0;

    private Color rightColor = Color.BLACK;
    private int rightStyle = 0;

    private Color verticalColor = Color.BLACK;
    private int verticalStyle = 0;

    private Color horizontalColor = Color.BLACK;
    private int horizontalStyle = 0;

    /**
     * Returns the top style only when all four outer styles are non-zero, even if they differ; top
     * 2, left 1, bottom 3, right 1 gives 2, while any side at 0 gives 0.
     */
    public int getOuterBorderStyle() {
        if ((getTopStyle() != 0) && (getBottomStyle() != 0) & (getLeftStyle() != 0) & (getRightStyle() != 0)) {
            return getTopStyle();
        }

        return 0;
    }

    /**
     * Returns the vertical style only when both inner styles are non-zero; vertical 1 with
     * horizontal 0 gives 0.
     */
    public int getInnerBorder() {
        if ((getVerticalStyle() != 0) && (getHorizontalStyle() != 0)) {
            return getVerticalStyle();
        }
        return 0;
    }



    public CellBorderStyle() {

    }

    /**
     * Colors are stored as given, with no default put in place of null.
     */
    public CellBorderStyle(Color topColor, int topStyle, Color leftColor, int leftStyle, Color bottomColor, int bottomStyle, Color rightColor, int rightStyle,
                           Color verticalColor, int verticalStyle,
                           Color horizontalColor, int horizontalStyle) {
        this.topColor = topColor;
        this.topStyle = topStyle;
        this.leftColor = leftColor;
        this.leftStyle = leftStyle;
        this.bottomColor = bottomColor;
        this.bottomStyle = bottomStyle;
        this.rightColor = rightColor;
        this.rightStyle = rightStyle;
        this.verticalColor = verticalColor;
        this.verticalStyle = verticalStyle;
        this.horizontalColor = horizontalColor;
        this.horizontalStyle = horizontalStyle;
    }


    public Color getTopColor() {
        return topColor;
    }

    public void setTopColor(Color topColor) {
        this.topColor = topColor;
    }

    public int getTopStyle() {
        return topStyle;
    }

    public void setTopStyle(int topStyle) {
        this.topStyle = topStyle;
    }

    public Color getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(Color leftColor) {
        this.leftColor = leftColor;
    }

    public int getLeftStyle() {
        return leftStyle;
    }

    public void setLeftStyle(int leftStyle) {
        this.leftStyle = leftStyle;
    }

    public Color getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(Color bottomColor) {
        this.bottomColor = bottomColor;
    }

    public int getBottomStyle() {
        return bottomStyle;
    }

    public void setBottomStyle(int bottomStyle) {
        this.bottomStyle = bottomStyle;
    }

    public Color getRightColor() {
        return rightColor;
    }

    public void setRightColor(Color rightColor) {
        this.rightColor = rightColor;
    }

    public int getRightStyle() {
        return rightStyle;
    }

    public void setRightStyle(int rightStyle) {
        this.rightStyle = rightStyle;
    }

    public Color getVerticalColor() {
        return verticalColor;
    }

    public void setVerticalColor(Color verticalColor) {
        this.verticalColor = verticalColor;
    }

    public int getVerticalStyle() {
        return verticalStyle;
    }

    public void setVerticalStyle(int verticalStyle) {
        this.verticalStyle = verticalStyle;
    }

    public Color getHorizontalColor() {
        return horizontalColor;
    }

    public void setHorizontalColor(Color horizontalColor) {
        this.horizontalColor = horizontalColor;
    }

    /**
     * 是否所有边框样式都为无
     */
    public boolean isNoneBorderStyle() {
        // Adds the six style codes and treats a sum of 0 as no border at all, so all six at 0
        // returns true.
        return (this.topStyle + this.bottomStyle + this.leftStyle + this.rightStyle + this.verticalStyle + this.horizontalStyle) == 0;
    }


    public int getHorizontalStyle() {
        return horizontalStyle;
    }

    public void setHorizontalStyle(int horizontalStyle) {
        this.horizontalStyle = horizontalStyle;
    }

    /**
     * Two styles are equal only when all six sides match in both style code and color; comparing
     * with null or another type returns false.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CellBorderStyle)) {
            return false;
        }

        CellBorderStyle newCellBorderStyle = (CellBorderStyle) obj;

        boolean condition1 = (getTopStyle() == newCellBorderStyle.getTopStyle()) && ComparatorUtils.equals(getTopColor(), newCellBorderStyle.getTopColor());
        boolean condition2 = (getLeftStyle() == newCellBorderStyle.getLeftStyle()) && ComparatorUtils.equals(getLeftColor(), newCellBorderStyle.getLeftColor());
        boolean condition3 = (getBottomStyle() == newCellBorderStyle.getBottomStyle()) && ComparatorUtils.equals(getBottomColor(), newCellBorderStyle.getBottomColor());
        boolean condition4 = (getRightStyle() == newCellBorderStyle.getRightStyle()) && ComparatorUtils.equals(getRightColor(), newCellBorderStyle.getRightColor());
        boolean condition5 = (getVerticalStyle() == newCellBorderStyle.getVerticalStyle()) && ComparatorUtils.equals(getVerticalColor(), newCellBorderStyle.getVerticalColor());
        boolean condition6 = (getHorizontalStyle() == newCellBorderStyle.getHorizontalStyle()) && ComparatorUtils.equals(getHorizontalColor(), newCellBorderStyle.getHorizontalColor());

        if (condition1 && condition2 && condition3 && condition4 && condition5 && condition6) return true;
        return false;
    }

    /**
     * The copy shares the same Color objects as this instance, while the style codes are copied as
     * values.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
