/*
 * Carries a Point2D through Java serialization by writing x then y as doubles after the default
 * fields.
 */
package com.fr.base.core.serializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Point2DSerializable implements Serializable {
    private transient Point2D point2D;

    public Point2DSerializable(Point2D point2D) {
        this.point2D = point2D;
    }

    public Point2D getPoint2D() {
        return point2D;
    }

    /**
     * Arguments are evaluated left to right, so the first double read is x; a point of any Point2D
     * subclass comes back as a Point2D.Double.
     */
    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
        // Just call the default readObject to reconstruct
        // the nontransient information before reading the transient
        // information.
        s.defaultReadObject();
        // Read in transient information.
        point2D = new Point2D.Double(s.readDouble(), s.readDouble());
    }

    /**
     * point2D must be non-null here.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        stream.writeDouble(point2D.getX());
        stream.writeDouble(point2D.getY());
    }
}
