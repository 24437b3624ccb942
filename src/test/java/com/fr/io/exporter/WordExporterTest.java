package com.fr.io.exporter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WordExporterTest {

    @Test
    public void rtfTextEscapesControlCharactersAndUnicode() {
        assertEquals("a\\{b\\}\\\\c", WordExporter.escape("a{b}\\c"));
        assertEquals("x\\line y", WordExporter.escape("x\r\ny"));
        // U+4E2D as a signed 16-bit number, U+FF01 is negative
        assertEquals("\\u20013?\\u-255?", WordExporter.escape("\u4e2d\uff01"));
    }
}
