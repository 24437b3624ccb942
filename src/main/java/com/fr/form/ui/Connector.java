/*
 * Holds a polyline as an ordered list of Points and answers geometric questions about it: whether
 * a point lies near it, whether it crosses a rectangle, one bounding rectangle per segment, and
 * edit handles made of the two ends plus each segment's midpoint. Points come from addAll,
 * addPoint or readXML, which appends one "point" child per call, and writeXML emits them back in
 * the same order. checkPoint simplifies the list by dropping repeated points and collinear middle
 * points. The hit tests only match horizontal or vertical segments. equals and hashCode look only
 * at the first and last points, and the hash is cached in code.
 */
package com.fr.form.ui;

import com.fr.base.GraphHelper;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * 连接线
 * 
 */
public class Connector implements XMLable {

    /**
     * Tolerance in pixels on each side of a segment, used by isNear.
     */
    private int unit = 5;
    private static final long serialVersionUID = 4289688454029774161L;
    /**
     * Raw list; every reader casts its entries to Point, so only Points may be stored in it.
     */
    private ArrayList pointList = new ArrayList();
    
    /**
     * Cached hash, where 0 means not yet computed, so a hash that works out to 0 is recomputed on
     * every call.
     */
    private int code;

    /**
     * Constructor
     *
     */
    public Connector() {
    }

    /**
     * Replaces the contents with the elements of drawingPoint and returns this for chaining; the
     * Point objects are shared with the caller's list.
     */
    public Connector addAll(ArrayList drawingPoint) {
        this.pointList.clear();
        this.pointList.addAll(drawingPoint);
        return this;
    }

    /**
     * 得到开始坐标
     * 
     * @return 开始坐标
     */
    public Point getStartPoint() {
        // Throws IndexOutOfBoundsException when the list is empty, as getEndPoint does.
        return (Point) this.pointList.get(0);
    }

    /**
     * 得到结束坐标
     * 
     * @return 结束坐标
     */
    public Point getEndPoint() {
        return (Point) this.pointList.get(this.pointList.size() - 1);
    }

    /**
     * 得到坐标点数目
     * 
     * @return 数目
     */
    public int getPointCount() {
        return this.pointList.size();
    }

    /**
     * 增加点
     * @param i
     * @param point
     */
    public void addPoint(int i, Point point) {
        // Inserts at i and shifts later points along; i must be within 0..size.
        this.pointList.add(i, point);
    }

    /**
     * 返回的坐标
     * @param index
     * @return 坐标
     */
    public Point getPointIndex(int index) {
        return (Point) this.pointList.get(index);
    }
    
    /**
     * The first pass drops a point that equals its successor, and the second drops the middle of
     * any three points sharing an x or a y, e.g. (0,0),(0,5),(0,10) becomes (0,0),(0,10).
     */
    public void checkPoint(){
        int size = this.pointList.size();
        for (int i = 1; i < size; i++) {
            Point A = (Point) this.pointList.get(i-1);
            Point B = (Point) this.pointList.get(i);
            if(A.x==B.x && A.y==B.y){
                // remove(Object) deletes the first element in the list that equals A by
                // coordinates; decrementing size keeps the loop bound in step with the shorter
                // list.
                if(this.pointList.remove(A)){
                    --size;
                }
            }
        }
        for (int i = 2; i < size; i++) {
            Point A = (Point) this.pointList.get(i - 2);
            Point B = (Point) this.pointList.get(i - 1);
            Point C = (Point) this.pointList.get(i);
            if((A.x==B.x && A.x==C.x) || (A.y==B.y && A.y==C.y)){
                if(this.pointList.remove(B)){
                    --size;
                }
            }
        }
    }

    /**
     * Inclusive range test that accepts its bounds in either order: between(3, 5, 1) swaps to 1..5
     * and returns true.
     */
    private boolean between(int x, int x1, int x2) {
        if (x1 > x2) {
            int temp = x1;
            x1 = x2;
            x2 = temp;
        }

        return x >= x1 && x <= x2;
    }

    /**
     * A diagonal segment never matches. A vertical segment matches when its x lies within the
     * rectangle's width and the rectangle's top or bottom edge lies within its y span; horizontal
     * segments are tested the same way with the axes swapped. Example: (10,0)-(10,50) against
     * x=5,y=20,w=10,h=10 gives 10 in 5..15 and 20 in 0..50, so true.
     */
    private boolean isOverGo(Point p1, Point p2, Rectangle re) {
        if (p1.x != p2.x && p1.y != p2.y) {
            return false;
        }
        return (p1.x == p2.x && between(p1.x, re.x, re.x + re.width) && (between(
                re.y, p1.y, p2.y) || between(re.y + re.height, p1.y, p2.y))) 
                || (p1.y == p2.y && between(p1.y, re.y, re.y + re.height) && (between(
                re.x, p1.x, p2.x) || between(re.x + re.width, p1.x, p2.x)));
    }

    /**
     * 判断点是否是在所关联的线的附近
     * @param p
     * @return 是返回true，否则返回false
     */
    public boolean nearPoint(Point p) {
        // Tests consecutive pairs; a single point runs no iteration and returns false, and an
        // empty list throws from get(0).
        int size = this.pointList.size();
        Point p1 = (Point) this.pointList.get(0);

        for (int i = 1; i < size; i++) {
            Point p2 = (Point) this.pointList.get(i);
            if (isNear(p1, p2, p)) {
                return true;
            }
            p1 = p2;
        }
        return false;
    }

