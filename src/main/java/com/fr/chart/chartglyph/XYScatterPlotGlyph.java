/*
 * Lays out an XY chart that draws a square marker at each non-null data point and joins the points
 * with either straight segments or a curve, chosen by isCurve. layoutDataSeriesGlyph walks every
 * series and maps each point to pixels: x through the x axis, y through getStartY. It records
 * those pixel pairs for trend-line fitting, extends the series path, attaches a marker and places
 * the point's label. Only after every series is done does it resolve label overlaps. The isCurve
 * flag also takes part in equals and is written to the JSON output.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 既有散点，又有线的XY图
 * 
 * 
 */
public class XYScatterPlotGlyph extends RectanglePlotGlyph {

	private static final long serialVersionUID = 64495889773358205L;

	/**
	 * Half the marker's side length, so each marker is a 10 by 10 square centred on its point; a
	 * point at (100, 50) gets the rectangle from (95, 45) with width and height 10.
	 */
	private static final double MARKER_SIZE = 5;

	private boolean isCurve = false;

	public XYScatterPlotGlyph() {
	}

	public void setCurve(boolean b) {
		isCurve = b;
	}

	/**
	 * 填充数据系列部分的图形属性.
	 * 
	 * 
	 */
	public void layoutDataSeriesGlyph(int resolution) {

		int seriesCount = getSeriesSize();
		for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
			DataSeries dataSeries = getSeries(seriesIndex);

			// The arrays are sized to the non-null points only, and the counter is then reset so
			// it serves as the write index; with 5 points of which 2 are null, both arrays have
			// length 3 and are filled exactly.
			int lineDataCount = calculateLineDataCount(dataSeries);
			double[] xVal = new double[lineDataCount];
			double[] yVal = new double[lineDataCount];
			lineDataCount = 0;

			GeneralPath linePaths = new GeneralPath();
			GeneralPath curvePaths = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			boolean isStartPoint = true;
			for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
				DataPoint4XY dataPoint = (DataPoint4XY) dataSeries
						.getDataPoint(categoryIndex);
				if (dataPoint.isValueIsNull()) {
					// When null values break the line, the next non-null point starts a new
					// subpath; otherwise the line bridges straight over the gap.
					if (isNullValueBreak()) {
						isStartPoint = true;
					}
				} else {
					float point_x = (float) this.getxAxisGlyph().getPoint2D(
							dataPoint.getX()).getX();
					float point_y = (float) getStartY(dataPoint);

					xVal[lineDataCount] = point_x;
					yVal[lineDataCount] = point_y;
					lineDataCount++;

					isStartPoint = movePathAndMakeSureIsStartPoint(curvePaths,
							linePaths, isStartPoint, point_x, point_y);

					makeSureGlyph4Draw(dataPoint, point_x, point_y);
					//根据点标签的位置，获取点标签的绘制区域
					dealDataPointLabel(dataPoint, resolution);
				}
			}
			if (isCurve) {
				dealCurveLinePath(linePaths, curvePaths, dataSeries);
			} else { // 非曲线
				dealCommonLinePath(linePaths, dataSeries);
			}

			// 为趋势线做曲线拟合
			trendLineFitting(xVal, yVal, dataSeries);
		}

		// 处理点标签的重叠
		dealLabelBoundsInOrder();
	}

	protected double getStartY(DataPoint dataPoint) {

		AxisGlyph axisGlyph = this.getyAxisGlyph();
		// Without a y axis every point is placed at y = 0.
		if (axisGlyph == null) {
			return 0;
		}

		if (axisGlyph.getBounds() == null) {
			return axisGlyph.getPoint2D(dataPoint.getValue()).getY();
		}

		// Axis positions are relative to the axis bounds, so the bounds' top is added to get plot
		// coordinates; an axis value of 30 inside bounds starting at y = 20 gives 50.
		return axisGlyph.getBounds().getY()
				+ axisGlyph.getPoint2D(dataPoint.getValue()).getY();
	}

	protected Rectangle2D getDataPointLabelBoundsWithPosition(
			Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
		return getDataPointLabelBoundsWithPosition4Line(labelPreDim,
				dataPointRect, position);
	}

	/**
	 * 获取线数据个数
	 */
	private int calculateLineDataCount(DataSeries series) {
		int lineDataCount = 0;
		for (int i = 0; i < series.getDataPointCount(); i++) {
			if (!series.getDataPoint(i).isValueIsNull()) {
				lineDataCount++;
			}
		}

		return lineDataCount;
	}

	/**
	 * 确定起始点
	 */
	private boolean movePathAndMakeSureIsStartPoint(GeneralPath curvePaths,
			GeneralPath linePaths, boolean isStart, float point_x, float point_y) {
		// In curve mode a start point first passes the segment gathered so far in curvePaths to
		// ChartUtils.curveTo together with linePaths, then restarts both paths at this point;
		// later points only extend curvePaths until the curve is finished after the loop.
		if (isCurve) {
			if (isStart) {
				// 曲线
				ChartUtils.curveTo(linePaths, curvePaths);

				curvePaths.reset();
				curvePaths.moveTo(point_x, point_y);
				linePaths.moveTo(point_x, point_y);
				isStart = false;
			} else {
				curvePaths.lineTo(point_x, point_y);
			}

		} else {
			// 普通的折线
			if (isStart) {
				linePaths.moveTo(point_x, point_y);
				isStart = false;
			} else {
				linePaths.lineTo(point_x, point_y);
			}
		}

		// Always false after a point is added, so a new subpath begins only when the caller resets
		// the flag on a null break.
		return isStart;
	}

	private void makeSureGlyph4Draw(DataPoint dataPoint, float point_x,
			float point_y) {
		// 画点
		MarkerGlyph markerGlyph = new MarkerGlyph();
		// The marker's look comes from the plot's conditions and the series colours for this data
		// point.
		markerGlyph.dealCondition4Line(this.getConditionCollection(),
				dataPoint, createColors4Series());
		markerGlyph.setShape(new Rectangle2D.Double(point_x - MARKER_SIZE,
				point_y - MARKER_SIZE, 2 * MARKER_SIZE, 2 * MARKER_SIZE));

		dataPoint.setDrawImpl(markerGlyph);
	}

	public boolean equals(Object ob) {
		return ob instanceof XYScatterPlotGlyph && super.equals(ob)
				&& ((XYScatterPlotGlyph) ob).isCurve == this.isCurve;
	}

	/**
	 * 克隆
	 * 
	 * @return 被克隆的对象
	 * @throws CloneNotSupportedException
	 *             如果克隆过程中遇到了不能克隆的数据类型，则报错
	 */
	public Object clone() throws CloneNotSupportedException {
		XYScatterPlotGlyph plotGlyph = (XYScatterPlotGlyph) super.clone();

		return plotGlyph;
	}

	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js = super.toJSONObject(repo);

		js.put("isCurve", isCurve);

		return js;
	}

	/**
	 * 得到Plot的类型
	 * 
	 * @return Plot的类型
	 */
	@Override
	public String getPlotGlyphType() {
		return "XYScatterPlotGlyph";
	}

}
