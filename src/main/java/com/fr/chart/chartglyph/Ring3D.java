/*
 * Draws a 3D ring (donut) chart built from slices. Each slice is a pair of outer and inner
 * Cylinder objects held at the same index in two parallel lists. draw paints in a fixed order, so
 * each later layer covers the earlier ones: the inner cylinders' back faces, then the flat
 * start/end side walls, then the outer front faces, then the ring-shaped tops. calculateFrontHalf
 * and calculateBackHalf split every slice into pieces inside a new Ring3D that shares this
 * projection. Pairs must be added through addCylinder so the two lists stay aligned.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ChartUtils;
import com.fr.chart.base.ColorInfo;
import com.fr.general.ComparatorUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.batik.ext.awt.RadialGradientPaint;

public class Ring3D extends SpecialGlyph implements Object3D {
	private Projection projection = new Projection();
	/**
	 * Offsets passed after a 0 to ChartUtils.getColorFromBaseColor: front faces use (DET_S,
	 * -DET_S) and side walls use (DET_S, DET_B), so each gets a different shade of the same series
	 * color.
	 */
	private static final double DET_S = 0.1;
	private static final double DET_B = -0.15;
	/**
	 * Raw lists of Cylinder: index i of outerCylinderList and innerCylinderList together form one
	 * slice, and getCylinderCount reads the inner list's size.
	 */
	private ArrayList outerCylinderList = new ArrayList();
	private ArrayList innerCylinderList = new ArrayList();
	/**
	 * Source outer cylinder for each piece added by calculateFrontHalf or calculateBackHalf, with
	 * one entry per added pair.
	 */
	private ArrayList<Cylinder> origin = new ArrayList<Cylinder>();

	/**
	 * The call order sets the layering; resolution is not used.
	 */
	public void draw(Graphics g, int resolution) {
		Graphics2D g2d = (Graphics2D) g;
		drawBack(g2d);
		drawSide(g2d);
		drawPositive(g2d);
		drawTop(g2d);
	}


	/**
	 * 绘制正面
	 *
	 * @param g2d 2d画板
	 */
	public void drawPositive(Graphics2D g2d) {
		Paint oldPaint = g2d.getPaint();
		for (int i = 0; i < this.getCylinderCount(); i++) {
			Cylinder cylinder = this.getOuterCylinder(i);
			// Zero-extent slices are skipped, and a null series color also leaves a slice
			// unfilled.
			if (cylinder.getExtent() == 0) {
				continue;
			}
			ColorInfo colorInfo = cylinder.getColorInfo();
			Color color = colorInfo.getSeriesAttrColor().getSeriesColor();
			//备份旧的画刷,填充完成之后再恢复旧的画刷
			if (color != null) {
				g2d.setPaint(ChartUtils.getColorFromBaseColor(color, 0, DET_S, -DET_S));
				g2d.fill(cylinder.getBack());
			}
		}
		g2d.setPaint(oldPaint);

	}

	/**
	 * 画顶部轮廓
	 *
	 * @param g2d 2d画板
	 */
	public void drawTop(Graphics2D g2d) {
		Paint oldPaint = g2d.getPaint();
		for (int i = 0; i < this.getCylinderCount(); i++) {
			Cylinder cylinder = this.getOuterCylinder(i);
			if (cylinder.getExtent() == 0) {
				continue;
			}

			ColorInfo colorInfo = cylinder.getColorInfo();
			java.awt.Color color = colorInfo.getSeriesAttrColor().getSeriesColor();

			//备份旧的画刷,填充完成之后再恢复旧的画刷
			if (color != null) {
                Area topArea = new Area(cylinder.top());
                topArea.subtract(new Area(this.getInnerCylinder(i).top()));
				Arc2D topArc=  cylinder.top();
				Arc2D innerAct = this.getInnerCylinder(i).top();

				//计算x，y轴拉伸的比例
				double width = topArc.getWidth();
				double height = topArc.getHeight();
				double r = topArc.getWidth() / 2;
				double radioX = width/2 / r;
				double radioY = height/2 / r;
				 //拉伸画布，使其成圆形
				g2d.scale(radioX, radioY);
				/**
				 *   # 计算内圈颜色中心点 #
				 */
				Color centerColor = ChartUtils.getColorFromBaseColor(color, 0, -0.2, 0.25);
				float[] dist = {0.0f, 1.0f};
				Color[] colors = {centerColor, color};
				// The gradient centre and the arc boxes are divided by the scale factors so they
				// land on the real top after g2d.scale. A width×width circle scaled by radioY
				// becomes the flattened ellipse, while the gradient stays circular with radius r
				// and fades from centerColor to the series color.
				RadialGradientPaint paint = new RadialGradientPaint((float)(topArc.getCenterX() / radioX),(float)(topArc.getCenterY() / radioY) , (float)r, dist, colors);
				g2d.setPaint(paint);

                /**
                 *   # 拉伸画布画图 #
                 */
                Arc2D outer = new Arc2D.Double(topArc.getX()/radioX,topArc.getY()/radioY,width,width,
						topArc.getAngleStart()+topArc.getAngleExtent(),-topArc.getAngleExtent(),0);
                Arc2D inner = new Arc2D.Double(innerAct.getX()/radioX,innerAct.getY()/radioY,innerAct.getWidth(),innerAct.getWidth(),
						innerAct.getAngleStart(),innerAct.getAngleExtent(),0);

                // The outer arc runs backwards (start plus extent, negated extent) and the inner
                // arc runs forwards. Joining them with a line and closing therefore gives the band
                // between the two arcs rather than two overlapping pies.
                GeneralPath ring = new GeneralPath();
                ring.moveTo((float)outer.getStartPoint().getX(), (float)outer.getStartPoint().getY());
                ring.append(outer,true);
                ring.lineTo((float)inner.getStartPoint().getX(), (float)inner.getStartPoint().getY());
                ring.append(inner,true);
                ring.closePath();
				g2d.fill(ring);

                //恢复画布的缩放比例
                g2d.scale(1/radioX, 1/radioY);
			}
		}
		g2d.setPaint(oldPaint);
	}

	/**
	 * 绘制侧面
	 *
	 * @param g2d 2d画板
	 */
	public void drawSide(Graphics2D g2d) {
		// Each enabled start or end wall becomes one CylinderSide entry, added to the outer and
		// inner lists together so both lists keep the same length.
		ArrayList<Cylinder.CylinderSide> outerSideList = new ArrayList<Cylinder.CylinderSide>();
		ArrayList<Cylinder.CylinderSide> innerSideList = new ArrayList<Cylinder.CylinderSide>();

		for (int i = 0; i < this.getCylinderCount(); i++) {
			if (this.getOuterCylinder(i).isStartEnable()) {
				outerSideList.add(new Cylinder.CylinderSide(this.getOuterCylinder(i), true));
				innerSideList.add(new Cylinder.CylinderSide(this.getInnerCylinder(i), true));
			}
			if (this.getOuterCylinder(i).isEndEnable()) {
				outerSideList.add(new Cylinder.CylinderSide(this.getOuterCylinder(i), false));
				innerSideList.add(new Cylinder.CylinderSide(this.getInnerCylinder(i), false));
			}
		}

		Cylinder.CylinderSide[] outerSides = outerSideList.toArray(new Cylinder.CylinderSide[0]);
		Cylinder.CylinderSide[] innerSides = innerSideList.toArray(new Cylinder.CylinderSide[0]);

		// Both arrays are sorted by CylinderSide's natural order and then paired by position, so
		// they must sort into matching order. Otherwise a wall would join one slice's outer edge
		// to another slice's inner edge.
		Arrays.sort(outerSides);
		Arrays.sort(innerSides);

		for (int index = 0; index < outerSides.length; index++) {
			Cylinder.CylinderSide outerSide = outerSides[index];
			Cylinder.CylinderSide innerSide = innerSides[index];

			// A temporary one-pair Ring3D is built because paintStartSide and paintEndSide only
			// read pair 0.
			Ring3D ring3D = new Ring3D();
			ring3D.setProjection(projection); // 投影信息
			ring3D.addCylinder(outerSide.cylinder, innerSide.cylinder);
			if (outerSide.isStart && outerSide.cylinder.isStartEnable()) {
				ring3D.paintStartSide(g2d);
			} else if (!outerSide.isStart && outerSide.cylinder.isEndEnable()) {
				ring3D.paintEndSide(g2d);
			}
		}
	}

	/**
	 * 用基本颜色获得侧面颜色
	 *
	 * @param color 基本颜色
	 * @return 对应基本颜色的侧面颜色
	 */
	private java.awt.Color getSideColor(java.awt.Color color) {
		return ChartUtils.getColorFromBaseColor(color, 0, DET_S, DET_B);
	}

	/**
	 * 画开始侧面
	 *
	 * @param g2d 画板
	 */
	public void paintStartSide(Graphics2D g2d) {
		// Fills the wall at the arc start as inner bottom, inner top, outer top, outer bottom; it
		// needs at least one pair.
		Paint oldPaint = g2d.getPaint();
		Cylinder outer = this.getOuterCylinder(0);
		Cylinder inner = this.getInnerCylinder(0);
		ColorInfo colorInfo = outer.getColorInfo();
		java.awt.Color color = colorInfo.getSeriesAttrColor().getSeriesColor();
		// 备份旧的画刷,填充完成之后再恢复旧的画刷
		if (color != null) {
			g2d.setPaint(this.getSideColor(color));
			GeneralPath sideShape = new GeneralPath();
			Point2D innerStartBottom = inner.bottom().getStartPoint();
			Point2D innerStartTop = inner.top().getStartPoint();

			Point2D outerStartBottom = outer.bottom().getStartPoint();
			Point2D outerStartTop = outer.top().getStartPoint();

			sideShape.moveTo((float) innerStartBottom.getX(), (float) innerStartBottom.getY());
			sideShape.lineTo((float) innerStartTop.getX(), (float) innerStartTop.getY());
			sideShape.lineTo((float) outerStartTop.getX(), (float) outerStartTop.getY());
			sideShape.lineTo((float) outerStartBottom.getX(), (float) outerStartBottom.getY());
			sideShape.closePath();
			g2d.fill(sideShape);
		}
		// 恢复画刷
		g2d.setPaint(oldPaint);
	}

	/**
	 * 画结束侧面
	 *
	 * @param g2d 画板
	 */
	public void paintEndSide(Graphics2D g2d) {
		// The same wall as paintStartSide, built from the arcs' end points instead.
		Paint oldPaint = g2d.getPaint();
		Cylinder outer = this.getOuterCylinder(0);
		Cylinder inner = this.getInnerCylinder(0);
		ColorInfo colorInfo = outer.getColorInfo();
		java.awt.Color color = colorInfo.getSeriesAttrColor().getSeriesColor();
		// 备份旧的画刷,填充完成之后再恢复旧的画刷
		if (color != null) {
			g2d.setPaint(this.getSideColor(color));
			GeneralPath sideShape = new GeneralPath();
			Point2D innerEndBottom = inner.bottom().getEndPoint();
			Point2D innerEndTop = inner.top().getEndPoint();

			Point2D outerEndBottom = outer.bottom().getEndPoint();
			Point2D outerEndTop = outer.top().getEndPoint();

			sideShape.moveTo((float) innerEndBottom.getX(), (float) innerEndBottom.getY());
			sideShape.lineTo((float) innerEndTop.getX(), (float) innerEndTop.getY());
			sideShape.lineTo((float) outerEndTop.getX(), (float) outerEndTop.getY());
			sideShape.lineTo((float) outerEndBottom.getX(), (float) outerEndBottom.getY());
			sideShape.closePath();
			g2d.fill(sideShape);
		}
		// 恢复画刷
		g2d.setPaint(oldPaint);
	}


	/**
	 * 画背面,没有颜色变化
	 *
	 * @param g2d 2d画板
	 */
	public void drawBack(Graphics2D g2d) {
		// Fills the inner cylinders' getNegtiveBack shapes with the plain series color; they are
		// painted first so the other layers cover them.
		Paint oldPaint = g2d.getPaint();
		for (int i = 0; i < this.getCylinderCount(); i++) {
			Cylinder cylinder = this.getInnerCylinder(i);
			if (cylinder.getExtent() == 0) {
				continue;
			}
			ColorInfo colorInfo = cylinder.getColorInfo();
			java.awt.Color color = colorInfo.getSeriesAttrColor().getSeriesColor();
			if (color != null) {
				g2d.setPaint(color);
				g2d.fill(cylinder.getNegtiveBack());
			}
		}
		// 恢复画刷
		g2d.setPaint(oldPaint);
	}

	/**
	 * Each slice is split by getFrontPie3d. Pieces are kept only when the outer and inner splits
	 * give the same count, and each kept piece records its source outer cylinder so origin stays
	 * parallel to the pair lists.
	 */
	public Ring3D calculateFrontHalf() {
		Ring3D frontRing = new Ring3D();
		frontRing.setProjection(this.projection); // 投影信息
		for (int i = 0; i < this.getCylinderCount(); i++) {
			Cylinder[] outerBack = this.getOuterCylinder(i).getFrontPie3d();
			Cylinder[] innerBack = this.getInnerCylinder(i).getFrontPie3d();
			if (outerBack.length == innerBack.length) {
				for (int j = 0; j < outerBack.length; j++) {
					frontRing.addCylinder(outerBack[j], innerBack[j]);
					frontRing.addOrigin(this.getOuterCylinder(i));
				}
			}
		}
		return frontRing;
	}

	/**
	 * Mirror of calculateFrontHalf, using getBackPie3d.
	 */
	public Ring3D calculateBackHalf() {
		Ring3D backRing = new Ring3D();
		backRing.setProjection(this.projection); // 投影信息
		for (int i = 0; i < this.getCylinderCount(); i++) {
			Cylinder[] outerBack = this.getOuterCylinder(i).getBackPie3d();
			Cylinder[] innerBack = this.getInnerCylinder(i).getBackPie3d();
			if (outerBack.length == innerBack.length) {
				for (int j = 0; j < outerBack.length; j++) {
					backRing.addCylinder(outerBack[j], innerBack[j]);
					backRing.addOrigin(this.getOuterCylinder(i));
				}
			}
		}
		return backRing;
	}

	/**
	 * Returns a new empty path on each call.
	 */
	public Shape getShape() {
		GeneralPath generalPath = new GeneralPath();
		return generalPath;
	}


	public Projection getProjection() {
		return projection;
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	/**
	 * Adding both cylinders together keeps the two lists index-aligned.
	 */
	public void addCylinder(Cylinder outerCylinder, Cylinder innerCylinder) {
		outerCylinderList.add(outerCylinder);
		innerCylinderList.add(innerCylinder);
	}

	public void addOrigin(Cylinder origin) {
		this.origin.add(origin);
	}

	public Cylinder getOuterCylinder(int index) {
		return (Cylinder) outerCylinderList.get(index);
	}

	public Cylinder getInnerCylinder(int index) {
		return (Cylinder) innerCylinderList.get(index);
	}

	public int getCylinderCount() {
		return innerCylinderList.size();
	}

	/**
	 * Empties both pair lists together, so they stay aligned.
	 */
	public void clearCylinder() {
		innerCylinderList.clear();
		outerCylinderList.clear();
	}

	/**
	 * Returns the midpoint of pair 0's inner and outer top-middle edge points; for example, inner
	 * (10,20) and outer (30,40) give (20,30). It needs at least one pair.
	 */
	public Point2D getTopCenterPoint(){
		Point2D inner = this.getInnerCylinder(0).topMiddleEdgePoint();
		Point2D outer = this.getOuterCylinder(0).topMiddleEdgePoint();
		return new Point2D.Double((inner.getX()+outer.getX())/2, (inner.getY()+outer.getY())/2);
	}

	/**
	 * Two rings are equal when their projections and pair counts match and every pair compares
	 * equal through ComparatorUtils. A pair whose inner or outer entry is null in ob is not
	 * compared.
	 */
	public boolean equals(Object ob) {
		if (!(ob instanceof Ring3D)) {
			return false;
		}
		Ring3D com1 = (Ring3D) ob;
		if (!ComparatorUtils.equals(com1.getProjection(), this.getProjection())) {
			return false;
		}
		if (com1.getCylinderCount() != this.getCylinderCount()) {
			return false;
		}
		for (int i = 0; i < com1.getCylinderCount(); i++) {
			if (com1.getInnerCylinder(i) != null && com1.getOuterCylinder(i) != null) {
				// The single | evaluates both comparisons, and either mismatch returns false.
				if (!ComparatorUtils.equals(com1.getInnerCylinder(i), this.getInnerCylinder(i))
					|!ComparatorUtils.equals(com1.getOuterCylinder(i), this.getOuterCylinder(i))) {
					return false;
				}
			}
		}
		return true;
	}
}
