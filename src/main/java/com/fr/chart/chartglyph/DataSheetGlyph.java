/*
 * Draws a table of the plot's data: a header row of category names, then one row per series that
 * starts with its legend icon and name, with each category column lined up under the plot. Callers
 * fill the text with setDataWithoutLegendItems and size the area from getPrefferedSize. They must
 * call doLayout after the bounds are set, so that columnStart and unitLength match the plot before
 * draw reads them. All cell text is held as formatted strings, so the values written to JSON are
 * already formatted.
 */
package com.fr.chart.chartglyph;

import com.fr.base.GraphHelper;
import com.fr.general.FRFont;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.text.Format;

/**
 * 数据表: 画在绘图区下方的表格, 第一行为分类名, 之后每个系列一行(行首为图例项和系列名), 各列与分类对齐.
 */
public class DataSheetGlyph extends RectangleGlyph {
    private static final long serialVersionUID = -3285432669716307521L;

    /**
     * Gap in pixels around cell text and the legend icon; each row is the text height plus twice
     * this.
     */
    private static final double PADDING = 3;

    private LegendItem[] legendItems;
    private FRFont font;
    private Format format;
    private int unitLength;
    /**
     * These start as empty arrays so draw and toJSONObject work before any data is set.
     */
    private String[] categoryNames = new String[0];
    private String[] seriesNames = new String[0];
    private String[][] values = new String[0][];
    /** 各列的左边位置(相对本区域), 由 doLayout 按绘图区对齐 */
    private double firstColumnWidth;
    /**
     * Offset of the first category column from this glyph's left edge; firstColumnWidth is the
     * same value clamped at 0, and it bounds the series-name cell.
     */
    private double columnStart;

    public DataSheetGlyph() {
        this(new LegendItem[0]);
    }

    public DataSheetGlyph(LegendItem[] legendItems) {
        this.legendItems = legendItems == null ? new LegendItem[0] : legendItems;
    }

    public void setFont(FRFont font) {
        this.font = font;
    }

    public FRFont getFont() {
        return font;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }

    /**
     * 每个分类列的宽度.
     */
    public void setUnitLength(int unitLength) {
        this.unitLength = unitLength;
    }

    public int getUnitLength() {
        return unitLength;
    }

    /**
     * 从绘图区取得分类名, 系列名和值(图例项保持不变).
     */
    public void setDataWithoutLegendItems(PlotGlyph plotGlyph) {
        if (plotGlyph == null) {
            categoryNames = new String[0];
            seriesNames = new String[0];
            values = new String[0][];
            return;
        }
        int categoryCount = plotGlyph.getCategoryCount();
        int seriesCount = plotGlyph.getSeriesSize();
        categoryNames = new String[categoryCount];
        seriesNames = new String[seriesCount];
        values = new String[seriesCount][categoryCount];
        for (int s = 0; s < seriesCount; s++) {
            DataSeries series = plotGlyph.getSeries(s);
            seriesNames[s] = series.getSeriesName() == null ? "" : series.getSeriesName();
            for (int c = 0; c < categoryCount; c++) {
                DataPoint point = series.getDataPoint(c);
                // A category's name comes from the first series that has a non-null name for that
                // column; later series cannot override it.
                if (categoryNames[c] == null && point.getCategoryName() != null) {
                    categoryNames[c] = point.getCategoryName();
                }
                // Null values become empty cells, which drawCell skips.
                values[s][c] = point.isValueIsNull() ? "" : formatValue(point.getValue());
            }
        }
        // Columns where no series gave a name get an empty header instead of null, so JSONArray
        // and drawing always see strings.
        for (int c = 0; c < categoryCount; c++) {
            if (categoryNames[c] == null) {
                categoryNames[c] = "";
            }
        }
    }

