/*
 * Checkbox form of the toggle button. toImage chooses the on or off image from the cell value and
 * positions it according to the cell style's horizontal alignment.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.GraphHelper;
import com.fr.base.Style;
import com.fr.stable.CoreGraphHelper;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * 复选框控件类，实现复选框，按下和弹起两种状态
 */
public class CheckBox extends ToggleButton {

    /**
     * Both images are loaded once when the class loads and are shared by every instance.
     */
    public static final Image CHECK_ON = BaseUtils.readImage("/com/fr/web/images/checkon.gif");
    public static final Image CHECK_OFF = BaseUtils.readImage("/com/fr/web/images/checkoff.gif");

    public static final int IMAGE_WIDTH = 13;

    public CheckBox() {

    }

    /**
     * 返回控件类型
     *
     * @return 控件类型
     */
    public String getXType() {
        return "checkbox";
    }

    /**
     * 判断两个复选框相等
     *
     * @param obj 对象
     * @return True 相同返回true，否则返回false
     */
    public boolean equals(Object obj) {
        return super.equals(obj) && (obj instanceof CheckBox);
    }

    /**
     * 以单元格的Style为基准，设置CheckBox的图片，并将其转换成Buffered Image
     * @param value 复选框的Value
     * @param pxWidth 宽度
     * @param pxHeight 高度
     * @param style 单元格样式
     * @return BufferedImage
     */
    public BufferedImage toImage(Object value, int pxWidth, int pxHeight, Style style) {
        BufferedImage buffer = CoreGraphHelper.createBufferedImage(pxWidth, pxHeight);
        Graphics g = buffer.getGraphics();
        final Rectangle rec = new Rectangle(0, 0, pxWidth, pxHeight);
        Image image = null;
        image = checkValue(value) ? CHECK_ON : CHECK_OFF;

        final int align = BaseUtils.getAlignment4Horizontal(style);
        // The computed value is passed to paintImageMoved as its width argument, along with the
        // full height.
        final int width = getPreferedWidth(align, rec);
        GraphHelper.paintImageMoved(g, width, rec.height, image, 1);
        return buffer;
    }

    /**
     * 获取到要next的宽度
     * @param align 文字位置, 默认左对齐
     * @param rec 屏幕区域
     * @return 目标区域
     */
    private int getPreferedWidth(int align, Rectangle rec) {
        int prefered_width = 0;
        switch (align) {
            // With a 50-pixel-wide cell, case 0 gives 50, case 4 gives (50-13)*2=74, and every
            // other alignment gives 13*2=26.
            case 0: // 居中
                prefered_width = rec.width;
                break;
            case 4: // 右对齐
                prefered_width = (rec.width - IMAGE_WIDTH) * 2;
                break;
            default:
                prefered_width = IMAGE_WIDTH * 2;
        }
        return prefered_width;
    }

    //设值类型为boolean型，"true"的情况，还有" ","false"的情况。
    private boolean checkValue(Object value) {
        // Only a value whose string form is "true" in any letter case counts as checked; null, " "
        // and "false" all give false.
        return value != null && Boolean.valueOf(value.toString());
    }
}
