/*
 * Line-break element that measures 0 wide and 10 high at any resolution and prints as a newline.
 */
package com.fr.base.headerfooter;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;

/**
 * New line element
 */
public class NewLineHFElement extends AbstractHFElement {


    public NewLineHFElement() {

    }

    public Dimension2D getSize(int resolution) {
        return new Dimension(0, 10);
    }

    public String toString() {
        return "\n";
    }
}
