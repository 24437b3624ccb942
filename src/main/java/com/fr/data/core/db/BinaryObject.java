/*
 * Wraps the raw bytes of a binary database value and offers them as an image, as a download
 * attachment or as text.
 */
package com.fr.data.core.db;

import com.fr.data.cache.AttachmentCacheManager;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

/**
 * The bytes of a binary column value.
 */
public class BinaryObject implements Serializable {

    private byte[] bytes;

    public BinaryObject(byte[] bytes) {
        // null becomes an empty array, so the conversions below never see null; getBytes returns
        // this array itself.
        this.bytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The bytes read as an image, or null when they are no image.
     */
    public Image getImage() {
        try {
            // ImageIO.read gives null when no reader knows the format; an exception while reading
            // also gives null.
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For download the bytes become an attachment named fileName ("Download" when null); otherwise
     * they are read as text.
     */
    public Object getValue(boolean isShowAsDownload, String fileName) {
        if (isShowAsDownload) {
            return AttachmentCacheManager.addAttachment("other", fileName == null ? "Download" : fileName, bytes);
        }
        // Text is decoded in the platform default charset, as in toString.
        return new String(bytes);
    }

    public String toString() {
        return new String(bytes);
    }
}
