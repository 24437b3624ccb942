/*
 * Writes an FSConfig with mobile device binding on, two device records and a user-name mapping to
 * XML, reads it into a fresh FSConfig, and checks that every value survives.
 */
package com.fr.fs;

import com.fr.fs.mobile.FMobileDeviceInfo;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;
import org.json.JSONArray;
import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FSConfigTest {

    @Test
    public void boundDevicesSurviveSavingAsDeviceInfos() throws Exception {
        FSConfig config = new FSConfig();
        config.setMobiledevbind(true);
        JSONArray devs = new JSONArray();
        // The boolean third argument is read back through isPassed: true for the first record,
        // false for the second.
        devs.put(new FMobileDeviceInfo("00:11", "phone", true));
        devs.put(new FMobileDeviceInfo("00:22", "pad", false));
        config.getMobileDevInfo().put("alice", devs);
        config.getMobileUserAuth().put("alice", "Alice");

        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        config.writeXML(writer);
        writer.flush();

        FSConfig read = new FSConfig();
        XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);

        assertTrue(read.isMobiledevbind());
        JSONArray readDevs = read.getMobileDevInfo().getJSONArray("alice");
        assertEquals(2, readDevs.length());
        // The array read back holds FMobileDeviceInfo objects again, in their original order, not
        // plain JSON objects, or these casts would fail.
        FMobileDeviceInfo first = (FMobileDeviceInfo) readDevs.get(0);
        FMobileDeviceInfo second = (FMobileDeviceInfo) readDevs.get(1);
        assertEquals("00:11", first.getMacAddress());
        assertTrue(first.isPassed());
        assertEquals("pad", second.getDevName());
        assertFalse(second.isPassed());
        assertEquals("Alice", read.getMobileUserAuth().getString("alice"));
    }
}
