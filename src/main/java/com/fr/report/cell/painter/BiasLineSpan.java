package com.fr.report.cell.painter;

import com.fr.base.core.serializable.Point2DSerializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 斜线单元格，对应斜线的一个线段，控制其起点和终点及其线宽，仅负责存储这些数据，不加入service逻辑
 */
class BiasLineSpan implements Cloneable,Serializable  {

    private  Point2D startPoint;             //对应斜线的起点的
    private  Point2D endPoint;             //对应斜线的终点的
    /**
     * BiasLine uses this as the width available for text on this segment.
     */
    private double   lineWidth;                 //对应斜线的线宽

    /**
     * 构造函数
     * @param startPoint 起点
     * @param endPoint 终点
     */
    BiasLineSpan(Point2D startPoint, Point2D endPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        // Only the horizontal extent counts, e.g. start x 10 and end x 70 give 60. Changing a
        // point later does not update it.
        setLineWidth(endPoint.getX() - startPoint.getX());
    }

    /**
     * 取起点
     * @return 起点
     */
    public Point2D getStartPoint() {
        return startPoint;
    }

    /**
     * 设置起点
     * @param startPoint 起点
     */
    public void setStartPoint(Point2D startPoint) {
        this.startPoint = startPoint;
    }

    /**
     * 取终点
     * @return 终点
     */
    public Point2D getEndPoint() {
        return endPoint;
    }

    /**
     * 设置终点
     * @param endPoint 终点
     */
    public void setEndPoint(Point2D endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * 取线宽
     * @return 线宽
     */
    public double getLineWidth() {
        return lineWidth;
    }

    /**
     * 设置线宽
     * @param lineWidth 线宽
     */
    public void setLineWidth(double lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * After the default fields, points are read in the order written, start then end, each wrapped
     * in Point2DSerializable.
     */
    private void readObject(ObjectInputStream s)
            throws ClassNotFoundException, IOException {
        s.defaultReadObject();
        Object point2DSerializableObj = s.readObject();
        if (point2DSerializableObj != null) {
            startPoint = ((Point2DSerializable)point2DSerializableObj).getPoint2D();
        }
        point2DSerializableObj = s.readObject();
        if (point2DSerializableObj != null) {
            endPoint = ((Point2DSerializable)point2DSerializableObj).getPoint2D();
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        // A null point is written as null, so the stream always holds two objects.
        stream.writeObject(startPoint == null ? null : new Point2DSerializable(this.startPoint));
        stream.writeObject(endPoint == null ? null : new Point2DSerializable(this.endPoint));
    }
}
