/*
 * Lays out the data series of a line chart. For each series it turns category values into points
 * in plot coordinates, builds the line path, and attaches a square marker and a label to every
 * drawn point. One pass collects the points, builds the path and feeds the trend-line fit. The
 * path then goes to a curve or a straight-line finishing step, chosen by isCurve. isStartPoint is
 * shared between that pass and the per-point path builder, so each series must be handled from
 * start to end before the next one begins.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

public class LinePlotGlyph extends CategoryPlotGlyph {
	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -1824689734124193168L;
	/**
	 * Half the side of the square marker shape. A point at (100, 50) gets the marker rectangle
	 * (95, 45, 10, 10).
	 */
	private static final double MARKERRAD = 5;
	
	private boolean isCurve = false;//新添加的折线,是否平滑处理
	/**
	 * Set to true at the start of each series, and after a null value when null values break the
	 * line. The next point then starts a new subpath with moveTo.
	 */
	private boolean isStartPoint = true;// 是否为构造子路径时的第一个点
		
	/**
	 * 折线图曲线点绘制判断
	 * @param isCurve 是否曲线
	 */
	public void setCurve(boolean isCurve) {
		this.isCurve = isCurve;
	}
	
	
	@Override
	public void layoutDataSeriesGlyph(int resolution) {
		// Series are laid out one at a time because they share isStartPoint. Labels are placed
		// only after every series has its points.
		for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
			dealLine4PlotGlyph(getSeries(seriesIndex), this, getxAxisGlyph(), getSeriesAxisGlyph(seriesIndex), resolution);
		}
		dealLabelBoundsInOrder();
	}
	
	/**
	 * 默认都是叠加折线图
	 * @param dataSeries
	 * @param categoryPlotGlyph
	 * @param xAxisGlyph
	 * @param yAxisGlyph
	 */
	public void dealLine4PlotGlyph(DataSeries dataSeries, CategoryPlotGlyph categoryPlotGlyph, AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, int resolution){
		// linePaths receives the outline. While isCurve is on, curvePaths gathers the straight
		// points of the current segment.
		GeneralPath linePaths = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		GeneralPath curvePaths = new GeneralPath(GeneralPath.WIND_NON_ZERO);//填充path
		
		dealLine4AllSeries(dataSeries, categoryPlotGlyph, xAxisGlyph, yAxisGlyph, linePaths, curvePaths, resolution);
		
		if(isCurve){
			dealCurveLinePath(linePaths, curvePaths, dataSeries);
		}else{
			dealCommonLinePath(linePaths, dataSeries);
		}
	}
	
	private void dealLine4AllSeries(DataSeries dataSeries, CategoryPlotGlyph categoryPlotGlyph, AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, GeneralPath linePaths, GeneralPath curvePaths, int resolution) {
		// The count of non-null points sets the array size. Points later skipped for lying outside
		// the plot leave slots empty, and copyOf trims these before fitting. With 5 points, one
		// null and one out of bounds, the arrays hold 4 slots and 3 values are passed on.
		int lineDataCount = calculateLineDataCount(dataSeries);
		double[] xVal = new double[lineDataCount];
		double[] yVal = new double[lineDataCount];
		
		lineDataCount = 0;
		isStartPoint = true;
		for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
			DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
			if (dataPoint.isValueIsNull()) {
				// 在空值断线的情况下才出现当前有一条路径结束.
				if(isNullValueBreak()){
					isStartPoint = true;
				}
				// 继续,以至于不会发生再当前开始一条路径的情况.
				continue;
			}
			// 因为不考虑堆积的值，所以不处理负值的情况
			double value = categoryPlotGlyph.getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
			// The x position is read from the x axis at the category's tick index plus 0.5.
			float point_x = (float)xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(categoryIndex) + 0.5).getX();
			// A point outside the plot gets no segment, marker or label. It does not restart the
			// path, so the line joins the points on either side of it.
			if (isDataPointXNotInPlotBounds(point_x)) {
				continue;
			}
			float point_y = calculatePoint_y(dataSeries, categoryPlotGlyph, yAxisGlyph, value, categoryIndex);
			xVal[lineDataCount] = point_x;
			yVal[lineDataCount] = point_y;
			lineDataCount++;
			
			dealLinePoint4EveryDataPoint(linePaths, curvePaths, point_x, point_y);
			
			initMarkerGlyph(dataPoint, point_x, point_y);
			
			dealDataPointLabel(dataPoint, resolution);
		}
		trendLineFitting(Arrays.copyOf(xVal, lineDataCount), Arrays.copyOf(yVal, lineDataCount), dataSeries);
	}
	
	
	private void dealLinePoint4EveryDataPoint(GeneralPath linePaths, GeneralPath curvePaths, float point_x, float point_y){
		if(isCurve){
			// At each segment start, the points gathered so far in curvePaths are handed to
			// ChartUtils.curveTo with linePaths, and only then is curvePaths cleared. The last
			// segment stays in curvePaths for dealCurveLinePath.
			if (isStartPoint) {
				ChartUtils.curveTo(linePaths, curvePaths);
				curvePaths.reset();
				curvePaths.moveTo(point_x, point_y);
				linePaths.moveTo(point_x, point_y);
				isStartPoint = false;
			} else {
				curvePaths.lineTo(point_x, point_y);
			}
		}else{
			if (isStartPoint) {
				linePaths.moveTo(point_x, point_y);
				isStartPoint = false;
			} else {
				linePaths.lineTo(point_x, point_y);
			}
		}
	}
	
	private int calculateLineDataCount(DataSeries dataSeries) {
		int lineDataCount = 0;
		for (int i = 0; i < dataSeries.getDataPointCount(); i++) {
			if(!dataSeries.getDataPoint(i).isValueIsNull()){
				lineDataCount ++;
			}
		}
		return lineDataCount;
	}
	
	protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim, Rectangle2D dataPointRect, int position) {
		return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
	}
	
	private void initMarkerGlyph(DataPoint dataPoint, float point_x, float point_y){
		MarkerGlyph markerGlyph = new MarkerGlyph();
		markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
		markerGlyph.setShape(new Rectangle2D.Double(point_x - MARKERRAD, point_y - MARKERRAD, 2*MARKERRAD, 2*MARKERRAD));	
		dataPoint.setDrawImpl(markerGlyph);
	}
	
	
	private float calculatePoint_y(DataSeries dataSeries,
			CategoryPlotGlyph categoryPlotGlyph, AxisGlyph yAxisGlyph,
			double value, int categoryIndex) {
		// The axis point is offset by the top of the y axis bounds, which puts the value in the
		// same coordinate space as point_x.
		float point_y = (float)yAxisGlyph.getBounds().getY() + (float)yAxisGlyph.getPoint2D(value).getY();
		return point_y;
	}
	
	@Override
	public boolean equals(Object ob) {
		// Only isCurve is compared here. isStartPoint is a working value used during layout.
		return ob instanceof LinePlotGlyph && super.equals(ob) && 
		((LinePlotGlyph)ob).isCurve == this.isCurve;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// super.clone already copies both boolean fields.
		LinePlotGlyph plotGlyph = (LinePlotGlyph)super.clone();
		return plotGlyph;
	}
	
	@Override
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js =  super.toJSONObject(repo);
		js.put("isCurve", isCurve);
		return js;
	}
	
	public String getPlotGlyphType() {
		return "LinePlotGlyph";
	}
}
