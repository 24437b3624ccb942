/*
 * Writes a saved analysis to disk: a subclass supplies the bytes through save and the name suffix
 * through getSuffix, and writeFile creates the missing parent folder, opens the stream and always
 * closes it.
 */
package com.fr.fs.adhoc;

import com.fr.stable.StableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A saved analysis file: subclasses write the content and give the file suffix.
 */
public abstract class ADHOCFile {

    /**
     * Writes the content of the file.
     */
    protected abstract void save(OutputStream out) throws Exception;

    /**
     * @return the suffix of the file name, with its leading dot
     */
    public abstract String getSuffix();

    /**
     * Writes the content to the file, making its folder when needed.
     */
    public void writeFile(File file) throws Exception {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            StableUtils.mkdirs(parent);
        }
        // The stream is closed in the finally block even when save throws, so a failed save still
        // releases the file.
        OutputStream out = new FileOutputStream(file);
        try {
            save(out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
