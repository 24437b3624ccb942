/*
 * Holds a file's type, name and content exactly as given, with no checks. The byte array is stored
 * and returned by reference, so later changes to it are seen by every holder, and toString shows
 * only the name.
 */
package com.fr.stable.xml;

import java.io.Serializable;

/**
 * A file value: its name, its type (for example "image") and its bytes.
 */
public class FRFile implements Serializable {

    private String type;
    private String fileName;
    private byte[] bytes;

    public FRFile(String type, String fileName, byte[] bytes) {
        this.type = type;
        this.fileName = fileName;
        this.bytes = bytes;
    }

    public String getType() {
        return type;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String toString() {
        return fileName;
    }
}
