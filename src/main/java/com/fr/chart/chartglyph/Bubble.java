/*
 * Holds one bubble of a bubble chart as a circle with centre, radius and colour, and paints it.
 * The constructor derives a square bounding box from the centre and radius. draw fills that box's
 * circle with a radial gradient tinted by the series colour and alpha, then overlays white
 * highlights on larger bubbles, and getShape returns the same box. The centre and radius setters
 * change the fields that the gradient and highlight read but leave the box as the constructor
 * built it.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ColorInfo;
import com.fr.general.ComparatorUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.batik.ext.awt.RadialGradientPaint;

/**
 * 气泡图数据点节点.
 */
public class Bubble extends SpecialGlyph {
    private static final long serialVersionUID = -6475998623025879245L;
    private double centerX = 0;//圆心横坐标.
    private double centerY = 0;//圆心纵坐标.
    private double radius = 0;//圆半径
    private ColorInfo colorInfo = new ColorInfo();

    /**
     * Square around the circle with its top-left at centre minus radius. Only the constructor sets
     * it, and the fill outline, the highlight origin, getShape and equals all use it.
     */
    private Rectangle2D bounds;

    public Bubble() {
        this(0, 0, 0);
    }

    public Bubble(double x, double y, double radius) {
        centerX = x;
        centerY = y;
        this.radius = radius;

        // Example: centre (50, 50) and radius 10 give the box (40, 40, 20, 20).
        this.setBounds(new Rectangle2D.Double(x - radius, y - radius, radius * 2, radius * 2));
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
    }

    public double getCenterX() {
        return centerX;
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
    }

    public double getCenterY() {
        return centerY;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getRadius() {
        return radius;
    }

    public void setColorInfo(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public ColorInfo getColorInfo() {
        return this.colorInfo;
    }

    private void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    /**
     * Composite and paint are saved and restored at the end, and each translate or rotate below is
     * undone by its opposite, so the graphics state is left as found.
     */
    public void draw(Graphics g, int resolution) {
        //半径不大于1时不显示.
        if (radius <= 1) {
            return;
        }

        Graphics2D g2d = (Graphics2D) g;

        Composite oldComposite = g2d.getComposite();
        Paint old_paint = g2d.getPaint();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                colorInfo.getSeriesAttrAlpha().getAlpha()));
        Color color = colorInfo.getSeriesAttrColor().getSeriesColor();
        // Six stops from 10% to 100% of the radius raise alpha from 0 to 0.9, so the centre is
        // clear and the rim nearly solid. This alpha multiplies with the composite alpha set
        // above.
        RadialGradientPaint paint = new RadialGradientPaint(
                new Point2D.Double(centerX, centerY), (float) radius,
                new float[]{0.1f, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f},
                new Color[]{
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0),
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0.1f),
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0.3f),
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0.5f),
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0.7f),
                        new Color(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0.9f)});
        g2d.setPaint(paint);
        Arc2D arc = new Arc2D.Double(bounds, 0, 360, Arc2D.OPEN);
        g2d.fill(arc);

        // 球形高光
        if (radius >= 8) {
            // Highlight geometry uses coordinates local to the box corner, truncated to int.
            // Example: centre (50, 50) and radius 10 give x = y = 40, width 20 and cx = cy = r =
            // 10.
            int x = (int) bounds.getX();
            int y = (int) bounds.getY();
            int width = (int) bounds.getWidth();
            if (width <= 0) {
                width = 1;
            }

            double cx = arc.getCenterX() - x;
            double cy = arc.getCenterY() - y;
            double r = arc.getWidth() / 2;

            g2d.translate(x, y);

            // In the example the curve runs from (0, 9) through the control point (10, 20) to (20,
            // 9). Filling closes it with a straight line, which gives a shallow band dipping to y
            // 14.5 just below the middle.
            GeneralPath path = new GeneralPath();
            float startx = 0;
            float starty = (float) (cy - 1);
            float c1 = (float) cx;
            float c2 = (float) (cy + r);
            float endx = (float) (cx + r);
            float endy = (float) (cy - 1);

            path.moveTo(startx, starty);
            path.quadTo(c1, c2, endx, endy);

            // White gradient centred on the box corner with radius 1.5 times half the width (15 in
            // the example), fading from 0.4 to 0.1 alpha.
            RadialGradientPaint Hight = new RadialGradientPaint(
                    new Point2D.Double(0, 0), (float) (1.5 * width / 2),
                    new float[]{0, 1},
                    new Color[]{new Color(1f, 1f, 1f, 0.4f), new Color(1f, 1f, 1f, 0.1f)});
            g2d.setPaint(Hight);
            g2d.fill(path);
            // Arc2D angles 0 to 180 cover the top half of the circle, so the top is brightened
            // along with the curved band.
            g2d.fill(new Arc2D.Double(0, 0, r * 2, r * 2, 0, 180, Arc2D.OPEN));

            g2d.translate(-x, -y);

            g2d.setPaint(new Color(1f, 1f, 1f, 0.7f));// 高光
            // Rotating -45 degrees about the centre moves the small ellipse from just under the
            // top edge to the upper left. In the example the ellipse is at (48.5, 41) and 3 by 2
            // in size. The rotate after the fill reverses this.
            g2d.rotate(-Math.PI / 4, centerX, centerY);
            g2d.fill(new Arc2D.Double(centerX - radius * 0.15, centerY
                    - radius * 0.9, radius * 0.3, radius * 0.2, 0, 360,
                    Arc2D.OPEN));
            g2d.rotate(Math.PI / 4, centerX, centerY);
        }

        g2d.setComposite(oldComposite);
        g2d.setPaint(old_paint);
    }

    @Override
    public Shape getShape() {
        // Returns the bounds field itself, so callers see the same object the bubble fills.
        return this.bounds;
    }

    /**
     * 判断两气泡节点是否相同.
     *
     * @param ob 另一节点
     * @return 两气泡节点相同返回true
     */
    public boolean equals(Object ob) {

        return ob instanceof Bubble
                && ComparatorUtils.equals(((Bubble) ob).bounds, this.bounds)
                && ComparatorUtils.equals(((Bubble) ob).colorInfo,
                this.colorInfo)
                && ((Bubble) ob).centerX == this.centerX
                && ((Bubble) ob).centerY == this.centerY
                && ((Bubble) ob).radius == this.radius
                && super.equals(ob);

    }

}
