/*
 * Builds the shape of a 3D area from FoldLine3D's point list. The points are projected at depth z
 * and joined into a closed front polygon, and the parent's shape is then appended to it. Equality
 * is a type check plus the parent's equals.
 */
package com.fr.chart.chartglyph;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 3D面积
 */
public class Area3D extends FoldLine3D {

	private static final long serialVersionUID = 4316089814981343932L;

	/**
	 * 构造函数
	 * @param z z
	 * @param deep deep
	 */
	public Area3D(double z, double deep){
		super(z, deep);
	}

	/**
	 * 返回前面区域
	 * @return shape
	 */
	private GeneralPath getFrontArea(){
		GeneralPath areaPaths = new GeneralPath();
		for(int i = 0; i < getPoint_list().size(); i++){
			Point2D p = this.getProjection().projectee(((Point2D)getPoint_list().get(i)).getX(),
					((Point2D)getPoint_list().get(i)).getY(), this.getZ());
			// The first projected point starts the path and each later point adds a straight edge;
			// closePath then joins the last point back to the first.
			if(i == 0){
				areaPaths.moveTo((float)p.getX(), (float)p.getY());
			}
			else{
				areaPaths.lineTo((float)p.getX(), (float)p.getY());
			}
		}
		areaPaths.closePath();

		return areaPaths;
	}

	/**
	 * 返回shape
	 * @return shape
	 */
	public Shape getShape(){
		GeneralPath frontArea = getFrontArea();

		// With connect set to false, the parent's outline starts its own subpath instead of
		// joining the front polygon's last point.
		frontArea.append(super.getShape(), false);

		return frontArea;
	}

	/**
	 * 是否与obj相等
	 * @param ob 比较的对象
	 * @return 返回是否相等
	 */
	public boolean equals(Object ob){
		if(ob instanceof Area3D && (super.equals(ob))){
			return true;
		}

		return false;
	}
}
