/*
 * Checks that FArray survives an XML write and read, compares elements by numeric value with
 * matching hash codes, and clones into an independent copy.
 */
package com.fr.general;

import org.junit.Test;

import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FArrayTest {

    @Test
    public void xmlRoundTripKeepsTexts() throws Exception {
        // A newline and a literal character reference must come back as the same text, so the
        // writer has to escape them rather than pass them through.
        FArray<Object> array = new FArray<Object>(new Object[]{"line1\nline2", "a &#65; b", new Integer(3)});
        StringWriter sw = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(sw);
        GeneralXMLTools.writeObject(writer, array);
        writer.flush();
        XMLableReader reader = XMLableReader.createXMLableReader(sw.toString());
        assertEquals(array, GeneralXMLTools.readObject(reader));
    }

    @Test
    public void equalityComparesNumbersByValue() {
        FArray<Number> a = new FArray<Number>(new Number[]{new Integer(1), new Double(2.5)});
        FArray<Number> b = new FArray<Number>(new Number[]{new Long(1), new Double(2.5)});
        assertTrue(a.equals(b));
        // Equal arrays holding Integer 1 and Long 1 must also hash alike, or hashed collections
        // would treat them as different.
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new FArray<Number>(new Number[]{new Integer(1)})));
    }

    @Test
    public void cloneIsIndependent() throws Exception {
        FArray<String> array = new FArray<String>(new String[]{"a"});
        FArray<String> copy = (FArray<String>) array.clone();
        // Adding to the copy must leave the original's length at 1, so clone does not share the
        // backing storage.
        copy.add("b");
        assertEquals(1, array.length());
        assertEquals(2, copy.length());
    }
}
