/*
 * Builds the drawable shapes of an area chart. For each series, layoutDataSeriesGlyph creates a
 * filled area path, a top line path, and a marker, hit shape and label position for each data
 * point. After all series are done, it lays out the labels. The area path runs along the series'
 * top edge from left to right at the stacked height (pre-sum plus value). It then comes back from
 * right to left along the pre-sum heights, so each stacked series fills only its own band. When
 * isCurve is set, points first go into a scratch curvePaths. ChartUtils.curveTo appends that to
 * the real paths, and curvePaths is then reset and reused for the lower edge.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.AttrColor;
import com.fr.chart.base.AttrLineStyle;
import com.fr.chart.base.AttrMarkerType;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.DataSeriesCondition;
import com.fr.chart.base.LineStyleInfo;
import com.fr.chart.base.OuterLight;
import com.fr.chart.base.Shadow;
import com.fr.general.Background;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图表为面积图时的图元信息对象
 * 
 * 
 */
public class AreaPlotGlyph extends CategoryPlotGlyph {
	/**
	 * Returned by getPlotGlyphType to identify this plot type.
	 */
	public static final String XML_TAG = "AreaPlotGlyph";
	private static final long serialVersionUID = -8812027062679027417L;
	/**
	 * Half the side of the square marker: each marker is a 10 by 10 square centred on its point.
	 */
	private static final double MARKERRAD = 5;
	//如果是曲线的话，默认是false
	private boolean isCurve = false;

	public AreaPlotGlyph() {

	}

	/**
	 * The flag also takes part in equals and is written as "isCurve" by toJSONObject.
	 */
	public void setCurve(boolean isCurve) {
		this.isCurve = isCurve;
	}
	
	@Override
	public void layoutDataSeriesGlyph(int resolution) {
		// Each series is cast to DataSeries4Area and measured against its own y axis, so series
		// bound to different axes stack on different scales.
		for (int seriesIndex = 0; seriesIndex < getSeriesSize(); seriesIndex++) {
			dealAreaShape4PlotGlyph((DataSeries4Area) getSeries(seriesIndex), this, getxAxisGlyph(),
					getSeriesAxisGlyph(seriesIndex), resolution);
		}
		// Runs only after every series has its shapes, so label placement can see all of them.
		dealLabelBoundsInOrder();
	}

	/**
	 * dataSeries数据系列，但是DrawImpl没有为null，有可能需要一个CategoryPlotImpl(PlotImpl)
	 * 
	 * @param dataSeries
	 * @param categoryPlotGlyph
	 * @param xAxisGlyph
	 * @param yAxisGlyph
	 */
	public void dealAreaShape4PlotGlyph(DataSeries4Area dataSeries, CategoryPlotGlyph categoryPlotGlyph,
			AxisGlyph xAxisGlyph, AxisGlyph yAxisGlyph, int resolution) {
		// A null series gets no draw impl and no paths.
		if (dataSeries == null) {
			return;
		}
		GeneralPath toPPathLine = new GeneralPath(GeneralPath.WIND_NON_ZERO);// generalPath相连的第二条线
		LineStyleInfo topInfo = new LineStyleInfo();
		// The FoldLine for the top line is attached to the series before any point is added; the
		// same GeneralPath is filled in later by dealPath4DataSeriese.
		fillLineStyleInfo(dataSeries, toPPathLine, topInfo);// 填充二条线的Info的数据
		GeneralPath areaPaths = new GeneralPath(GeneralPath.WIND_NON_ZERO);// generalPath主path，填充用的
		GeneralPath curvePaths = new GeneralPath(GeneralPath.WIND_NON_ZERO);
		ShapeGlyph sg = new ShapeGlyph(areaPaths);
		// The ShapeGlyph wraps areaPaths while it is still empty; the path gains its points
		// further down.
		dataSeries.setDrawImpl(sg);
		// 初始化Condition
		sg.dealCondition(getConditionCollection(), dataSeries, createColors4Series());
		sg.setAlpha(0.5f);
		// Reads sg's background, so it must run after the conditions have been applied to sg.
		dealLineStyle(sg, topInfo);

		dealPath4DataSeriese(dataSeries, categoryPlotGlyph, xAxisGlyph, yAxisGlyph, toPPathLine, curvePaths, areaPaths,
				resolution);
		// 添加chartstyle
		addChartStyle4DataSeries(plotStyle, dataSeries, sg, areaPaths);
	}

