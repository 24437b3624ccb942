package com.fr.stable.xml;

import org.junit.Test;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class XMLPrintWriterTest {

    /**
     * A small object written and read back.
     */
    private static class Cell implements XMLReadable, XMLWriter {
        String name;
        int row;
        boolean visible;
        Color color;
        String text;
        String note;

        public void readXML(XMLableReader reader) {
            if (reader.isAttr()) {
                name = reader.getAttrAsString("name", null);
                row = reader.getAttrAsInt("row", 0);
                visible = reader.getAttrAsBoolean("visible", false);
                color = reader.getAttrAsColor("color", null);
            } else if (reader.isChildNode()) {
                if ("Text".equals(reader.getTagName())) {
                    text = reader.getElementValue();
                } else if ("Note".equals(reader.getTagName())) {
                    note = reader.getAttrAsString("value", null);
                }
            }
        }

        public void writeXML(XMLPrintWriter writer) {
            writer.startTAG("Cell").attr("name", name).attr("row", row).attr("visible", visible);
            if (color != null) {
                writer.attr("color", color.getRGB());
            }
            writer.startTAG("Text").textNode(text).end();
            writer.startTAG("Note").attr("value", note).end();
            writer.end();
        }
    }

    private static String write(XMLWriter xml, boolean header) {
        StringWriter sw = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(sw, header);
        xml.writeXML(writer);
        writer.flush();
        writer.close();
        return sw.toString();
    }

    @Test
    public void testNestingAndIndent() {
        String xml = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("A").attr("x", 1L).attr("y", 0.5);
                writer.startTAG("B").end();
                writer.startTAG("C").textNode("t").end();
                writer.startTAG("D").attr("skipped", (String) null).textNode(null).end();
                writer.end();
            }
        }, false);
        assertEquals("<A x=\"1\" y=\"0.5\">\n  <B/>\n  <C>t</C>\n  <D/>\n</A>", xml);
    }

    @Test
    public void testHeader() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        writer.startTAG("R").textNode("\u4e2d").end();
        writer.flush();
        String xml = new String(out.toByteArray(), "UTF-8");
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<R>\u4e2d</R>", xml);
    }

    @Test
    public void testEscaping() {
        assertEquals("a&amp;b&lt;c&gt;&quot;d&quot;&#10;&#9;", XMLPrintWriter.escape("a&b<c>\"d\"\n\t", true));
        assertEquals("a&amp;b&lt;c&gt;\"d\"\n\t&#13;", XMLPrintWriter.escape("a&b<c>\"d\"\n\t\r", false));
        // characters that xml 1.0 cannot hold are dropped
        assertEquals("ab", XMLPrintWriter.escape("a\u0001b", false));
    }

    @Test
    public void testRoundTrip() throws Exception {
        Cell cell = new Cell();
        cell.name = "x<y & \"z\"";
        cell.row = 42;
        cell.visible = true;
        cell.color = new Color(10, 20, 30, 40);
        cell.text = "  line1\nline2 & <tag>  ";
        cell.note = "tab\there\nnewline";

        String xml = write(cell, true);
        assertTrue(xml.startsWith("<?xml"));

        Cell back = new Cell();
        XMLableReader.createXMLableReader(xml).readXMLObject(back);
        assertEquals(cell.name, back.name);
        assertEquals(42, back.row);
        assertTrue(back.visible);
        assertEquals(cell.color, back.color);
        assertEquals(40, back.color.getAlpha());
        assertEquals(cell.text, back.text);
        assertEquals(cell.note, back.note);

        // writing what was read gives the same text
        assertEquals(xml, write(back, true));
    }

    @Test
    public void testMixedTextAfterChildren() throws Exception {
        String xml = write(new XMLWriter() {
            public void writeXML(XMLPrintWriter writer) {
                writer.startTAG("HF").startTAG("Font").attr("size", 9).end().textNode("Page 1").end();
            }
        }, false);
        final StringBuffer sb = new StringBuffer();
        XMLableReader.createXMLableReader(xml).readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isCharacters()) {
                    sb.append("text=").append(reader.getContent()).append(';');
                } else if (reader.isChildNode()) {
                    sb.append("child=").append(reader.getTagName()).append(';');
                }
            }
        });
        assertEquals("child=Font;text=Page 1;", sb.toString());
    }

    @Test(expected = IllegalStateException.class)
    public void testAttrAfterContentIsRejected() {
        XMLPrintWriter writer = XMLPrintWriter.create(new StringWriter(), false);
        writer.startTAG("A").textNode("t").attr("late", "v");
    }
}
