/*
 * One legend entry: an optional line or marker icon in a square of ICON_SIZE, a gap, then text.
 * getPreferredSize measures that layout with the item's font, or a default FRFont when none is
 * set. The legend places the item by setting its bounds, and draw then paints icon and text inside
 * them, both centred vertically. Text, icon and the inherited state are written to JSON and
 * compared in equals.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 图例中的一项: 图标(颜色块/线/标记)加文字.
 */
public class LegendItem extends RectangleGlyph {
    private static final long serialVersionUID = -1524811385380893166L;

    public static final int ICON_SIZE = 10;
    public static final int ICON_GAP = 4;

    private String text;
    private LineMarkerIcon lineMarkerIcon;
    private FRFont font;

    public LegendItem() {
    }

    public LegendItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLineMarkerIcon(LineMarkerIcon lineMarkerIcon) {
        this.lineMarkerIcon = lineMarkerIcon;
    }

    public LineMarkerIcon getLineMarkerIcon() {
        return lineMarkerIcon;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public FRFont getFont() {
        return font;
    }

    private Font usedFont() {
        // Measuring and drawing both use this, so the measured size matches the painted text.
        return font == null ? FRFont.getInstance() : font;
    }

    /**
     * 图标, 间隙和文字所需的大小.
     */
    public Dimension2D getPreferredSize(int resolution) {
        // Measured with an identity transform, antialiasing and fractional metrics; the resolution
        // argument is not used, and null text is measured as an empty string.
        FontRenderContext frc = new FontRenderContext(null, true, true);
        Rectangle2D r = usedFont().getStringBounds(text == null ? "" : text, frc);
        java.awt.Dimension dim = new java.awt.Dimension();
        // Width is icon, gap and text; height is the taller of icon and text, e.g. text 50 wide
        // and 13 high gives 10 + 4 + 50 = 64 by 13.
        dim.setSize(ICON_SIZE + ICON_GAP + r.getWidth(), Math.max(ICON_SIZE, r.getHeight()));
        return dim;
    }

    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        // A copy of the graphics is translated to the item's origin and disposed at the end, so
        // the caller's transform and paint stay unchanged.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(bounds.getX(), bounds.getY());
        // The icon is centred vertically: bounds height 16 gives an offset of 3.
        double iconY = (bounds.getHeight() - ICON_SIZE) / 2;
        if (lineMarkerIcon != null) {
            g2d.translate(0, iconY);
            lineMarkerIcon.paint(g2d, ICON_SIZE);
            // The offset is undone so the text is placed from the item's origin.
            g2d.translate(0, -iconY);
        }
        if (text != null) {
            Font f = usedFont();
            g2d.setFont(f);
            // Text uses the font's foreground color, or black when there is none.
            if (font != null && font.getForeground() != null) {
                g2d.setPaint(font.getForeground());
            } else {
                g2d.setPaint(java.awt.Color.BLACK);
            }
            Rectangle2D r = f.getStringBounds(text, g2d.getFontRenderContext());
            // The baseline is the centred top minus r.getY(), the offset from baseline to the top
            // of the text box; height 16, text height 13 and r.getY() of -10 give 1.5 + 10 = 11.5.
            GraphHelper.drawString(g2d, text, ICON_SIZE + ICON_GAP, (bounds.getHeight() - r.getHeight()) / 2 - r.getY());
        }
        g2d.dispose();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("text", text);
        if (lineMarkerIcon != null) {
            js.put("lineMarkerIcon", lineMarkerIcon.toJSONObject(repo));
        }
        return js;
    }

    public boolean equals(Object ob) {
        // font is not compared.
        return ob instanceof LegendItem && super.equals(ob) && ComparatorUtils.equals(((LegendItem) ob).text, text)
                && ComparatorUtils.equals(((LegendItem) ob).lineMarkerIcon, lineMarkerIcon);
    }

    public Object clone() throws CloneNotSupportedException {
        LegendItem cloned = (LegendItem) super.clone();
        // The icon is cloned so the copy has its own; text and font are shared with the original.
        if (lineMarkerIcon != null) {
            cloned.lineMarkerIcon = (LineMarkerIcon) lineMarkerIcon.clone();
        }
        return cloned;
    }
}