	private void addChartStyle4DataSeries(int plotStyle, DataSeries4Area dataSeries, ShapeGlyph shapeGlyph,
			GeneralPath areaPath) {
		// Only a plain color background gets a chart style; other backgrounds leave the series
		// style untouched.
		if (shapeGlyph.getBackground() instanceof ColorBackground) {
			Color seriesColor = ((ColorBackground) shapeGlyph.getBackground()).getColor();

			ChartStyle dataSeriesStyle = null;
			// The axis reversal is passed to every style here except the transparent one, whose
			// constructor does not take it.
			boolean axisReversed = getyAxisGlyph().hasAxisReversed();

			// Each branch recolours the top line with the series color. Style 1 uses line style 0,
			// styles 2, 4 and 5 use line style 5, and any other value sets nothing.
			if (plotStyle == 1) {
				// 水平平铺Style下只更改农现在的颜色就好
				LineStyleInfo info = new LineStyleInfo();
				info.setAttrLineColor(new AttrColor(seriesColor));
				info.setAttrLineStyle(new AttrLineStyle(0));
				dataSeries.getTopFoldLine().setLineStyleInfo(info);
				dataSeriesStyle = new AreaPlane3DStyle(seriesColor,
                		true, areaPath, axisReversed);
			} else if (plotStyle == 2) {
				LineStyleInfo info = new LineStyleInfo();
				info.setAttrLineColor(new AttrColor(seriesColor));
				info.setAttrLineStyle(new AttrLineStyle(5));
				dataSeries.getTopFoldLine().setLineStyleInfo(info);
				dataSeriesStyle = new AreaHighLightChartStyle(seriesColor,
                		true, areaPath, axisReversed);
			} else if (plotStyle == 4) {
				LineStyleInfo info = new LineStyleInfo();
				info.setAttrLineColor(new AttrColor(seriesColor));
				info.setAttrLineStyle(new AttrLineStyle(5));
				dataSeries.getTopFoldLine().setLineStyleInfo(info);
				dataSeriesStyle = new AreaTopDownShadeStyle(seriesColor,
                		true, areaPath, axisReversed);
			} else if (plotStyle == 5) {
				LineStyleInfo info = new LineStyleInfo();
				info.setAttrLineColor(new AttrColor(seriesColor));
				info.setAttrLineStyle(new AttrLineStyle(5));
				dataSeries.getTopFoldLine().setLineStyleInfo(info);
				dataSeriesStyle = new AreaTransparentChartStyle(seriesColor,
                		true, areaPath);
			} 

			if (dataSeriesStyle != null) {
				dataSeries.setDataSeriesStyle(dataSeriesStyle);
			}

		}
	}

	/**
	 * 向界线LineStyle里面添加数据,其实也就是修改，修改defaultLineStyle
	 * 
	 * @param dataSeries
	 * @param toPPathLine
	 * @param topInfo
	 */
	private void fillLineStyleInfo(DataSeries4Area dataSeries, GeneralPath toPPathLine, LineStyleInfo topInfo) {
		// Every series gets the same gray glow (alpha 0.4, size 10) and gray shadow (alpha 0.2,
		// size 4) on its top line.
		FoldLine foldLine = new FoldLine(toPPathLine);
		dataSeries.setTopFoldLine(foldLine);
		foldLine.setLineStyleInfo(topInfo);
		OuterLight outer = new OuterLight();
		outer.setOuterAlpha(0.4f);
		outer.setOutSize(10);
		outer.setOuterColor(Color.gray);
		topInfo.setOuterLight(outer);
		Shadow shadow = new Shadow();
		shadow.setShadowAlpha(0.2f);
		shadow.setShadowColor(Color.gray);
		shadow.setShadowSize(4);
		topInfo.setShadow(shadow);
	}

