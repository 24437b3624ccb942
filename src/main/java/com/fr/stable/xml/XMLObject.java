/*
 * If readXML never assigns obj, the value passed to the constructor comes back unchanged, so it
 * serves as the default result.
 */
package com.fr.stable.xml;

/**
 * A reader callback that carries an object: subclasses read into (or replace) obj and the
 * caller fetches it with getObject() after XMLableReader.readXMLObject returns.
 */
public abstract class XMLObject implements XMLReadable {

    protected Object obj;

    public XMLObject(Object obj) {
        this.obj = obj;
    }

    public Object getObject() {
        return obj;
    }
}
