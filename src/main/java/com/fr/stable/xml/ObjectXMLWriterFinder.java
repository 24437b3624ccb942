package com.fr.stable.xml;

/**
 * Finds the writer of a value object.
 */
public interface ObjectXMLWriterFinder {

    /**
     * @param object the value
     * @return the writer of the value
     */
    ObjectXMLWriter as(Object object);
}
