/*
 * Reads regular-expression validators back from XML through WidgetXmlUtils.readXMLReg, covering a
 * write-then-read round trip, a class name from an older package and a class that does not exist.
 */
package com.fr.form.ui.reg;

import com.fr.form.ui.WidgetXmlUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.stable.xml.XMLableReader;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegExpXMLTest {

    private static RegExp read(String xml) throws Exception {
        return WidgetXmlUtils.readXMLReg(XMLableReader.createXMLableReader(xml));
    }

    @Test
    public void customRegRoundTrip() throws Exception {
        String xml = GeneralXMLTools.writeXMLableAsString(new CustomReg("^\\d{3}-\\d+$"));
        RegExp back = read(xml);
        assertTrue(back instanceof CustomReg);
        assertEquals("^\\d{3}-\\d+$", back.toRegText());
        // A separately built CustomReg with the same pattern equals the one read back, so equals
        // compares the pattern, not identity.
        assertEquals(new CustomReg("^\\d{3}-\\d+$"), back);
    }

    @Test
    public void oldPackageNameIsMapped() throws Exception {
        RegExp back = read("<Reg class=\"com.fr.report.web.ui.reg.CustomReg\" reg=\"[a-z]+\"/>");
        assertTrue(back instanceof CustomReg);
        assertEquals("[a-z]+", back.toRegText());
    }

    @Test
    public void unknownClassChecksNothing() throws Exception {
        // An unknown class name falls back to NoneReg instead of throwing.
        RegExp back = read("<Reg class=\"com.fr.form.ui.reg.NoSuchReg\"/>");
        assertTrue(back instanceof NoneReg);
        assertEquals("", back.toRegText());
    }
}
