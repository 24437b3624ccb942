/*
 * Contract for one header or footer element: how big it paints at a given resolution, and that it
 * can be copied and serialized.
 */
package com.fr.base.headerfooter;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * 页眉页脚里的一个元素(文字, 公式, 日期, 页码, 图片, 换行...)
 */
public interface HFElement extends Cloneable, Serializable {

    /**
     * @param resolution 分辨率
     * @return 画出来占的大小(像素)
     */
    public Dimension2D getSize(int resolution);

    public Object clone() throws CloneNotSupportedException;
}
