/*
 * Checks the module registry's lifecycle: an unknown class name gives null, a second start of the
 * same class returns the same instance without calling start() again, and stopModules() calls
 * stop() on the module that was started.
 */
package com.fr.base;

import com.fr.stable.module.Module;
import com.fr.stable.script.ValueConverter;
import com.fr.stable.xml.ObjectTokenizer;
import com.fr.stable.xml.ObjectXMLWriterFinder;
import junit.framework.TestCase;

public class ModuleContextTest extends TestCase {

    /**
     * Counts its start() and stop() calls in static fields, so the counts cover every instance in
     * the JVM and are never reset between tests.
     */
    public static class CountingModule implements Module {
        static int starts;
        static int stops;

        public void start() {
            starts++;
        }

        public void stop() {
            stops++;
        }

        public boolean isNeedReleaseResource() {
            return false;
        }

        public ValueConverter valueConverter() {
            return null;
        }

        public ObjectTokenizer startXMLReadObjectTokenizer() {
            return null;
        }

        public ObjectXMLWriterFinder startObjectXMLWriterFinder() {
            return null;
        }

        public String getInterNationalName() {
            return "counting";
        }
    }

    public void testStartsOnceSkipsMissingAndStops() {
        assertNull(ModuleContext.startModule("com.fr.nosuch.NoSuchModule"));
        Module first = ModuleContext.startModule(CountingModule.class.getName());
        // Returning the identical object while starts stays at 1 shows that the registry keeps
        // started modules by class name and does not start a module twice.
        assertSame(first, ModuleContext.startModule(CountingModule.class.getName()));
        assertEquals(1, CountingModule.starts);
        ModuleContext.stopModules();
        assertEquals(1, CountingModule.stops);
    }
}
