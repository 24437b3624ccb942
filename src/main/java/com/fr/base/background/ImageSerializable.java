/*
 * Wraps an AWT Image so it can go through Java serialization: the image field is transient, and
 * the custom writeObject and readObject store it as a byte array from GeneralXMLTools.imageEncode
 * and rebuild it with imageDecode.
 */
package com.fr.base.background;

import com.fr.general.xml.GeneralXMLTools;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 使Image序列化的类
 * <p/>
 * 参见 <code>ImageBackground</code>
 */
public class ImageSerializable implements Serializable {

    private transient Image image;

    public ImageSerializable(Image image) {
        this.image = image;
    }

    public Image getImage() {
        return image;
    }

    private void readObject(ObjectInputStream s) throws ClassNotFoundException,
            IOException {
        s.defaultReadObject();
        
        byte[] buf = (byte[]) s.readObject();
        if (buf != null) {
            image = GeneralXMLTools.imageDecode(buf);
        }

        buf = null;
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();

        // A null image writes a null array, and readObject then leaves the image null.
        byte[] buf = image != null ? GeneralXMLTools.imageEncode(image) : null;
        stream.writeObject(buf);
    }
}
