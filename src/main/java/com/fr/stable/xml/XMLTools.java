/*
 * Reads a whole document from a byte stream in one call. The stream is first parsed into a tree,
 * and the root element is then handed to the given object through readXMLObject. A null stream
 * reads nothing.
 */
package com.fr.stable.xml;

import java.io.InputStream;

/**
 * Reading whole xml documents.
 */
public class XMLTools {

    private XMLTools() {
    }

    /**
     * Reads the document in the stream into xmlReadable, starting at its root element. The
     * stream is not closed.
     * @param xmlReadable the object to fill
     * @param in the xml bytes
     * @throws Exception if the document is not well-formed xml
     */
    public static void readInputStreamXML(XMLReadable xmlReadable, InputStream in) throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(in);
        if (reader != null) {
            reader.readXMLObject(xmlReadable);
        }
    }
}
