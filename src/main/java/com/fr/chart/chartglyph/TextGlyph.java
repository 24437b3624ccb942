/*
 * Holds a string and its TextAttr for a rectangular chart element such as a label or title.
 * preferredDimension measures the text with its rotation so a caller can size the bounds, and draw
 * then paints the inherited rectangle followed by the text inside getBounds().
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.GlyphUtils;
import com.fr.chart.base.TextAttr;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;

/**
 * 一段文字(数据点标签, 标题等), 按文字属性画在区域内.
 */
public class TextGlyph extends RectangleGlyph {
    private static final long serialVersionUID = -4738924367417216361L;

    private String text;
    /**
     * Starts as a default TextAttr; setTextAttr and the three-argument constructor can replace it,
     * even with null, which toJSONObject and clone both allow for.
     */
    private TextAttr textAttr = new TextAttr();

    public TextGlyph() {
    }

    public TextGlyph(String text) {
        this.text = text;
    }

    public TextGlyph(String text, TextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTextAttr(TextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public TextAttr getTextAttr() {
        return textAttr;
    }

    /**
     * 文字(含旋转)所需的大小.
     */
    public Dimension2D preferredDimension(int resolution) {
        return GlyphUtils.calculateTextDimensionWithRotation(text, textAttr, resolution);
    }

    public void draw(Graphics g, int resolution) {
        // The inherited drawing comes first so the text lands on top of it.
        super.draw(g, resolution);
        GlyphUtils.drawStrings(g, text, textAttr, getBounds(), resolution);
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("text", text);
        // A null textAttr leaves the key out instead of failing.
        if (textAttr != null) {
            js.put("textAttr", textAttr.toJSONObject());
        }
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof TextGlyph && super.equals(ob) && ComparatorUtils.equals(((TextGlyph) ob).text, text)
                && ComparatorUtils.equals(((TextGlyph) ob).textAttr, textAttr);
    }

    public Object clone() throws CloneNotSupportedException {
        TextGlyph cloned = (TextGlyph) super.clone();
        if (textAttr != null) {
            // The attributes are cloned so that editing the copy's TextAttr leaves the original
            // unchanged; the immutable text string is shared.
            cloned.textAttr = (TextAttr) textAttr.clone();
        }
        return cloned;
    }
}
