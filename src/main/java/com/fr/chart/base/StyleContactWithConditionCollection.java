/*
 * Implemented by style holders, such as lines or labels, that take a condition's alpha,
 * background, border, colour, contents or line style, one method each.
 */
package com.fr.chart.base;

/**
 * 可以被条件属性修改样式的对象(线型、标签等).
 */
public interface StyleContactWithConditionCollection {

    public void changeStyleAttrAlpha(AttrAlpha attrAlpha);

    public void changeStyleAttrBackground(AttrBackground attrBackground);

    public void changeStyleAttrBorder(AttrBorder attrBorder);

    public void changeStyleAttrColor(AttrColor attrColor);

    public void changeStyleAttrContents(AttrContents attrContents);

    public void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle);
}
