/*
 * Static drawing helpers on top of Java2D: they turn the numbered line styles into pixel widths
 * and strokes, draw lines, shapes and rotated text with those strokes, measure text, and paint
 * images into a rectangle by one of five layouts. Every drawing method casts the given Graphics to
 * Graphics2D. The ones that change the stroke, transform or clip put the old value back before
 * returning, so callers can keep drawing on the same Graphics. All image painting funnels into the
 * twelve-argument paintImageMoved, which works out the image size, clips to the target box and
 * places the image by layout, alignment and scroll offset.
 */
package com.fr.base;

import com.fr.stable.CoreGraphHelper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingConstants;

/**
 * 画图的工具: 线型, 画线和形状, 文字, 图片.
 * <p>
 * 线型与Excel的编号一致: 0没有 1细线 2中等 3虚线 4点线 5粗线 6双线 7细点线 8中等虚线 9点划线
 * 10中等点划线 11双点划线 12中等双点划线 13斜点划线.
 * <p>
 * 图片布局: 0平铺 1居中 2拉伸到整个区域 3原大小按对齐方式放 4按比例缩放到区域里.
 */
public class GraphHelper {

    /**
     * Layout codes read by paintImageMoved; IMAGE_DEFAULT and any unknown code fall to the
     * alignment branch there.
     */
    public static final int IMAGE_TILED = 0;
    public static final int IMAGE_CENTER = 1;
    public static final int IMAGE_EXTEND = 2;
    public static final int IMAGE_DEFAULT = 3;
    public static final int IMAGE_ADJUST = 4;

    /**
     * A 1×1 image kept only so getFontMetrics can obtain a Graphics2D without a screen or
     * component.
     */
    private static final BufferedImage METRICS_IMAGE = CoreGraphHelper.createBufferedImage(1, 1);

    private GraphHelper() {
    }

    // ---------------------------------------------------------------- line styles

