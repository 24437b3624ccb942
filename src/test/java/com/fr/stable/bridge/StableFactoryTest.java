/*
 * Checks that StableFactory builds registered classes by name, choosing a constructor from the
 * number and types of the arguments. It also checks that the locale file list merges registrations
 * without repeats. Registration is global, so each test registers what it uses.
 */
package com.fr.stable.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class StableFactoryTest {

    /**
     * Has a no-argument constructor and one that takes (CharSequence, int), and the factory must
     * choose between them.
     */
    public static class Sample {
        public final Object first;
        public final int number;

        public Sample() {
            this("none", 0);
        }

        public Sample(CharSequence first, int number) {
            this.first = first;
            this.number = number;
        }
    }

    @Test
    public void createsRegisteredClassesByName() {
        StableFactory.registerObDescription("TestSample", Sample.class);
        Sample plain = (Sample) StableFactory.createNewObject("TestSample");
        assertEquals("none", plain.first);

        // The String argument matches the CharSequence parameter, and the Integer matches int.
        Sample made = (Sample) StableFactory.createNewObject("TestSample", new Object[]{"x", Integer.valueOf(5)});
        assertEquals("x", made.first);
        assertEquals(5, made.number);

        // A null argument carries no type, so the map gives the type for argument "0" by its
        // position, for the constructor lookup.
        Map types = new HashMap();
        types.put("0", CharSequence.class);
        Sample withNull = (Sample) StableFactory.createNewObject("TestSample", new Object[]{null, Integer.valueOf(2)}, types);
        assertNull(withNull.first);
        assertEquals(2, withNull.number);

        // An unknown name gives null rather than an exception.
        assertNull(StableFactory.createNewObject("NothingRegisteredUnderThis"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void refusesArgumentsNoConstructorTakes() {
        StableFactory.registerObDescription("TestSample", Sample.class);
        // A single Integer fits no constructor, and this is an error rather than a null result.
        StableFactory.createNewObject("TestSample", new Object[]{Integer.valueOf(1)});
    }

    @Test
    public void fileListsAddWithoutRepeats() {
        StableFactory.registerLocaleFile(new String[]{"test/a.js", "test/b.js"});
        // test/b.js appears in both registrations but is kept once, in the order it was first
        // seen.
        StableFactory.registerLocaleFile(new String[]{"test/b.js", "test/c.js"});
        String[] files = StableFactory.getLocaleFile();
        assertArrayEquals(new String[]{"test/a.js", "test/b.js", "test/c.js"}, files);
    }
}
