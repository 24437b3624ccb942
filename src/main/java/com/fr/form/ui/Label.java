/*
 * Text label widget that keeps its value in widgetValue, along with alignment, wrapping, font,
 * background and border settings. readXML and writeXML persist these as LabelAttr, FRFont,
 * Background and border child tags. createJSONConfig translates them into client keys such as
 * textalign, decoration, fontsize, widgetBackground and borderStyle. decorationStr is static and
 * is also used by FreeButton to get a CSS text-decoration value for a font.
 */
package com.fr.form.ui;

import com.fr.base.BaseUtils;
import com.fr.base.BaseXMLUtils;
import com.fr.base.Formula;
import com.fr.form.data.DataBinding;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import com.fr.web.BaseHTMLWriterUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

public class Label extends AbstractDataControl {
    public final static int LEFT = 2;
    public final static int CENTER = 0;
    public final static int RIGHT = 4;

    /**
     * Holds one of LEFT, CENTER or RIGHT; the default 0 is CENTER.
     */
    public int textalign; // 居中

    public FRFont font = FRFont.getInstance();
    public boolean noWrap; // 默认wrap
    public boolean verticalCenter = true; // 默认垂直居中
    private boolean autoLine = true; // 自动换行符 默认为true
    /**
     * Scale for font sizes from XML older than the 7.0 version check, so 16 becomes 12.
     */
    private float fontRate = 0.75f;

    private Background background;
    private int border = 0;
    /**
     * Border colour, used only when border is non-zero.
     */
    private Color color = new Color(244, 244, 244);
    private boolean corner = false;


    public String getXType() {
        return "label";
    }

    public boolean isTitleWidget() {
        return true;
    }

    public Label() {
        this.widgetValue = new WidgetValue();
    }

    @Override
    public String[] supportedEvents() {
        return new String[]{"afterinit", "click", "change"};
    }

    public int[] getValueType() {
        return new int[]{1, 3, 2};
    }

    public boolean isVerticalCenter() {
        return verticalCenter;
    }

    public void setVerticalCenter(boolean verticalCenter) {
        this.verticalCenter = verticalCenter;
    }

    public int getTextalign() {
        return textalign;
    }

    public void setTextalign(int textalign) {
        if (textalign == LEFT || textalign == CENTER || textalign == RIGHT) {
            this.textalign = textalign;
        }
    }

    public boolean isAutoLine() {
        return autoLine;
    }

    public void setAutoLine(boolean autoLine) {
        this.autoLine = autoLine;
    }

