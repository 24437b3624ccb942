/*
 * Paints an image header/footer element at the inherited paint location.
 */
package com.fr.base.headerfooter;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public class ImageHFPaintable extends AbstractHFPaintable {
    private ImageHFElement imageHFElement;

    public ImageHFPaintable(ImageHFElement imageHFElement) {
        this.imageHFElement = imageHFElement;
    }

    public ImageHFPaintable(Point2D paintLocation, ImageHFElement imageHFElement) {
        super(paintLocation);
        this.imageHFElement = imageHFElement;
    }

    public HFElement getHFElement() {
        return imageHFElement;
    }

    /**
     * The image is scaled to the element's width and height, and the location is truncated to
     * whole pixels. No image observer is passed, and the paint location must be set first.
     */
    public void paint(Graphics2D g2d, int resolution) {
        g2d.drawImage(imageHFElement.getImage(),
                (int) getPaintLocation().getX(), (int) getPaintLocation().getY(),
                imageHFElement.getWidth(), imageHFElement.getHeight(),
                null
        );
    }
}