    /**
     * 线型的宽度(像素)
     *
     * @param lineStyle 线型
     * @return 宽度, 没有线时为0
     */
    public static int getLineStyleSize(int lineStyle) {
        // Widths by style: 0 has none; medium, medium dashed, medium dash-dot, medium dash-dot-dot
        // and slanted dash-dot are 2; thick and double are 3; thin, dashed, dotted, hair and any
        // unknown code are 1.
        switch (lineStyle) {
            case 0:
                return 0;
            case 2:
            case 8:
            case 10:
            case 12:
            case 13:
                return 2;
            case 5:
            case 6:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * 线型对应的画笔; 双线是两条细线, 这里给出它占的总宽度
     *
     * @param lineStyle 线型
     * @return 画笔
     */
    public static Stroke getStroke(int lineStyle) {
        // The width is at least 1, so style 0 yields a 1-pixel solid stroke here; to draw nothing
        // for 0, go through draw(Graphics, Shape, int), which returns early.
        float width = Math.max(1, getLineStyleSize(lineStyle));
        switch (lineStyle) {
            case 3:
            case 8:
                // Dash lengths scale with the width, so dashed (width 1) repeats 6 on, 3 off and
                // medium dashed (width 2) repeats 12 on, 6 off; the dotted, hair and slanted
                // patterns below use fixed lengths.
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6f * width, 3f * width}, 0f);
            case 4:
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{2f, 2f}, 0f);
            case 7:
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{1f, 1f}, 0f);
            case 9:
            case 10:
                // Dash-dot is one long dash then one short dash, each followed by a gap; the
                // pattern for 11 and 12 adds a second short dash and gap.
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{6f * width, 2f * width, 2f * width, 2f * width}, 0f);
            case 11:
            case 12:
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[]{6f * width, 2f * width, 2f * width, 2f * width, 2f * width, 2f * width}, 0f);
            case 13:
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10f, new float[]{8f, 2f, 3f, 2f}, 0f);
            default:
                // Thin, thick, double and any unknown style are solid; double gets its full width
                // of 3 here.
                return new BasicStroke(width);
        }
    }

    public static void setStroke(Graphics2D g2d, Stroke stroke) {
        g2d.setStroke(stroke);
    }

    // ---------------------------------------------------------------- shapes

    /**
     * 用当前的画笔画形状
     */
    public static void draw(Graphics g, Shape shape) {
        ((Graphics2D) g).draw(shape);
    }

    /**
     * 用线型画形状的轮廓; 双线画成两条细线
     */
    public static void draw(Graphics g, Shape shape, int lineStyle) {
        // Style 0 draws nothing and leaves the stroke untouched.
        if (lineStyle == 0) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Stroke oldStroke = g2d.getStroke();
        // Double line: the shape is widened by a 2-pixel stroke into an outline, and that outline
        // is drawn with a 1-pixel pen, giving two thin parallel lines about 2 pixels apart.
        if (lineStyle == 6) {
            g2d.setStroke(new BasicStroke(1));
            g2d.draw(new BasicStroke(2).createStrokedShape(shape));
        } else {
            g2d.setStroke(getStroke(lineStyle));
            g2d.draw(shape);
        }
        // Restores the caller's stroke so later drawing on the same Graphics is unaffected.
        g2d.setStroke(oldStroke);
    }

    public static void fill(Graphics g, Shape shape) {
        ((Graphics2D) g).fill(shape);
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
        ((Graphics2D) g).draw(new Line2D.Double(x1, y1, x2, y2));
    }

    public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineStyle) {
        // Goes through the line-style draw, so style 0 draws nothing and style 6 gives a double
        // line.
        draw(g, new Line2D.Double(x1, y1, x2, y2), lineStyle);
    }

    // ---------------------------------------------------------------- text

    public static void drawString(Graphics g, String str, double x, double y) {
        ((Graphics2D) g).drawString(str, (float) x, (float) y);
    }

    /**
     * 以(x,y)为基点顺时针转rotation度画文字
     */
    public static void drawRotatedString(Graphics g, String str, double x, double y, int rotation) {
        Graphics2D g2d = (Graphics2D) g;
        AffineTransform old = g2d.getTransform();
        // Rotating about (x, y) keeps the start of the baseline fixed, so the text pivots around
        // where it begins; positive degrees turn it clockwise on screen.
        g2d.rotate(Math.toRadians(rotation), x, y);
        g2d.drawString(str, (float) x, (float) y);
        // Restores the transform so the rotation does not carry into later drawing.
        g2d.setTransform(old);
    }

    public static FontMetrics getFontMetrics(Font font) {
        // A fresh Graphics is taken from the shared 1×1 image and disposed on every call, so
        // concurrent callers never share one Graphics.
        Graphics2D g2d = METRICS_IMAGE.createGraphics();
        try {
            return g2d.getFontMetrics(font);
        } finally {
            g2d.dispose();
        }
    }

    public static double stringWidth(String str, Font font, FontRenderContext frc) {
        // Null or empty text measures 0 without consulting the font.
        if (str == null || str.length() == 0) {
            return 0;
        }
        return font.getStringBounds(str, frc).getWidth();
    }

    /**
     * 文字转rotation度(逆时针)后占的宽高
     */
    public static Dimension2D stringDimensionWithRotation(String str, Font font, int rotation, FontRenderContext frc) {
        if (str == null || str.length() == 0) {
            return new DoubleDimension2D(0, 0);
        }
        Rectangle2D bounds = font.getStringBounds(str, frc);
        double angle = Math.toRadians(rotation);
        // The bounding box of the rotated text: for a 100×20 box at 30°, width = 0.866·100 +
        // 0.5·20 ≈ 96.6 and height = 0.5·100 + 0.866·20 ≈ 67.3; at 90° the sides swap to 20×100.
        // The absolute values make the result the same for either turning direction.
        double width = Math.abs(Math.cos(angle) * bounds.getWidth()) + Math.abs(Math.sin(angle) * bounds.getHeight());
        double height = Math.abs(Math.sin(angle) * bounds.getWidth()) + Math.abs(Math.cos(angle) * bounds.getHeight());
        return new DoubleDimension2D(width, height);
    }

    // ---------------------------------------------------------------- images

    /**
     * @return 图片的BufferedImage, 本来就是时为它自己
     */
    public static BufferedImage createBufferedImageFromImage(Image image) {
        if (image == null) {
            return null;
        }
        // An image that already is a BufferedImage is returned as is, not copied, so drawing on
        // the result changes the caller's image.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        CoreGraphHelper.waitForImage(image);
        // Image reports -1 while its size is still unknown; Math.max keeps the buffer at least 1×1
        // in that case.
        int width = Math.max(1, image.getWidth(null));
        int height = Math.max(1, image.getHeight(null));
        BufferedImage buffered = CoreGraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buffered.createGraphics();
        // The image is drawn at its own size onto a transparent ARGB buffer, so its alpha is kept.
        g2d.drawImage(image, 0, 0, null);
        g2d.dispose();
        return buffered;
    }

    /**
     * 按布局在(0,0,width,height)里画图片, 水平和垂直对齐用于原大小的布局
     */
    public static void paintImage(Graphics g, int width, int height, Image image, int layout,
                                  int hAlign, int vAlign, int specifiedWidth, int specifiedHeight, boolean isNotSupportARGB) {
        // The same as paintImageMoved with no scroll offset.
        paintImageMoved(g, width, height, image, layout, hAlign, vAlign, specifiedWidth, specifiedHeight, 0, 0, isNotSupportARGB);
    }

    /**
     * 按布局画图片, 图片居中或按布局放
     */
    public static void paintImageMoved(Graphics g, int width, int height, Image image, int layout) {
        // Centre alignment only matters for IMAGE_DEFAULT; the -1 sizes mean the image's own size,
        // and transparency is kept.
        paintImageMoved(g, width, height, image, layout, SwingConstants.CENTER, SwingConstants.CENTER, -1, -1, 0, 0, false);
    }

    /**
     * 按布局在(0,0,width,height)里画图片, 图片向左上移动moveWidth, moveHeight(滚动).
     * specifiedWidth/Height大于0时图片按这个大小画; isNotSupportARGB时透明处画成白色.
     */
    public static void paintImageMoved(Graphics g, int width, int height, Image image, int layout,
                                       int hAlign, int vAlign, int specifiedWidth, int specifiedHeight,
                                       int moveWidth, int moveHeight, boolean isNotSupportARGB) {
        // Nothing is drawn for a missing image or an empty target box.
        if (image == null || width <= 0 || height <= 0) {
            return;
        }
        CoreGraphHelper.waitForImage(image);
        // A positive specified size overrides the image's own size; an image whose size is unknown
        // (-1) or zero is skipped by the check below.
        int imageWidth = specifiedWidth > 0 ? specifiedWidth : image.getWidth(null);
        int imageHeight = specifiedHeight > 0 ? specifiedHeight : image.getHeight(null);
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        // A non-null background makes drawImage fill transparent pixels with white, for outputs
        // that cannot carry alpha; null keeps the transparency.
        Color bg = isNotSupportARGB ? Color.white : null;
        Graphics2D g2d = (Graphics2D) g;
        // clipRect intersects with the caller's clip, so nothing spills outside the box; the old
        // clip is put back at the end.
        Shape oldClip = g2d.getClip();
        g2d.clipRect(0, 0, width, height);
        switch (layout) {
            case IMAGE_TILED: {
                // positiveMod keeps the first tile's offset in (-imageWidth, 0] for any scroll,
                // negative included: with imageWidth 50, moveWidth 130 gives 30 and moveWidth -20
                // also gives 30, so tiles start at x = -30, 20, 70 and so on until the box width
                // is passed.
                int startX = -positiveMod(moveWidth, imageWidth);
                int startY = -positiveMod(moveHeight, imageHeight);
                for (int x = startX; x < width; x += imageWidth) {
                    for (int y = startY; y < height; y += imageHeight) {
                        g2d.drawImage(image, x, y, imageWidth, imageHeight, bg, null);
                    }
                }
                break;
            }
            case IMAGE_EXTEND:
                // Stretches the image over the whole box, ignoring its aspect ratio.
                g2d.drawImage(image, -moveWidth, -moveHeight, width, height, bg, null);
                break;
            case IMAGE_ADJUST: {
                // Fits the image inside the box keeping its aspect ratio: a 400×100 image in a
                // 200×100 box gives scale min(0.5, 1.0) = 0.5, so it is drawn 200×50 at (0, 25).
                double scale = Math.min((double) width / imageWidth, (double) height / imageHeight);
                int w = (int) Math.round(imageWidth * scale);
                int h = (int) Math.round(imageHeight * scale);
                g2d.drawImage(image, (width - w) / 2 - moveWidth, (height - h) / 2 - moveHeight, w, h, bg, null);
                break;
            }
            case IMAGE_CENTER:
                // Drawn at its own size and centred; an image larger than the box gets negative
                // coordinates and is cut by the clip on both sides.
                g2d.drawImage(image, (width - imageWidth) / 2 - moveWidth, (height - imageHeight) / 2 - moveHeight,
                        imageWidth, imageHeight, bg, null);
                break;
            default: {
                int x;
                // TRAILING is treated as right, and anything other than CENTER, RIGHT or TRAILING,
                // LEADING included, as left, with no regard to component orientation.
                if (hAlign == SwingConstants.CENTER) {
                    x = (width - imageWidth) / 2;
                } else if (hAlign == SwingConstants.RIGHT || hAlign == SwingConstants.TRAILING) {
                    x = width - imageWidth;
                } else {
                    x = 0;
                }
                int y;
                // Anything other than CENTER or BOTTOM is treated as top.
                if (vAlign == SwingConstants.CENTER) {
                    y = (height - imageHeight) / 2;
                } else if (vAlign == SwingConstants.BOTTOM) {
                    y = height - imageHeight;
                } else {
                    y = 0;
                }
                g2d.drawImage(image, x - moveWidth, y - moveHeight, imageWidth, imageHeight, bg, null);
                break;
            }
        }
        g2d.setClip(oldClip);
    }

    private static int positiveMod(int value, int mod) {
        // Java's % keeps the dividend's sign, so -20 % 50 is -20; adding mod turns it into 30. The
        // caller has already made sure mod is positive.
        int r = value % mod;
        return r < 0 ? r + mod : r;
    }
}
