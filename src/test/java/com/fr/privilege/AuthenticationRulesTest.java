/*
 * Checks how sign-in grants the root role by matching the root manager name and password held by
 * the PrivilegeManager singleton. It also checks how role names are read from the calculator's
 * authority variable. setUp sets the root account before every test and tearDown clears it,
 * because the singleton outlives each test.
 */
package com.fr.privilege;

import com.fr.general.FArray;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.NoAuthenticationProvider;
import com.fr.script.Calculator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthenticationRulesTest {

    private PrivilegeManager pm;

    @Before
    public void setUp() {
        pm = PrivilegeManager.getInstance();
        pm.setRootManagerName("admin");
        pm.setRootManagerPassword("pw");
    }

    @After
    public void tearDown() {
        pm.setRootManagerName(null);
        pm.setRootManagerPassword(null);
    }

    private static UsernamePasswordAuthentication signIn(String user, String password) throws Exception {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication(user, password);
        // signIn only asserts that the credentials are accepted; each test reads the roles from
        // auth afterwards.
        assertTrue(new NoAuthenticationProvider().authenticate(auth));
        return auth;
    }

    @Test
    public void rootManagerGetsRootRole() throws Exception {
        UsernamePasswordAuthentication auth = signIn("admin", "pw");
        assertTrue(auth.isRoot());
        assertArrayEquals(new Authority[]{new Authority("root")}, auth.getAuthorities());
    }

    @Test
    public void rootNameWithWrongPasswordIsOrdinaryUser() throws Exception {
        // The password differs only in case and still does not match, so the user is ordinary and
        // gets an authority named after the user.
        UsernamePasswordAuthentication auth = signIn("admin", "PW");
        assertFalse(auth.isRoot());
        assertArrayEquals(new Authority[]{new Authority("admin")}, auth.getAuthorities());
    }

    @Test
    public void noRootManagerMeansNobodyIsRoot() throws Exception {
        pm.setRootManagerName(null);
        pm.setRootManagerPassword(null);
        assertFalse(signIn(null, null).isRoot());
    }

    @Test
    public void rolesComeFromTheAuthorityVariable() {
        Calculator c = Calculator.createCalculator();
        assertEquals(0, PrivilegeManager.getRoleFromCalculator(c).length);
        // Strings and Authority objects both give role names, and the blank third element is
        // dropped.
        c.set(PrivilegeManager.ROLE_VARIABLE, new FArray(new Object[]{"a", new Authority("b"), ""}));
        assertArrayEquals(new String[]{"a", "b"}, PrivilegeManager.getRoleFromCalculator(c));
        // Comma-separated text is split, and the empty piece between the two commas is dropped.
        c.set(PrivilegeManager.ROLE_VARIABLE, "x,,y");
        assertArrayEquals(new String[]{"x", "y"}, PrivilegeManager.getRoleFromCalculator(c));
    }
}
