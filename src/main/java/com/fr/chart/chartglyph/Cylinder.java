/*
 * Models one slice of a three-dimensional pie or cylinder: a top arc at start_y and a bottom arc
 * depth lower, both produced by Projection.projecteeArc for radius R and the sweep
 * start..start+extent, then shifted by x and y. front() and back() choose angle intervals by
 * whether each end of the sweep lies in front of or behind the horizon angle theta, which is
 * derived from the projection's elevation and focus. Each interval becomes a quadrilateral through
 * getSideArea, clipped to the band between the two projected ellipses. getFrontPie3d and
 * getBackPie3d split a slice into sub-cylinders that share this slice's placement, projection and
 * colour, and CylinderSide orders slice edges by their angular distance from 90 degrees.
 */
package com.fr.chart.chartglyph;

import com.fr.chart.base.ColorInfo;
import com.fr.general.ComparatorUtils;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Every geometric query recomputes its arcs from the current fields through top() and bottom(), so
 * a setter or setAttrbute call takes effect on the next query; no shape is kept between calls.
 */
public class Cylinder implements Object3D {
    private static final long serialVersionUID = 5570356712828640455L;
    //判断角度时, 我们一般采用0.01, 0.001 的值. 0.05在这里做的容差比例常数 注意处理, 会影响到图形效果的.
    private static final double PIE_ANGLE= 180;
	private static final double ROUND_ANGLE = 360;
    /**
     * Smallest absolute determinant that intersectsPoint accepts before treating two lines as
     * parallel; it is compared unscaled, so its meaning depends on the coordinate size of the
     * lines.
     */
    private static final double LE = 0.01;
	/**
	 * Tolerance in degrees under which CylinderSide.compareTo treats two edge distances as tied
	 * and re-measures them one degree inside each slice.
	 */
	private static final double FI = 0.05;
    /**
     * Shifts a cosine or sine from the range -1..1 to a fraction 0..1 of the arc's bounding box in
     * getArcPoint.
     */
    private static final double HALF = 0.5;
    //属性
    private double start_y = 0;
	/**
	 * Offset added to every projected bounding rectangle, so all faces move together.
	 */
	private double x,y;
	/**
	 * Sweep in degrees; a negative extent runs the other way and selects the LessThanZero helpers,
	 * while zero gives empty front and back areas.
	 */
	private double start = 0;
	private double extent = 360;//代表角
    //默认高度
	private double depth = 60; //厚度
	/**
	 * Radius, narrowed to float; it also feeds get_sin_theta and isInner, so it changes the
	 * front/back split as well as the size.
	 */
	private float R=60;//椭半径
    /**
     * Both flags start true and are cleared only on the pieces that the split methods create.
     */
    private boolean startEnable = true;
    private boolean endEnable = true;

    //投影仪
    private Projection projection = new Projection();
	
	//ColorInfo的变量：控制Glyph的颜色
	private ColorInfo colorInfo = new ColorInfo();
	
	
	/**
	 * Keeps every field default: start_y 0, depth 60, R 60, a full 360 degree sweep at the origin.
	 */
	public Cylinder() {

	}
	
	/**
	 * R is narrowed to float; x, y, start, extent and projection keep their defaults until
	 * setAttrbute or the setters run.
	 */
	public Cylinder(double start_y, double depth, double R){
		this.start_y = start_y;
		this.depth = depth;
		this.R = (float)R;
	}
	
	/**
	 * Sets placement, sweep and projection together; start_y, depth and R have no setter here and
	 * come only from the constructor.
	 */
	public void setAttrbute(double x, double y, double start, double extent, Projection projection){
		this.x=x;
		this.y=y;
        this.start = start;
		this.extent = extent;
		this.projection = projection;
	}

    //起始点是否可用, 只有组成完整圆的时候两端为FALSE
    public boolean isStartEnable() {
        return this.startEnable;
    }

    public boolean isEndEnable() {
        return this.endEnable;
    }
	
	/**
	 * 返回正前方下底面的轮廓
	 */
	public Arc2D bottom(){
        // depth is truncated before use, so a depth of 60.7 places the bottom face at start_y +
        // 60.
        return getArc2D((int)this.depth);
	}
	
	/**
	 * 返回上面的投影椭圆
	 */
	private Ellipse2D getEllipseTop(){
        // Always the full ellipse, whatever the sweep, because it serves as a clipping outline
        // rather than a drawn face.
        Arc2D upper_Arc2D = projection.projecteeArc(start_y, R, 0, 360);
		// getBounds returns an integer Rectangle enclosing the arc, so the ellipse edges are
		// rounded outward before the offset is added.
		Rectangle tb = upper_Arc2D.getBounds();
		tb.x += x; tb.y += y;
		return new Ellipse2D.Double(tb.getX(), tb.getY(), tb.getWidth(), tb.getHeight());
	}
	
	/**
	 * 返回下底面的投影椭圆
	 */
	private Ellipse2D getEllipseBottom(){
        Arc2D bottom_Arc2D = projection.projecteeArc(start_y + (int)this.depth, R, 0, 360);
		Rectangle bb = bottom_Arc2D.getBounds();
		bb.x += x; bb.y +=y;
		return new Ellipse2D.Double(bb.getX(), bb.getY(), bb.getWidth(), bb.getHeight());
	}
	
