package com.fr.stable.xml;

/**
 * An object that can write itself as XML.
 */
public interface XMLWriter {

    /**
     * Writes this object to the writer.
     * @param writer the xml writer
     */
    void writeXML(XMLPrintWriter writer);
}
