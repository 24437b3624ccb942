package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.ChartBaseUtils;
import com.fr.general.ComparatorUtils;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * 甘特图: y轴为步骤(分类, 从上往下), x轴为日期; 每个项目(系列)每个步骤画计划和实际两根横条,
 * 实际横条中按进度画出已完成的部分. 数据不完整时只画一张错误图片.
 */
public class GanttPlotGlyph extends BarPlotGlyph {
    private static final long serialVersionUID = -4416018347155649773L;

    private static final int BAR_NUMBER = 2;

    private BufferedImage errorImage;
    private String errorToopTip;

    public GanttPlotGlyph() {
        setHorizontal(true);
    }

    public void setErrorImage(BufferedImage errorImage) {
        this.errorImage = errorImage;
    }

    public BufferedImage getErrorImage() {
        return errorImage;
    }

    public void setErrorToopTip(String errorToopTip) {
        this.errorToopTip = errorToopTip;
    }

    public String getErrorToopTip() {
        return errorToopTip;
    }

    public void layoutDataSeriesGlyph(int resolution) {
        if (errorImage != null || getxAxisGlyph() == null || getyAxisGlyph() == null) {
            return;
        }
        Color[] colors = createColors4Series();
        for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
            DataSeries dataSeries = getSeries(seriesIndex);
            for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
                DataPoint dataPoint = dataSeries.getDataPoint(i);
                if (dataPoint.isValueIsNull() || !(dataPoint instanceof DataPoint4Gantt)) {
                    continue;
                }
                layoutGanttPoint((DataPoint4Gantt) dataPoint, colors, resolution);
            }
        }
        dealLabelBoundsInOrder();
    }

    private void layoutGanttPoint(DataPoint4Gantt point, Color[] colors, int resolution) {
        int categoryIndex = point.getCategoryIndex();
        ShapeGlyph colorGlyph = new ShapeGlyph();
        colorGlyph.dealCondition(getConditionCollection(), point, colors);
        Color color = colorGlyph.getBackground() instanceof ColorBackground
                ? ((ColorBackground) colorGlyph.getBackground()).getColor() : Color.GRAY;

        GeneralPath all = new GeneralPath();
        Rectangle2D plan = getBarShape4GanttPlot(point.getPlanStart(), point.getPlanEnd(), categoryIndex,
                getyAxisGlyph(), getxAxisGlyph(), BAR_NUMBER, 0);
        GanttBarGlyph glyph = new GanttBarGlyph();
        glyph.add(plan, ChartBaseUtils.saturationDown(color));
        all.append(plan, false);
        if (point.getRealStart() >= 0) {
            double realEnd = point.getRealEnd() >= 0 ? point.getRealEnd() : point.getRealStart();
            Rectangle2D real = getBarShape4GanttPlot(point.getRealStart(), realEnd, categoryIndex,
                    getyAxisGlyph(), getxAxisGlyph(), BAR_NUMBER, 1);
            glyph.add(real, color);
            all.append(real, false);
            if (point.getProgress() > 0) {
                double progress = Math.min(1, point.getProgress());
                glyph.add(new Rectangle2D.Double(real.getX(), real.getY() + real.getHeight() / 4,
                        real.getWidth() * progress, real.getHeight() / 2), color.darker());
            }
        }
        point.setDrawImpl(glyph);
        point.setShape(all.getBounds2D());
        dealDataPointLabel(point, resolution);
    }

    protected Rectangle2D getLabelBoundsInVertical(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
    }

    protected Rectangle2D getLabelBoundsInHorizontal(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
        double w = labelPreDim.getWidth();
        double h = labelPreDim.getHeight();
        return new Rectangle2D.Double(dataPointRect.getMaxX() + 2, dataPointRect.getCenterY() - h / 2, w, h);
    }

    public void draw(Graphics g, int resolution) {
        if (errorImage == null) {
            super.draw(g, resolution);
            return;
        }
        drawInfo(g);
        Rectangle2D bounds = getBounds();
        if (bounds != null) {
            int x = (int) (bounds.getCenterX() - errorImage.getWidth() / 2.0);
            int y = (int) (bounds.getCenterY() - errorImage.getHeight() / 2.0);
            ((Graphics2D) g).drawImage(errorImage, x, y, null);
        }
    }

    public String getPlotGlyphType() {
        return "GanttPlotGlyph";
    }

    public JSONObject toJSONObject(Repository repo) throws JSONException {
        JSONObject js = super.toJSONObject(repo);
        if (errorToopTip != null) {
            js.put("errorToopTip", errorToopTip);
        }
        js.put("hasError", errorImage != null);
        return js;
    }

    public boolean equals(Object ob) {
        return ob instanceof GanttPlotGlyph && super.equals(ob)
                && ComparatorUtils.equals(((GanttPlotGlyph) ob).errorToopTip, errorToopTip);
    }

    /**
     * 一个甘特数据点的几根横条.
     */
    private static class GanttBarGlyph extends SpecialGlyph {
        private static final long serialVersionUID = 3925374021906611785L;

        private java.util.List rects = new java.util.ArrayList();
        private java.util.List colors = new java.util.ArrayList();

        void add(Rectangle2D rect, Color color) {
            rects.add(rect);
            colors.add(color);
        }

        public void draw(Graphics g, int resolution) {
            Graphics2D g2d = (Graphics2D) g;
            for (int i = 0; i < rects.size(); i++) {
                g2d.setPaint((Color) colors.get(i));
                g2d.fill((Rectangle2D) rects.get(i));
            }
        }

        public java.awt.Shape getShape() {
            GeneralPath path = new GeneralPath();
            for (int i = 0; i < rects.size(); i++) {
                path.append((Rectangle2D) rects.get(i), false);
            }
            return path;
        }
    }
}