	/**
	 * Unites the top ellipse, the trapezoid joining the two horizontal diameters and the bottom
	 * ellipse into the outline of the whole cylinder, then removes the bottom ellipse, leaving the
	 * part not covered by the bottom face; back() and getNegtiveBack clip their side quads to it.
	 */
	private Area getBackInBottom(Ellipse2D top , Ellipse2D bottom){
        GeneralPath between = new GeneralPath();
		between.moveTo((float)top.getX(), (float)top.getCenterY());
		between.lineTo((float)top.getMaxX(), (float)top.getCenterY());
		between.lineTo((float)bottom.getMaxX(), (float)bottom.getCenterY());
		between.lineTo((float)bottom.getX(), (float)bottom.getCenterY());
		between.closePath();
		Area pie = new Area(top);
		pie.add(new Area(between));
		pie.add(new Area(bottom));
		Area back = new Area(pie);
		back.subtract(new Area(bottom));
		return back;
	}

    /**
     * theta is the angle whose sine equals -get_sin_theta; for R 60, elevation 30 and focus 600
     * the sine is about 0.0289, so theta is about -1.66 degrees.
     */
    private double getTheta() {
        return Math.toDegrees(Math.asin(-get_sin_theta()));
    }


    //extent 小于零时计算后面的遮挡
    private Area initBackSideWhenExtentLessThanZero(Arc2D arc_top, Arc2D arc_bottom, Ellipse2D top, Ellipse2D bottom, Area back) {
        Area back_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        // Angles are read from the projected top arc, so the front/back tests below use the arc's
        // own start and extent rather than the fields.
        double theta = getTheta();
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
		if(isAngleAtFront(start)){
			if(!isAngleAtBack(end)){
				// The sweep runs from front to front the long way round, at least 180 + 2*theta
				// degrees backwards, so the whole back region is used as the side.
				if(!(extent > -(PIE_ANGLE + 2 * theta))){
					back_side = back;
				}
			}
            else{//起始在前面, 结束在后面
				// [(PIE_ANGLE - theta, end)]
				back_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta, end, top_left, top_right, bottom_left, bottom_right);
			}
		}else{
			// Start lies behind; the branches below depend on whether the end also lies behind and
			// on how far the sweep runs.
			if(!isAngleAtFront(end)){
				//当角不穿过底面
				if(extent > -(PIE_ANGLE -2 * theta)){
					//[start, end]
					back_side = getSideArea(arc_top, arc_bottom, start, end, top_left, top_right, bottom_left, bottom_right);
				}
                else{
					//[theta, start]
					Area side1 = getSideArea(arc_top, arc_bottom, theta, start, top_left, top_right, bottom_left, bottom_right);
					//[end, PIE_ANGLE - theta]
					Area side2 = getSideArea(arc_top, arc_bottom, end, PIE_ANGLE - theta, top_left, top_right, bottom_left, bottom_right);
					back_side = new Area(side1);
					back_side.add(side2);
				}
			}else{
				//当角穿过底面, 所需要的面因是[start, theta]
				back_side = getSideArea(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
			}
		}
        return back_side;
    }

    /**
     * extent 大于零
     * @param arc_top 上底面
     * @param arc_bottom 下底面
     * @param top 上投影
     * @param bottom 下投影
     * @param back 得到底部的面积
     * @return 返回遮挡
     */
    private Area initBackSideWhenExtentMoreThanZero(Arc2D arc_top, Arc2D arc_bottom, Ellipse2D top, Ellipse2D bottom, Area back) {
        Area back_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
		// Mirror of the negative case: front start with a large enough sweep takes the whole back
		// region, and otherwise the quads are bounded by theta, 180 - theta or 180 on the sides
		// that cross the horizon.
		if(isAngleAtFront(start)){
			if(!isAngleAtBack(end)){
				if(!(extent < PIE_ANGLE + 2 * theta)){
					back_side = back;
				}
			}else{
				// [(theta, end)]
				back_side = getSideArea(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
			}
			
		}else{
			if(!isAngleAtFront(end)){
				//当角不穿过底面
				if( extent < (PIE_ANGLE -2 * theta)){
					//[end, start]
					back_side = getSideArea(arc_top, arc_bottom, end, start, top_left, top_right, bottom_left, bottom_right);
				}else{//此时用[PIE_ANGLE - theta, start], [theta, end]
					//[PIE_ANGLE - theta, start]
					Area side1 = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta, start, top_left, top_right, bottom_left, bottom_right);
					//[theta, end]
					Area side2 = getSideArea(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
					back_side = new Area(side1);
					back_side.add(side2);
				}
			}else{
				//当角穿过底面, 所需要的面是[PIE_ANGLE, start]
				back_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE, start, top_left, top_right, bottom_left, bottom_right);
			}
		}
        return back_side;
    }
	
