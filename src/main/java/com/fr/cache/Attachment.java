/*
 * Holds one cached attachment: its ID, type, file name, raw bytes and optional pixel size. Its
 * JSON form, which toJSONString returns as text, carries only the type, ID and file name under the
 * three key constants, never the bytes or the size.
 */
package com.fr.cache;

import com.fr.general.FRLogger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONString;

import java.io.Serializable;

public class Attachment implements Serializable, Cloneable, JSONString {

    private static final long serialVersionUID = -7473236027008758695L;
    public static final String ID = "attach_id";
    public static final String TYPE = "attach_type";
    public static final String NAME = "filename";
    private String id;
    
    private String type;

    private String filename;

    /**
     * The array is kept as passed and getBytes returns that same reference, so changes made by
     * either side are visible to the other.
     */
    private byte[] bytes;

    private int width;

    private int height;

    public Attachment(String id, String type, String filename, byte[] bytes, int width, int height) {
        this.id = id;
        this.type = type;
        this.filename = filename;
        this.bytes = bytes;
        this.width = width;
        this.height = height;
    }

    /**
     * Width and height default to 0 when not given.
     */
    public Attachment(String id, String type, String filename, byte[] bytes) {
        this(id, type, filename, bytes, 0, 0);
    }

    public String getID() {
        return id;
    }

    
    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFilename() {
        return filename;
    }
    
    public void setFilename(String newfilename) {
        this.filename = newfilename;
    }

    public byte[] getBytes() {
        return this.bytes;
    }

    public JSONObject toConfig() {
        JSONObject config;
        try {
            config = new JSONObject()
                    .put(TYPE, getType())
                    .put(ID, getID())
                    .put(NAME, getFilename());

        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // A JSONException is logged and rethrown unchecked, so toConfig never returns a partly
            // built object.
            throw new RuntimeException(e);
        }

        return config;
    }

    public String toJSONString() {
        return toConfig().toString();
    }
}
