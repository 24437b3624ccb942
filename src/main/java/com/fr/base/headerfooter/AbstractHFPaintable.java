/*
 * Base for header/footer paintables that holds the position where the element is drawn and keeps
 * it across Java serialization. The Point2D type is not Serializable, so the location field is
 * transient. It is written by hand after the default fields, either as a Point2DSerializable
 * wrapper or as null. readObject reads exactly one object back from that same slot.
 */
package com.fr.base.headerfooter;

import com.fr.base.core.serializable.Point2DSerializable;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Abstract HFPaintable
 */
public abstract class AbstractHFPaintable implements HFPaintable {
    private transient Point2D paintLocation;

    public AbstractHFPaintable() {
    }

    public AbstractHFPaintable(Point2D paintLocation) {
        setPaintLocation(paintLocation);
    }

    public Point2D getPaintLocation() {
        return paintLocation;
    }

    public void setPaintLocation(Point2D paintLocation) {
        this.paintLocation = paintLocation;
    }

    /**
     * A null object read here leaves paintLocation null, matching a location that was unset when
     * it was written.
     */
    private void readObject(ObjectInputStream s) throws ClassNotFoundException, IOException {
        // Just call the default readObject to reconstruct
        // the nontransient information before reading the transient
        // information.
        s.defaultReadObject();
        // Read in transient information.
        Object point2DSerializableObj = s.readObject();
        if (point2DSerializableObj != null) {
            paintLocation = ((Point2DSerializable) point2DSerializableObj).getPoint2D();
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        if (paintLocation != null) {
            stream.writeObject(new Point2DSerializable(paintLocation));
        } else {
            // readObject always expects an object here
            stream.writeObject(null);
        }
    }
}