	/**
	 * 起始角在前面时计算前面的扇形, 跨越时拆成两扇扇形
	 */
	private void frontPieFront(ArrayList<Cylinder> frontPie){
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		//当角在下底面的时候, 把theta + 360.0
		double endAnlge = theta < 0 ? theta + 360.0 : theta;
		// With theta about -1.66, start 270 and extent 300, the end is 570, that is 210, which is
		// in front; 300 is not below 176.68, so the else branch splits the slice into 270..360 and
		// 180..210.
		if(!isAngleAtBack(end)){//当end在前面时, 那么角不可能穿过底面的.
			// A front-to-front sweep shorter than 180 + 2*theta never reaches the back, so one
			// copy of the whole slice is returned.
			if(this.extent < PIE_ANGLE + 2 * theta){
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = this.start;
				pie.extent = this.extent;
				pie.projection = projection;
                pie.colorInfo = colorInfo;
				frontPie.add(pie);
			}else{
                //返回两扇角 [start, 360], [180, (start + EXTENT) % 360]
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = this.start;
				// The first piece runs from start up to 360; the modulo turns a start of 0 into an
				// extent of 0.
				pie.extent = (ROUND_ANGLE - this.start) % ROUND_ANGLE;
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                pie.startEnable = false;
				Cylinder pie2 = new Cylinder(start_y, depth, R);
				pie2.x = x; pie2.y = y;
                pie2.start = PIE_ANGLE;
				// The second piece starts at 180 and runs to the end folded into 0..360, 210 - 180
				// = 30 in the example above.
				pie2.extent = (this.start + this.extent) % ROUND_ANGLE - PIE_ANGLE;
                pie2.projection = projection;
                pie2.colorInfo = colorInfo;
                pie2.endEnable = false;
				frontPie.add(pie);
				frontPie.add(pie2);
			}
		}else{
				//向后面延伸，只返回到360的部分
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = this.start;
				// The end lies behind, so only the part from start to 360 is in front; start 300
				// gives an extent of 60.
				pie.extent = ROUND_ANGLE - this.start % ROUND_ANGLE;
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                frontPie.add(pie);
		}
	}

    /**
	 * 因为当角度横跨180的时候，有可能会被分解成两小扇形
	 * @return 一个数组里有一个或者两个角度划分后的图形
	 */
	public Cylinder[] getFrontPie3d(){
		ArrayList<Cylinder> frontPie = new ArrayList<Cylinder>();
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		//当角在下底面的时候, 把theta + 360.0
		double endAnlge = theta < 0 ? theta + 360.0 : theta;
		//判断角的情况
		if(isAngleAtFront(start)){//起始在前面
			frontPieFront(frontPie);
		}else{
			if(!isAngleAtFront(end)){
				// For example start 10, extent 350 and theta -1.66: 350 is not below 183.32, so
				// the whole front half 180..360 is returned; a shorter back-to-back sweep returns
				// an empty array.
				if(!(this.extent < PIE_ANGLE -2 * theta)){
					Cylinder pie = new Cylinder(start_y, depth, R);
					pie.x = x; pie.y = y;
                    pie.start = PIE_ANGLE;
					pie.extent = PIE_ANGLE;
                    pie.projection = projection;
                    pie.colorInfo = colorInfo;
                    frontPie.add(pie);
				}
			}
            else{//[180, end - 180];
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = PIE_ANGLE;
				// Start 90 with extent 150 ends at 240, which is in front, so this piece is
				// 180..240 with extent 60.
				pie.extent = (this.start + this.extent) % ROUND_ANGLE - PIE_ANGLE;
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                frontPie.add(pie);
			}
		}
		return frontPie.toArray(new Cylinder[0]);
	}
	
	/**
	 * 起始角在后面时计算后面的扇形, 跨越时拆成两扇扇形
	 */
	private void backPieBack(ArrayList<Cylinder> backPie){
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
		double end = arc_top.getAngleStart() + arc_top.getAngleExtent();
		double theta = getTheta();
		//判断角的情况
		if(!isAngleAtFront(end)){//起始在后面, 结束也在后面
			// The field extent is compared here; below 180 - 2*theta the sweep stays behind and
			// the whole slice is returned.
			if(extent < PIE_ANGLE - 2 * theta){
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = start;
				pie.extent = extent;
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                backPie.add(pie);
			}else{
				//start, 0 + EXTENT + start - 360.0
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = 0;
				// The long sweep wraps through the front, so its back parts are 0 up to the folded
				// end and start up to 180; start 100 with extent 300 gives 0..40 and 100..180.
				pie.extent = (start + extent) % ROUND_ANGLE;
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                pie.startEnable = false;
				Cylinder pie2 = new Cylinder(start_y, depth, R);
				pie2.x = x; pie2.y = y;
                pie2.start = start;
				pie2.extent = (PIE_ANGLE - start) % ROUND_ANGLE;
                pie2.projection = projection;
                pie2.colorInfo = colorInfo;
                pie2.endEnable = false;
				backPie.add(pie);
				backPie.add(pie2);
			}
		}
        else{
			Cylinder pie = new Cylinder(start_y, depth, R);
			pie.x = x; pie.y = y;
            pie.start = start;
			// End in front: only start..180 is behind, so start 90 gives extent 90.
			pie.extent = (PIE_ANGLE -start) % ROUND_ANGLE;
            pie.projection = projection;
            pie.colorInfo = colorInfo;
            pie.endEnable = false;
            backPie.add(pie);
		}
	}