    public FRFont getFont() {
        return font;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public void setWrap(boolean isWrap) {
        this.noWrap = !isWrap;
    }

    public boolean isWrap() {
        return !noWrap;
    }

    /**
     * Strikethrough yields line-through, but any non-zero underline style overrides it. A font
     * with both therefore gives underline, and a font with neither gives none.
     */
    public static String decorationStr(FRFont frfont) {
        String str = "none";
        if (frfont.isStrikethrough()) {
            str = "line-through";
        }
        switch (frfont.getUnderline()) {
            case 0:
                break;
            default:
                //除去none之外的下划线在css里都用underline
                str = "underline";
                break;
        }
        return str;
    }

    /**
     * Values other than CENTER and RIGHT, including LEFT, map to left.
     */
    private String asAlignString(int align) {
        switch (align) {
            case CENTER:
                return "center";
            case RIGHT:
                return "right";
            case LEFT:
            default:
                return "left";
        }
    }

    /**
     * Combines the superclass hash with textalign and widgetValue using multiplier 89; a null
     * widgetValue contributes 0.
     */
    public int hashCode() {
        int hash = super.hashCode();
        hash = 89 * hash + this.textalign;
        hash = 89 * hash + (widgetValue != null ? widgetValue.hashCode() : 0);
        return hash;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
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

    public void createValueResult(DataControl widget, Calculator widgetCalculator, JSONObject widgetResult, JSONObject attrSourceCache) {
        WidgetValue.createWidgetValueResult(this, widgetCalculator, widgetResult, attrSourceCache);
    }

    /**
     * 创建标签的配置JSONObject
     */
    public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
        JSONObject jo = super.createJSONConfig(repo, c);
        jo.put("verticalcenter", verticalCenter);
        jo.put("textalign", asAlignString(textalign));


        if (font != null) {
            jo.put("decoration", decorationStr(font));
            jo.put("color", StableUtils.javaColorToCSSColor(font.getForeground()));
			jo.put("textColor", StableUtils.javaColor2String(font.getForeground()));
            jo.put("fontsize", font.getShowSize(repo.getResolution()));
            if (font.isBold()) jo.put("fontweight", "bold");
            if (font.isItalic()) jo.put("fontstyle", "italic");
            if (StringUtils.isNotEmpty(font.getName())) jo.put("fontfamily", font.getName());
        }
        jo.put("wrap", !noWrap);
        jo.put("autoline", isAutoLine());

        if (background != null) {
            // On mobile devices the background is serialised against a fixed 160 by 160 size
            // instead of going through the HTML writer helper.
            if (repo.getDevice().isMobile()) {
                jo.put("widgetBackground", background.toJSONObject(repo, new Dimension(160, 160)));
            } else {
                jo.put("widgetBackground", BaseHTMLWriterUtils.jsonBackground(background, repo));
            }
        }
        createBorderJSON(jo);
        return jo;
    }

    private void createBorderJSON(JSONObject jo) throws JSONException {
        // Border 0 means no border, so no borderStyle key is sent. Otherwise width and line style
        // are derived from the border code, and the colour becomes a CSS string.
        if (border != 0) {
            JSONObject borderJO = new JSONObject();
            String borderColor = StableUtils.javaColorToCSSColor(color);
            borderJO.put("width", BaseUtils.getBorderWidth(border)).put("type", BaseUtils.border2Style(border)).put("color", borderColor).put("corner", corner);
            jo.put("borderStyle", borderJO);
        }
    }





    public void readXML(final XMLableReader reader) {
        super.readXML(reader);

        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            // LabelAttr carries the text and layout flags. Text starting with = is stored as a
            // Formula (for example "=A1") and other text as a plain value; a missing text
            // attribute keeps the current value.
            if (nodeName.equals("LabelAttr")) {
                // 标签特有的属性
                String text = reader.getAttrAsString("text", null);
                if (text != null) {
                    if (text.length() > 0 && text.charAt(0) == '='){
                        this.widgetValue.setValue(new Formula(text));
                    } else{
                        this.widgetValue.setValue(text);
                    }
                }
                // Missing flags read as false, matching writeXML, which writes verticalcenter and
                // noWrap only when true. A label saved with vertical centring off therefore reads
                // back off, even though the field defaults to true.
                verticalCenter = reader.getAttrAsBoolean("verticalcenter", false);
                textalign = reader.getAttrAsInt("textalign", 0);
                noWrap = reader.getAttrAsBoolean("noWrap", false);
                setAutoLine(reader.getAttrAsBoolean("autoline", false));
            } else if (nodeName.equals("LabelFont")) {
                // LabelFont tags build the font from an AWT Font's family, style and size
                // attributes, then apply the same version-based scaling as FRFont tags.
                this.font = FRFont.getInstance(new Font(reader.getAttrAsString("fontfamily", null),
                        reader.getAttrAsInt("fontstyle", 0), reader.getAttrAsInt("fontsize", 0)));
                if(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_XML_VERSION()) {
                    this.font = this.font.applySize(font.getSize() * fontRate);//修改一下原来的字体，按之前与当前的缩放比
                }
            } else if (nodeName.equals("FRFont")) {
                this.font = BaseXMLUtils.readFRFont(reader);
                if(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_XML_VERSION()) {
                    this.font = this.font.applySize(font.getSize() * fontRate);//修改一下原来的字体，按之前与当前的缩放比
                }
            } else if ("text".equals(nodeName)) {
                // A text or databinding tag replaces the whole WidgetValue rather than just its
                // value.
                this.widgetValue = new WidgetValue(reader.getElementValue());
            } else if ("databinding".equals(nodeName)) {
                this.widgetValue = new WidgetValue(DataBinding.String2DataBinding(reader.getElementValue()));
            } else if ("Background".equals(nodeName)) {
                background = BaseXMLUtils.readBackground(reader);
            } else if (nodeName.equals("border")) {
                setStyleFromReader(reader);
            }
        }
    }

    private void setStyleFromReader(XMLableReader reader) {
        // Missing attributes give no border, black colour and square corners.
        this.setBorder(reader.getAttrAsInt("style", 0));
        this.setColor(reader.getAttrAsColor("color", java.awt.Color.BLACK));
        this.setCorner(reader.getAttrAsBoolean("corner", false));
    }


    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // LabelAttr is always written; textalign and autoline are always present, and the two
        // flags appear only when they are true.
        writer.startTAG("LabelAttr");
        if (verticalCenter)
            writer.attr("verticalcenter", verticalCenter);

        writer.attr("textalign", textalign);

        if (noWrap)
            writer.attr("noWrap", noWrap);
        writer.attr("autoline", isAutoLine())
                .end();
        if (font != null) {
            BaseXMLUtils.writeFRFont(writer, this.font);
        }

        writeStyle(writer);
    }

    private void writeStyle(XMLPrintWriter writer) {
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, this.background);
        }
        // The border tag is always written. Colour is written as an RGB integer unless the field
        // holds the Color.black instance, and readXML falls back to black when the attribute is
        // absent.
        writer.startTAG("border").attr("style", border);
        if (this.color != java.awt.Color.black) {
            writer.attr("color", color.getRGB());
        }
        if (corner) {
            writer.attr("corner", corner);
        }
        writer.end();
    }


    public boolean isLabelEditor() {
        return true;
    }
    
    /**
     * Compares alignment, font, wrap flag and value on top of the superclass comparison;
     * background, border, colour, corner and autoLine are not compared.
     */
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Label && super.equals(obj) && ((Label) obj).verticalCenter == verticalCenter
                && ((Label) obj).textalign == textalign && ComparatorUtils.equals(((Label) obj).font, font)
                && ((Label) obj).noWrap == noWrap && ComparatorUtils.equals(((Label) obj).widgetValue, widgetValue);
    }

}
