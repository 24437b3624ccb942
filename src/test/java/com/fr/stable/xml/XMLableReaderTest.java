/*
 * Checks XMLableReader, which parses XML text and drives a caller's XMLReadable through callbacks.
 * The callback is first called for the current element's attributes, then once per direct child
 * element and once per run of text that is not blank. A callback may call readXMLObject again to
 * descend into the child it is on, and the reader then returns to that child's level. Other tests
 * cover typed attribute reads, element values, colours, format versions that change how older
 * files are read, and round trips of ReportSettings and Parameter through writing and reading.
 */
package com.fr.stable.xml;

import com.fr.base.Parameter;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.page.PaperSetting;
import com.fr.report.stable.ReportSettings;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.unit.FU;
import com.fr.stable.unit.MM;
import org.junit.Test;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class XMLableReaderTest {

    /**
     * Records the callbacks it receives.
     */
    private static class Recorder implements XMLReadable {
        /**
         * Events are kept in call order, so one string comparison shows the whole callback
         * sequence.
         */
        List events = new ArrayList();

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                events.add("attr:" + reader.getTagName());
            } else if (reader.isChildNode()) {
                events.add("child:" + reader.getTagName());
            } else if (reader.isCharacters()) {
                events.add("text:" + reader.getContent());
            }
        }
    }

    @Test
    public void testCallbacksInDocumentOrder() throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(
                "<?xml version=\"1.0\"?>\n<Root a=\"1\">\n  <A/>\n  <B><C/></B>\n  tail\n</Root>");
        // After creation the reader is already positioned on the root element.
        assertEquals("Root", reader.getTagName());
        Recorder recorder = new Recorder();
        // readXMLObject returns the same object it was given.
        assertSame(recorder, reader.readXMLObject(recorder));
        // blank text between elements is skipped, the child C of B is not visited
        assertEquals("[attr:Root, child:A, child:B, text:\n  tail\n]", recorder.events.toString());
    }

    @Test
    public void testNestedReadAndAttributes() throws Exception {
        // Each attribute on the first Item has its own typed getter. The second Item has only
        // name, so every other getter returns its default.
        XMLableReader reader = XMLableReader.createXMLableReader(
                "<Root><Item name=\"x\" n=\"12\" big=\"123456789012\" d=\"2.5\" f=\"1.5\" b=\"true\" m=\"3\">"
                        + "<Sub v=\"in\"/></Item><Item name=\"y\"/></Root>");
        final List values = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Item".equals(reader.getTagName())) {
                    values.add(reader.getAttrAsString("name", null));
                    values.add(Integer.valueOf(reader.getAttrAsInt("n", -1)));
                    values.add(Long.valueOf(reader.getAttrAsLong("big", -1L)));
                    values.add(Double.valueOf(reader.getAttrAsDouble("d", -1)));
                    values.add(Float.valueOf(reader.getAttrAsFloat("f", -1f)));
                    values.add(Boolean.valueOf(reader.getAttrAsBoolean("b", false)));
                    values.add(Byte.valueOf(reader.getAttrAsByte("m", (byte) 0)));
                    // The nested read visits only Sub, the child of the Item the reader is
                    // positioned on.
                    reader.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader reader) {
                            if (reader.isChildNode()) {
                                values.add(reader.getTagName() + "=" + reader.getAttrAsString("v", null));
                            }
                        }
                    });
                    // back on Item after the nested read
                    values.add(reader.getTagName());
                }
            }
        });
        // Item is recorded after Sub=in, once the nested read returns, which shows the reader is
        // back on Item. The second Item has no Sub, so no child entry appears for it.
        assertEquals("[x, 12, 123456789012, 2.5, 1.5, true, 3, Sub=in, Item, "
                + "y, -1, -1, -1.0, -1.0, false, 0, Item]", values.toString());
    }

    @Test
    public void testElementValueAndBlankContent() throws Exception {
        // V holds escaped entities, E is empty, S holds only spaces and C holds CDATA, which
        // covers each way an element value can be read.
        XMLableReader reader = XMLableReader.createXMLableReader(
                "<R><V>a &amp; b &lt;c&gt;</V><E/><S>   </S><C><![CDATA[<x>]]></C></R>");
        final List values = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    // getElementValue decodes entities and CDATA. It gives null for an empty
                    // element and, by default, for one that holds only blanks.
                    values.add(reader.getElementValue());
                    if ("S".equals(reader.getTagName())) {
                        // Setting ckeckBlankContent makes getElementValue keep content that is
                        // only whitespace. The flag is reset straight away so later elements read
                        // as before.
                        reader.ckeckBlankContent = true;
                        values.add("[" + reader.getElementValue() + "]");
                        reader.ckeckBlankContent = false;
                    }
                }
            }
        });
        assertEquals("[a & b <c>, null, null, [   ], <x>]", values.toString());
    }

    @Test
    public void testColorsAndDefaults() throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader(
                "<R c1=\"-16776961\" c2=\"#00FF00\" c3=\"2130706687\" bad=\"xyz\"/>");
        // Colours are read from decimal integer text or from #-prefixed hex text.
        assertEquals(Color.BLUE, reader.getAttrAsColor("c1", null));
        assertEquals(Color.GREEN, reader.getAttrAsColor("c2", null));
        Color translucent = reader.getAttrAsColor("c3", null);
        // A decimal value also carries alpha, so translucent colours survive reading.
        assertEquals(0x7F, translucent.getAlpha());
        assertEquals(255, translucent.getBlue());
        assertEquals(Color.RED, reader.getAttrAsColor("missing", Color.RED));
        // A missing attribute and one that cannot be parsed both fall back to the given default,
        // for colours and numbers alike.
        assertEquals(Color.RED, reader.getAttrAsColor("bad", Color.RED));
        assertEquals(7, reader.getAttrAsInt("bad", 7));
        assertNull(reader.getAttrAsString("missing", null));
    }

    @Test
    public void testXMLVersion() throws Exception {
        XMLableReader reader = XMLableReader.createXMLableReader("<R/>");
        // a document without a version is in the current format
        assertTrue(reader.getXMLVersion().isAfterPRIVILGE_FOR7_1_0_XML_VERSION());
        // After an older version is set, the is-after checks answer for that version, and each
        // check includes its own version: the answers are after 65_4 and after 7_0, but not after
        // 7_0_6.
        reader.setXmlVersionByString(String.valueOf(XMLVersion.REPORT_REFECT_FOR7_0_XML_VERSION));
        assertTrue(reader.getXMLVersion().isAfterREPORT_REFECT_FOR65_4_XML_VERSION());
        assertTrue(reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_XML_VERSION());
        assertTrue(!reader.getXMLVersion().isAfterREPORT_REFECT_FOR7_0_6_XML_VERSION());
    }

    @Test
    public void testHeightsBetweenThe654AndUnitVersionsAreMillimetres() throws Exception {
        // ReportSettings reads heights as millimetres in files after the 65_4 format and before the unit one
        XMLableReader reader = XMLableReader.createXMLableReader("<ReportSettings headerHeight=\"25.4\"/>");
        // The millimetre reading applies only because the version is set before readXMLObject.
        // 25.4 then comes back with the same FU value as new MM(25.4).
        reader.setXmlVersionByString(String.valueOf(XMLVersion.REPORT_REFECT_FOR65_4_XML_VERSION));
        ReportSettings settings = new ReportSettings();
        settings.setPaperSetting(new PaperSetting());
        reader.readXMLObject(settings);
        assertEquals(new MM(25.4).toFU(), settings.getHeaderHeight().toFU());
    }

    @Test
    public void testReportSettingsKeepPreviewBackgroundOffAndTheSkippedHeaderHeight() throws Exception {
        ReportSettings settings = new ReportSettings();
        settings.setPaperSetting(new PaperSetting());
        // Preview background is set off before writing and must still be off after reading back.
        settings.setPreviewBackground(false);
        settings.setHeaderHeight(FU.getInstance(1938528L));
        String xml = GeneralXMLTools.writeXMLableAsString(settings);
        final ReportSettings back = new ReportSettings();
        back.setPaperSetting(new PaperSetting());
        // back is not filled from the root of the written text itself but from each child element
        // of the root.
        XMLableReader.createXMLableReader(xml).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    reader.readXMLObject(back);
                }
            }
        });
        assertTrue(!back.isPreviewBackground());
        // The header height must come back with exactly the FU value that was written.
        assertEquals(1938528L, back.getHeaderHeight().toFU());
    }

    @Test
    public void testParameterObjectRoundTrip() throws Exception {
        // A prototype is registered under the name Parameter before reading, so that readObject
        // can rebuild the object.
        StableFactory.registerXMLDescription("Parameter", new Parameter());
        final Parameter parameter = new Parameter("p1", "v1");
        String xml = GeneralXMLTools.writeXMLableAsString(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                GeneralXMLTools.writeObject(writer, parameter);
            }
        });
        final Object[] back = new Object[1];
        // writeObject and readObject are used as a pair, and the reader is handed each child of
        // the root.
        XMLableReader.createXMLableReader(xml).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    back[0] = GeneralXMLTools.readObject(reader);
                }
            }
        });
        // The object read back must equal the one written.
        assertEquals(parameter, back[0]);
    }
}