	/**
	 * 因为当角度横跨180的时候，有可能会被分解成两小扇形
	 * @return 一个数组里有一个或者两个角度划分后的图形
	 */
	public Cylinder[] getBackPie3d(){
		ArrayList<Cylinder> backPie = new ArrayList<Cylinder>();
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
		double start = arc_top.getAngleStart();
		double extent = arc_top.getAngleExtent();
		double end = start + extent;
		double theta = getTheta();
		// A start in front yields the back half 0..180 for a long front-to-front sweep, nothing
		// for a short one, or 0 up to the end when the end lies behind; a start behind is handled
		// by backPieBack.
		if(isAngleAtFront(start)){//起始在前面
			if(!isAngleAtBack(end)){
				if(!(this.extent < PIE_ANGLE + 2*theta)){
					Cylinder pie = new Cylinder(start_y, depth, R);
					pie.x = x; pie.y = y;
                    pie.start = 0;
					pie.extent = PIE_ANGLE;
                    pie.projection = projection;
                    pie.colorInfo = colorInfo;
                    pie.startEnable = false;
                    pie.endEnable = false;
                    backPie.add(pie);
				}
			}else{//结束在后面, 返回 [0, end- 360]
				Cylinder pie = new Cylinder(start_y, depth, R);
				pie.x = x; pie.y = y;
                pie.start = 0;
				// Measures how far the sweep runs past 360; start 270 with extent 150 ends at 420,
				// so the piece is 0..60.
				pie.extent = this.extent - (ROUND_ANGLE - this.start % ROUND_ANGLE);
                pie.projection = projection;
                pie.colorInfo = colorInfo;
                pie.startEnable = false;
                backPie.add(pie);
			}
		}
        else{
			backPieBack(backPie);
		}
		return backPie.toArray(new Cylinder[0]);
	}
	
