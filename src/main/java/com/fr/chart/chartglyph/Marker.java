/*
 * Base for chart markers: it holds a size (5 by default) and a background, and subclasses supply
 * the drawing and a type name. paint calls paintMarker only when a background is set and restores
 * the graphics paint afterwards, so a marker without a background draws nothing. Size and
 * background are saved to XML and sent to clients as JSON.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.base.background.ColorBackground;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * 标记字形抽象类
 */
public abstract class Marker implements XMLable {

    private static final long serialVersionUID = 6913605407851388493L;

    public static final String XML_TAG = "Marker";
    
    /** 标记尺寸 */
    protected double size = 5.0;

    /** 椭圆标记 */
    public static final String ROUND_M = "RoundMarker";
    /** 椭圆填充标记 */
    public static final String ROUND_FM = "RoundFilledMarker";
    /** 正方形填充标记 */
    public static final String SUEARE_FM = "SquareFilledMarker";
    /** 三角形填充标记 */
    public static final String TRI_FM = "TriangleFilledMarker";
    /** 菱形填充标记 */
    public static final String DIAMOND_FM = "DiamondFilledMarker";
    /** 交叉标记 */
    public static final String CORSS_M = "CrossMarker";
    /** 正加号标记 */
    public static final String PLUSSIGN_M = "PlusSignMarker";
    /** 圆形填充标记 */
    public static final String CIRCLE_FM = "CircleFilledMarker";

    /** 负号标记 */
    public static final String MINUSSIGN_M = "MinusSignMarker";
    /** 钻石标记 */
    public static final String DIAMON_M = "DiamondMarker";
    /** 正方形标记 */
    public static final String SQUARE_M = "SquareMarker";
    /** 三角形标记 */
    public static final String TRIANGLE_M = "TriangleMarker";
    /** 圆形标记 */
    public static final String CIRCLE_M = "CircleMarker";
    /** 全等号标记 */
    public static final String ALLEQUAL_M = "AllEqualMarker";
    /** 顺时针线标记 */
    public static final String CLOCKLINE_M = "ClockLineMarker";
    /** 逆时针线标记 */
    public static final String ANTICLOCKLINE_M = "AntiClockLineMarker";
    /** 星形标记 */
    public static final String STAR_M = "StarMarker";
    /** X标记 */
    public static final String X_M = "XMarker";
    /** 空标记 */
    public static final String NULL_M = "NullMarker";
    /** 点标记 */
    public static final String POINT_M = "PointMarker";
    /** 道琼斯标记 */
    public static final String DOWJONES_M = "DowJonesMarker";
    
    /**
     * 背景
     */
    protected Background background;

    /**
     * 返回标志尺寸
     * 
     * @return 标志尺寸
     */
    public double getSize() {
        return size;
    }

    /**
     * 设置标志尺寸
     * 
     * @param size 标志尺寸
     */
    public void setSize(double size) {
        this.size = size;
    }
    
    public void setBackground(Background background) {
        this.background = background;
    }
    
    public Background getBackground() {
        return this.background;
    }

    /**
     * 绘制标记
     * 
     * @param g2d g2d
     * @param x 横坐标
     * @param y 纵坐标
     */
    public void paint(Graphics2D g2d, double x, double y) {
        // The paint is saved so that whatever paintMarker sets does not carry over to later
        // drawing.
        Paint oldPaint = g2d.getPaint();
        if (background != null) {
            this.paintMarker(g2d, x, y);
        }
        g2d.setPaint(oldPaint);

    }

    /**
     * 绘制个体标记
     * 
     * @param g2d g2d
     * @param x 横坐标
     * @param y 纵坐标
     */
    protected abstract void paintMarker(Graphics2D g2d, double x, double y);
    
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Style".equals(reader.getTagName())){
                // Style gives the size, 5 if absent, and may give a color as a decimal integer
                // read as ARGB with alpha kept; a Background tag read afterwards replaces that
                // color.
                this.size =  reader.getAttrAsDouble("size", 5);
                String tmpVal;
    			if ((tmpVal = reader.getAttrAsString("color", null)) != null) {
    				background = ColorBackground.getInstance(new Color(Integer
    						.parseInt(tmpVal), true));
    			}
            } else if (tagName.equals("Background")) {
                this.background = BaseXMLUtils.readBackground(reader);
            }
        }
    }
    
    /**
     * 主要是写该类中的属性值：尺寸和背景
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Only the size goes into Style; the background is written as its own Background tag,
        // which readXML also reads.
        writer.startTAG("Style").attr("size", this.size);
        writer.end();
        BaseXMLUtils.writeBackground(writer, background);
        writer.end();
    }

    /**
     * 比较两个标记类型是否相同
     */
    public boolean equals(Object obj) {
        // True when obj is an instance of this marker's runtime class, whatever its size or
        // background; null gives false.
        return getClass().isInstance(obj);
    }

    /**
     * 克隆
     * 
     * @return clone
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 返回js对象
     * @return js对象
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = new JSONObject();
        js.put("size", this.size);
        
        // The background is left out when unset, while size is always present.
        if (background != null) {
            js.put("background",
                    ChartBaseUtils.background2JS(repo, background));
        }
        return js;
    }
    
    public abstract String getMarkerType();
}
