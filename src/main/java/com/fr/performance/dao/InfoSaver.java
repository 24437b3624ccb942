package com.fr.performance.dao;

import com.fr.performance.info.PerformanceInfo;

import java.io.OutputStream;

/**
 * Writes performance records somewhere. A saver takes the kind of output it needs; the other
 * setter is ignored.
 */
public interface InfoSaver {

    /**
     * Saves one record.
     *
     * @param info the record
     */
    void save(PerformanceInfo info);

    /**
     * Pushes out what is buffered.
     */
    void flush();

    /**
     * Sets the byte stream written to. Ignored by savers that do not write bytes.
     *
     * @param out the stream
     */
    default void setOutputStream(OutputStream out) {
    }

    /**
     * Sets the object stream written to. Ignored by savers that do not write objects.
     *
     * @param out the stream
     */
    default void setOutput(NoHeaderObjectOutputStream out) {
    }
}
