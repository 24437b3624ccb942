/*
 * A background that fills or outlines a shape by tiling a TexturePaint, and carries that paint
 * through report XML and Java serialization. The paint field is the only state. paint and
 * drawWithGradientLine use it, and readAdditionalAttr and writeAdditionalAttr move it as a
 * TexturePaint child node. Because the field is transient, writeObject and readObject stand in for
 * it with an image and an anchor rectangle. When the paint is null, nothing is drawn or written.
 */
package com.fr.base.background;

import com.fr.base.BaseXMLUtils;
import com.fr.general.Background;
import com.fr.general.ComparatorUtils;
import com.fr.stable.xml.XMLObject;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 纹理背景: 用一张小图(TexturePaint)平铺填充.
 * XML: &lt;Background name="TextureBackground"&gt;&lt;TexturePaint&gt;...&lt;/TexturePaint&gt;&lt;/Background&gt;
 */
public class TextureBackground extends AbstractBackground {

    private static final long serialVersionUID = -3154932683245139263L;

    /**
     * TexturePaint不能序列化, 用图片和锚点矩形序列化
     */
    private transient TexturePaint texturePaint;

    public TextureBackground() {
    }

    public TextureBackground(TexturePaint texturePaint) {
        this.texturePaint = texturePaint;
    }

    public TexturePaint getTexturePaint() {
        return texturePaint;
    }

    public void setTexturePaint(TexturePaint texturePaint) {
        this.texturePaint = texturePaint;
    }

    public void paint(Graphics g, Shape shape) {
        if (texturePaint == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        // The old paint is put back after filling, so later drawing on the same Graphics is not
        // tiled with the texture.
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(texturePaint);
        g2d.fill(shape);
        g2d.setPaint(oldPaint);
    }

    public void drawWithGradientLine(Graphics g, Shape shape) {
        if (texturePaint == null) {
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        Paint oldPaint = g2d.getPaint();
        g2d.setPaint(texturePaint);
        g2d.draw(shape);
        g2d.setPaint(oldPaint);
    }

    public String getBackgroundType() {
        return "TextureBackground";
    }

    public Background readAdditionalAttr(XMLableReader reader) {
        XMLObject xmlObj = new XMLObject(null) {
            public void readXML(XMLableReader reader) {
                // Only a TexturePaint child is read; obj starts as null, so XML without that child
                // leaves texturePaint null and replaces any earlier paint.
                if (reader.isChildNode() && "TexturePaint".equals(reader.getTagName())) {
                    obj = BaseXMLUtils.readTexturePaint(reader);
                }
            }
        };
        reader.readXMLObject(xmlObj);
        this.texturePaint = (TexturePaint) xmlObj.getObject();
        return this;
    }

    public void writeAdditionalAttr(XMLPrintWriter writer) {
        writer.attr("name", "TextureBackground");
        if (texturePaint != null) {
            BaseXMLUtils.writeTexturePaint(writer, texturePaint);
        }
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof TextureBackground)) {
            return false;
        }
        TexturePaint other = ((TextureBackground) obj).texturePaint;
        if (texturePaint == null || other == null) {
            return texturePaint == other;
        }
        // Images are compared by identity and anchor rectangles by value; two backgrounds without
        // a paint are equal.
        return texturePaint.getImage() == other.getImage()
                && ComparatorUtils.equals(texturePaint.getAnchorRect(), other.getAnchorRect());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The null marker, or the image followed by the anchor, must be written in the same order
        // readObject reads it back.
        if (texturePaint == null) {
            out.writeObject(null);
        } else {
            out.writeObject(new ImageSerializable(texturePaint.getImage()));
            out.writeObject(texturePaint.getAnchorRect());
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        Object image = in.readObject();
        // A null image means no paint was written, so the transient texturePaint stays null.
        // Otherwise the image is turned into a BufferedImage, which TexturePaint needs.
        if (image != null) {
            java.awt.geom.Rectangle2D anchor = (java.awt.geom.Rectangle2D) in.readObject();
            texturePaint = new TexturePaint(com.fr.base.GraphHelper.createBufferedImageFromImage(((ImageSerializable) image).getImage()), anchor);
        }
    }
}
