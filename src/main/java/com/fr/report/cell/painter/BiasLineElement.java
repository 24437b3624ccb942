/*
 * Holds one line of a diagonal header as four fractional coordinates plus its label; the
 * constructor fixes the coordinates, and only the text can change afterwards.
 */
package com.fr.report.cell.painter;

import java.io.Serializable;

/**
 * One line of a diagonal (bias) header cell: where it starts and ends, in fractions of the cell
 * width and height (0 to 1), and the text written along it.
 */
class BiasLineElement implements Cloneable, Serializable {

    private double startX;
    private double startY;
    private double endX;
    private double endY;
    private String text;

    /**
     * The coordinates are stored without checking that they lie between 0 and 1.
     */
    BiasLineElement(double startX, double startY, double endX, double endY, String text) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.text = text;
    }

    public double getStartX() {
        return startX;
    }

    public double getStartY() {
        return startY;
    }

    public double getEndX() {
        return endX;
    }

    public double getEndY() {
        return endY;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A field copy is enough here, because the fields are doubles and an immutable String.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
