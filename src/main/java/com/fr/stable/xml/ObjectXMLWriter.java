package com.fr.stable.xml;

/**
 * Writes one value object: type() goes to the "t" attribute, className() to the "class"
 * attribute and writeXML writes the content.
 */
public interface ObjectXMLWriter extends XMLWriter {

    /**
     * @return the type name, blank for none
     */
    String type();

    /**
     * @return the class name, blank for none
     */
    String className();
}
