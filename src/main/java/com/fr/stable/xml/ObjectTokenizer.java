package com.fr.stable.xml;

/**
 * Turns an "O"-style element (whose type is given by its "t" attribute) into an object.
 */
public interface ObjectTokenizer {

    /**
     * @param reader the reader positioned on the element
     * @param isTrasferEqualStringToFormula whether a string beginning with "=" becomes a formula
     * @param otype the value type written in the "t" attribute
     * @param threadLocal a per-thread cache, may be null
     * @return the object read
     */
    Object tokenizerObject(XMLableReader reader, boolean isTrasferEqualStringToFormula, String otype, ThreadLocal threadLocal);
}
