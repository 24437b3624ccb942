/*
 * Projects 3D chart coordinates onto a 2D plane in one of three modes, chosen by the mode byte.
 * Elevation and rotation, in degrees, feed cached sine and cosine values. A setter flags these for
 * recomputation, and every public projection method calls calculateSINCOS first to refresh them.
 * projecteeRX and projecteeRY invert the mapping for one axis given z. The four settings
 * round-trip through XML attributes, and toJSONObject also writes out the cached values.
 */
package com.fr.chart.chartglyph;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;

/**
 * 3D图表的投影.
 */
public final class Projection implements XMLable {

	public static final String XML_TAG = "Projection";

	// 正交投影
	public final static byte ORTHO = 0;

	// 透视投影
	public final static byte PERSPECTIVE = 1;

	// 直角投影
	public final static byte RIGHT_ANGLE = 2;

	private static final long serialVersionUID = 8860785605130286188L;
	/**
	 * Default 2 is RIGHT_ANGLE.
	 */
	private byte mode = 2;
	private int elevation = 15; //仰角向上为正
	private int rotation = 20; //旋转角向左为正
	private int focus = 800; //透视投影时的焦距

	/**
	 * Dirty flag: true means the cached sines and cosines no longer match elevation and rotation.
	 */
	private boolean need_cal = true;

	/**
	 * Zero until calculateSINCOS first runs; read only after it has been called.
	 */
	private double sin_theta_alpha, cos_theta_alpha;
	private double sin_theta_beta, cos_theta_beta;

	public Projection() {

	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;

		// Only marks the cache stale; the trig values are recomputed lazily on the next projection
		// call.
		if (!need_cal) {

			need_cal = true;
		}
	}

	public int getElevation() {
		return elevation;
	}

	public void setElevation(int elevation) {
		this.elevation = elevation;

		if (!need_cal) {

			need_cal = true;
		}
	}

	public byte getMode() {
		return mode;
	}

	/**
	 * Mode and focus do not enter the trig cache, so setMode and setFocus leave need_cal
	 * unchanged.
	 */
	public void setMode(byte mode) {
		this.mode = mode;
	}

	public Point2D projectee(double x, double y, double z) {
		calculateSINCOS();

		if (mode == ORTHO) {

			return ortho_projectee(x, y, z);
		} else if (mode == PERSPECTIVE) {

			return perspective_projectee(x, y, z);
		} else if (mode == RIGHT_ANGLE) {

			return right_angle_projectee(x, y, z);
		}

		// An unknown mode falls back to dropping z entirely.
		return new Point2D.Double(x, y);
	}

	/**
	 * x方向上的逆运算
	 */
	public double projecteeRX(double x, double y, double z) {
		calculateSINCOS();

		if (mode == ORTHO) {
			// Solves the ortho dx = x*cos(beta) + z*sin(beta) for x, taking x as the projected
			// value.
			return (x - z * sin_theta_beta) / cos_theta_beta;
		} else if (mode == PERSPECTIVE) {
			return (x * (focus + sin_theta_alpha * y - cos_theta_alpha * cos_theta_beta * z) - z * sin_theta_beta * focus)
					/ (cos_theta_beta * focus - x * cos_theta_alpha * sin_theta_beta);
		} else if (mode == RIGHT_ANGLE) {
			// Inverts right_angle_projectee's dx by subtracting the same half-z offset.
			return x - z * sin_theta_beta * 0.5;
		}

		return x;
	}

	/**
	 * y方向上的逆运算
	 */
	public double projecteeRY(double x, double y, double z) {
		calculateSINCOS();

		if (mode == ORTHO) {
			// Solves the ortho dy formula for y, treating y as projected and x, z as source
			// coordinates.
			return (y + x * sin_theta_alpha * sin_theta_beta - z * sin_theta_alpha * cos_theta_beta) / cos_theta_alpha;
		} else if (mode == PERSPECTIVE) {
			return (x * y * cos_theta_alpha * sin_theta_beta + y * focus - z * y * cos_theta_alpha * cos_theta_beta
					+ x * sin_theta_alpha * focus - z * sin_theta_alpha * cos_theta_beta * focus)
					/ (focus * cos_theta_alpha - sin_theta_alpha * y);
		} else if (mode == RIGHT_ANGLE) {
			return y - z * sin_theta_alpha * 0.5;
		}

		return y;
	}

