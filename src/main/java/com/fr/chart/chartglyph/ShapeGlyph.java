/*
 * Wraps a single Shape, which also serves as its fill outline, and exposes no selectable children.
 * Equality requires the superclass check plus an equal shape by ComparatorUtils.
 */
package com.fr.chart.chartglyph;

import com.fr.general.ComparatorUtils;

import java.awt.Shape;
import java.util.Collections;
import java.util.Iterator;

public class ShapeGlyph extends GeneralGlyph {

	private static final long serialVersionUID = 2660521209361595133L;
	private Shape shape;

	/**
	 * Leaves shape null until setShape is called.
	 */
	public ShapeGlyph() {

	}

	public ShapeGlyph(Shape shape) {
		this.shape = shape;
	}

	public void setShape(Shape chartShape) {
		this.shape = chartShape;
	}

	public Shape getShape() {
		return shape;
	}

	public Shape getOutline4Fill() {
		return getShape();
	}


	public Iterator selectableChildren() {
		return Collections.EMPTY_LIST.iterator();
	}

	public boolean equals(Object ob) {
		return ob instanceof ShapeGlyph && super.equals(ob) && ComparatorUtils.equals(((ShapeGlyph) ob).shape, this.shape);
	}
	
}
