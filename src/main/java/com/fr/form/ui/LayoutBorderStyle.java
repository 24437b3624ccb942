/*
 * Holds the border, colour, corner rounding, shadow style, background, opacity and title that wrap
 * a widget, and turns them into three outputs: a JSON fragment for the web client, XML for
 * storage, and Swing painting. Values arrive through the constructors, the setters,
 * setStyle(LayoutBorderStyle) or readXML, which is fed one child tag at a time. writeXML emits
 * "border", title, background and "Alpha" children that readXML accepts, inside a "Border"
 * wrapper. The four shadow offsets are only set at their declarations, so borderStyle alone
 * decides whether a CSS shadow is produced.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.BaseXMLUtils;
import com.fr.base.GraphHelper;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.Serializable;

/**
 * 边框的样式,widget外层包围
 */
public class LayoutBorderStyle implements Cloneable, Serializable, XMLable{
    //边框类型
    public static final int STANDARD = 0; //widget边框
    public static final int TITLE = 1; //widget标题
    //边框样式
    public static final int NORMAL = 0;
    /**
     * Only SHADOWS changes output: border2Shadow then returns a CSS shadow string and paint draws
     * a second outline, while NORMAL and any other value give "none" and no extra outline.
     */
    public static final int SHADOWS = 1;

    /**
     * 轮廓的透明度
     */
    private static final float DEFAULT_ALPHA = 1.0f;
    private static final long serialVersionUID = 2677466857456162929L;
    //边框类型
    private int type = STANDARD;

    /**
     * A new instance starts light grey, but reset() and an XML "border" tag without a colour both
     * give black, so a fresh object and a reset one are not equal.
     */
    private Color color = new Color(244, 244, 244);
    /**
     * A line-style code rather than a pixel count; zero means no border, and both createJSONConfig
     * and paint then skip all border output.
     */
    private int border = 0;
    private boolean corner = false;
    private int borderStyle;
    protected Background background;//背景

    /**
     * createJSONConfig sends "widgetOpacity" only when this differs exactly from 1.0, so the
     * default opacity is never sent.
     */
    protected float alpha = DEFAULT_ALPHA;

    private WidgetTitle title= new WidgetTitle();

    //shadow
    private int border_hShadow = 0;
    /**
     * Used in the order horizontal, vertical, blur, spread; with these defaults and a SHADOWS
     * style the shadow string is "0px 0px 3px 2px " followed by the CSS colour.
     */
    private int border_vShadow = 0;
    private int border_blur = 3;
    private int border_spread = 2;

    public LayoutBorderStyle() {

    }

    /**
     * Sets only border, colour and corner; type stays STANDARD and borderStyle stays 0, which is
     * NORMAL.
     */
    public LayoutBorderStyle(int border, Color color, boolean radius){
        setStyle(border, color, radius);
    }

    public LayoutBorderStyle(int border, Color color, boolean radius, int type, int borderStyle){
        setStyle(border, color, radius, type, borderStyle);
    }

    /**
     * Background, alpha and title are left as they are; only the five basic border attributes are
     * reset.
     */
    public void reset() {
        setColor(Color.BLACK);
        setBorder(0);
        setCorner(false);
        setType(STANDARD);
        setBorderStyle(NORMAL);
    }

    private void setStyle(int attrAsInt, Color attrAsColor, boolean attrAsBoolean) {
        setColor(attrAsColor);
        setBorder(attrAsInt);
        setCorner(attrAsBoolean);
    }

    private void setStyle(int attrAsInt, Color attrAsColor, boolean attrAsBoolean, int type, int borderStyle) {
        setColor(attrAsColor);
        setBorder(attrAsInt);
        setCorner(attrAsBoolean);
        setType(type);
        setBorderStyle(borderStyle);
    }


