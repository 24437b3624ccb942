/*
 * Lays out and paints a flat donut chart in which each category is a ring and each series is a
 * segment of that ring. Layout walks categories and then series; for every non-null data point it
 * builds a closed ring-segment path, applies conditional colours, places the label where it does
 * not overlap labels already placed, and attaches a per-point style chosen by plotStyle. Styles 1
 * and 2 also build one shared base shape per layout, which draw paints under all segments before
 * the superclass draws them. Angles in this class run clockwise from the west side of the circle,
 * so 90 is the top and the first segment starts at 135, upper right.
 */
package com.fr.chart.chartglyph;

import com.fr.base.background.ColorBackground;
import com.fr.chart.base.AttrContents;
import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.GlyphUtils;
import com.fr.chart.base.TextAttr;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Donut2DPlotGlyph extends DonutPlotGlyph {

	private static final long serialVersionUID = 44023787828180817L;

	/**
	 * Number of alternative label positions tried in dealLabelBounds, and also the number of equal
	 * steps the segment's extent is cut into when choosing them.
	 */
	private static final double TRYMAX = 8.0;
	
	/**
	 * Divisor applied to innerRadiusPercent when sizing the outer circle of the style-1 base, in
	 * getOuterArc and get3DStyleBaseShape.
	 */
	private static final double THREED_BASE=7;
	/**
	 * Degrees in a full circle; also the modulus used to bring start angles back into 0 to 360.
	 */
	private static final double ROUND_ANGLE = 360;
	
	// 3D 样式相关
	private Arc3DStyleBase arc3DStyleBase;
	// 高亮相关
	private ArcHighLightStyleBase arcHighLightStyleBase;
	
	/**
	 * 按分类和系列布局各个扇形
	 */
	@Override
	public void layoutDataSeriesGlyph(int renderResolution) {
		// 第一步,初始化arc
		initArcValues();
		// 清除原有的数据，不然可能会出问题
		this.labelBounds.clear();
		// Both bases are dropped so that dealPlotStyle rebuilds them from the current geometry;
		// otherwise draw would still paint a base left over from an earlier layout or an earlier
		// plot style.
		this.arc3DStyleBase = null;
		this.arcHighLightStyleBase = null;
		// Categories are the outer loop and series the inner one, so labels are placed in that
		// order and earlier labels win when isBlankBounds finds an overlap.
		for (int categoryIndex = 0, categoryCount = getCategoryCount();
				categoryIndex < categoryCount; categoryIndex++) {
			// dealWithDataSeries
			dealWithDataSeries(categoryIndex, renderResolution);
		}
	}
	
	private void dealWithDataSeries(int categoryIndex, int renderResolution) {
		for (int seriesIndex = 0, seriesSize = getSeriesSize(); 
				seriesIndex < seriesSize; seriesIndex++) {
			// get dataPoint
			DataSeries dataSeries = getSeries(seriesIndex);
			DataPoint dataPoint = dataSeries.getDataPoint(categoryIndex);
			// A null value gets no shape, no label position and no style in this pass.
			if (dataPoint.isValueIsNull()) {
				// 扇形不显示
				continue;
			}
			// create shapeGlyph
			ShapeGlyph shapeGlyph = calculateShapeGlyph4DifferentSub(dataPoint, categoryIndex, seriesIndex);
			// The glyph must be attached before dealPlotStyle, which reads its background back
			// through getDrawImpl.
			dataPoint.setDrawImpl(shapeGlyph);
			// dealLabelBounds
			dealLabelBounds(dataPoint, renderResolution);
			// 不同的样式, 处理背景面积什么的
			dealPlotStyle(this.plotStyle, dataPoint);
		}
	}
	
	private void dealPlotStyle(int plotStyle, DataPoint dataPoint) {
		ShapeGlyph shapeGlyph = (ShapeGlyph) dataPoint.getDrawImpl();
		Shape shape = dataPoint.getShape();
		Arc2D.Double arc = getOuterArcShape(dataPoint.getCategoryIndex(), dataPoint.getSeriesIndex());
		// Only a solid colour background gets a style, because every style below is built from
		// that single colour; any other background leaves the data point as the ShapeGlyph drew
		// it.
		if (!(shapeGlyph.getBackground() instanceof ColorBackground)) {
			return;
		}
		Color seriesColor = ((ColorBackground) shapeGlyph.getBackground()).getColor();
		ChartStyle dataPointStyle = null;
		// Style 1 gets ArcPlane3DStyle, 2 DonutHighLightStyle, 4 ArcTopDownShadeStyle and 5
		// ArcTransparentChartStyle; any other value leaves the data point style unset.
		if (plotStyle == 1) {
			// The shared base is built only once per layout, from the first data point laid out
			// with style 1. draw paints it under every segment.
			if (this.arc3DStyleBase == null) {
				this.arc3DStyleBase = new Arc3DStyleBase(get3DStyleBaseShape(), getOuterArc());
			}
			dataPointStyle = new ArcPlane3DStyle(seriesColor, arc, shape, 
					true, getCategoryCount(), this.radius);
		} else if (plotStyle == 2) {
			if (this.arcHighLightStyleBase == null) {
				this.arcHighLightStyleBase = new ArcHighLightStyleBase(getArcHighlightShadow(),
						getArcGradientArc());
			}
			// Gradient radius is the full radius less half of the categoryGap share of one ring
			// width, e.g. radius 100, arcWidth 20, categoryGap 0.2 gives 98.
			double outerArcRadius = this.radius - this.arcWidth * this.categoryGap / 2;
			dataPointStyle = new DonutHighLightStyle(seriesColor, outerArcRadius, this.centerPoint, shape);
		} else if (plotStyle == 4) {
			dataPointStyle = new ArcTopDownShadeStyle(seriesColor, arc, shape, true, 
					getCategoryCount(), this.radius);
		} else if (plotStyle == 5) {
			dataPointStyle = new ArcTransparentChartStyle(seriesColor, shape, true);
		}
		if (dataPointStyle != null) {
			dataPoint.setDataPointStyle(dataPointStyle);
		}
	}
	
	// 构造指定半径的弧线
	private Arc2D getArcWithRadius(double radius) {
		// A full 360-degree open arc, i.e. a whole circle of the given radius centred on
		// centerPoint.
		return new Arc2D.Double(this.centerPoint.getX() - radius, this.centerPoint.getY() -radius,
				2*radius, 2*radius, 0, ROUND_ANGLE, Arc2D.OPEN);
	}
	
	// 构造高亮部分的阴影
	private Arc2D getArcHighlightShadow() {
		return getArcWithRadius(this.outerArcRadius - this.arcWidth * this.categoryGap / 2);
	}
	
	// 构造高亮效果中用于色彩渐变的弧线
	private Arc2D getArcGradientArc() {
		double radius = this.innerRadius + this.arcWidth * this.categoryGap / 2;
		return getArcWithRadius(radius);
	}
	
	// 构造最外围的弧
	private Arc2D getOuterArc() {
		// With radius 100 and innerRadiusPercent 0.5 this is 100 * (1 - 0.5 / 7), about 92.86.
		double radius = this.radius * (1 - this.innerRadiusPercent / THREED_BASE);
		return getArcWithRadius(radius);
	}
	
	private Shape get3DStyleBaseShape() {
		// Worked case, radius 100 and innerRadiusPercent 0.5: outer 92.86, total 50, inner 42.86,
		// so the base ring is as wide as radius * (1 - innerRadiusPercent).
		double outterRadius = this.radius * (1 - this.innerRadiusPercent / THREED_BASE);
		double totalRadius = this.radius * (1 - this.innerRadiusPercent);
		double innerRadius = outterRadius - totalRadius;
		Arc2D outerArc = new Arc2D.Double(this.centerPoint.getX() - outterRadius,
				this.centerPoint.getY() - outterRadius, 2*outterRadius, 2*outterRadius,
				0, ROUND_ANGLE, Arc2D.OPEN);
		Arc2D innerArc = new Arc2D.Double(this.centerPoint.getX() - innerRadius, this.centerPoint.getY() - innerRadius,
				2*innerRadius, 2*innerRadius, 0, ROUND_ANGLE, Arc2D.OPEN);
		// Subtracting the inner disc from the outer one leaves an annulus that can be filled as
		// one shape.
		Area arcPath = new Area(outerArc);
		arcPath.subtract(new Area(innerArc));
		return arcPath; 
	}
	
	
	private ShapeGlyph calculateShapeGlyph4DifferentSub(DataPoint dataPoint,
			int categoryIndex, int seriesIndex ) {
        Shape arc2D =  getArc2DPath(categoryIndex, seriesIndex);
        ShapeGlyph shapeGlyph = new ShapeGlyph(arc2D);
	    //处理条件属性
		shapeGlyph.dealCondition(this.getConditionCollection(), 
				dataPoint, createColors4Series());
		return shapeGlyph;
	}
	
	private Arc2D.Double getOuterArcShape(int categoryIndex, int seriesIndex) {
		// Same outer-edge angles as getArc2DPath, but as a PIE shape; it is handed to the style 1
		// and style 4 constructors.
		double outerStartAngle = (getSeriesStartAngle(categoryIndex, seriesIndex, false)) 
				% ROUND_ANGLE;
		
		// 外弧半径
        double outerRadius = getActOuterRadius(categoryIndex);
        // 外弧长度
        double outerArcAngle = getPercent(seriesIndex,categoryIndex)
        		* (ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex, false));
        // Java2D angles run counterclockwise from east, so this class's clockwise-from-west angle
        // θ maps to 180 - θ and a negative extent runs clockwise; θ = 140 starts at Java2D angle
        // 40.
        Arc2D.Double outerArc = new Arc2D.Double(
        		this.centerPoint.getX() - outerRadius, this.centerPoint.getY() - outerRadius, 
        		2*outerRadius, 2*outerRadius, 
        		180 - outerStartAngle, -outerArcAngle, Arc2D.PIE);
		return outerArc;
	}
	
	// 获取当前Series的Arc弧线
	private Shape getArc2DPath(int categoryIndex, int seriesIndex ) {
		//内弧起始角度
        double innerStartAngle = (getSeriesStartAngle(categoryIndex,seriesIndex, 
        		true)) 
        		% ROUND_ANGLE;
        // 内弧半径
        double innerRadius = getArcInnerRadius(categoryIndex);
        // 内弧长度
        double innerArcAngle = getPercent(seriesIndex,categoryIndex) * ( ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex, true));

        //外弧起始角度
        double outerStartAngle = (getSeriesStartAngle(categoryIndex, seriesIndex, false)) % ROUND_ANGLE;
        
        // 外弧半径
        double outerRadius = getActOuterRadius(categoryIndex);
        
        // 外弧长度
        double outerArcAngle = getPercent(seriesIndex,categoryIndex) * ( ROUND_ANGLE - getSeriesGapAngle(categoryIndex, seriesIndex, false));

		GeneralPath arcPath = new GeneralPath();
        Arc2D outerArc = new Arc2D.Double(this.centerPoint.getX()-outerRadius,this.centerPoint.getY()-outerRadius,
                2*outerRadius,2*outerRadius,180 - outerStartAngle, -outerArcAngle,Arc2D.OPEN);
        
        // The inner arc starts at the segment's end angle and runs counterclockwise back to its
        // start. The path therefore follows the outer edge forward, crosses inward, follows the
        // inner edge backward, and closePath joins the two starts into one annular sector.
        Arc2D innerArc = new Arc2D.Double(this.centerPoint.getX()-innerRadius, this.centerPoint.getY()-innerRadius,
                2*innerRadius,2*innerRadius,180-innerStartAngle - innerArcAngle, innerArcAngle,Arc2D.OPEN);
    	// 将大弧和小弧链接在一起
        // 第一步：看看描绘的起始点
		arcPath.moveTo((float)outerArc.getStartPoint().getX(), (float)outerArc.getStartPoint().getY());
    	// 第二步：描绘大弧
        arcPath.append(outerArc,true);
        // 第三步：链接大弧和小弧
        arcPath.lineTo((float)innerArc.getStartPoint().getX(), (float)innerArc.getStartPoint().getY());
        // 第四步：描绘小弧
        arcPath.append(innerArc, true);
        // 第五步：构成封闭图形,draw或者fill
        arcPath.closePath();
		return arcPath;
	}
	
	// 把标签存起来吧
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
		
		int seriesIndex = dataPoint.getSeriesIndex();
		int categoryIndex = dataPoint.getCategoryIndex();
		double startAngle = (getSeriesStartAngle(categoryIndex, seriesIndex, true)) 
        		% ROUND_ANGLE;
		// The label uses the full 360-degree share without the series gap, and aims at the
		// midpoint start + extent / 2.
		double extent = getPercent(seriesIndex, categoryIndex) * ROUND_ANGLE;
		double endAngle = (extent / 2 + startAngle) % ROUND_ANGLE;
		// 中间位置所在的半径
		double arcMiddleRadius = this.innerRadius + this.arcWidth * categoryIndex + this.arcWidth / 2;
		double pointX = this.centerPoint.getX() - arcMiddleRadius * Math.cos(endAngle / 180 * Math.PI);
		double pointY = this.centerPoint.getY() - arcMiddleRadius * Math.sin(endAngle / 180 * Math.PI);
		Dimension2D dim = getLabelDim(dataPoint, renderResolution);
		Rectangle2D bounds = new Rectangle2D.Double(pointX - dim.getWidth() / 2, pointY - dim.getHeight() / 2, 
				dim.getWidth(), dim.getHeight());
		// Accepted bounds go into labelBounds so that later labels steer around them.
		if (isBlankBounds(bounds)) {
			textGlyph.setBounds(bounds);
			this.labelBounds.add(bounds);
			return;
		}
		// 否则，看看其他地方有木有位置吧
		final int MIDDLETRYTIMES = (int) (TRYMAX / 2);
		int middle = MIDDLETRYTIMES;
		for (int time = 0; time < TRYMAX; time++) {
			int coeff = (int) (time / 2.0d) + 1;
			if (time % 2 == 0) {
				coeff = middle - coeff;
			} else {
				coeff = middle + coeff;
			}
			endAngle = (startAngle + coeff * extent / TRYMAX) % ROUND_ANGLE;
			pointX = this.centerPoint.getX() - arcMiddleRadius * Math.cos(endAngle / 180 * Math.PI);
			pointY = this.centerPoint.getY() - arcMiddleRadius * Math.sin(endAngle / 180 * Math.PI);
			bounds = new Rectangle2D.Double(pointX - dim.getWidth() / 2, pointY - dim.getHeight() / 2, 
					dim.getWidth(), dim.getHeight());
			if (isBlankBounds(bounds)) {
				textGlyph.setBounds(bounds);
				this.labelBounds.add(bounds);
				return;
			}
		}
	}
	
	private boolean isBlankBounds(Rectangle2D bounds) {
		// An empty labelBounds list means any position is free.
		boolean isBlank = true;
		for (int i = 0; i < this.labelBounds.size(); i++) {
			if (ChartUtils.rectangleOverlapped(this.labelBounds.get(i), bounds)) {
				isBlank = false;
				break;
			}
		}
		return isBlank;
	}
	
    /**
     * 先画3D或高亮的底面样式，再画各个扇形
     */
	@Override
	public void draw(Graphics g, int renderResolution) {
		Graphics2D g2d = (Graphics2D) g;
		drawInfo(g);
		// 移到坐标原点
		g2d.translate(this.getBounds().getX(), this.getBounds().getY());
		// The base shapes are in plot-local coordinates, hence the translation. They are painted
		// before super.draw so the segments cover them, and at most one is painted.
		if (this.arc3DStyleBase != null) {
			this.arc3DStyleBase.paintStyle(g);
		} else if (this.arcHighLightStyleBase != null) {
			this.arcHighLightStyleBase.paintStyle(g);
		}
		// 移回去
		g2d.translate(-this.getBounds().getX(), -this.getBounds().getY());
		super.draw(g, renderResolution);
	}
	
    /**
     * 图形类型
     */
	@Override
	public String getPlotGlyphType() {
		return "Donut2DPlotGlyph";
	}
	
	@Override
    public boolean equals(Object ob) {
		// Only another Donut2DPlotGlyph can be equal; the remaining comparison is the
		// superclass's.
		if (!(ob instanceof Donut2DPlotGlyph)) {
			return false;
		}
		
		return super.equals(ob);
	}
	
	protected double getSeriesStartAngle(int categoryIndex, int seriesIndex, boolean isInner) {
		// 起始位置
		double startAngle = 90 + 45;
		//加上Series之间的间隔
		double gapAngle = getSeriesGapAngle(categoryIndex, seriesIndex, isInner);
		// The gap is split into one equal slice per series, and each segment is centred in its
		// slot. Example with 2 series, 20 degrees of gap and 0.5 each: eachGap 10, series 0 starts
		// at 135 + 5 = 140, series 1 at 135 + 170 + 10 + 5 = 320.
		double eachGap = gapAngle / getSeriesSize();
		double seriesAngle = 0;
		for (int i = 0; i < seriesIndex; i++) {
			seriesAngle += getPercent(i, categoryIndex) * (ROUND_ANGLE - gapAngle);
		}
		startAngle += seriesAngle + eachGap * seriesIndex + eachGap / 2;
		return startAngle;
	}
	
	protected double getSeriesGapAngle(int categoryIndex, int seriesIndex, boolean isInner) {
		// 计算角度差值
		double totalSeriesGap = this.seriesGap * 2 * Math.PI * this.innerRadius;
		double arcRadius = isInner ? getArcInnerRadius(categoryIndex) : getActOuterRadius(categoryIndex);
		return totalSeriesGap / arcRadius * ROUND_ANGLE / (2 * Math.PI);
	}
	
	// 获取label尺寸 DonutPie只有半径相同，但是高度还是不同的。
	private Dimension2D getLabelDim(DataPoint dataPoint, int renderResolution) {
		// The text attributes come from the data point's AttrContents condition, and the label is
		// measured unrotated at the render resolution.
		AttrContents attrContents = (AttrContents) this.getConditionCollection()
			.getDataSeriesCondition(AttrContents.class, dataPoint, null);
		TextAttr textAttr = attrContents.getTextAttr();

		return GlyphUtils.calculateTextDimensionWithNoRotation(
				dataPoint.getDataLabel().getText(), textAttr, renderResolution);
	}
}
