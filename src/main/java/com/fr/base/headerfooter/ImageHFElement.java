/*
 * An image element of a header or footer, sized by the image's own pixel width and height.
 * setImage waits for the image to load and takes its size, and setWidth and setHeight may then
 * change that size. The image field is transient, so writeObject appends the encoded image after
 * the default fields. readObject decodes it back and keeps the saved width and height. getSize
 * reports those two numbers whatever the resolution.
 */
package com.fr.base.headerfooter;

import com.fr.stable.CoreGraphHelper;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.fr.general.xml.GeneralXMLTools;

/**
 * 图片元素, 按图片的宽高(像素)画
 */
public class ImageHFElement extends AbstractHFElement {

    private static final long serialVersionUID = 3357216528740946131L;

    /**
     * Image不能序列化, 序列化时转成字节
     */
    private transient Image image;
    private int width = 0;
    private int height = 0;

    public ImageHFElement() {
    }

    public ImageHFElement(Image image) {
        setImage(image);
    }

    public Image getImage() {
        return image;
    }

    /**
     * 设图片, 宽高取图片的大小
     */
    public void setImage(Image image) {
        this.image = image;
        if (image != null) {
            // Waits for loading first, because an AWT image reports -1 for a size it does not know
            // yet, and Math.max below would turn that into 0.
            CoreGraphHelper.waitForImage(image);
            this.width = Math.max(0, image.getWidth(null));
            this.height = Math.max(0, image.getHeight(null));
        } else {
            this.width = 0;
            this.height = 0;
        }
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Dimension2D getSize(int resolution) {
        return new Dimension(width, height);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it in the same position; null
        // is written when there is no image.
        out.writeObject(image == null ? null : GeneralXMLTools.imageEncode(image));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object bytes = in.readObject();
        // When null was written, the image stays null and width and height keep their saved
        // values.
        if (bytes instanceof byte[]) {
            // The image is assigned directly instead of through setImage, so the saved width and
            // height stay as they were. This holds even if setWidth or setHeight had changed them,
            // and the decoded image's size does not replace them.
            int w = width;
            int h = height;
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream((byte[]) bytes));
            width = w;
            height = h;
        }
    }

    public String toString() {
        return "Image";
    }
}
