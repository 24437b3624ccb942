package com.fr.general;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FArrayTest {

    @Test
    public void holdsElementsInOrder() {
        FArray<String> array = new FArray<String>(new String[]{"a", "b"});
        array.add("c");
        array.setElement(0, "z");
        assertEquals(3, array.length());
        assertEquals("z", array.elementAt(0));
        assertArrayEquals(new Object[]{"z", "b", "c"}, array.asObjects());
        assertEquals(2, new FArray<Object>(Arrays.asList(new Object[]{"x", "y"})).length());
    }

    @Test
    public void equalityComparesNumbersByValue() {
        FArray<Number> a = new FArray<Number>(new Number[]{new Integer(1), new Double(2.5)});
        FArray<Number> b = new FArray<Number>(new Number[]{new Long(1), new Double(2.5)});
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());
        assertFalse(a.equals(new FArray<Number>(new Number[]{new Integer(1)})));
    }

    @Test
    public void cloneIsIndependent() throws Exception {
        FArray<String> array = new FArray<String>(new String[]{"a"});
        FArray<String> copy = (FArray<String>) array.clone();
        copy.add("b");
        assertEquals(1, array.length());
        assertEquals(2, copy.length());
    }
}
