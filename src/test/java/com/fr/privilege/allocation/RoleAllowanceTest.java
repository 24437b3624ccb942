/*
 * Tests how Allow answers view and write checks from the roles registered in the
 * AuthorityControlFilter held by the PrivilegeManager singleton. Each test starts from a fresh
 * filter that already holds a "sales" role with one file, one folder and one data source. Because
 * the singleton is global, setUp and tearDown both clear its filter so that roles never leak
 * between tests. Allow reads the filter through that singleton, so the filter must be installed
 * before any Allow is built.
 */
package com.fr.privilege.allocation;

import com.fr.privilege.Authority;
import com.fr.privilege.PrivilegeManager;
import com.fr.privilege.filter.AuthorityControlFilter;
import com.fr.privilege.filter.AuthorityRoleDAOManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RoleAllowanceTest {

    private AuthorityControlFilter filter;

    @Before
    public void setUp() throws Exception {
        // Clearing first makes getAuthControlFilter(true) build and install a new filter instead
        // of returning one left by an earlier test.
        PrivilegeManager.getInstance().setPrivilegeFilter(null);
        filter = AuthorityRoleDAOManager.getAuthControlFilter(true);
        Allocation sales = new Allocation();
        sales.addView(new FileFrag("/sales/a.cpt"));
        // The true flag makes this a folder grant, so any file below /hr counts as viewable;
        // /hr/pay.cpt in the next test relies on that.
        sales.addView(new FileFrag("/hr", true));
        sales.addDSPrivilege("salesDB");
        AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority("sales"), sales, false, true);
    }

    @After
    public void tearDown() {
        PrivilegeManager.getInstance().setPrivilegeFilter(null);
    }

    @Test
    public void viewIsAllowedForListedFilesAndFolders() throws Exception {
        Allow allow = new Allow("sales");
        assertEquals(1, allow.allowView("/sales/a.cpt"));
        assertEquals(1, allow.allowView("/hr/pay.cpt"));
        assertEquals(0, allow.allowView("/sales/b.cpt"));
        // /sales is not granted itself; it only contains the granted file a.cpt, and for that case
        // the test expects 2 rather than 1.
        assertEquals(2, allow.allowFileFolderView("/sales"));
    }

    @Test
    public void folderGrantOfALaterRoleAllowsViewAfterAFileInsideIt() throws Exception {
        Allocation clerk = new Allocation();
        clerk.addView(new FileFrag("/hr/pay.cpt"));
        AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority("clerk"), clerk, false, true);
        // clerk is listed first and only names /hr/pay.cpt, which does not match /hr/other.cpt.
        // The check must still go on to sales, whose /hr folder grant allows it.
        assertEquals(1, new Allow(new String[]{"clerk", "sales"}).allowView("/hr/other.cpt"));
    }

    @Test
    public void rootRoleIsAllowedEverything() throws Exception {
        // The role named "root" was never registered, yet it is allowed both to view and to write
        // any path.
        assertEquals(1, new Allow("root").allowView("/any/x.cpt"));
        assertEquals(1, new Allow("root").allowWrite("/any/x.cpt"));
    }

    @Test
    public void unknownRoleIsRegisteredWithNothingAllowed() throws Exception {
        assertNull(filter.getAuthorityAllocation("guest"));
        // A view check on an unregistered role answers 0 and, as a side effect, adds that role to
        // the filter with an empty allocation.
        assertEquals(0, new Allow("guest").allowView("/sales/a.cpt"));
        assertNotNull(filter.getAuthorityAllocation("guest"));
    }

    @Test
    public void existingRoleIsKeptUnlessReplaced() throws Exception {
        // With the replace flag false, an existing role is kept and the call returns false, so
        // salesDB is still present. With it true, the empty allocation takes over and the earlier
        // views are gone.
        assertFalse(AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority("sales"), new Allocation(), false, false));
        assertTrue(filter.getAuthorityAllocation("sales").getAllocation().getDSPrivilege().contains("salesDB"));
        assertTrue(AuthorityRoleDAOManager.addAuthorityRole(filter, new Authority("sales"), new Allocation(), false, true));
        assertEquals(0, new Allow("sales").allowView("/sales/a.cpt"));
    }

    @Test
    public void withoutFilterNothingIsAllowed() throws Exception {
        PrivilegeManager.getInstance().setPrivilegeFilter(null);
        // Passing false only looks up the filter and never creates one, so here no filter exists
        // and every check answers 0.
        assertNull(AuthorityRoleDAOManager.getAuthControlFilter(false));
        assertEquals(0, new Allow("sales").allowView("/sales/a.cpt"));
    }
}
