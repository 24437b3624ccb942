/*
 * Sizes, places and draws a chart legend made of LegendItem entries.
 * layoutLegendAndRefreshChartBounds must run before draw. It measures the items, sets the legend
 * bounds on the chosen side, shrinks the chart bounds it is given by that size plus the gap, and
 * lays out each item relative to the legend's top-left corner. draw paints the background and
 * border from RectangleGlyph, then the items that fit. setFont and setGeneralInfo push the font
 * and appearance onto the items and the glyph.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;
import com.fr.general.FRFont;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * 图例: 一组图例项, 放在图表的上(1), 左(2), 下(3), 右(4, 默认)或右上角(5).
 * 上下时各项横向排列(放不下时换行), 左右时竖向排列.
 */
public class LegendGlyph extends RectangleGlyph {
    private static final long serialVersionUID = 2743592066669575585L;

    public static final int TOP = 1;
    public static final int LEFT = 2;
    public static final int BOTTOM = 3;
    public static final int RIGHT = 4;
    public static final int RIGHT_TOP = 5;

    /**
     * Inner margin on each side of the legend.
     */
    private static final double PADDING = 4;
    /**
     * Gap between items in a row; half of it separates rows and vertically stacked items.
     */
    private static final double ITEM_GAP = 8;

    /**
     * Never null: the constructors replace null with an empty array.
     */
    private LegendItem[] items;
    private FRFont font;
    private GeneralInfo generalInfo;
    private int position = RIGHT;
    private boolean isVisible = true;

    public LegendGlyph() {
        this(new LegendItem[0]);
    }

    public LegendGlyph(LegendItem[] items) {
        this.items = items == null ? new LegendItem[0] : items;
    }

    public LegendItem[] getItems() {
        return items;
    }

    public void setFont(FRFont font) {
        this.font = font;
        // Existing items get the font too, since each item measures and draws with its own font.
        for (int i = 0; i < items.length; i++) {
            items[i].setFont(font);
        }
    }

    public FRFont getFont() {
        return font;
    }

