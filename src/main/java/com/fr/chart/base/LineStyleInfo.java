/*
 * Holds how a chart series line looks: colour, line style, alpha, border, and an optional shadow
 * and outer light, and paints a given shape with them. Condition-driven style changes arrive
 * through the StyleContactWithConditionCollection callbacks, which replace the alpha, colour or
 * line style object. paint draws the effects first, then, under the series alpha, a widened border
 * stroke and finally the line. The state is also written to XML, read back from several tag forms,
 * exported as JSON, copied by clone and compared by equals.
 */
package com.fr.chart.base;

import com.fr.base.GraphHelper;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * 图表系列线条样式
 */

public class LineStyleInfo implements XMLable, StyleContactWithConditionCollection {
	private static final long serialVersionUID = -5616374725367075547L;
	public static final String XML_TAG = "LineStyleInfo";
	/**
	 * These start as default objects; paint reads alpha and line style without null checks.
	 */
	private AttrColor lineColor = new AttrColor();
	private AttrLineStyle lineStyle = new AttrLineStyle();
	private AttrAlpha seriesAttrAlpha = new AttrAlpha();
	private AttrBorder seriesAttrBorder = new AttrBorder();
	

	/**
	 * Optional effects; when they are null, paint skips them.
	 */
	private Shadow shadow;
	private OuterLight outerLight;
	
	public LineStyleInfo() {
		
	}

	public void setSeriesAttrAlpha(AttrAlpha seriesAttrAlpha) {
		this.seriesAttrAlpha = seriesAttrAlpha;
	}

	public AttrAlpha getSeriesAttrAlpha() {
		return this.seriesAttrAlpha;
	}
	
	public void setAttrLineColor (AttrColor lineColor){
		this.lineColor = lineColor;
	}
	
	public AttrColor getAttrLineColor (){
		return this.lineColor;
	}
	
	public void setAttrLineStyle (AttrLineStyle lineStyle){
		this.lineStyle = lineStyle;
	}
	
	public AttrLineStyle getAttrLineStyle (){
		return this.lineStyle;
	}
	
	public void setShadow (Shadow shadow){
		this.shadow = shadow;
	}
	
	public Shadow getShadow (){
		return this.shadow;
	}
	
	public void setOuterLight (OuterLight outerLight){
		this.outerLight = outerLight;
	}
	
	public OuterLight getOuterLight (){
		return this.outerLight;
	}
	
	public void changeStyleAttrAlpha(AttrAlpha attrAlpha) {
		setSeriesAttrAlpha(attrAlpha);
	}

	/**
	 * This body and the border and contents callbacks are empty, so those condition changes leave
	 * the line unchanged.
	 */
	public void changeStyleAttrBackground(AttrBackground attrBackground) {
	}

	public void changeStyleAttrBorder(AttrBorder attrBorder) {
	}

	public void changeStyleAttrColor(AttrColor attrColor) {
		setAttrLineColor(attrColor);
	}

	public void changeStyleAttrContents(AttrContents attrContents) {
	}

	public void changeStyleAttrLineStyle(AttrLineStyle attrLineStyle) {
		setAttrLineStyle(attrLineStyle);
	}
	
	/**
	 * A null shape draws nothing. Shadow and outer light are drawn before the series alpha is set,
	 * and only when the line style maps to a positive width.
	 */
	public void paint(Graphics g,Shape shape){
		if (shape == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		
		Object lastHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int lineSize = GraphHelper.getLineStyleSize(this.getAttrLineStyle().getLineStyle());
		if (shadow != null && lineSize > 0) {
			shadow.paint(g2d, shape, lineSize);
		}
		if (this.getOuterLight() != null && lineSize > 0) {
			getOuterLight().paint(g2d, shape,lineSize);
		}
		// The caller's composite is saved here and restored at the very end, after the border and
		// the line.
		Composite oldComposite = g2d.getComposite();
		
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.getSeriesAttrAlpha().getAlpha())); 
		