    /**
     * Tolerance applies only across the segment, not along it. Example: segment (10,0)-(10,50) and
     * p=(13,20): 13 is in 5..15 and 20 is in 0..50, so true.
     */
    private boolean isNear(Point p1, Point p2, Point p) {
        return (p1.x == p2.x && between(p.x, p1.x - this.unit, p1.x + this.unit) && between(p.y,p1.y,p2.y)) 
                || (p1.y == p2.y && between(p.y, p1.y - this.unit, p1.y + this.unit) && between(p.x,p1.x,p2.x));
    }

    /**
     * 是否被给定的框覆盖
     * @param re
     * @return 是返回true，否则返回false
     */
    public boolean coveredByRectangle(Rectangle re) {
        int size = this.pointList.size();
        Point p1 = (Point) this.pointList.get(0);

        for (int i = 1; i < size; i++) {
            Point p2 = (Point) this.pointList.get(i);
            if (isOverGo(p1, p2, re)) {
                return true;
            }
            p1 = p2;
        }
        return false;
    }

    /**
     * 获取线部分
     * @return 每段线对应的区域
     */
    public Rectangle[] getEditableLineRectangle() {
        int size = this.pointList.size();
        if (size <= 1) {
            return new Rectangle[] {};
        }

        // One rectangle per segment; an axis-aligned segment gives zero width or height, e.g.
        // (0,0)-(30,0) gives Rectangle(0,0,30,0).
        Rectangle[] re = new Rectangle[size - 1];
        Point p1 = (Point) this.pointList.get(0);
        for (int i = 0; i < size - 1; i++) {
            Point p2 = (Point) this.pointList.get(i + 1);
            re[i] = new Rectangle(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y), Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
            p1 = p2;
        }
        return re;
    }

    /**
     * 中间点
     * @param p1,p2
     * @return 中间点的坐标
     */
    public Point getMidPoint(Point p1, Point p2) {
        // Any segment that is not vertical is treated as horizontal and keeps p1.y; integer
        // division truncates, so (0,0)-(5,0) gives (2,0).
        if (p1.x == p2.x) {
            return new Point(p1.x, (p1.y + p2.y) / 2);
        } else {
            return new Point((p1.x + p2.x) / 2, p1.y);
        }
    }

    /**
     * 获取可编辑点
     * @return 可编辑点坐标对数组
     */
    public Point[] getEditAblePoint() {
        // Returns size+1 handles: the start, one midpoint per segment, and the end; three points
        // yield four handles.
        int size = this.pointList.size();
        if (size <= 1) {
            return new Point[] {};
        }
        ArrayList editPoint = new ArrayList();
        editPoint.add(getStartPoint());
        Point p1 = (Point) this.pointList.get(0);
        for (int i = 0; i < size - 1; i++) {
            Point p2 = (Point) this.pointList.get(i + 1);
            editPoint.add(getMidPoint(p1, p2));
            p1 = p2;
        }
        editPoint.add(getEndPoint());
        return (Point[]) editPoint.toArray(new Point[editPoint.size()]);
    }

    /**
     * 连接线
     * @param g
     */
    public void draw(Graphics g) {
        // Draws size-1 segments, so nothing is drawn for zero or one point.
        Point[] p = (Point[]) this.pointList.toArray(new Point[this.pointList.size()]);
        for (int i = 0; i < p.length - 1; i++) {
            GraphHelper.drawLine(g, p[i].x, p[i].y, p[i + 1].x, p[i + 1].y);
        }
    }

    /**
     * Appends without clearing, so reading into a connector that already has points extends its
     * list; missing x or y attributes default to 0.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "point".equals(reader.getTagName())) {
            pointList.add(new Point(reader.getAttrAsInt("x", 0), reader.getAttrAsInt("y", 0)));
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        for (int i = 0; i < this.pointList.size(); i++) {
            writer.startTAG("point").attr("x", ((Point) this.pointList.get(i)).x).attr("y",
                    ((Point) this.pointList.get(i)).y).end();
        }
    }

    public int hashCode() {
        if (code == 0) {
            int hash = 20;
            // Throws on an empty list. The smaller of the two hashes goes first, so swapping start
            // and end gives the same result: 89*(89*20+code1)+code2.
            int code1 = this.pointList.get(0).hashCode();
            int code2 = this.pointList.get(this.pointList.size() - 1).hashCode();
            if (code1 > code2) {
                int temp = code1;
                code1 = code2;
                code2 = temp;
            }
            hash = 89 * hash + code1;
            hash = 89 * hash + code2;
            code = hash;
        }
        return code;
    }

    /**
     * Connectors with fewer than two points are never equal, not even to themselves.
     */
    public boolean equals(Object o) {
        return o instanceof Connector
                && this.pointList.size() > 1
                && ((Connector) o).pointList.size() > 1
                && ComparatorUtils.equals(((Connector) o).getStartPoint(),
                        this.getStartPoint())
                && ComparatorUtils.equals(((Connector) o).getEndPoint(),
                        this.getEndPoint());
    }

	@Override
	public Object clone() throws CloneNotSupportedException {
		return null;
	}
}