	/**
	 * 完善TopInfo信息，处理线的样式，其实也就是获得defultLineStyle
	 * 
	 * @param sg
	 * @param topInfo
	 */
	private void dealLineStyle(ShapeGlyph sg, LineStyleInfo topInfo) {
		// Blue is the fallback when the area background is not a single color.
		Color lineColor = Color.blue;
		Background background = sg.getBackground();
		if (background instanceof ColorBackground) {
			lineColor = ((ColorBackground) background).getColor();
		}
		topInfo.setAttrLineColor(new AttrColor(lineColor));
		topInfo.setAttrLineStyle(new AttrLineStyle(5));
	}

	/**
	 * 初始化DataSeries相关的Path（线的轨迹，用作填充区域的））
	 * 
	 * @param dataSeries
	 * @param categoryPlotGlyph
	 * @param xAxisGlyph
	 * @param yAxisGlyph
	 * @param toPPathLine
	 * @param curvePaths
	 * @param areaPaths
	 */
	private void dealPath4DataSeriese(DataSeries dataSeries, CategoryPlotGlyph categoryPlotGlyph, AxisGlyph xAxisGlyph,
			AxisGlyph yAxisGlyph, GeneralPath toPPathLine, GeneralPath curvePaths, GeneralPath areaPaths, int resolution) {
		// Holds, for each category, the absolute y of the band's lower edge (the pre-sum).
		// Categories skipped for lying outside the plot keep 0, but the return loop skips them
		// with the same test.
		double[] pre_value = new double[dataSeries.getDataPointCount()];
		double crossValue = yAxisGlyph.getCrossValueInPlot();
		float zeroPointY = (float) yAxisGlyph.getPoint2D(crossValue).getY();
		for (int categoryIndex = 0; categoryIndex < dataSeries.getDataPointCount(); categoryIndex++) {
			DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
			// 获得相应的point
			double value = categoryPlotGlyph.getDataPointPercentValue(dataSeries.getSeriesIndex(), categoryIndex);
			float point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(categoryIndex)).getX();
			if (isDataPointXNotInPlotBounds(point_x)) {
				continue;
			}
			double pre_sum = categoryPlotGlyph.getPreSum4Area(dataSeries.getSeriesIndex(), categoryIndex);
			// getPoint2D gives a y relative to the axis bounds, so the bounds' y is added. For
			// example, bounds y 40 plus a relative y of 100 gives 140.
			float point_y = (float) (yAxisGlyph.getBounds().getY() + (float) yAxisGlyph.getPoint2D(pre_sum + value).getY());
			pre_value[categoryIndex] = yAxisGlyph.getBounds().getY()
					+ (float) yAxisGlyph.getPoint2D(pre_sum).getY();
			movePathWithEveryDataPoint(curvePaths, toPPathLine, areaPaths, categoryIndex, point_x, point_y);
			// The hit shape is a 6 by 6 circle around the point, smaller than the 10 by 10 marker
			// square.
			dataPoint.setShape(new Arc2D.Double(point_x - 3f, point_y - 3f, 6d,
					6d, 0, 360, Arc2D.PIE));
			initMarkerGlyph(dataPoint, point_x, point_y);
			// 对标签坐标进行设置
			dealDataPointLabel(dataPoint,resolution);
		}
		// The top curve must be appended before the lower edge is walked, because both use
		// curvePaths.
		completionCurve(curvePaths, toPPathLine, areaPaths);
		areaAndCurvePathMove(dataSeries, curvePaths, areaPaths, xAxisGlyph, pre_value, zeroPointY);
	}

	private void initMarkerGlyph(DataPoint dataPoint, float point_x, float point_y) {
		// Makes sure the default attributes hold a marker type before the marker's conditions are
		// applied.
		checkComMarker();
		MarkerGlyph markerGlyph = new MarkerGlyph();
		markerGlyph.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
		markerGlyph.setShape(new Rectangle2D.Double(point_x - MARKERRAD, point_y - MARKERRAD, MARKERRAD * 2, MARKERRAD
				* 2));
		dataPoint.setDrawImpl(markerGlyph);
	}

	/**
	 * 检查是否配置了相关的标记属性，如果没配置，则配置一个空的
	 */
	private void checkComMarker() {
		ConditionCollection cc = getConditionCollection();

		ConditionAttr attrList = cc.getDefaultAttr();
		DataSeriesCondition attr = attrList.getExisted(AttrMarkerType.class);
		// Adds the "NullMarker" type only once; later calls find it through getExisted and do
		// nothing.
		if (attr == null) {
			attrList.addDataSeriesCondition(new AttrMarkerType("NullMarker"));
		}
	}

	private void movePathWithXAxisGlyph(DataSeries dataSeries, AxisGlyph xAxisGlyph, GeneralPath toPPathLine,
			GeneralPath areaPaths, int categoryIndex, float zeroPointY) {
		// 移动当前位置到原点。
		if (categoryIndex == 0) {
			toPPathLine.moveTo((float) xAxisGlyph.getPoint2D(categoryIndex - 1).getX(), zeroPointY);
		}

		if (categoryIndex > 0) {
			toPPathLine.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex - 1).getX(), zeroPointY);
			areaPaths.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex - 1).getX(), zeroPointY);
		}
		toPPathLine.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex).getX(), zeroPointY);
		areaPaths.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex).getX(), zeroPointY);

		// 将轴move到最后
		if (categoryIndex < dataSeries.getDataPointCount() && dataSeries.getDataPointCount() > 1) {
			areaPaths.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex + 1).getX(), zeroPointY);
			toPPathLine.lineTo((float) xAxisGlyph.getPoint2D(categoryIndex + 1).getX(), zeroPointY);
		}
	}

	/**
	 * 分别给两条线的path,yData作处理
	 * 
	 * @param toPPathLine
	 * @param areaPaths
	 * @param categoryIndex
	 * @param point_y
	 */
	private void movePathWithEveryDataPoint(GeneralPath curvePaths, GeneralPath toPPathLine, GeneralPath areaPaths,
			int categoryIndex, float point_x, float point_y) {
		// curvePaths总比另外两个多或者相等
		if (isCurve) {
			// Uses moveTo for the first category, or for the first in-plot point after skipped
			// ones (the path is still empty), and lineTo after that. In curve mode only curvePaths
			// collects points.
			if (categoryIndex == 0 || curvePaths.getCurrentPoint() == null) {
				curvePaths.moveTo(point_x, point_y);
			} else {
				curvePaths.lineTo(point_x, point_y);
			}
		} else {
			if (categoryIndex == 0 || toPPathLine.getCurrentPoint() == null) {
				toPPathLine.moveTo(point_x, point_y);
			} else {
				toPPathLine.lineTo(point_x, point_y);
			}
			// Same rule as above, written with the test inverted.
			if (categoryIndex != 0 && areaPaths.getCurrentPoint() != null) {
				areaPaths.lineTo(point_x, point_y);
			} else {
				areaPaths.moveTo(point_x, point_y);
			}
		}
	}

	private void completionCurve(GeneralPath curvePaths, GeneralPath toPPathLine, GeneralPath areaPaths) {
		if (isCurve) {
			// Appends the collected points as curves to both the top line and the area. The reset
			// empties curvePaths for the lower-edge pass.
			ChartUtils.curveTo(toPPathLine, curvePaths);
			ChartUtils.curveTo(areaPaths, curvePaths);
			curvePaths.reset();
		}
	}

	private void areaAndCurvePathMove(DataSeries dataSeries, GeneralPath curvePaths, GeneralPath areaPaths,
			AxisGlyph xAxisGlyph, double[] pre_value, float zeroPointY) {
		pathMoveWithStacked(curvePaths, areaPaths, xAxisGlyph, pre_value);
	}

	/**
	 * stacked下的，areaPath,curvePath的变坐标轴，如果有曲线弧度变化在add入areaPath之前
	 * 
	 * @param curvePaths
	 * @param areaPaths
	 * @param xAxisGlyph
	 * @param pre_value
	 */
	private void pathMoveWithStacked(GeneralPath curvePaths, GeneralPath areaPaths,
			AxisGlyph xAxisGlyph, double[] pre_value) {
		if (isCurve) {
			// Walks the categories from last to first so the lower edge returns to the start. With
			// tops t0 to t2 and bases b0 to b2, the area becomes t0 t1 t2 b2 b1 b0, and filling
			// closes it back to t0.
			for (int i = pre_value.length - 1; i >= 0; i--) {
				float point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(i)).getX();
				if (!isDataPointXNotInPlotBounds(point_x)) {
					// The rightmost in-plot base point starts the new curve; curveTo then joins it
					// onto the area path.
					if (i == pre_value.length - 1 || curvePaths.getCurrentPoint() == null) {
						curvePaths.moveTo(point_x, (float) pre_value[i]);
					} else {
						curvePaths.lineTo(point_x, (float) pre_value[i]);
					}
				}
			}
			ChartUtils.curveTo(areaPaths, curvePaths);
			curvePaths.reset();
		} else {
			for (int i = pre_value.length - 1; i >= 0; i--) {
				float point_x = (float) xAxisGlyph.getPoint2D(xAxisGlyph.getTickIndex4Value(i)).getX();
				if (!isDataPointXNotInPlotBounds(point_x)) {
					// With straight segments, the first lineTo drops straight down from the last
					// top point to the rightmost base.
					areaPaths.lineTo(point_x, (float) pre_value[i]);
				}
			}
		}
	}

	@Override
	protected Rectangle2D getDataPointLabelBoundsWithPosition(Dimension2D labelPreDim,
			Rectangle2D dataPointRect, int position) {
		// Labels use the line-chart placement rules.
		return getDataPointLabelBoundsWithPosition4Line(labelPreDim, dataPointRect, position);
	}

	@Override
	public int[] getDrawSequence() {
		// When stacked, the series are drawn in reverse index order, for example 3 series give [2,
		// 1, 0].
		if (isStacked()) {
			int seriesSize = getSeriesSize();
			int[] seq = new int[seriesSize];
			for (int i = 0; i < getSeriesSize(); i++) {
				seq[i] = seriesSize - i - 1;
			}
			return seq;
		}
		Integer[] order = new Integer[getSeriesSize()];
		final double[] value = new double[getSeriesSize()];
		for (int i = 0; i < getSeriesSize(); i++) {
			order[i] = new Integer(i);
			// Starting at -1 puts series with no non-null points after every series that has data.
			value[i] = -1;
			DataSeries dataSeries = getSeries(i);
			for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
				if (!dataSeries.getDataPoint(j).isValueIsNull() &&
						Math.abs(dataSeries.getDataPoint(j).getValue())
						> value[i]) {
					value[i] = Math.abs(dataSeries.getDataPoint(j).getValue());
				}
			}
		}
		// Sorts series by their largest absolute value, highest first. For example, maxima 3, 7
		// and none give the order [1, 0, 2]. Arrays.sort on objects is stable, so ties keep index
		// order.
		Arrays.sort(order, new Comparator() {
			public int compare(Object o1, Object o2) {
				Integer i1 = (Integer) o1;
				Integer i2 = (Integer) o2;
				return value[i1.intValue()] > value[i2.intValue()] ? -1
						: value[i1.intValue()] < value[i2.intValue()] ? 1 : 0;
			}
		});
		int[] seq = new int[order.length];
		for (int i = 0; i < order.length; i++) {
			seq[i] = order[i].intValue();
		}
		return seq;
	}
	
	public boolean equals(Object ob) {
		return ob instanceof AreaPlotGlyph && super.equals(ob)
				&& ((AreaPlotGlyph) ob).isCurve == this.isCurve;
	}

	public Object clone() throws CloneNotSupportedException {
		AreaPlotGlyph plotGlyph = (AreaPlotGlyph) super.clone();
		return plotGlyph;
	}
	
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		JSONObject js = super.toJSONObject(repo);
		js.put("isCurve", isCurve);
		return js;
	}

	public String getPlotGlyphType() {
		return XML_TAG;
	}


}
