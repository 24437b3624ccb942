/*
 * Describes a glow around a shape by its colour, alpha and size. It paints the glow by rasterizing
 * the shape, blurring the result with ShadowRenderer in the glow colour, and drawing it at the
 * shape's position under the glow alpha. LineStyleInfo calls the three-argument paint with its
 * line width. The settings are stored as an Attr child in XML, exported as JSON, cloned and
 * compared.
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
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;

/**
 * 外光, 图片的发光效果。
 */
public class OuterLight  implements XMLReadable,Cloneable,Serializable {
	private static final long serialVersionUID = -1342740737463578588L;
	public static final String XML_TAG = "OuterLight";

	// 外光的颜色
	private Color outerColor;
	// 外光的透明度
	private float outerAlpha;
	// 外光的大小
	private int outerSize;

	/**
	 * 默认的构造函数。
	 */
	public OuterLight() {
	}

	/**
	 * Note the argument order: size comes before alpha.
	 */
	public OuterLight(Color outerColor, int outerSize, float outerAlpha) {
		this.outerColor = outerColor;
		this.outerSize = outerSize;
		this.outerAlpha = outerAlpha;
	}

	/**
	 * 设置外光的颜色。
	 * @param outerColor Color 颜色。
	 */
	public void setOuterColor(Color outerColor) {
		this.outerColor = outerColor;
	}

	/**
	 * 设置外光的透明度。
	 * @param outerAlpha float 透明度。
	 */
	public void setOuterAlpha(float outerAlpha) {
		this.outerAlpha = outerAlpha;
	}

	/**
	 * 设置外光的大小。
	 * @param outSize int 大小。
	 */
	public void setOutSize(int outSize) {
		this.outerSize = outSize;
	}

	/**
	 * 颜色已设置且透明度和大小都不为0时返回true
	 * @return
	 */
	public boolean isNoOuterLight() {
		return outerColor != null && outerAlpha != 0F && outerSize != 0;
	}

	/**
	 * 绘制外光。
	 * @param g Graphics 画笔。
	 * @param shape Shape 图像的形状。
	 */
	public void paint(Graphics g, Shape shape) {
		paint(g, shape, 0);
	}

	/**
	 * 绘制外光
	 * @param g
	 * @param shape
	 * @param strokeSize
	 */
	public void paint(Graphics g, Shape shape, int strokeSize) {
		// Nothing is drawn for a null or empty shape, a zero alpha or size, or bounds that start
		// left of or above the origin.
		if (skipPaint(shape)) {
			return;
		}
		Rectangle2D bounds = shape.getBounds2D();
		if (bounds.getX() < 0 || bounds.getY() < 0) {
			return;
		}

		// The blur radius is a quarter of outerSize, using integer division, so sizes 1 to 3 draw
		// nothing and size 10 gives 2.
		int realSize = outerSize / 4;
		if (realSize <= 0) {
			return;
		}

		// The blurred image is drawn at the integer bounds origin, shifted up and left by the
		// radius, and further by strokeSize when it is positive. Composite and translation are
		// restored afterwards.
		BufferedImage outerLightImage = ChartBaseUtils.shapeToImage(shape, strokeSize);
		ShadowRenderer rendererOutterLight = new ShadowRenderer(realSize, 1.0F, outerColor);
		Image outImage = rendererOutterLight.createShadow(outerLightImage);
		Graphics2D g2 = (Graphics2D) g;
		double x = shape.getBounds().getX();
		double y = shape.getBounds().getY();
		Composite c = g2.getComposite();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, outerAlpha));
		g2.translate(x, y);
		if (strokeSize <= 0) {
			g2.drawImage(outImage, -realSize, -realSize, null);
		} else {
			g2.drawImage(outImage, -realSize - strokeSize, -realSize - strokeSize, null);
		}
		g2.setComposite(c);
		g2.translate(-x, -y);
	}

	private boolean skipPaint(Shape shape) {
		return shape == null || outerAlpha == 0F || outerSize == 0 || shape.getBounds2D() == null
				|| shape.getBounds2D().getWidth() <= 0 || shape.getBounds2D().getHeight() <= 0;
	}

	/**
	 * The colour is written as a CSS colour string, and only when it is set.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();
		js.put("outerSize", outerSize);
		js.put("outerAlpha", outerAlpha);
		if (outerColor != null) {
			js.put("outerColor", StableUtils.javaColorToCSSColor(outerColor));
		}
		return js;
	}

	/**
	 * 使用XMLReader读取外光的参数。
	 * @param reader XMLableReader 阅读器。
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				// Missing outerSize or outerAlpha reads as 0, which makes paint do nothing.
				outerSize = reader.getAttrAsInt("outerSize", 0);
				outerAlpha = reader.getAttrAsFloat("outerAlpha", 0F);
				outerColor = reader.getAttrAsColor("outerColor", null);
			}
		}
	}

	/**
	 * 输出到流。
	 * @param writer XMLPrintWriter 流。
	 */
	public void writerXML(XMLPrintWriter writer) {
		// Writes the OuterLight element with an Attr child, the shape readXML expects; the colour
		// is stored as the integer from getRGB.
		writer.startTAG(XML_TAG);
		writer.startTAG("Attr").attr("outerSize", outerSize).attr("outerAlpha", outerAlpha);
		if (outerColor != null) {
			writer.attr("outerColor", outerColor.getRGB());
		}
		writer.end();
		writer.end();
	}

	/**
	 * 对象的复函数数。
	 * @return Object 目标对象。
	 */
	public Object clone() throws CloneNotSupportedException {
		OuterLight cloned = (OuterLight) super.clone();
		return cloned;
	}

	/**
	 * 是否相等。
	 * @param object Object 目标对象。
	 * @return boolean 相等的为true。
	 */
	public boolean equals(Object object) {
		// Alpha is compared with exact float equality.
		return object instanceof OuterLight
				&& ((OuterLight) object).outerAlpha == this.outerAlpha
				&& ((OuterLight) object).outerSize == this.outerSize
				&& ComparatorUtils.equals(((OuterLight) object).outerColor,
						this.outerColor);
	}
}