    /**
     * 使用图例属性的背景, 边框和透明度.
     */
    public void setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
        if (generalInfo != null) {
            // install copies the info's background, border and alpha onto this glyph now; later
            // changes to the info need another setGeneralInfo call.
            generalInfo.install(this);
        }
    }

    public GeneralInfo getGeneralInfo() {
        return generalInfo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean isVisible() {
        return isVisible;
    }

    private boolean isVertical() {
        // RIGHT_TOP stacks items vertically like LEFT and RIGHT.
        return position == LEFT || position == RIGHT || position == RIGHT_TOP;
    }

    /**
     * 按位置放好图例, 并从图表的剩余区域中去掉图例和间隙所占的部分.
     */
    public void layoutLegendAndRefreshChartBounds(Rectangle2D chartBounds, double widthGap, double heightGap, int resolution) {
        // With no items the legend has no bounds, so draw paints nothing and the chart bounds stay
        // untouched.
        if (items.length == 0) {
            setBounds(null);
            return;
        }
        double width;
        double height;
        if (isVertical()) {
            // Vertical size: width is the widest item and height the sum of item heights with half
            // a gap between neighbours; items 60 by 12 and 80 by 14 give width 80 and height 4 +
            // 12 + 14 + 4 = 34 before the caps and padding below.
            width = 0;
            height = PADDING;
            for (int i = 0; i < items.length; i++) {
                Dimension2D d = items[i].getPreferredSize(resolution);
                width = Math.max(width, d.getWidth());
                height += d.getHeight() + (i > 0 ? ITEM_GAP / 2 : 0);
            }
            // Width gets padding on both sides and is capped at half the chart width; height gets
            // the bottom padding and is capped at the chart height.
            width = Math.min(width + 2 * PADDING, chartBounds.getWidth() / 2);
            height = Math.min(height + PADDING, chartBounds.getHeight());
        } else {
            // Horizontal size: items are packed into rows within the chart width; a new row starts
            // when the next item would pass the right padding, unless the row is still empty, so
            // an item wider than the chart still gets its own row.
            double maxWidth = chartBounds.getWidth();
            double rowWidth = PADDING;
            double rowHeight = 0;
            height = PADDING;
            for (int i = 0; i < items.length; i++) {
                Dimension2D d = items[i].getPreferredSize(resolution);
                if (rowWidth + d.getWidth() + PADDING > maxWidth && rowWidth > PADDING) {
                    height += rowHeight + ITEM_GAP / 2;
                    rowWidth = PADDING;
                    rowHeight = 0;
                }
                rowWidth += d.getWidth() + ITEM_GAP;
                rowHeight = Math.max(rowHeight, d.getHeight());
            }
            // Height is capped at half the chart height.
            height = Math.min(height + rowHeight + PADDING, chartBounds.getHeight() / 2);
            width = maxWidth;
            // Width is the one-row length of all items plus padding, capped at the chart width:
            // items 60 and 80 wide give 68 + 88 - 8 + 8 = 156.
            double usedWidth = 0;
            for (int i = 0; i < items.length; i++) {
                usedWidth += items[i].getPreferredSize(resolution).getWidth() + ITEM_GAP;
            }
            width = Math.min(maxWidth, usedWidth - ITEM_GAP + 2 * PADDING);
        }
        double x;
        double y;
        // The legend takes its slot and chartBounds is changed in place to what remains; e.g. TOP
        // with chart y 0, height 400, legend height 38 and heightGap 10 moves the chart to y 48
        // with height 352.
        switch (position) {
            case TOP:
                x = chartBounds.getX() + (chartBounds.getWidth() - width) / 2;
                y = chartBounds.getY();
                chartBounds.setRect(chartBounds.getX(), y + height + heightGap, chartBounds.getWidth(), chartBounds.getHeight() - height - heightGap);
                break;
            case BOTTOM:
                x = chartBounds.getX() + (chartBounds.getWidth() - width) / 2;
                // The legend sits at the bottom edge; the chart keeps its y and only loses height.
                y = chartBounds.getMaxY() - height;
                chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth(), chartBounds.getHeight() - height - heightGap);
                break;
            case LEFT:
                x = chartBounds.getX();
                y = chartBounds.getY() + (chartBounds.getHeight() - height) / 2;
                chartBounds.setRect(x + width + widthGap, chartBounds.getY(), chartBounds.getWidth() - width - widthGap, chartBounds.getHeight());
                break;
            // RIGHT_TOP sits in the top-right corner but takes the same width from the chart as
            // RIGHT.
            case RIGHT_TOP:
                x = chartBounds.getMaxX() - width;
                y = chartBounds.getY();
                chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth() - width - widthGap, chartBounds.getHeight());
                break;
            // Any other value, RIGHT included, puts the legend at the right edge, centred
            // vertically.
            default:
                x = chartBounds.getMaxX() - width;
                y = chartBounds.getY() + (chartBounds.getHeight() - height) / 2;
                chartBounds.setRect(chartBounds.getX(), chartBounds.getY(), chartBounds.getWidth() - width - widthGap, chartBounds.getHeight());
        }
        setBounds(new Rectangle2D.Double(x, y, width, height));
        // Items are laid out only after the legend bounds are set, because layoutItems reads them.
        layoutItems(resolution);
    }

    /**
     * Item bounds are relative to the legend's top-left corner, which draw translates to.
     * Horizontal packing repeats the row rule of the size pass, but against the final legend
     * width.
     */
    private void layoutItems(int resolution) {
        Rectangle2D bounds = getBounds();
        double x = PADDING;
        double y = PADDING;
        double rowHeight = 0;
        for (int i = 0; i < items.length; i++) {
            Dimension2D d = items[i].getPreferredSize(resolution);
            if (isVertical()) {
                // In a vertical legend an item is narrowed to the inner width, which matters when
                // the legend width was capped at half the chart.
                items[i].setBounds(new Rectangle2D.Double(x, y, Math.min(d.getWidth(), bounds.getWidth() - 2 * PADDING), d.getHeight()));
                y += d.getHeight() + ITEM_GAP / 2;
            } else {
                if (x + d.getWidth() + PADDING > bounds.getWidth() && x > PADDING) {
                    x = PADDING;
                    y += rowHeight + ITEM_GAP / 2;
                    rowHeight = 0;
                }
                items[i].setBounds(new Rectangle2D.Double(x, y, d.getWidth(), d.getHeight()));
                x += d.getWidth() + ITEM_GAP;
                rowHeight = Math.max(rowHeight, d.getHeight());
            }
        }
    }

    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        if (!isVisible || bounds == null) {
            return;
        }
        super.draw(g, resolution);
        // A translated copy of the graphics puts the legend-relative item bounds in place, and
        // disposing it leaves the caller's transform unchanged.
        Graphics g2 = g.create();
        g2.translate((int) Math.round(bounds.getX()), (int) Math.round(bounds.getY()));
        for (int i = 0; i < items.length; i++) {
            Rectangle2D r = items[i].getBounds();
            // Items with no bounds, or whose bottom passes the legend height by more than one unit
            // (as when the height was capped), are not drawn.
            if (r != null && r.getMaxY() <= bounds.getHeight() + 1) {
                items[i].draw(g2, resolution);
            }
        }
        g2.dispose();
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("position", position);
        js.put("visible", isVisible);
        JSONArray ja = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            ja.put(items[i].toJSONObject(repo));
        }
        js.put("items", ja);
        return js;
    }

    public boolean equals(Object ob) {
        // font and generalInfo are not compared.
        if (!(ob instanceof LegendGlyph) || !super.equals(ob)) {
            return false;
        }
        LegendGlyph other = (LegendGlyph) ob;
        if (other.items.length != items.length || other.position != position || other.isVisible != isVisible) {
            return false;
        }
        for (int i = 0; i < items.length; i++) {
            if (!ComparatorUtils.equals(other.items[i], items[i])) {
                return false;
            }
        }
        return true;
    }

    public Object clone() throws CloneNotSupportedException {
        // Items are cloned one by one so the copy's items can be laid out without moving the
        // original's.
        LegendGlyph cloned = (LegendGlyph) super.clone();
        cloned.items = new LegendItem[items.length];
        for (int i = 0; i < items.length; i++) {
            cloned.items[i] = (LegendItem) items[i].clone();
        }
        return cloned;
    }
}
