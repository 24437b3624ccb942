package com.fr.base.headerfooter;

import java.awt.Graphics2D;
import java.io.Serializable;

/**
 * 放在页眉页脚某个位置上要画的元素
 */
public interface HFPaintable extends Serializable {

    /**
     * @return 要画的元素
     */
    public HFElement getHFElement();

    /**
     * 在设定的位置上画元素
     *
     * @param g2d 图形
     * @param resolution 分辨率
     */
    public void paint(Graphics2D g2d, int resolution);
}
