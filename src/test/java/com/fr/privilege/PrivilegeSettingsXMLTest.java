/*
 * Checks that a PrivilegeManager's settings survive a write to XML and a read back, and what a
 * fresh manager holds before any settings exist. The round trip fills in a root manager, an HTTP
 * authentication provider and an AuthorityControlFilter holding one role. It writes them through
 * the shared write helper, reads the text back into a new manager, and compares every field. It
 * then writes the copy again and expects exactly the same text.
 */
package com.fr.privilege;

import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.allocation.FileFrag;
import com.fr.privilege.filter.AuthorityControlFilter;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import com.fr.privilege.providers.HttpAuthenticationProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLTools;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrivilegeSettingsXMLTest {

    /**
     * Serialises the whole manager into a string. The flush is needed because XMLPrintWriter may
     * buffer, and without it the StringWriter could come back incomplete.
     */
    private static String write(PrivilegeManager pm) {
        StringWriter out = new StringWriter();
        XMLPrintWriter writer = XMLPrintWriter.create(out);
        pm.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    @Test
    public void settingsRoundTrip() throws Exception {
        PrivilegeManager pm = new PrivilegeManager();
        pm.setRootManagerName("admin");
        pm.setRootManagerPassword("s3cret");
        HttpAuthenticationProvider http = new HttpAuthenticationProvider();
        http.setUrl("http://sso.local/check");
        pm.setAuthenticationProvider(http);
        AuthorityControlFilter filter = new AuthorityControlFilter();
        Allocation allocation = new Allocation();
        allocation.addView(new FileFrag("/sales/a.cpt"));
        // The final true lets the call replace a role of the same name. The filter is new here, so
        // it simply adds "sales" with its one viewable file.
        AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority("sales"), allocation, false, true);
        pm.setPrivilegeFilter(filter);

        String xml = write(pm);
        // The password must not appear in the written text as plain text, yet the next assertions
        // expect it back unchanged after reading. So the writer stores it in some other form that
        // the reader turns back.
        assertFalse(xml.contains("s3cret"));

        PrivilegeManager back = new PrivilegeManager();
        XMLTools.readInputStreamXML(back, new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals("admin", back.getRootManagerName());
        assertEquals("s3cret", back.getRootManagerPassword());
        assertEquals("http://sso.local/check", ((HttpAuthenticationProvider) back.getAuthenticationProvider()).getUrl());
        AuthorityControlFilter backFilter = (AuthorityControlFilter) back.getPrivilegeFilter();
        assertEquals("/sales/a.cpt", backFilter.getAuthorityAllocation("sales").getAllocation().getView(0).getPath());
        // Writing the copy must give the first text byte for byte. This shows that reading and
        // writing cover the same fields and that re-encoding the password gives a stable result.
        assertEquals(xml, write(back));
    }

    @Test
    public void missingSettingsLetEveryoneInWithoutRoot() {
        PrivilegeManager pm = new PrivilegeManager();
        // With nothing configured, the manager still returns a provider rather than null. Its
        // uType is -1, and there is no root manager name.
        assertTrue(pm.getAuthenticationProvider().uType() == -1);
        assertEquals(null, pm.getRootManagerName());
    }
}
