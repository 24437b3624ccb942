package com.fr.stable.xml;

/**
 * An object that can fill itself from XML.
 * XMLableReader.readXMLObject calls readXML once for the attributes of the current element
 * (reader.isAttr()), once for each child element (reader.isChildNode()) and once for each
 * text piece (reader.isCharacters()).
 */
public interface XMLReadable {

    /**
     * Reads the current node.
     * @param reader the reader positioned on the node
     */
    void readXML(XMLableReader reader);
}
