package com.fr.stable.xml;

import java.io.Serializable;

/**
 * An object that is read from and written to XML, and can be cloned.
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {

    /**
     * @return a copy of this object
     * @throws CloneNotSupportedException if it cannot be copied
     */
    Object clone() throws CloneNotSupportedException;
}
