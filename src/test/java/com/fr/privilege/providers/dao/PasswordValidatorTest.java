/*
 * Checks three password validators: the plain-text one, which compares strings exactly and ignores
 * the username; the MD5 one, which compares a stored hex digest against the digest of the given
 * password without regard to letter case; and a salted one built from a salt and an algorithm
 * name.
 */
package com.fr.privilege.providers.dao;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class PasswordValidatorTest {

    // MD5 of "123"
    private static final String MD5_123 = "202cb962ac59075b964b07152d234b70";

    @Test
    public void emptyValidatorComparesPlainText() {
        PasswordValidator v = PasswordValidator.EMPTY_PASSWORD_VALIDATOR;
        assertTrue(v.validatePassword("abc", "abc"));
        assertFalse(v.validatePassword("abc", "ABC"));
        assertTrue(v.shouldIgnoreUsername());
    }

    @Test
    public void md5ValidatorComparesDigestIgnoringCase() {
        PasswordValidator v = MessageDigestPasswordValidator.MD5_PASSWORD_VALIDATOR;
        assertTrue(v.validatePassword(MD5_123, "123"));
        assertTrue(v.validatePassword(MD5_123.toUpperCase(), "123"));
        assertFalse(v.validatePassword(MD5_123, "1234"));
        // A password stored as plain text fails here, because the input is digested before the
        // comparison.
        assertFalse(v.validatePassword("123", "123"));
    }

    @Test
    public void saltChangesTheDigest() {
        MessageDigestPasswordValidator salted = new MessageDigestPasswordValidator("s", "MD5");
        String stored = salted.encodePassword("123");
        assertNotEquals(MD5_123, stored);
        assertTrue(salted.validatePassword(stored, "123", ""));
        // Passing "tom" gives the same encoding as the one-argument call, so this value does not
        // change the digest.
        assertEquals(stored, salted.encodePassword("123", "tom"));
    }
}
