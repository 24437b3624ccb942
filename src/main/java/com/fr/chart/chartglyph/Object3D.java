/*
 * Shape of a 3D object, drawn through the projection set on it.
 */
package com.fr.chart.chartglyph;

import java.awt.Shape;

/**
 * 经投影画出的3D物体.
 */
public interface Object3D {

    public void setProjection(Projection projection);

    public Projection getProjection();

    public Shape getShape();
}
