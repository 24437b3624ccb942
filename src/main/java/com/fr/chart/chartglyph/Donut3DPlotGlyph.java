/*
 * Lays out and paints a 3D donut chart in which each category is a ring and each series is a
 * segment built from an outer and an inner cylinder. Layout keeps one Ring3D per category in
 * ring4cate, holding the cylinders of all that category's segments, and also gives every data
 * point its own Ring3D made of the same cylinders. That per-point ring is used to centre the
 * label. Draw first paints every ring's back half and then every ring's front half, so fronts
 * always cover backs, and finishes with the series labels.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.AttrContents;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.base.TextAttr;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.web.Repository;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class Donut3DPlotGlyph extends DonutPlotGlyph {

	private int depth = 20;//立方体深度，默认是20
	/**
	 * Segment thickness as a fraction of the radius; radius 200 gives cylinders 32 deep.
	 */
	private static final double DEFAULT_DEPTH = 0.16;
	private Projection projection = new Projection();
	/**
	 * One entry per category in category order, filled by layoutDataSeriesGlyph and read by index
	 * in draw.
	 */
	private ArrayList<Ring3D> ring4cate = new ArrayList<Ring3D>();

	/**
	 * 按分类布局各个圆环
	 */
	@Override
	public void layoutDataSeriesGlyph(int renderResolution) {
		// 第一步,初始化arc
		initArcValues();
		// 清除原有的数据，不然可能会出问题
		this.labelBounds.clear();
		// Cleared so that rings from an earlier layout are not drawn again.
		ring4cate.clear();
		for (int categoryIndex = 0, categoryCount = getCategoryCount();
				categoryIndex < categoryCount; categoryIndex++) {
			Ring3D ring3D = new Ring3D();
			// dealWithDataSeries
			dealWithDataSeries(categoryIndex, ring3D, renderResolution);
			ring4cate.add(ring3D);
		}
	}

	private void dealWithDataSeries(int categoryIndex, Ring3D ring3D,
			int renderResolution) {
		for (int seriesIndex = 0, seriesSize = getSeriesSize(); 
				seriesIndex < seriesSize; seriesIndex++) {
			// get dataPoint
			DataSeries dataSeries = getSeries(seriesIndex);
			DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
			if (dataPoint.isValueIsNull()) {
				// 扇形不显示
				continue;
			}
			// create shapeGlyph
			calculateShapeGlyph4DifferentSub(dataPoint, ring3D, categoryIndex,
					seriesIndex);
			// dealLabelBounds
			dealLabelBounds(dataPoint, renderResolution);
		}

		// Runs once per category, after every label in that category has its first position.
		dealLabelBoundsInOrder();
	}

	private void calculateShapeGlyph4DifferentSub(DataPoint dataPoint,
			Ring3D ring3D, int categoryIndex, int seriesIndex) {
		// 内圈半径
		double innerRadius = getArcInnerRadius(categoryIndex);
		// 外圈半径
		double outerRadius = getActOuterRadius(categoryIndex);

		// 起始角度
		double startAngle = (getSeriesStartAngle(categoryIndex,
				seriesIndex))
				% 360;
		// 该段角度
		double extent = getPercent(seriesIndex, categoryIndex) * 360
				* (1 - getSeriesGap());

		// 深度
		double depth = this.radius * DEFAULT_DEPTH;
		Cylinder outerCylinder = new Cylinder(0, depth, outerRadius);
		Cylinder innerCylinder = new Cylinder(0, depth, innerRadius);
		// 设置到中心, 内外半圈设置上投影
		outerCylinder
				.setAttrbute(this.centerPoint.getX(), this.centerPoint.getY(),
						startAngle, extent, projection);
		innerCylinder
				.setAttrbute(this.centerPoint.getX(), this.centerPoint.getY(),
						startAngle, extent, projection);
		// 条件属性中修正颜色属性
		this.getConditionCollection().changeStyleConditionWithInfo(
				outerCylinder.getColorInfo(), dataPoint, createColors4Series());
		this.getConditionCollection().changeStyleConditionWithInfo(
				innerCylinder.getColorInfo(), dataPoint, createColors4Series());
		// The per-point ring holds the same cylinder objects as the category ring, so it serves
		// label placement without a second geometry.
		Ring3D ring = new Ring3D();
		ring.addCylinder(outerCylinder, innerCylinder);
		ring3D.addCylinder(outerCylinder, innerCylinder);
		dataPoint.setDrawImpl(ring);
	}

	/**
	 * 处理位置
	 */
	protected void dealLabelBounds(DataPoint dataPoint, int renderResolution) {
		TextGlyph textGlyph = dataPoint.getDataLabel();
		if (textGlyph == null) {
			return;
		}
		String label = textGlyph.getText();
		if (label == null || label.length() <= 0) {
			return;
		}
		// The label is centred on the top centre of the point's own ring, with no overlap check;
		// without a drawn ring its bounds become null.
		Point2D topCenter = getTopArcCenterPoint(dataPoint);
		if (topCenter != null) {
			double tg_height = getLabelDim(dataPoint, renderResolution)
					.getHeight();
			double tg_width = getLabelDim(dataPoint, renderResolution)
					.getWidth();
			double labelX = topCenter.getX() - tg_width / 2;
			double labelY = topCenter.getY() - tg_height / 2;
			textGlyph.setBounds(new Rectangle2D.Double(labelX, labelY,
					tg_width, tg_height));
		} else {
			textGlyph.setBounds(null);
		}
	}

	
	private Point2D getTopArcCenterPoint(DataPoint dataPoint) {
		Ring3D ring = null;
		if (dataPoint.getDrawImpl() != null) {
			ring = (Ring3D) dataPoint.getDrawImpl();
			return ring.getTopCenterPoint();
		}
		return null;
	}

	
	// 获取label尺寸 DonutPie只有半径相同，但是高度还是不同的。
	protected Dimension2D getLabelDim(DataPoint dataPoint, int renderResolution) {
		AttrContents attrContents = (AttrContents) this
				.getConditionCollection().getDataSeriesCondition(
						AttrContents.class, dataPoint, null);
		TextAttr textAttr = attrContents.getTextAttr();

		return GlyphUtils.calculateTextDimensionWithNoRotation(dataPoint
				.getDataLabel().getText(), textAttr, renderResolution);
	}

	protected double getSeriesStartAngle(int categoryIndex, int seriesIndex) {
		// 起始位置
		double startAngle = 90 + 45;
		// 加上Series之间的间隔
		double gapAngle = this.seriesGap * 360;

		double eachGap = gapAngle / getSeriesSize();
		double seriesAngle = 0;
		for (int i = 0; i < seriesIndex; i++) {
			seriesAngle += getPercent(i, categoryIndex) * (360 - gapAngle);
		}
		startAngle += seriesAngle + eachGap * seriesIndex + eachGap / 2;
		return startAngle;
	}

	/**
	 * 透视比例
	 */
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/**
	 * 设置3D的厚度(默认为20)
	 */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * 先画各圆环的后半部分，再画前半部分和标签
	 */
	@Override
	public void draw(Graphics g, int renderResolution) {
		drawInfo(g);
		Graphics2D g2d = (Graphics2D) g;
		// 移到坐标原点
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		// Back halves go from the last category to the first and front halves from the first to
		// the last, so every front half is painted after every back half. Each half paints side,
		// back, positive and top faces in that order.
		for (int i = ring4cate.size() - 1; i >= 0; i--) {
			drawBackHalf(i, g2d);
		}
		for (int i = 0; i < ring4cate.size(); i++) {
			drawFrontHalf(i, g2d);
		}

		// Labels come last so no ring face covers them, and they are still inside the translated
		// coordinates.
		drawLabel4Series(g, renderResolution);
		// 移回去
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
	}

	private void drawBackHalf(int index, Graphics2D g2d) {
		Ring3D backRing = ring4cate.get(index).calculateBackHalf();
		backRing.drawSide(g2d);
		backRing.drawBack(g2d);
		backRing.drawPositive(g2d);
		backRing.drawTop(g2d);
	}

	private void drawFrontHalf(int index, Graphics2D g2d) {
		Ring3D frontRing = ring4cate.get(index).calculateFrontHalf();
		frontRing.drawSide(g2d);
		frontRing.drawBack(g2d);
		frontRing.drawPositive(g2d);
		frontRing.drawTop(g2d);
	}

	/**
	 * 是3D么
	 */
	@Override
	public boolean is3DPlotGlyph() {
		return true;
	}

	/**
	 * 图形类型
	 */
	@Override
	public String getPlotGlyphType() {
		return "Donut3DPlotGlyph";
	}
	
	@Override
	public JSONObject toJSONObject(Repository repo) throws JSONException {
		// Adds the donut layout settings and the projection to the superclass's JSON.
		JSONObject js = super.toJSONObject(repo);
		js.put("innerRadiusPercent", this.innerRadiusPercent);
		js.put("seriesGap", this.seriesGap);
		js.put("categoryGap", this.categoryGap);
		js.put("depth", this.depth);
		js.put("projection", projection.toJSONObject());
		return js;
	}
}