	/**
	 * Builds side quads chosen by the front/back position of start and end, using endAnlge (theta
	 * moved into 0..360) as one limit, and clips them to the outline area that lies outside the
	 * top ellipse.
	 */
	public Area getBack(){
		Area front_side = new Area();
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
        Arc2D arc_bottom = bottom();
        arc_bottom.setArcType(Arc2D.OPEN);
        Ellipse2D top = getEllipseTop();
        Ellipse2D bottom = getEllipseBottom();
        // Although stored in a variable named back, this is the getFrontIntTop region, the outline
        // minus the top ellipse.
        Area back = getFrontIntTop(top, bottom);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
        double theta = getTheta();
        //当角在下底面的时候, 把theta + 360.0
		double endAnlge = theta < 0 ? theta + 360.0 : theta;
		if(isAngleAtFront(start)){//左半边
			if(!isAngleAtBack(end)){//右半边
				if(this.extent < PIE_ANGLE + 2 * theta){
					front_side = getSideArea(arc_top, arc_bottom, start, end, top_left, top_right, bottom_left, bottom_right);
				}
                else{
					Area side1 = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta , end, top_left, top_right, bottom_left, bottom_right);
					Area side2 = getSideArea(arc_top, arc_bottom, start, endAnlge, top_left, top_right, bottom_left, bottom_right);
					front_side.add(side1);
					front_side.add(side2);
				}
			}
            else {
				front_side = getSideArea(arc_top, arc_bottom, start, endAnlge, top_left, top_right, bottom_left, bottom_right);
			}
		}
		else {
			if(!isAngleAtFront(end)){
				if(!(this.extent < PIE_ANGLE - 2 * theta)){
					front_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta, endAnlge, top_left, top_right, bottom_left, bottom_right);
				}
			}
            else{
				front_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta , end, top_left, top_right, bottom_left, bottom_right);
			}
		}
		// When no branch assigns a side, front_side is still the empty Area and the intersection
		// stays empty.
		front_side.intersect(back);
		return front_side;
		
	}
	
	/**
	 * Same branch layout as getBack but with bounds at theta and 180 - theta and with the
	 * getBackInBottom region as the clip.
	 */
	public Area getNegtiveBack(){
		Area front_side = new Area();
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
        Arc2D arc_bottom = bottom();
        arc_bottom.setArcType(Arc2D.OPEN);
        Ellipse2D top = getEllipseTop();
        Ellipse2D bottom = getEllipseBottom();
        Area back = getBackInBottom(top, bottom);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
        double theta = getTheta();
        if(isAngleAtFront(start)){//左半边
            if(!isAngleAtBack(end)){//右半边
                if(!(this.extent < PIE_ANGLE + 2 * theta)){
                    // A long front-to-front sweep takes the whole clip region, which the
                    // intersection below leaves unchanged.
                    front_side = back;
                }
            }
            else {
                front_side = getSideArea(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
            }
        }
        else {
            if(!isAngleAtFront(end)){
                if(this.extent < PIE_ANGLE -2 * theta){
                    front_side = getSideArea(arc_top, arc_bottom, start, end, top_left, top_right, bottom_left, bottom_right);
                }
                else{
                    Area side1 = getSideArea(arc_top, arc_bottom, theta, end, top_left, top_right, bottom_left, bottom_right);
                    Area side2 = getSideArea(arc_top, arc_bottom, start, PIE_ANGLE - theta, top_left, top_right, bottom_left, bottom_right);
                    front_side.add(side1);
                    front_side.add(side2);
                }
            }
            else{
                front_side = getSideArea(arc_top, arc_bottom, start, PIE_ANGLE - theta, top_left, top_right, bottom_left, bottom_right);
            }
        }
		front_side.intersect(back);
		return front_side;
		
	}
	
	/**
	 * 返回圆柱体的背面
	 * top: [start, end]
	 * bottom : [start, end]
	 * @return 圆柱的后面
	 */
	public Area back(){
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
        Arc2D arc_bottom = bottom();
        arc_bottom.setArcType(Arc2D.OPEN);
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        // Seen from inside the cylinder there is no back wall, only the inner band between the
        // arcs, so the ellipse clipping is skipped.
        if(isInner()) {//当观测者在圆柱的体内的情况下，只有内条, 没有背面.
        	return whenInnerBack(arc_top, arc_bottom, end);
        }
        Ellipse2D top = getEllipseTop();
        Ellipse2D bottom = getEllipseBottom();
        Area back = getBackInBottom(top, bottom);
        Area back_side = null;
        // A zero extent matches neither branch, leaves back_side null and yields an empty Area.
        if(extent < 0.0){
            back_side = initBackSideWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, back);
        }else if(extent > 0.0){
            back_side = initBackSideWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, back);
        }
        if(back_side == null){
            back_side = new Area();
        }else {
            // The side quads extend to the bounding lines of the ellipses; intersecting with the
            // back region trims them to the curved band.
            back_side.intersect(back);
        }
		return back_side;
	}
	
	/**
	 * 返回在圆柱体内只有内面, 没有外面的情况
	 */
	private Area whenInnerBack(Arc2D arc_top, Arc2D arc_bottom, double end){
		GeneralPath generalPath = new GeneralPath();
		// The top arc is traced forward, then a line drops to the bottom arc's end point.
		generalPath.append(arc_top.getPathIterator(null), true);
		generalPath.lineTo((float)arc_bottom.getEndPoint().getX(), (float)arc_bottom.getEndPoint().getY());
		arc_bottom.setAngleStart(end);
		// Starting the bottom arc at end and sweeping the negated field extent traces it
		// backwards, so the path closes into the band between the two arcs.
		arc_bottom.setAngleExtent(-extent);
		generalPath.append(arc_bottom.getPathIterator(null), true);
		return new Area(generalPath);
	}
	
	/**
	 * Same cylinder outline as getBackInBottom, but the top ellipse is removed instead, leaving
	 * the area below the top face; front() clips to it.
	 */
	private Area getFrontIntTop(Ellipse2D top , Ellipse2D bottom){
        GeneralPath between = new GeneralPath();
		between.moveTo((float)top.getX(), (float)top.getCenterY());
		between.lineTo((float)top.getMaxX(), (float)top.getCenterY());
		between.lineTo((float)bottom.getMaxX(), (float)bottom.getCenterY());
		between.lineTo((float)bottom.getX(), (float)bottom.getCenterY());
		between.closePath();
		Area pie = new Area(top);
		pie.add(new Area(between));
		pie.add(new Area(bottom));
		Area front = new Area(pie);
		front.subtract(new Area(top));
		return front;
	}

    /**
     * 其中 extent > 0
     * @param arc_top 上面
     * @param arc_bottom 下面
     * @param top 上投影
     * @param bottom 底部
     * @param front 前面
     * @return 返回面
     */
    private Area initFrontSizeWhenExtentMoreThanZero(Arc2D arc_top, Arc2D arc_bottom, Ellipse2D top, Ellipse2D bottom, Area front) {
        Area front_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
		// A front-to-front sweep shorter than 180 + 2*theta needs one quad from end to start; a
		// longer one is split at 180 - theta and theta.
		if(isAngleAtFront(start)){//左半边
			if(!isAngleAtBack(end)){//右半边
				if(extent < PIE_ANGLE + 2 * theta){
					front_side = getSideArea(arc_top, arc_bottom, end, start, top_left, top_right, bottom_left, bottom_right);
				}else{
					Area side1 = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta , end, top_left, top_right, bottom_left, bottom_right);
					Area side2 = getSideArea(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
					front_side = new Area(side1);
					front_side.add(side2);
				}
			}
            else{
				front_side = getSideArea(arc_top, arc_bottom, start, theta, top_left, top_right, bottom_left, bottom_right);
			}
		}
        else{
			if(!isAngleAtFront(end)){
				if(!(extent < PIE_ANGLE - 2 * theta)){
					// A back-to-back sweep of at least 180 - 2*theta passes through the whole
					// front, so the entire front region is used.
					front_side = front;
				}
			}
            else{
				front_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta, end, top_left, top_right, bottom_left, bottom_right);
			}
		}
        return front_side;
    }

    private Area initFrontSizeWhenExtentLessThanZero(Arc2D arc_top, Arc2D arc_bottom, Ellipse2D top, Ellipse2D bottom, Area front) {
        Area front_side = null;
        double start = arc_top.getAngleStart();
        double extent = arc_top.getAngleExtent();
        double end = start + extent;
        double theta = getTheta();
        Point2D top_left = new Point2D.Double(top.getX(), top.getY());
		Point2D top_right = new Point2D.Double(top.getMaxX(), top.getY());
		Point2D bottom_left = new Point2D.Double(bottom.getX(), bottom.getMaxY());
		Point2D bottom_right = new Point2D.Double(bottom.getMaxX(), bottom.getMaxY());
		if(isAngleAtFront(start)){//左半边
			if(!isAngleAtBack(end)){//右半边
				// Negative sweep: one front quad while the sweep stays within 180 + 2*theta
				// degrees, otherwise two quads meeting at 180 - theta and theta.
				if(extent > -(PIE_ANGLE + 2 * theta)){
					front_side = getSideArea(arc_top, arc_bottom, end, start, top_left, top_right, bottom_left, bottom_right);
				}
                else{//当角穿过底面
                    //向x轴延伸
					Area side1 = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta , start, top_left, top_right, bottom_left, bottom_right);
					//向底面延伸
                    Area side2 = getSideArea(arc_top, arc_bottom, end, theta, top_left, top_right, bottom_left, bottom_right);
					front_side = new Area(side1);
					front_side.add(side2);
				}
			}
            else{
				front_side = getSideArea(arc_top, arc_bottom, PIE_ANGLE - theta, start, top_left, top_right, bottom_left, bottom_right);
			}
		}
        else{
			if(!isAngleAtFront(end)){
				if(!(extent > -(PIE_ANGLE - 2 * theta))){
					// A long back-to-back negative sweep covers the whole front region.
					front_side = front;
				}
			}
            else{
				front_side = getSideArea(arc_top, arc_bottom, end, theta, top_left, top_right, bottom_left, bottom_right);
			}
		}
        return front_side;
    }

    /**
	 * 返回圆柱体的前面
	 * Ellipse2D求交圆心点，然后projecteeArc函数确定[start, end]的范围circle
	 * top : circle
	 * bottom : circle
	 * 在bottom 和 top 之间 treangle
	 * @return 圆柱的前面
	 */
	public Area front(){
		// When the viewer is inside the cylinder, isInner reports true and the front face is
		// empty; back() draws the inner band instead.
		if(isInner()) {//当观测者在圆柱的体内的情况下，front 是空
			return new Area();
		}
		Arc2D arc_top = top();
		arc_top.setArcType(Arc2D.OPEN);
        Arc2D arc_bottom = bottom();
        arc_bottom.setArcType(Arc2D.OPEN);
        double extent = arc_top.getAngleExtent();
        Ellipse2D top = getEllipseTop();
        Ellipse2D bottom = getEllipseBottom();
        Area front = getFrontIntTop(top, bottom);
        Area front_side = null;
        // A zero extent selects neither helper and produces an empty front.
        if(extent < 0.0){
            front_side = initFrontSizeWhenExtentLessThanZero(arc_top, arc_bottom, top, bottom, front);
        }
        else if(extent > 0.0){
            front_side = initFrontSizeWhenExtentMoreThanZero(arc_top, arc_bottom, top, bottom, front);
        }
        if(front_side == null){
            front_side = new Area();
        }else {
            // Clips the quads to the outline minus the top ellipse so the front wall ends along
            // the top and bottom curves.
            front_side.intersect(front);
        }
		return front_side;
	}
	
	/**
	 * 返回圆柱顶面的轮廓
	 */
	public Arc2D top(){
		// The top face sits at start_y itself; bottom() adds depth.
		return getArc2D(0);
	}
	
	/**
	 * 返回起始端的侧面
	 */
	public GeneralPath getStartSide(){
        Arc2D top = top();
        Arc2D bottom = bottom();
		GeneralPath startSide = new GeneralPath();
		startSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
		startSide.lineTo((float)bottom.getStartPoint().getX(), (float)bottom.getStartPoint().getY());
		startSide.lineTo((float)top.getStartPoint().getX(), (float)top.getStartPoint().getY());
		startSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
		startSide.closePath();
		return startSide;
	}
	
	/**
	 * 返回结束端的侧面
	 */
	public GeneralPath getEndSide(){
        Arc2D top = top();
        Arc2D bottom = bottom();
		GeneralPath endSide = new GeneralPath();
		endSide.moveTo((float)bottom.getCenterX(), (float)bottom.getCenterY());
		endSide.lineTo((float)bottom.getEndPoint().getX(), (float)bottom.getEndPoint().getY());
		endSide.lineTo((float)top.getEndPoint().getX(), (float)top.getEndPoint().getY());
		endSide.lineTo((float)top.getCenterX(), (float)top.getCenterY());
		endSide.closePath();
		return endSide;
	}
	
	/**
	 * 根据高度来返回图形
	 */
	private Arc2D getArc2D(int depth){
        Arc2D upper_Arc2D = projection.projecteeArc(start_y + depth, R, this.start, this.extent);
		Rectangle rect = upper_Arc2D.getBounds();
		rect.x += x; rect.y +=y;
		upper_Arc2D.setArc(rect, upper_Arc2D.getAngleStart(), upper_Arc2D.getAngleExtent(), upper_Arc2D.getArcType());
		return upper_Arc2D;
	}
	
	/**
	 * 返回一个shape
	 */
	public Shape getShape(){
		GeneralPath generalPath = new GeneralPath();
		GeneralPath tmpPath = new GeneralPath();
		Shape topShape = this.top();
		tmpPath.append(topShape, false);
		Point2D firstPoint = tmpPath.getCurrentPoint();
		Shape frontShape = this.front();
		if (frontShape != null){
			generalPath.append(frontShape, false);
		}
		generalPath.append(topShape, false);
		if (firstPoint != null){
			generalPath.moveTo((float)firstPoint.getX(), (float)firstPoint.getY());
		}
		return generalPath;
	}
	
	public void setProjection(Projection projection) {
		this.projection = projection;
	}

	public Projection getProjection() {
		return this.projection;
	}
	
	public void setColorInfo(ColorInfo colorInfo) {
		this.colorInfo = colorInfo;
	}

	public ColorInfo getColorInfo() {
		return this.colorInfo;
	}
	
	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
	
	public void setStart(double start) {
		this.start = start;
	}

	public void setExtent(double extend) {
		this.extent = extend;
	}
	
	public double getExtent(){
		return this.extent;
	}
	
	/**
	 * Point on the ellipse that bounds arc at angle degrees, with the angle negated because screen
	 * y grows downwards; 90 degrees gives the top middle of the bounds and 0 the right middle.
	 */
	public static Point2D getArcPoint(Arc2D arc, double angle){
		double x = arc.getX() + ( Math.cos ((Math.toRadians(-angle))) / 2 + HALF ) * arc.getWidth();
		double y = arc.getY() + ( Math.sin ((Math.toRadians(-angle))) / 2 + HALF ) * arc.getHeight();
		return new Point2D.Double(x, y);
	}
	
	/**
	 * For each bounding angle, the line through the matching points on the top and bottom arcs is
	 * extended to the horizontal line at the top of the top ellipse and to the line at the bottom
	 * of the bottom ellipse; the four hits make a quad that callers clip to the curved band.
	 */
	private static Area getSideArea(Arc2D arc_top, Arc2D arc_bottom, 
			double start, double end,
			Point2D top_left, Point2D top_right, Point2D bottom_left, Point2D bottom_right){
		//计算左上
		Point2D a = intersectsPoint(getArcPoint(arc_top, start), getArcPoint(arc_bottom, start), top_left, top_right);
		//计算左下
		Point2D b = intersectsPoint(getArcPoint(arc_top, start), getArcPoint(arc_bottom, start), bottom_left, bottom_right);
		//计算右上
		Point2D c = intersectsPoint(getArcPoint(arc_top, end), getArcPoint(arc_bottom, end), top_left, top_right);
		//计算右下
		Point2D d = intersectsPoint(getArcPoint(arc_top, end), getArcPoint(arc_bottom, end), bottom_left, bottom_right);
		// If any line runs parallel to a bounding line, no quad is made and an empty Area is
		// returned.
		if(a != null && b != null && c != null && d != null){
			GeneralPath generalPath = new GeneralPath();
			generalPath.moveTo((float)a.getX(), (float)a.getY());
			generalPath.lineTo((float)b.getX(), (float)b.getY());
			generalPath.lineTo((float)d.getX(), (float)d.getY());
			generalPath.lineTo((float)c.getX(), (float)c.getY());
			generalPath.closePath();
			return new Area(generalPath);
		}
		return new Area();
	}
	
	/**
	 * Intersects the infinite line p1-p2 with the line p1_-p2_ by Cramer's rule; alpha is the
	 * determinant of the two direction vectors.
	 */
	private static Point2D intersectsPoint(Point2D p1, Point2D p2, Point2D p1_, Point2D p2_){
		double alpha = (p2_.getY() - p1_.getY()) * (p2.getX() - p1.getX()) - (p2.getY() - p1.getY()) * (p2_.getX() - p1_.getX());
		//差不多平行
		if(Math.abs(alpha) < LE) {
			return null;
		}
		double a_ = (p2_.getY() - p1_.getY()) * p1_.getX() - (p2_.getX() - p1_.getX()) * p1_.getY();
		double b = (p2.getY() - p1.getY()) * p1.getX() - (p2.getX() - p1.getX()) * p1.getY();
		double x = ((p2.getX() - p1.getX()) * a_ - (p2_.getX() - p1_.getX()) * b)/alpha;
		double y = ((p2.getY() - p1.getY()) * a_ - (p2_.getY() - p1_.getY()) * b)/alpha;
		return new Point2D.Double(x, y);
	}
	
	/**
	 * With a = focus / (2R), the viewer counts as inside when cos(elevation) <= sqrt(a*a + 1) - a;
	 * for focus 600 and R 60, a is 5 and the bound about 0.099, so elevations of about 84.3
	 * degrees or more are inner.
	 */
	private boolean isInner(){
		int elevation = projection.getElevation();
		int focus = projection.getFocus();
		double a = focus/(2f * R);
		double b = Math.sqrt(a * a + 1) - a;
		return Math.cos(Math.toRadians(elevation)) <= b;
	}
	
	/**
	 * angle是否在前面
	 */
	private boolean isAngleAtFront(double angle){
		return Math.sin(Math.toRadians(angle)) < -get_sin_theta();
	}
	
	private boolean isAngleAtBack(double angle){
		return !isAngleAtFront(angle);
	}
	
	/**
	 * Returns R * sin^2(elevation) / (cos(elevation) * focus); when the quotient exceeds 1,
	 * Math.asin in getTheta returns NaN.
	 */
	private double get_sin_theta(){
		double elevation = Math.toRadians(projection.getElevation());
		int focus = projection.getFocus();
		return R * Math.pow(Math.sin(elevation) , 2)/(Math.cos(elevation) * focus);
	}
	
	/**
	 * Pairs a slice with one of its two edges so that edges of different slices can be sorted.
	 */
	public static class CylinderSide implements Comparable{
		Cylinder cylinder;
		boolean isStart;
		
		public CylinderSide(Cylinder cylinder, boolean isStart) {
			this.cylinder = cylinder;
			this.isStart = isStart;
		}
		
		/**
		 * Measures each edge's angle as its distance from 90 degrees folded into 0..180; ascending
		 * order puts edges nearest 90 first. For example 30 and 150 both measure 60, and 450
		 * measures 0.
		 */
		public int compareTo(Object o) {
			CylinderSide cylinderSide = (CylinderSide)o;
            double angle_this = this.isStart ? cylinder.start : cylinder.start + cylinder.extent;
            double angle_that = cylinderSide.isStart ? cylinderSide.cylinder.start : cylinderSide.cylinder.start + cylinderSide.cylinder.extent;
            double value_this = Math.abs(angle_this - PIE_ANGLE * 0.5) % ROUND_ANGLE;
            double value_that = Math.abs(angle_that - PIE_ANGLE * 0.5) % ROUND_ANGLE;
            value_this = value_this > PIE_ANGLE ? ROUND_ANGLE - value_this : value_this;
			value_that = value_that > PIE_ANGLE ? ROUND_ANGLE - value_that : value_that;
			// On a near tie each angle moves one degree into its own slice, start plus the sweep's
			// sign, end minus it; a start at 150 in a sweep of +60 becomes 151 and measures 61, a
			// start at 30 becomes 31 and measures 59, so the second sorts first.
			if(Math.abs(value_this - value_that) < FI){
				// A zero extent has no direction, so such an edge keeps its original angle.
				if(cylinder.getExtent() != 0.){
					if(this.isStart){
						angle_this = cylinder.start + cylinder.getExtent() / Math.abs(cylinder.getExtent());
					}else {
						angle_this = cylinder.start + cylinder.getExtent() - cylinder.getExtent() / Math.abs(cylinder.getExtent());
					}
				}
				if(cylinderSide.cylinder.getExtent() != 0.){
					if(cylinderSide.isStart){
						angle_that = cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent());
					}else{
						angle_that = cylinderSide.cylinder.start + cylinderSide.cylinder.getExtent() - cylinderSide.cylinder.getExtent() / Math.abs(cylinderSide.cylinder.getExtent());
					}
				}
				value_this = Math.abs(angle_this - PIE_ANGLE * 0.5) % ROUND_ANGLE;
	            value_that = Math.abs(angle_that - PIE_ANGLE * 0.5) % ROUND_ANGLE;
	            value_this = value_this > PIE_ANGLE ? ROUND_ANGLE - value_this : value_this;
				value_that = value_that > PIE_ANGLE ? ROUND_ANGLE - value_that : value_that;
			}
			if(value_this < value_that){
				return -1;
			}else if(value_this > value_that){
				return 1;
			}else {
				return 0;
			}
		}
	}

    /**
     * Point on the top ellipse at the middle of the top arc's sweep, computed like getArcPoint
     * with the mid angle start + extent/2.
     */
    public Point2D topMiddleEdgePoint() {
		Arc2D topArc = this.top();
		double angle = Math.toRadians(- topArc.getAngleStart() - topArc.getAngleExtent() * 0.5);
		double x = topArc.getX() + (Math.cos(angle)* 0.5 + 0.5) * topArc.getWidth();
		double y = topArc.getY() + (Math.sin(angle)* 0.5 + 0.5) * topArc.getHeight();
		return new Point2D.Double(x, y);
	}
    
    /**
     * Midpoint between the top ellipse's mid-sweep point and the given centre point.
     */
    public Point2D topCenterPoint(Point2D centerPoint) {
    	Arc2D topArc = this.top();
		double angle = Math.toRadians(- topArc.getAngleStart() - topArc.getAngleExtent() * 0.5);
		double x = topArc.getX() + (Math.cos(angle)* 0.5 + 0.5) * topArc.getWidth();
		double y = topArc.getY() + (Math.sin(angle)* 0.5 + 0.5) * topArc.getHeight();
		return new Point2D.Double((x + centerPoint.getX()) * 0.5, (y + centerPoint.getY()) * 0.5);
    }

    /**
     * Compares geometry and projection with exact floating equality; colorInfo and the enable
     * flags are ignored, so pieces that differ only in those are equal.
     */
    @Override
    public boolean equals(Object ob) {
        return ob instanceof Cylinder
                && ((Cylinder) ob).R == this.R
                && ((Cylinder) ob).start_y == this.start_y
                && ((Cylinder) ob).x == this.x
                && ((Cylinder) ob).y == this.y
                && ((Cylinder) ob).start == this.start
                && ((Cylinder) ob).extent == this.extent
                && ((Cylinder) ob).depth == this.depth
                && ComparatorUtils.equals(((Cylinder) ob).getProjection(), this.getProjection());
    }

}
