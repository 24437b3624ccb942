/*
 * Base for chart glyphs that fill an outline with a background and stroke it with a border.
 * Subclasses supply the outline through getOutline4Fill, which also serves as the glyph's shape.
 * dealCondition sets background, alpha and border from conditional attributes, and draw paints
 * them in that order. The four fields hold all state; toJSONObject writes them and equals compares
 * them.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.base.background.ColorBackground;
import com.fr.base.chart.Glyph;
import com.fr.chart.base.AttrAlpha;
import com.fr.chart.base.AttrBackground;
import com.fr.chart.base.AttrBorder;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.data.condition.Result;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;

/**
 * 有填充背景和边框的图形. 子类给出填充的轮廓(getOutline4Fill).
 */
public abstract class GeneralGlyph implements Glyph {
    private static final long serialVersionUID = -2434718652006516185L;

    private Background background;
    /**
     * Opacity of the background fill only, 1 being opaque; the border is drawn without it.
     */
    private float alpha = 1.0f;
    /**
     * 0 means no border; draw skips the border for this value.
     */
    private int borderStyle = 0;
    private Color borderColor;

    public void setBackground(Background background) {
        this.background = background;
    }

    public Background getBackground() {
        return background;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setBorderStyle(int borderStyle) {
        this.borderStyle = borderStyle;
    }

    public int getBorderStyle() {
        return borderStyle;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * 填充背景所用的轮廓.
     */
    public abstract Shape getOutline4Fill();

    public Shape getShape() {
        return getOutline4Fill();
    }

    public Iterator selectableChildren() {
        return Collections.EMPTY_LIST.iterator();
    }

    /**
     * 按条件属性设置背景(没有背景属性时用颜色属性), 透明度和边框.
     */
    public void dealCondition(ConditionCollection collection, Result result, Color[] colors) {
        // Without a condition collection the current settings stay as they are.
        if (collection == null) {
            return;
        }
        // A background attribute wins over a color attribute: the color is looked up only when no
        // background attribute with a background is found, and if neither gives a value the
        // earlier background stays.
        AttrBackground attrBackground = (AttrBackground) collection.getDataSeriesCondition(AttrBackground.class, result, colors);
        if (attrBackground != null && attrBackground.getSeriesBackground() != null) {
            setBackground(attrBackground.getSeriesBackground());
        } else {
            AttrColor attrColor = (AttrColor) collection.getDataSeriesCondition(AttrColor.class, result, colors);
            if (attrColor != null && attrColor.getSeriesColor() != null) {
                setBackground(ColorBackground.getInstance(attrColor.getSeriesColor()));
            }
        }
        // Alpha and border are looked up independently of the background and replace current
        // values only when an attribute is found.
        AttrAlpha attrAlpha = (AttrAlpha) collection.getDataSeriesCondition(AttrAlpha.class, result, colors);
        if (attrAlpha != null) {
            setAlpha(attrAlpha.getAlpha());
        }
        AttrBorder attrBorder = (AttrBorder) collection.getDataSeriesCondition(AttrBorder.class, result, colors);
        if (attrBorder != null) {
            setBorderStyle(attrBorder.getBorderStyle());
            setBorderColor(attrBorder.getBorderColor());
        }
    }

    /**
     * 按透明度填充背景, 再画边框.
     */
    public void draw(Graphics g, int resolution) {
        Shape outline = getOutline4Fill();
        // A subclass with no outline draws nothing.
        if (outline == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The caller's composite and paint are saved and restored, so the alpha and border color
        // do not carry into later drawing.
        Composite oldComposite = g2d.getComposite();
        Paint oldPaint = g2d.getPaint();
        if (background != null) {
            // Alpha is clamped into 0 to 1, e.g. 1.4 becomes 1 and -0.2 becomes 0, since
            // AlphaComposite.getInstance rejects values outside that range.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0f, Math.min(1f, alpha))));
            background.paint(g2d, outline);
            g2d.setComposite(oldComposite);
        }
        // A border needs both a nonzero style and a color.
        if (borderStyle != 0 && borderColor != null) {
            g2d.setPaint(borderColor);
            GraphHelper.draw(g2d, outline, borderStyle);
        }
        g2d.setPaint(oldPaint);
    }

    /**
     * background and borderColor are omitted when null; alpha and borderStyle are always written.
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = new JSONObject();
        if (background != null) {
            js.put("background", ChartBaseUtils.background2JS(repo, background));
        }
        js.put("alpha", alpha);
        js.put("borderStyle", borderStyle);
        if (borderColor != null) {
            js.put("borderColor", StableUtils.javaColorToCSSColor(borderColor));
        }
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof GeneralGlyph
                && ComparatorUtils.equals(((GeneralGlyph) ob).background, background)
                && ((GeneralGlyph) ob).alpha == alpha
                && ((GeneralGlyph) ob).borderStyle == borderStyle
                && ComparatorUtils.equals(((GeneralGlyph) ob).borderColor, borderColor);
    }

    /**
     * The background is cloned so the copy can change without touching the original; borderColor
     * is shared, Color being immutable.
     */
    public Object clone() throws CloneNotSupportedException {
        GeneralGlyph cloned = (GeneralGlyph) super.clone();
        if (background != null) {
            cloned.background = (Background) background.clone();
        }
        return cloned;
    }
}
