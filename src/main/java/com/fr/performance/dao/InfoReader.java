package com.fr.performance.dao;

import com.fr.performance.info.PerformanceInfo;

import java.io.InputStream;

/**
 * Reads performance records one after the other. A reader takes the kind of input it needs; the
 * other setter is ignored.
 *
 * @param <T> the record type
 */
public interface InfoReader<T extends PerformanceInfo> {

    /**
     * @return the next record, or null at the end
     */
    T read();

    /**
     * Closes the input.
     */
    void close();

    /**
     * Sets the byte stream read from. Ignored by readers that do not read bytes.
     *
     * @param in the stream
     */
    default void setInputStream(InputStream in) {
    }

    /**
     * Sets the object stream read from. Ignored by readers that do not read objects.
     *
     * @param in the stream
     */
    default void setInput(NoHeaderObjectInputStream in) {
    }
}
