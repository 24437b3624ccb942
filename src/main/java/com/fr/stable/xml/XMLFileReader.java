package com.fr.stable.xml;

/**
 * Reads the content of a whole xml file, starting at its root element.
 */
public interface XMLFileReader {

    /**
     * @param reader the reader positioned on the root element
     * @return the object read from the file
     */
    Object readFileContent(XMLableReader reader);

    /**
     * @return the object to use when the file cannot be read
     */
    Object errorHandler();
}
