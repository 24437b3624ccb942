/*
 * An append-only list of uploaded files: SmartUpload fills it through the package-private addFile
 * while parsing, and callers read it by index afterwards.
 */
package com.fr.web.core.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of a multipart upload, in the order they came.
 */
public class SmartFiles {

    private final List<SmartFile> files = new ArrayList<SmartFile>();

    void addFile(SmartFile file) {
        files.add(file);
    }

    /**
     * @return how many files came
     */
    public int getSize() {
        return files.size();
    }

    /**
     * @param index 0-based
     * @return the file
     */
    public SmartFile getFile(int index) {
        // An index outside 0 to getSize()-1 throws, as the backing ArrayList does.
        return files.get(index);
    }

    /**
     * @return the total number of bytes of all files
     */
    public long getTotalSize() {
        // The sizes are summed in a long so that several large files cannot overflow an int.
        long size = 0;
        for (int i = 0; i < files.size(); i++) {
            size += files.get(i).getSize();
        }
        return size;
    }
}
