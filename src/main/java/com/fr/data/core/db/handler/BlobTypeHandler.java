/*
 * Converts many in-memory kinds of binary data into bytes for a binary parameter, and reads binary
 * columns back as a Blob or as a BinaryObject. setValue first turns its input into a byte array,
 * then setBinaryStream binds it; an empty array takes the zero-length stream path. On read, a
 * non-BLOB column that fails to load yields a shared default image instead.
 */
package com.fr.data.core.db.handler;

import com.fr.cache.Attachment;
import com.fr.data.core.db.BinaryObject;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.stable.Primitive;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import javax.imageio.ImageIO;

/**
 * Blob type handler.
 *
 */
public class BlobTypeHandler implements SQLTypeHandler {

    private static final Image DEFAULT_IMAGE = GeneralUtils.readImage("/com/fr/base/images/image.png");
    /**
     * Size in bytes of the buffer used to copy a stream or Blob into memory chunk by chunk.
     */
    private int defaultSize = 32768;

    /**
     * Constructor
     */
    public BlobTypeHandler() {

    }

    public void setValue(PreparedStatement ps, int i, Object value, int jdbcType) throws SQLException {
        // Starts empty, so any branch that fails to produce bytes ends in the zero-length binding.
        byte[] bytes = new byte[0];
        if (value instanceof byte[]) {
            bytes = (byte[])value;
        } else if (value instanceof Attachment) {
            bytes = ((Attachment) value).getBytes();
        } else if (value instanceof InputStream || value instanceof Blob) {
            if (value instanceof Blob) {
                value = ((Blob) value).getBinaryStream();
            }

            try {
                InputStream inputStream = (InputStream) value;
                byte[] b = new byte[defaultSize];
                int len;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = inputStream.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                bytes = bos.toByteArray();
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        } else if (value instanceof BufferedImage) {
            ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
            try {
                // ImageIO.write returns false when no PNG writer is found; bytes then stay empty.
                if (ImageIO.write((BufferedImage) value, "png", imageStream)) {
                    bytes = imageStream.toByteArray();
                    imageStream.close();
                }
            } catch (IOException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        } else if (value instanceof BinaryObject) {
            bytes = ((BinaryObject)value).getBytes();
        } else {
            // Any other value, null included, is bound as the platform-default encoding of its
            // string form, so null becomes the four bytes of "null".
            bytes = (value + "").getBytes();
        }

        setBinaryStream(ps, i, bytes);
    }

    /**
     * Stream converted data.
     * @param ps SQL statement.
     * @param i The position of the place holder.
     * @param bytes Transform data.
     * @throws SQLException
     */
    private void setBinaryStream(PreparedStatement ps, int i, byte[] bytes) throws SQLException {
        if (bytes.length==0) {
            setNullBinaryStream(ps, i);
        } else {
            ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
            ps.setBinaryStream(i, bis, bytes.length);
        }
    }

    private void setNullBinaryStream(PreparedStatement ps, int i) throws SQLException {
        // A length of zero is passed, so none of the one-space stream's bytes are sent.
        InputStream in = new ByteArrayInputStream(" ".getBytes());
        ps.setBinaryStream(i, in, 0);
    }

    public Object getValue(ResultSet rs, int i, int jdbcType) throws SQLException {
        // BLOB columns return the driver's Blob as is; other codes, such as VARBINARY, are copied
        // into memory as a BinaryObject.
        if (jdbcType == Types.BLOB) {
            return rs.getBlob(i);
        } else {
            try {
                InputStream in = rs.getBinaryStream(i);
                if (in == null) {
                    // A null stream stands for SQL NULL and is mapped to Primitive.NULL rather
                    // than to null.
                    return Primitive.NULL;
                }
                byte[] bytes = GeneralUtils.inputStream2Bytes(in);

                return new BinaryObject(bytes);

            } catch (Throwable ioe) {
                // unreadable binary data falls back to the default image
            }

            // Reached only when reading or copying the stream threw.
            return DEFAULT_IMAGE;
        }
    }

}
