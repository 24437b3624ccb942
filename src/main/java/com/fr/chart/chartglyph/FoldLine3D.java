/*
 * Draws a 3D line as a ribbon. Points collected through moveTo and lineTo are each projected at
 * depth z and at z+deep, and every consecutive pair of top points becomes a four-sided face. The
 * projection and colour info must be set before draw, which fills the faces with the series colour
 * at the series alpha and outlines them in a darker shade. These point methods do not touch
 * FoldLine's GeneralPath; getShape builds a new shape from point_list on every call.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ColorInfo;
import com.fr.general.ComparatorUtils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * 3D折线: 一组点在深度 z 到 z+deep 之间拉出的带状面, 经投影画出.
 * 点用 moveTo/lineTo 加入; 前 topSize 个点组成上边(只有上边拉出侧面).
 */
public class FoldLine3D extends FoldLine implements Object3D {
    private static final long serialVersionUID = -3146367407658669454L;

    private double z;
    private double deep;
    private List point_list = new ArrayList();
    /**
     * -1 means every point is on the top edge; setTopSize limits the faces to the first points.
     */
    private int topSize = -1;
    private boolean isFirst = false;
    private boolean closed = false;
    private Projection projection = new Projection();
    private ColorInfo colorInfo = new ColorInfo();

    public FoldLine3D(double z, double deep) {
        this.z = z;
        this.deep = deep;
    }

    public void moveTo(float x, float y) {
        // moveTo starts a new line: earlier points are dropped and the closed flag is reset, so
        // only one subpath is held.
        point_list.clear();
        closed = false;
        point_list.add(new Point2D.Float(x, y));
    }

    public void lineTo(float x, float y) {
        point_list.add(new Point2D.Float(x, y));
    }

    public void closePath() {
        // This only sets a flag; getShape adds no face from the last point back to the first.
        closed = true;
    }

    public List getPoint_list() {
        return point_list;
    }

    public double getZ() {
        return z;
    }

    public double getDeep() {
        return deep;
    }

    /**
     * 上边的点数, -1表示所有点都在上边.
     */
    public void setTopSize(int topSize) {
        this.topSize = topSize;
    }

    public int getTopSize() {
        return topSize;
    }

    /**
     * 是否是第一个系列(最前面的系列要画出侧面的起始端).
     */
    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    public void setColorInfo(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * 上边各段拉出的侧面.
     */
    public Shape getShape() {
        GeneralPath path = new GeneralPath();
        // For example, 5 points with topSize 3 give two faces, points 0-1 and 1-2, while fewer
        // than two points give an empty path.
        int count = topSize < 0 ? point_list.size() : Math.min(topSize, point_list.size());
        for (int i = 0; i + 1 < count; i++) {
            Point2D p1 = (Point2D) point_list.get(i);
            Point2D p2 = (Point2D) point_list.get(i + 1);
            // The corners run front start, front end, back end, back start, so each face is a
            // closed quadrilateral.
            Point2D a = projection.projectee(p1.getX(), p1.getY(), z);
            Point2D b = projection.projectee(p2.getX(), p2.getY(), z);
            Point2D c = projection.projectee(p2.getX(), p2.getY(), z + deep);
            Point2D d = projection.projectee(p1.getX(), p1.getY(), z + deep);
            path.moveTo((float) a.getX(), (float) a.getY());
            path.lineTo((float) b.getX(), (float) b.getY());
            path.lineTo((float) c.getX(), (float) c.getY());
            path.lineTo((float) d.getX(), (float) d.getY());
            path.closePath();
        }
        return path;
    }

    public void draw(Graphics g, int resolution) {
        Graphics2D g2d = (Graphics2D) g;
        Color color = colorInfo.getSeriesAttrColor() == null ? null : colorInfo.getSeriesAttrColor().getSeriesColor();
        if (color == null) {
            color = Color.GRAY;
        }
        float alpha = colorInfo.getSeriesAttrAlpha() == null ? 1f : colorInfo.getSeriesAttrAlpha().getAlpha();
        Composite oldComposite = g2d.getComposite();
        // Alpha is clamped to 0..1 because AlphaComposite rejects values outside that range; the
        // old composite is restored after drawing.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
        Shape shape = getShape();
        g2d.setPaint(color);
        g2d.fill(shape);
        // The darker outline separates neighbouring faces that share a colour.
        g2d.setPaint(color.darker());
        g2d.draw(shape);
        g2d.setComposite(oldComposite);
    }

    public boolean equals(Object ob) {
        // Compares depth and points after FoldLine's style check; projection, topSize and colour
        // are ignored.
        return ob instanceof FoldLine3D && super.equals(ob) && ((FoldLine3D) ob).z == z
                && ((FoldLine3D) ob).deep == deep && ComparatorUtils.equals(((FoldLine3D) ob).point_list, point_list);
    }

    public Object clone() throws CloneNotSupportedException {
        FoldLine3D cloned = (FoldLine3D) super.clone();
        // A new list holds the same point objects, and the projection is not copied.
        cloned.point_list = new ArrayList(point_list);
        if (colorInfo != null) {
            cloned.colorInfo = (ColorInfo) colorInfo.clone();
        }
        return cloned;
    }
}