	public Arc2D projecteeArc(double y, double R, double start, double extent) {
		calculateSINCOS();

		// Perspective scale for a point with x = 0 and z = 0; at y = 0 it is 1.
		double factor = focus / (sin_theta_alpha * y + focus);

		// Tilt flattens the circle by sin(elevation). For example, elevation 15, R = 100 and y = 0
		// give a 200 by about 51.8 box, and the start angle shifts by rotation.
		Arc2D arc2D = new Arc2D.Double(-R * factor, -R * factor * sin_theta_alpha + y * cos_theta_alpha * factor,
				2.0 * R * factor, 2.0 * R * factor * sin_theta_alpha,
				start + rotation, extent, Arc2D.PIE);

		return arc2D;
	}

	public int projecteeDeep(int deep) {
		calculateSINCOS();

		// Avoids dividing by a near-zero sine. Elevation 15 and deep 10 give (int)(20 / 0.2588) =
		// 77.
		if (sin_theta_alpha < 0.01) {

			return deep * 2;
		}

		return (int) (deep * 2 / sin_theta_alpha);
	}

	private void calculateSINCOS() {
		if (!need_cal) {

			return;
		}

		sin_theta_alpha = Math.sin(Math.toRadians(elevation));
		cos_theta_alpha = Math.cos(Math.toRadians(elevation));

		// Negated because rotation is positive to the left.
		sin_theta_beta = Math.sin(Math.toRadians(-rotation));
		cos_theta_beta = Math.cos(Math.toRadians(-rotation));

		need_cal = false;
	}

	private Point2D perspective_projectee(double x, double y, double z) {
		double dx = x * cos_theta_beta + z * sin_theta_beta;
		double dy = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;

		// Depth along the view axis plus focus; a point at depth 0 gets factor 1, and farther
		// points shrink.
		double factor = focus / (cos_theta_alpha * sin_theta_beta * x + sin_theta_alpha * y - cos_theta_alpha * cos_theta_beta * z + focus);

		return new Point2D.Float((float) (dx * factor), (float) (dy * factor));
	}

	private Point2D ortho_projectee(double x, double y, double z) {
		double dx = x * cos_theta_beta + z * sin_theta_beta;
		double dy = -x * sin_theta_alpha * sin_theta_beta + y * cos_theta_alpha + z * sin_theta_alpha * cos_theta_beta;

		return new Point2D.Float((float) dx, (float) dy);
	}

	private Point2D right_angle_projectee(double x, double y, double z) {
		double dx = x + z * sin_theta_beta * 0.5;
		// Oblique shift by half of z. With defaults rotation 20 and elevation 15, z = 100 gives dx
		// ≈ x - 17.1 and dy ≈ y + 12.9.
		double dy = y + z * sin_theta_alpha * 0.5;

		return new Point2D.Float((float) dx, (float) dy);
	}

	@Override
	public void readXML(XMLableReader reader) {
		// Defaults match the field initializers. The setters mark the cache stale.
		if (reader.isAttr()) {

			setMode(reader.getAttrAsByte("mode", RIGHT_ANGLE));
			// 仰角坐标轴 从X/Y 向 Z
			setElevation(reader.getAttrAsInt("elevation", 15));
			// 旋转角
			setRotation(reader.getAttrAsInt("rotation", 20));

			setFocus(reader.getAttrAsInt("focus", 800));
		}

	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("mode", mode).attr("elevation", elevation)
				.attr("rotation", rotation).attr("focus", focus).end();
	}

	@Override
	public Object clone() throws java.lang.CloneNotSupportedException {
		// A shallow copy is enough because every field is primitive; the cache and flag are copied
		// as they stand.
		Projection projection = (Projection) super.clone();

		return projection;
	}

	/**
	 * 判断是否相等
	 *
	 * @param ob 比较对象
	 * @return 相等则返回true, 否则返回false
	 */
	@Override
	public boolean equals(Object ob) {
		// Compares only the four settings; cached trig values are ignored.
		return ob instanceof Projection
				&& ((Projection) ob).getFocus() == this.getFocus()
				&& ((Projection) ob).getRotation() == this.getRotation()
				&& ((Projection) ob).getElevation() == this.getElevation()
				&& ((Projection) ob).getMode() == this.getMode();
	}

	/**
	 * 转换为JSON对象
	 *
	 * @return JSONObject 对象
	 * @throws JSONException 构造异常
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject js = new JSONObject();

		js.put("mode", this.mode);
		js.put("elevation", this.elevation);
		js.put("focus", this.focus);
		js.put("rotation", this.rotation);

		// Cache state is exported too; the values stay zero if no projection has run yet.
		js.put("need_cal", this.need_cal);
		js.put("sin_theta_alpha", this.sin_theta_alpha);
		js.put("sin_theta_beta", this.sin_theta_beta);
		js.put("cos_theta_alpha", this.cos_theta_alpha);
		js.put("cos_theta_beta", this.cos_theta_beta);

		return js;
	}
}
