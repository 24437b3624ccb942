/*
 * Draws the small icon for a line series and saves its settings to XML and JSON. The icon is made
 * from a line style, a Background that colours the line or fills the square, an optional Marker
 * drawn in the centre, and an alpha applied to everything it paints. paint decides which of these
 * parts appear. readXML and writeXML round-trip them, and clone and equals treat the background
 * and marker as part of the icon's value.
 */
package com.fr.chart.chartglyph;

import com.fr.base.BaseXMLUtils;
import com.fr.base.GraphHelper;
import com.fr.base.background.ColorBackground;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * 这玩意代表一个LineMarkerIcon
 * 
 */
public class LineMarkerIcon implements XMLable {

	private static final long serialVersionUID = -888457366895932017L;
	
	public static final String XML_TAG = "LineMarkerIcon";
	/**
	 * 0 means no line. Any other value goes to GraphHelper.getStroke, and paint then draws a
	 * horizontal line through the middle instead of filling the square.
	 */
	private int lineStyle = 0;
	private Background background;
	private Marker marker = null;//圆圈
	/**
	 * Opacity used for the SRC_OVER composite while painting. Values outside 0 to 1 make
	 * AlphaComposite.getInstance throw.
	 */
	private float alpha = 1f;

	public LineMarkerIcon() {
		super();

	}
	
	public LineMarkerIcon(Background background, int lineStyle, Marker marker) {
		
		setBackground(background);
		setLineStyle(lineStyle);
		setMarker(marker);
		
	}

	public void setAlpha(float alpha){
		this.alpha = alpha;
	}
	
	public float getAlpha(){
		return this.alpha;
	}
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	public Marker getMarker() {
		return this.marker;
	}
	
	public void setBackground(Background background) {
		this.background = background;
	}
	
	public Background getBackground() {
		return this.background;
	}

	public void setLineStyle(int lineStyle) {
		this.lineStyle = lineStyle;
	}
	
	public int getLineStyle() {
		return this.lineStyle;
	}
	
	/**
	 * Paints into a square of side iconSize at the graphics origin, and restores the composite and
	 * paint at the end. With iconSize 16 the line runs from (0,8) to (16,8), and the marker is
	 * centred at (8,8).
	 */
	public void paint(Graphics g,int iconSize){
		Graphics2D g2d = (Graphics2D)g;
		Paint oldPaint = g2d.getPaint();
		Composite composite = g2d.getComposite();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		// The square fill is only a fallback. It is drawn only when neither a styled line nor a
		// marker was painted.
		boolean drawBackground = true;
		if ((getLineStyle() != 0) && background != null){
			Stroke oldStorke = g2d.getStroke();
			g2d.setStroke(GraphHelper.getStroke(getLineStyle()));
			background.drawWithGradientLine(g2d, new Line2D.Double(0, iconSize / 2d, iconSize, iconSize / 2d));
			drawBackground = false;
			// Restored before the marker is drawn, so the marker does not use the line's stroke.
			g2d.setStroke(oldStorke);
		}
		
		if (getMarker() != null) {
			getMarker().paint(g2d, iconSize / 2d, iconSize / 2d);
			drawBackground = false;
		}
		
		if (drawBackground && background != null) {
			background.paint(g2d, new java.awt.Rectangle(0, 0, iconSize, iconSize));
		}
		g2d.setComposite(composite);
		g2d.setPaint(oldPaint);
	}

	/**
	 * 读取XML
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		// Called once per child element. Attr, Background and Marker may come in any order, and
		// each sets only its own field.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Attr")) {
				this.setAlpha(reader.getAttrAsFloat("alpha", 1f));
				this.setLineStyle(reader.getAttrAsInt("lineStyle", 0));
				//老版本，这个marker 是一个画笔的背景
				String tmpVal = null;
				// A legacy color attribute is parsed as a decimal ARGB int with its alpha kept. It
				// replaces any background read earlier, and a later Background element would
				// replace it in turn.
				if ((tmpVal = reader.getAttrAsString("color", null)) != null) {
					this.setBackground(ColorBackground.getInstance(new Color(Integer.parseInt(tmpVal), true)));
				}
			} else if (tagName.equals("Background")) {
				this.background = BaseXMLUtils.readBackground(reader);
			} else if (tagName.equals("Marker")) {
				this.setMarker(MarkerFactory.readMarker(reader));
			}
		}
	}
	
	/**
	 * 
	 * @param writer xml输出流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG); 
		// The background is handed to BaseXMLUtils even when null. The Marker element is left out
		// when there is no marker.
		writer.startTAG("Attr").attr("alpha", this.getAlpha()).attr("lineStyle", this.getLineStyle()).end();
		BaseXMLUtils.writeBackground(writer, this.getBackground());
		if (this.getMarker() != null) {
			MarkerFactory.writeMarker(writer, this.getMarker());
		}
		writer.end();
	}

	public boolean equals(Object ob) {
		// alpha is compared with ==, so two icons are equal only at exactly the same float value.
		return ob instanceof LineMarkerIcon && ((LineMarkerIcon)ob).alpha == this.alpha
				&& ((LineMarkerIcon)ob).lineStyle == this.lineStyle
				&& ComparatorUtils.equals(((LineMarkerIcon)ob).marker, this.marker)
				&& ComparatorUtils.equals(((LineMarkerIcon)ob).background, this.background);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies alpha and lineStyle. The background and marker are then cloned so the
		// copy does not share them with this icon.
		LineMarkerIcon newIcon = (LineMarkerIcon)super.clone();
		if (this.background != null) {
			newIcon.background = (Background) this.background.clone();
		}
		if (this.marker != null) {
			newIcon.marker = (Marker) this.marker.clone();
		}
		return newIcon;
	}
	
	/**
	 * Only non-null parts are written, so the JSON has no marker, markerType or background keys
	 * when those are unset.
	 */
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js = new JSONObject();
		js.put("lineStyle", lineStyle);
		js.put("alpha", alpha); 
		if(marker != null) {
			js.put("markerType", marker.getMarkerType());//这里显得有点麻烦，真实得到分支Point,	BoldPoint,SmallPoint,TinyPoint 
			js.put("marker", marker.toJSONObject(repo));
		}
		if(background != null) {
			js.put("background", ChartBaseUtils.background2JS(repo, background));
		}
		return js;
	}
}
