/*
 * Holds the field name, file name, declared content type and raw bytes of one uploaded part as
 * SmartUpload hands them over; no setter changes them after construction.
 */
package com.fr.web.core.upload;

/**
 * One file of a multipart upload.
 */
public class SmartFile {

    private String fieldName;
    private String fileName;
    private String contentType;
    private byte[] bytes;

    public SmartFile(String fieldName, String fileName, String contentType, byte[] bytes) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.contentType = contentType;
        this.bytes = bytes;
    }

    /**
     * @return the name of the form field the file came in
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return the file name the client gave, without its folders
     */
    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getSize() {
        // A null byte array counts as an empty file of size 0.
        return bytes == null ? 0 : bytes.length;
    }
}