    /**
     * A null style falls back to reset(). Otherwise fields are copied by assignment, so colour,
     * background and title become the same objects as in the source, and a later change to the
     * shared title shows in both.
     */
    public void setStyle(LayoutBorderStyle style){
        if (style==null){
            reset();
        }else {
            this.border= style.border;
            this.color = style.color;
            this.corner = style.corner;
            this.borderStyle = style.borderStyle;
            this.type = style.type;
            this.background = style.background;
            this.alpha = style.alpha;
            this.title = style.title;
        }
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean isCorner() {
        return corner;
    }

    public void setCorner(boolean radius) {
        this.corner = radius;
    }

    public int getBorder() {
        return border;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTitle(WidgetTitle title) {
        this.title = title;
    }

    public WidgetTitle getTitle() {
        return title;
    }

    public String getBorderShadow() {
        String borderColor = StableUtils.javaColorToCSSColor(color);
        // The Java colour is first turned into a CSS colour string, which border2Shadow appends as
        // the last token.
        return border2Shadow(borderStyle, border_hShadow, border_vShadow, border_blur, border_spread, borderColor);
    }

    private static String border2Shadow(int borderStyle, int hShadow, int vShadow, int blur, int spread, String color) {
        switch (borderStyle) {
            case NORMAL:
                return "none";
            case SHADOWS:
                return hShadow + "px " + vShadow + "px " + blur + "px " + spread + "px " +  color;
            default:
                return "none";
        }
    }

    /**
     * Adds to the caller's object instead of returning one. The "border" entry appears only for a
     * non-zero border, with width and line type derived from the border code by BaseUtils.
     */
    public void createJSONConfig(Repository repo, JSONObject jo) throws JSONException {

        if (border!=0){
            JSONObject borderJO = new JSONObject();
            String borderColor = StableUtils.javaColorToCSSColor(color);

            borderJO.put("width", BaseUtils.getBorderWidth(border))
                    .put("type", BaseUtils.border2Style(border))
                    .put("color", borderColor)
                    .put("corner", corner)
                    .put("borderStyle", getBorderShadow());

            jo.put("border", borderJO);
        }
        if (alpha != DEFAULT_ALPHA) {
            jo.put("widgetOpacity", alpha);
        }
    }



    /**
     * Compares every field except the four shadow values, which no setter changes.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LayoutBorderStyle)) {
            return false;
        }
        LayoutBorderStyle newLayoutBorderStyle = (LayoutBorderStyle) obj;

        return getBorder() == newLayoutBorderStyle.getBorder()
                && ComparatorUtils.equals(getColor(), newLayoutBorderStyle.getColor())
                && ComparatorUtils.equals(isCorner(), newLayoutBorderStyle.isCorner())
                && ComparatorUtils.equals(getBorderStyle(), newLayoutBorderStyle.borderStyle)
                && ComparatorUtils.equals(getBackground(), newLayoutBorderStyle.background)
                && ComparatorUtils.equals(getAlpha(), newLayoutBorderStyle.alpha)
                && ComparatorUtils.equals(getType(), newLayoutBorderStyle.type)
                && ComparatorUtils.equals(getTitle(), newLayoutBorderStyle.title);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the colour, background and title objects are
        // shared with the clone.
        return super.clone();
    }

    private void setStyleFromReader(XMLableReader reader) {
        // The "style" attribute carries the border code, matching what writeXML writes; missing
        // attributes give border 0, black, square corners, STANDARD and NORMAL.
        setStyle(reader.getAttrAsInt("style", 0),  reader.getAttrAsColor("color", Color.BLACK), reader.getAttrAsBoolean("corner", false), reader.getAttrAsInt("type", 0), reader.getAttrAsInt("borderStyle", 0));
    }

    @Override
    public void readXML(XMLableReader reader) {
        // Called once per node; only child tags are handled and unknown tag names are ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("border")) {
                setStyleFromReader(reader);
            } else if ("WidgetTitle".equals(tagName)) {
                final WidgetTitle title = new WidgetTitle();
                // The anonymous reader passes the WidgetTitle node's content into a fresh title,
                // which replaces the current one only after the nested read returns.
                reader.readXMLObject(new XMLReadable() {
                    @Override
                    public void readXML(XMLableReader reader) {
                        reader.readXMLObject(title);
                    }
                });
                this.title = title;
            } else if ("Background".equals(tagName)) {
                background = BaseXMLUtils.readBackground(reader);
            } else if("Alpha".equals(tagName)){
                // A missing alpha attribute restores full opacity (1).
                setAlpha(reader.getAttrAsFloat("alpha", 1f));
            }
        }
    }

    @Override
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Border");
            // The border code is written under the name "style", the name setStyleFromReader reads
            // it back from.
            writer.startTAG("border").attr("style", border);
            if (color!=Color.black)
                writer.attr("color", color.getRGB());
            if (corner)
                writer.attr("corner", corner);
                // Despite the indentation, type and borderStyle are written every time; only the
                // corner attribute depends on the if above.
                writer.attr("type", type);
                writer.attr("borderStyle", borderStyle);
            writer.end();

            if (title != null) {
                title.writeXML(writer);
            }

            if (background != null) {
                BaseXMLUtils.writeBackground(writer, background);
            }
            // Alpha is written on every save, even at its default, unlike the JSON output.
            writer.startTAG("Alpha").attr("alpha", alpha).end();
        writer.end();
    }


    public void paint(Graphics g, Rectangle2D.Double bounds){
        if(getBorder() != 0){
            g.setColor(color);
            int line = GraphHelper.getLineStyleSize(border);
            double x = bounds.getX() + ((line == 1) ? 1 : 2) - line - 1d;
            double y = bounds.getY() + ((line == 1) ? 1 : 2) - line - 1d;
            GraphHelper.draw(g, new RoundRectangle2D.Double(x, y, bounds.getWidth() + line, bounds.getHeight() + line, corner ? 15d : 0d, corner ? 15d : 0d), border);

            // The shadow outline uses a brighter colour and always square corners. It starts
            // another 1 or 2 pixels out and is 2 * line + 2 larger than the bounds, drawn with 2
            // in the place of the border code.
            if(borderStyle == SHADOWS){
                g.setColor(color.brighter());
                int shadowWidth = 2;
                x -= (line == 1 ? 1 : 2);
                y -= (line == 1 ? 1 : 2);
                RoundRectangle2D.Double shadowBounds = new RoundRectangle2D.Double(x, y, bounds.getWidth() + line * 2 + shadowWidth, bounds.getHeight() + line * 2 + shadowWidth, 0d, 0d);
                GraphHelper.draw(g, shadowBounds, shadowWidth);
            }
        }


    }
}