    /**
     * Uses the configured Format when it accepts a Double. Otherwise whole numbers print without a
     * decimal part, so 12.0 gives "12" and 12.5 gives "12.5".
     */
    private String formatValue(double value) {
        if (format != null) {
            try {
                return format.format(new Double(value));
            } catch (IllegalArgumentException e) {
                // 格式不适用于数字
            }
        }
        // The magnitude check keeps the long cast in range; larger whole numbers fall through to
        // Double's own text, such as 1.0E20.
        if (value == Math.rint(value) && Math.abs(value) < Long.MAX_VALUE) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    private Font usedFont() {
        return font == null ? FRFont.getInstance() : font;
    }

    private double getRowHeight() {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        // The height covers the taller of a sample string's bounds and the legend icon, plus
        // padding above and below; the sample has both an ascender and a descender.
        return Math.max(usedFont().getStringBounds("Ag", frc).getHeight(), LegendItem.ICON_SIZE) + 2 * PADDING;
    }

    private double getHeaderWidth() {
        FontRenderContext frc = new FontRenderContext(null, true, true);
        double width = 0;
        for (int i = 0; i < seriesNames.length; i++) {
            width = Math.max(width, usedFont().getStringBounds(seriesNames[i], frc).getWidth());
        }
        // Widest series name plus icon, gap and padding on both sides; with no series it is only
        // icon, gap and padding.
        return width + LegendItem.ICON_SIZE + LegendItem.ICON_GAP + 2 * PADDING;
    }

    /**
     * 所需大小: 宽为行首(图例和系列名)的宽度, 高为(系列数+1)行.
     */
    public Dimension2D getPrefferedSize(ChartGlyph chartGlyph, int resolution) {
        java.awt.Dimension dim = new java.awt.Dimension();
        // The height counts the header row as well, so three series give four rows.
        dim.setSize(getHeaderWidth(), getRowHeight() * (seriesNames.length + 1));
        return dim;
    }

    /**
     * 按绘图区分类轴的位置对齐各列.
     */
    public void doLayout(PlotGlyph plotGlyph) {
        Rectangle2D bounds = getBounds();
        Rectangle2D plotBounds = plotGlyph == null ? null : plotGlyph.getBounds();
        if (bounds == null) {
            return;
        }
        if (plotBounds != null) {
            // Columns start where the plot starts, measured from this glyph's left edge, so
            // category cells line up under the plot area.
            columnStart = plotBounds.getX() - bounds.getX();
        } else {
            // Without a plot, the category columns start right after the header column.
            columnStart = getHeaderWidth();
        }
        firstColumnWidth = Math.max(0, columnStart);
        if (unitLength <= 0 && categoryNames.length > 0) {
            // This is computed only when no width was set: the space right of columnStart is split
            // evenly. For example, width 500, columnStart 100 and 4 categories give 100 per
            // column; integer truncation may leave a few pixels unused.
            unitLength = (int) ((bounds.getWidth() - columnStart) / categoryNames.length);
        }
    }

    public void draw(Graphics g, int resolution) {
        Rectangle2D bounds = getBounds();
        if (bounds == null) {
            return;
        }
        super.draw(g, resolution);
        // Drawing goes to a copy translated to the glyph's origin, so all coordinates below are
        // relative to the bounds and the caller's Graphics keeps its state.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(bounds.getX(), bounds.getY());
        Font f = usedFont();
        g2d.setFont(f);
        double rowHeight = getRowHeight();
        Color lineColor = getBorderColor() == null ? Color.GRAY : getBorderColor();
        int rows = seriesNames.length + 1;
        // rows + 1 horizontal lines frame every row, spanning from the left edge to the end of the
        // last category column.
        for (int r = 0; r <= rows; r++) {
            g2d.setPaint(lineColor);
            GraphHelper.drawLine(g2d, 0, r * rowHeight, columnStart + unitLength * categoryNames.length, r * rowHeight);
        }
        // Vertical lines start at columnStart, one per category edge; the header column gets no
        // inner divider.
        for (int c = 0; c <= categoryNames.length; c++) {
            double x = columnStart + c * unitLength;
            GraphHelper.drawLine(g2d, x, 0, x, rows * rowHeight);
        }
        Color textColor = font != null && font.getForeground() != null ? font.getForeground() : Color.BLACK;
        g2d.setPaint(textColor);
        for (int c = 0; c < categoryNames.length; c++) {
            drawCell(g2d, categoryNames[c], columnStart + c * unitLength, 0, unitLength, rowHeight);
        }
        for (int s = 0; s < seriesNames.length; s++) {
            double y = (s + 1) * rowHeight;
            // A series without a matching legend item or icon shows only its name.
            if (s < legendItems.length && legendItems[s].getLineMarkerIcon() != null) {
                Graphics2D ig = (Graphics2D) g2d.create();
                ig.translate(PADDING, y + (rowHeight - LegendItem.ICON_SIZE) / 2);
                legendItems[s].getLineMarkerIcon().paint(ig, LegendItem.ICON_SIZE);
                ig.dispose();
            }
            g2d.setPaint(textColor);
            drawCell(g2d, seriesNames[s], PADDING + LegendItem.ICON_SIZE + LegendItem.ICON_GAP, y,
                    firstColumnWidth - LegendItem.ICON_SIZE - LegendItem.ICON_GAP - PADDING, rowHeight);
            // Bounded by both lengths so that a shorter values row does not overrun.
            for (int c = 0; c < categoryNames.length && c < values[s].length; c++) {
                drawCell(g2d, values[s][c], columnStart + c * unitLength, y, unitLength, rowHeight);
            }
        }
        g2d.dispose();
    }

    private static void drawCell(Graphics2D g2d, String text, double x, double y, double width, double height) {
        if (text == null || text.length() == 0) {
            return;
        }
        Rectangle2D r = g2d.getFont().getStringBounds(text, g2d.getFontRenderContext());
        // Text is centred in the cell, but when it is wider than the cell it still starts PADDING
        // from the left edge.
        double tx = x + Math.max(PADDING, (width - r.getWidth()) / 2);
        // Subtracting the bounds' y, which is negative above the baseline, turns the centred top
        // into a baseline position.
        double ty = y + (height - r.getHeight()) / 2 - r.getY();
        GraphHelper.drawString(g2d, text, tx, ty);
    }

    /**
     * Serializes the layout results and the already formatted strings, so columnStart only means
     * something after doLayout has run.
     */
    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        js.put("unitLength", unitLength);
        js.put("columnStart", columnStart);
        js.put("categoryNames", new JSONArray(categoryNames));
        js.put("seriesNames", new JSONArray(seriesNames));
        JSONArray ja = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            ja.put(new JSONArray(values[i]));
        }
        js.put("values", ja);
        JSONArray items = new JSONArray();
        for (int i = 0; i < legendItems.length; i++) {
            items.put(legendItems[i].toJSONObject(repo));
        }
        js.put("legendItems", items);
        return js;
    }

    public boolean equals(Object ob) {
        // Equality ignores values, legend items, font and format.
        return ob instanceof DataSheetGlyph && super.equals(ob) && ((DataSheetGlyph) ob).unitLength == unitLength
                && java.util.Arrays.equals(((DataSheetGlyph) ob).categoryNames, categoryNames)
                && java.util.Arrays.equals(((DataSheetGlyph) ob).seriesNames, seriesNames);
    }
}
