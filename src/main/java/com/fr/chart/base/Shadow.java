/*
 * Holds a drop shadow's color, size and opacity and paints it beneath a shape. The shape is
 * rasterized to an image, a blurred shadow image is built from that, and the result is drawn at
 * the shape's bounds with the stored opacity. The same three values are written to XML under a
 * Shadow tag with a nested Attr element, read back from that Attr element, and exported to JSON.
 */
package com.fr.chart.base;

import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * 用于图形图像的阴影效果.
*/ 

public class Shadow implements XMLReadable, Cloneable, Serializable {
	
	private static final long serialVersionUID = 316720726448090470L;
	public static final String XML_TAG = "Shadow";
	/**
	 * Defaults to 0, and paint draws nothing while it is 0, so a Shadow built with the no-argument
	 * constructor stays invisible until an alpha is set.
	 */
	private float shadowAlpha;
	/**
	 * Divided by 4 with integer division before reaching the renderer, so the default 4 gives a
	 * renderer size of 1 and any value from 1 to 3 gives 0.
	 */
	private int shadowSize = 4;
	/**
	 * 阴影的颜色
	 */
	private Color shadowColor;

	public Shadow() {
	}

	public Shadow(Color shadowColor, int shadowSize, float shadowAlpha) {
		this.shadowAlpha = shadowAlpha;
		this.shadowSize = shadowSize;
		this.shadowColor = shadowColor;
	}

	/**
	 * 设置阴影的颜色
	 * 
	 * @param shadowColor
	 *            设置的阴影的颜色
	 */
	public void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	/**
	 * 返回阴影的颜色
	 */
	public Color getShadowColor() {
		return shadowColor;
	}

	/**
	 * 设置阴影的范围
	 * 
	 * @param shadowSize
	 *            阴影的的大小
	 */
	public void setShadowSize(int shadowSize) {
		this.shadowSize = shadowSize;
	}

	/**
	 * 设置阴影的透明度
	 * 
	 * @param shadowAlpha
	 *            阴影的透明度 0-1
	 */
	public void setShadowAlpha(float shadowAlpha) {
		this.shadowAlpha = shadowAlpha;
	}

	/**
	 * 画阴影
	 * 
	 * @param g
	 *            画笔
	 * @param shape
	 *            需要被画阴影的形状
	 */
	public void paint(Graphics g, Shape shape) {
		this.paint(g, shape, 0);
	}

	/**
	 * 画阴影, strokeSize为线宽, 阴影图像按线宽向左上偏移
	 */
	public void paint(Graphics g, Shape shape, int strokeSize) {
		// The check returns true when painting should be skipped: a null shape, a zero alpha or
		// size, or bounds without a positive width and height.
		if (this.needPaintShadow(shape)) {
			return;
		}

		BufferedImage img = ChartBaseUtils.shapeToImage(shape, strokeSize);
		// The renderer works at full opacity. The real transparency comes from the composite set
		// below, so shadowAlpha must lie in 0..1 or AlphaComposite.getInstance throws
		// IllegalArgumentException.
		ShadowRenderer renderer = new ShadowRenderer(shadowSize / 4, 1.0f, getShadowColor());
		Image shadow = renderer.createShadow(img);

		double x = shape.getBounds().getX();
		double y = shape.getBounds().getY();
		// Requires a Graphics2D at runtime; any other Graphics fails the cast with
		// ClassCastException.
		Graphics2D g2 = (Graphics2D) g;

		// The composite and the translation are both undone at the end, leaving the caller's
		// Graphics as it was for later drawing.
		Composite c = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				shadowAlpha));

		g2.translate(x, y);
		
		if (strokeSize <= 0) {
			g2.drawImage(shadow, 0, 0, null);
		} else {
			// With strokeSize 2 and bounds at (10, 20), the image lands at (8, 18) in the caller's
			// coordinates.
			g2.drawImage(shadow, -strokeSize, -strokeSize, null);
		}
		g2.setComposite(c);
		g2.translate(-x, -y);
	}

	/**
	 * 判断是否不需要绘制阴影
	 * 
	 * @param shape
	 *            形状
	 * @return 不需要绘制阴影时返回true
	 */
	private boolean needPaintShadow(Shape shape) {
		return (shape == null || shadowAlpha == 0
				|| shadowSize == 0
				|| shape.getBounds2D() == null
				|| shape.getBounds2D().getWidth() <= 0 
				|| shape.getBounds2D().getHeight() <= 0);
	}

	/**
	 * 判断相同
	 * @param object 另一个Shadow
	 * @return 相同返回true
	 */
	public boolean equals(Object object) {
		return object instanceof Shadow
				&& ((Shadow) object).shadowAlpha == this.shadowAlpha
				&& ((Shadow) object).shadowSize == this.shadowSize
				&& ComparatorUtils.equals(((Shadow) object).shadowColor, this.shadowColor);
	}

	/**
	 * 从XML文件中读取
	 * @param reader xml阅读器
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				// Missing attributes fall back to 0, 0 and null rather than the field's default
				// size of 4, so an Attr without shadowAlpha gives a shadow that paint skips.
				shadowSize = reader.getAttrAsInt("shadowSize", 0);
				shadowAlpha = reader.getAttrAsFloat("shadowAlpha", 0F);
				shadowColor = reader.getAttrAsColor("shadowColor", null);
			}
		}
	}

	/**
	 * 写XML文件
	 * @param writer xml写出器
	 */
	public void writerXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("shadowSize", shadowSize).attr("shadowAlpha",
				shadowAlpha);
		// The color is stored as its packed ARGB int and left out when null, and readXML turns a
		// missing color back into null.
		if (shadowColor != null) {
			writer.attr("shadowColor", shadowColor.getRGB());
		}
		writer.end().end();
	}

    /**
     *clone
     * @return 克隆对象
     * @throws CloneNotSupportedException
     */
	public Object clone() throws CloneNotSupportedException {
		//没有被克隆的东西
		return super.clone();
	}

    /**
     *转成json对象
     * @return json对象
     * @throws JSONException
     */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();

		js.put("shadowSize", this.shadowSize);
		js.put("shadowAlpha", this.shadowAlpha);

		if (shadowColor != null) {
			js.put("shadowColor", StableUtils.javaColorToCSSColor(shadowColor));
		}
		return js;
	}
}
