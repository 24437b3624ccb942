/*
 * Holds one named map region: a list of image points, a mark type, and a second name called
 * nameTo. With the mark type POINT, each point is drawn as a small circle; with AREA, the default,
 * each point stands for the image region containing it. The region reads and writes itself as XML.
 * It turns its points into a JSON path through a ColorSelect4Shape that must already be loaded
 * with the map's image.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartBaseUtils;
import com.fr.chart.base.ColorSelect4Shape;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class MapShapeValue implements XMLable {
    public static final int POINT = 0;
    public static final int AREA = 1;
    private static final double RADIUSSIZE = 5;

    public static final String XML_TAG = "MapShapeValue";
    private static final long serialVersionUID = -6419781384619370060L;
    private String name;
    /**
     * Points in image pixels, kept in insertion order; the constructor and setShape append to this
     * list rather than replace it.
     */
    private List shape = new ArrayList();
    private int markType = AREA;
    private String nameTo;

    public MapShapeValue() {

    }

    public MapShapeValue(String name, Point[] shape, int markType) {
        setName(name);
        for (int i = 0; i < shape.length; i++) {
            this.shape.add(shape[i]);
        }
        setMarkType(markType);
    }

    public void setNameTo(String nameTo) {
        this.nameTo = nameTo;
    }

    public String getNameTo() {
        return this.nameTo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Appends to the current points, so calling it twice keeps both sets.
     */
    public void setShape(Point[] shape) {
        for (int i = 0; i < shape.length; i++) {
            this.shape.add(shape[i]);
        }
    }

    /**
     * Returns a new array on each call, so changing the array leaves this list untouched, though
     * the Point objects are shared.
     */
    public Point[] getShape() {
        return (Point[]) shape.toArray(new Point[shape.size()]);
    }

    public void setMarkType(int markType) {
        this.markType = markType;
    }

    public int getMarkType() {
        return this.markType;
    }

    /**
     * 按照 XML 读取此 XMLableTag.
     *
     * @param reader
     *            读取 XML 的 reader
     */

    public void readXML(XMLableReader reader) {
        // Handles one child tag per call. MV sets the name and nameTo, defaulting to empty, keeps
        // the current mark type if the attribute is absent, and may carry one point. Each onepoint
        // tag adds a point. A point with zero x or zero y is dropped, so (0, 5) is never stored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (ComparatorUtils.equals("MV", tagName)) {
                this.name = reader.getAttrAsString("name", "");
                this.markType = reader.getAttrAsInt("markType", this.markType);
                this.nameTo = reader.getAttrAsString("nameTo",
                        "");
                int x = reader.getAttrAsInt("pointx", 0);
                int y = reader.getAttrAsInt("pointy", 0);
                if (x != 0 && y != 0) {
                    this.shape.add(new Point(x, y));
                }
            } else if (ComparatorUtils.equals("onepoint", tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        int x = reader.getAttrAsInt("px", 0);
                        int y = reader.getAttrAsInt("py", 0);
                        if (x != 0 && y != 0) {
                            MapShapeValue.this.shape.add(new Point(x, y));
                        }
                    }
                });
            }
        }
    }

    /**
     * 写出名称、标记类型以及各点坐标
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        writer.startTAG("MV").attr("name", this.name)
                .attr("markType", this.markType).attr("nameTo", nameTo).end();
        // Points go out as px/py attributes on onepoint tags, which is the form readXML reads
        // back.
        for (int i = 0; i < shape.size(); i++) {
            writer.startTAG("onepoint");
            Point point = (Point) shape.get(i);
            writer.attr("px", point.getX());
            writer.attr("py", point.getY());
            writer.end();
        }
        writer.end();
    }

    /**
     * The mark type is written under the key markerType, and the path stays in image coordinates.
     */
    public JSONObject toJSONObject(ColorSelect4Shape cs4, String mapName)
            throws JSONException {
        JSONObject jo = new JSONObject();
        GeneralPath path = createPathWithPoints(mapName, cs4);
        jo.put("path", ChartBaseUtils.generalPath2JS(path));
        jo.put("name", this.name);
        jo.put("markerType", this.markType);
        jo.put("nameTo", nameTo);
        return jo;
    }

    private GeneralPath createPathWithPoints(String mapName,
            ColorSelect4Shape cs4) {
        Point[] point = getShape();
        GeneralPath path = new GeneralPath();
        if (getMarkType() == MapShapeValue.POINT) {
            for (int i = 0; i < point.length; i++) {
                path.moveTo((float) point[i].getX(), (float) point[i].getY());
                double radius = MapShapeValue.RADIUSSIZE;
                double x = point[i].getX() - radius;
                double y = point[i].getY() - radius;
                path.append(new Arc2D.Double(x, y, radius * 2, radius * 2, 0,
                        360, Arc2D.OPEN), false);
            }
        } else {
            for (int i = 0; i < point.length; i++) {
                cs4.makesureClickPoint(point[i].getX(), point[i].getY());
                Shape shape = cs4.getSelectedPath();
                path.append(shape, false);
            }
        }
        return path;
    }

    public Object clone() throws CloneNotSupportedException {
        MapShapeValue cloned = (MapShapeValue) super.clone();
        return cloned;
    }
}