		//画系列边框
		if (seriesAttrBorder != null) {
			// A border needs a non-zero border style and a colour. Its stroke keeps the dash, caps
			// and joins of the border stroke. Example: a line width of 2 and a border stroke of 1
			// give a stroke 3 wide, drawn underneath the line.
			if (seriesAttrBorder.getBorderStyle() != 0
					&& seriesAttrBorder.getBorderColor() != null) {
				Stroke oldStroke = g2d.getStroke();
				Paint oldPaint = g2d.getPaint();
				int lineWidth = GraphHelper.getLineStyleSize(this.getAttrLineStyle().getLineStyle()); //为使边框不影响到线本身,要加上线宽度
				BasicStroke stroke = (BasicStroke) GraphHelper
						.getStroke(seriesAttrBorder.getBorderStyle());
				BasicStroke borderStroke = new BasicStroke(lineWidth + stroke.getLineWidth(),
						stroke.getEndCap(), stroke.getLineJoin(), stroke
								.getMiterLimit(), stroke.getDashArray(),
						stroke.getDashPhase());
				g2d.setStroke(borderStroke);
				if (seriesAttrBorder.getBorderColor() != null) {
					g2d.setPaint(seriesAttrBorder.getBorderColor());
					g2d.draw(shape);
				}
				

	            g2d.setPaint(oldPaint);
	            g2d.setStroke(oldStroke);
	            if (lastHint != null) {
	            	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, lastHint);
	            }
				
				
				
			}
		}
			 
		// The line is drawn last, over the border, and only when a series colour is set and the
		// line style is non-zero.
		if(this.getAttrLineColor() != null && this.getAttrLineColor().getSeriesColor() != null && this.getAttrLineStyle() != null && this.getAttrLineStyle().getLineStyle() != 0) {
			g2d.setPaint(this.getAttrLineColor().getSeriesColor());
			GraphHelper.setStroke(g2d, (BasicStroke)GraphHelper.getStroke(this.getAttrLineStyle().getLineStyle()));
			g2d.draw(shape);
		}
		
		g2d.setComposite(oldComposite);
	}
	
	/**
	 * Handles one child tag per call, and unknown tags are ignored. The compact Attr form defaults
	 * alpha to 1.0 and line style to 1. Its lineColor is a decimal ARGB integer whose alpha bits
	 * are kept; a value that is not numeric throws NumberFormatException. AttrLine is split into
	 * separate colour and line style objects. Shadow and outer light are never read here.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if(tagName.equals("Attr")) {
            	this.getSeriesAttrAlpha().setAlpha(reader.getAttrAsFloat("alpha", 1.0F));
            	this.getAttrLineStyle().setLineStyle(reader.getAttrAsInt("lineStyle", 1));
            	String tmpVal;
                if((tmpVal = reader.getAttrAsString("lineColor", null)) != null) {
                	this.getAttrLineColor().setSeriesColor(new Color(Integer.parseInt(tmpVal), true));
                }
            } else if(tagName.equals("AttrAlpha")) {
            	seriesAttrAlpha = (AttrAlpha)reader.readXMLObject(new AttrAlpha());
            } else if(tagName.equals("AttrLine")) {
            	AttrLine attrLine = (AttrLine) reader.readXMLObject(new AttrLine());
            	this.lineColor = new AttrColor(attrLine.getSeriesLineColor());
            	
            	this.lineStyle = new AttrLineStyle(attrLine.getSeriesLineStyle());
            } else if(tagName.equals("AttrBorder")) {
            	seriesAttrBorder = (AttrBorder)reader.readXMLObject(new AttrBorder());
            } else if(tagName.equals("AttrColor")) {
            	this.setAttrLineColor((AttrColor)reader.readXMLObject(new AttrColor()));
            } else if(tagName.equals("AttrLineStyle")) {
            	this.setAttrLineStyle((AttrLineStyle)reader.readXMLObject(new AttrLineStyle()));
            }
        }
	}

	/**
	 * Skips any null part. Shadow and outer light are not written, although toJSONObject includes
	 * them.
	 */
	public void writeXML(XMLPrintWriter writer) {
		 writer.startTAG(XML_TAG);
		 if(seriesAttrAlpha != null) {
            seriesAttrAlpha.writeXML(writer);
         }
         if(this.getAttrLineColor() != null) {
        	 this.getAttrLineColor().writeXML(writer);
         }
         if(this.getAttrLineStyle() != null) {
        	 this.getAttrLineStyle().writeXML(writer);
         }
         if(seriesAttrBorder != null) {
             seriesAttrBorder.writeXML(writer);
         }
         writer.end();
	}
	
	/**
	 * 返回对象的备份.
	 * @return 备份
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// The attribute objects are copied, so the clone does not share them with the original.
		LineStyleInfo cloned = (LineStyleInfo) super.clone();
		if (seriesAttrAlpha != null) {
			cloned.seriesAttrAlpha = (AttrAlpha) seriesAttrAlpha.clone();
		}
		if (lineColor != null) {
			cloned.lineColor = (AttrColor) lineColor.clone();
		}
		if (lineStyle != null) {
			cloned.lineStyle = (AttrLineStyle) lineStyle.clone();
		}
		if (seriesAttrBorder != null) {
			cloned.seriesAttrBorder = (AttrBorder) seriesAttrBorder.clone();
		}
		return cloned;
	}
	
    /**
     * Only line style, colour and alpha take part; border, shadow and outer light do not affect
     * equality.
     */
    public boolean equals(Object ob) {
        return (ob instanceof LineStyleInfo) && 
               ComparatorUtils.equals(((LineStyleInfo)ob).getAttrLineStyle(), this.getAttrLineStyle()) &&
                ComparatorUtils.equals(((LineStyleInfo)ob).getAttrLineColor(), this.getAttrLineColor()) &&
                ComparatorUtils.equals(((LineStyleInfo)ob).seriesAttrAlpha, seriesAttrAlpha);
    }

	/**
	 * Each key appears only when its object is non-null.
	 */
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js = new JSONObject();
		if (seriesAttrAlpha != null) {
			js.put("seriesAttrAlpha", seriesAttrAlpha.toJSONObject(repo));
		}
		if (this.getAttrLineColor() != null) {
			js.put("attrLineColor", this.getAttrLineColor().toJSONObject(repo));
		}
		if (this.getAttrLineStyle() != null) {
			js.put("attrLineStyle", this.getAttrLineStyle().toJSONObject(repo));
		}
		if (seriesAttrBorder != null) {
			js.put("seriesAttrBorder", seriesAttrBorder.toJSONObject(repo));
		}
		if (shadow != null) {
			js.put("shadow", shadow.toJSONObject());
		}
		if (outerLight != null) {
			js.put("outerLight", outerLight.toJSONObject());
		}
		return js;
	}
}
