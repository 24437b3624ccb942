/*
 * Builds the eight corners of a box in 3D, projects each one through the Projection, and turns the
 * chosen faces into 2D paths for painting or for the shape. The front face lies at depth z and the
 * back face at z - deep. Vertices 0 to 3 run top-left, top-right, bottom-right, bottom-left on the
 * front, and 4 to 7 repeat that order at the back. The corners are recomputed on every getShape
 * and draw call, so changes to bounds, z, covers or projection take effect on the next call.
 */
package com.fr.chart.chartglyph;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 经投影画出的长方体(3D绘图区的底座和墙面).
 * 面的编号: 0 前, 1 后, 2 左, 3 右, 4 上, 5 下; covers 指定要画哪些面.
 */
public class Cubic extends SpecialGlyph implements Object3D {
    private static final long serialVersionUID = 2931066046648771337L;

    /**
     * Each row lists the four vertex indices walked in order to outline one face; the row index is
     * the face number used in covers.
     */
    private static final int[][] FACES = {
            {0, 1, 2, 3}, {4, 5, 6, 7}, {0, 3, 7, 4}, {1, 2, 6, 5}, {0, 1, 5, 4}, {3, 2, 6, 7}
    };

    private double x;
    private double y;
    private double width;
    private double height;
    private double deep;
    private double z = 0;
    /**
     * All six faces by default; the array order is paint order, so later faces cover earlier ones.
     */
    private byte[] covers = {0, 1, 2, 3, 4, 5};
    private Projection projection = new Projection();
    /**
     * Fill colour; outlines use its darker shade.
     */
    private Color color = new Color(230, 230, 230);

    public Cubic() {
    }

    /**
     * 左上角(x, y), 宽 width, 高 height, 深度默认与宽度相同.
     */
    public Cubic(double x, double y, double width, double height) {
        this(x, y, width, height, width);
    }

    public Cubic(double x, double y, double width, double height, double deep) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.deep = deep;
    }

    public void setBounds(double x, double y, double width, double height, double deep) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.deep = deep;
    }

    /**
     * 前面所在的深度.
     */
    public void setZ(double z) {
        this.z = z;
    }

    public void setCovers(byte[] covers) {
        this.covers = covers;
    }

    public byte[] getCovers() {
        return covers;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setProjection(Projection projection) {
        this.projection = projection;
    }

    public Projection getProjection() {
        return projection;
    }

    private Point2D[] vertices() {
        // Example: x 0, y 0, width 10, height 5, deep 10 and z 0 put front corner (10, 5, 0) at
        // index 2 and its back twin (10, 5, -10) at index 6.
        double[][] p = {
                {x, y, z}, {x + width, y, z}, {x + width, y + height, z}, {x, y + height, z},
                {x, y, z - deep}, {x + width, y, z - deep}, {x + width, y + height, z - deep}, {x, y + height, z - deep}
        };
        Point2D[] result = new Point2D[p.length];
        for (int i = 0; i < p.length; i++) {
            result[i] = projection.projectee(p[i][0], p[i][1], p[i][2]);
        }
        return result;
    }

    private GeneralPath facePath(Point2D[] v, int face) {
        GeneralPath path = new GeneralPath();
        int[] index = FACES[face];
        path.moveTo((float) v[index[0]].getX(), (float) v[index[0]].getY());
        for (int i = 1; i < index.length; i++) {
            path.lineTo((float) v[index[i]].getX(), (float) v[index[i]].getY());
        }
        path.closePath();
        return path;
    }

    public Shape getShape() {
        Point2D[] v = vertices();
        GeneralPath shape = new GeneralPath();
        // A null covers array yields an empty shape. Out-of-range face numbers are ignored, and
        // appending with connect false keeps each face a separate closed subpath.
        for (int i = 0; covers != null && i < covers.length; i++) {
            if (covers[i] >= 0 && covers[i] < FACES.length) {
                shape.append(facePath(v, covers[i]), false);
            }
        }
        return shape;
    }

    public void draw(Graphics g, int resolution) {
        Graphics2D g2d = (Graphics2D) g;
        Point2D[] v = vertices();
        for (int i = 0; covers != null && i < covers.length; i++) {
            if (covers[i] < 0 || covers[i] >= FACES.length) {
                continue;
            }
            GeneralPath face = facePath(v, covers[i]);
            // Each face is filled and then outlined before the next one, so a later face hides the
            // edges of earlier faces where they overlap.
            g2d.setPaint(color);
            g2d.fill(face);
            g2d.setPaint(color.darker());
            g2d.draw(face);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        Cubic cloned = (Cubic) super.clone();
        if (covers != null) {
            // The clone gets its own covers array, so editing its faces doesn't change this cube.
            cloned.covers = covers.clone();
        }
        return cloned;
    }
}
