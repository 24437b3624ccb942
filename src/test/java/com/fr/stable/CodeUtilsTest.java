package com.fr.stable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CodeUtilsTest {

    private static final String CJK = "\u62a5\u8868 a[b] \u00e9";

    @Test
    public void cjkRoundTrip() {
        String encoded = CodeUtils.cjkEncode(CJK);
        for (int i = 0; i < encoded.length(); i++) {
            assertFalse(encoded.charAt(i) > 127);
        }
        assertEquals("[62a5,8868] a[5b]b[5d] [e9]", encoded);
        assertEquals(CJK, CodeUtils.cjkDecode(encoded));
        assertEquals(CJK, CodeUtils.decodeText(encoded));
        assertEquals("[not hex]", CodeUtils.cjkDecode("[not hex]"));
        assertNull(CodeUtils.cjkEncode(null));
    }

    @Test
    public void uriComponent() {
        assertEquals("a%20b%2Fc%3F-_.!~*'()", CodeUtils.encodeURIComponent("a b/c?-_.!~*'()"));
        assertEquals("%E6%8A%A5", CodeUtils.encodeURIComponent("\u62a5"));
    }

    @Test
    public void javascriptEscapes() {
        assertEquals("a\\\"b\\'c\\\\d\\n<\\/script>", CodeUtils.javascriptEncode("a\"b'c\\d\n</script>"));
    }

    @Test
    public void passwordRoundTrip() {
        String[] passwords = {"secret", "\u5bc6\u7801123", "a", "\uffff\u0000"};
        for (int i = 0; i < passwords.length; i++) {
            String encoded = CodeUtils.passwordEncode(passwords[i]);
            assertFalse(encoded.contains(passwords[i]));
            assertEquals(passwords[i], CodeUtils.passwordDecode(encoded));
        }
        assertEquals("plain", CodeUtils.passwordDecode("plain"));
        assertEquals("", CodeUtils.passwordEncode(""));
        assertNull(CodeUtils.passwordDecode(null));
    }

    @Test
    public void md5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CodeUtils.md5Encode("abc", null, null));
        assertEquals(CodeUtils.md5Encode("abc{s}", null, "MD5"), CodeUtils.md5Encode("abc", "s", "MD5"));
    }
}
