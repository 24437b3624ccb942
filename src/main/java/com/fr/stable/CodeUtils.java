/*
 * Stateless text conversions used between the server, the browser and stored files. cjkEncode and
 * cjkDecode are a pair that carries non-ASCII text through channels limited to ASCII, and
 * decodeText is just cjkDecode. encodeURIComponent and javascriptEncode prepare text for URLs and
 * script literals. md5Encode and toHex produce digests. passwordEncode and passwordDecode are a
 * reversible pair recognised by the "b64:" prefix.
 */
package com.fr.stable;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Text encodings for URLs, JavaScript and stored passwords, and message digests.
 * <p>
 * CJK encoding keeps a text inside printable ASCII: each character above 127 becomes its UTF-16
 * code in hex inside square brackets, several in a row sharing one pair of brackets and being
 * separated by commas ("\u4e2d\u6587" gives "[4e2d,6587]"). ASCII characters stay as they are, so a
 * "[" of the original text is written as "[5b]".
 */
public class CodeUtils {

    /** Marks a text written by passwordEncode. */
    private static final String PASSWORD_PREFIX = "b64:";

    private CodeUtils() {
    }

    /**
     * CJK-encodes the text (see the class comment). Null stays null.
     */
    public static String cjkEncode(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // open tells whether a bracket group is being written, so encoded characters in a row
        // share one group. For example, "a中b" gives "a[4e2d]b".
        boolean open = false;
        for (int i = 0, len = text.length(); i < len; i++) {
            char c = text.charAt(i);
            // Brackets are encoded too, so every "[" left in the output opens a group and
            // cjkDecode can restore the text exactly.
            if (c > 127 || c == '[' || c == ']') {
                sb.append(open ? "," : "[");
                // toHexString writes lower-case digits without leading zeros. Every encoded
                // character is at least 0x5b, so a code is 2 to 4 digits long; character 128 gives
                // "80".
                sb.append(Integer.toHexString(c));
                open = true;
            } else {
                if (open) {
                    sb.append(']');
                    open = false;
                }
                sb.append(c);
            }
        }
        // Closes a group that is still open at the end of the text.
        if (open) {
            sb.append(']');
        }
        return sb.toString();
    }

    /**
     * Undoes cjkEncode. A bracket group that does not hold comma-separated hex codes is kept as
     * it is. Null stays null.
     */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        int i = 0;
        int len = text.length();
        while (i < len) {
            char c = text.charAt(i);
            if (c == '[') {
                // The group runs to the nearest "]". If there is none, or decodeGroup rejects the
                // content, only the "[" is copied and scanning resumes at the next character, so
                // "[zz]" comes out unchanged.
                int end = text.indexOf(']', i + 1);
                String decoded = end == -1 ? null : decodeGroup(text.substring(i + 1, end));
                if (decoded != null) {
                    sb.append(decoded);
                    i = end + 1;
                    continue;
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    private static String decodeGroup(String group) {
        if (group.length() == 0) {
            return null;
        }
        String[] codes = StableUtils.splitString(group, ',');
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < codes.length; i++) {
            String code = codes[i];
            // Each piece must have 1 to 4 hex digits, enough for any char value. One bad piece
            // makes the whole group stay as text.
            if (code.length() == 0 || code.length() > 4) {
                return null;
            }
            for (int j = 0; j < code.length(); j++) {
                if (Character.digit(code.charAt(j), 16) == -1) {
                    return null;
                }
            }
            // For example, "4e2d" parses to 0x4E2D and is cast to that single char.
            sb.append((char) Integer.parseInt(code, 16));
        }
        return sb.toString();
    }

    /**
     * Decodes a text that came from the browser: CJK-encoded groups are turned back into their
     * characters (see cjkDecode). Null stays null.
     */
    public static String decodeText(String text) {
        return cjkDecode(text);
    }

    /**
     * Percent-encodes the text as JavaScript's encodeURIComponent does: the UTF-8 bytes of every
     * character other than A-Z a-z 0-9 - _ . ! ~ * ' ( ) become %XX. Null stays null.
     */
    public static String encodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255. Without it, a byte above 127 would be
            // negative and fail every range test.
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || "-_.!~*'()".indexOf(b) != -1) {
                sb.append((char) b);
            } else {
                sb.append('%');
                // Writes the high nibble, then the low nibble, upper-cased. "中" has the UTF-8
                // bytes E4 B8 AD and gives "%E4%B8%AD"; a space gives "%20".
                sb.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
                sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the text for use inside a JavaScript string literal in either kind of quotes:
     * backslash, quotes, line ends, tab and the "/" of "&lt;/" (so it cannot close a script
     * element). Null gives "".
     */
    public static String javascriptEncode(String text) {
        if (text == null) {
            return StringUtils.EMPTY;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0, len = text.length(); i < len; i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                // U+2028 and U+2029 are line terminators in JavaScript source, so left raw they
                // could end the string literal.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                case '/':
                    // Only a "/" directly after "<" is escaped. "</script>" becomes "<\/script>",
                    // while "a/b" is kept as it is.
                    if (i > 0 && text.charAt(i - 1) == '<') {
                        sb.append("\\/");
                    } else {
                        sb.append(c);
                    }
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The hex digest of the password. When a salt is given, the text digested is
     * password + "{" + salt + "}".
     *
     * @param password  the password; null counts as ""
     * @param salt      the salt, or null for none
     * @param algorithm a MessageDigest algorithm; null or blank means "MD5"
     * @return the digest in lower-case hex
     * @throws IllegalArgumentException when the algorithm is unknown
     */
    public static String md5Encode(String password, Object salt, String algorithm) {
        String text = password == null ? StringUtils.EMPTY : password;
        // A salt whose text is empty adds nothing, so an empty salt and a null salt give the same
        // digest. Password "p" with salt "s" digests the text "p{s}".
        if (salt != null && StringUtils.isNotEmpty(salt.toString())) {
            text = text + "{" + salt + "}";
        }
        // The name is trimmed, so " SHA-256 " is accepted.
        String alg = StringUtils.isBlank(algorithm) ? "MD5" : algorithm.trim();
        try {
            MessageDigest digest = MessageDigest.getInstance(alg);
            // Digesting the UTF-8 bytes, not the platform charset, makes the same password give
            // the same digest on every platform.
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("Unknown digest algorithm: " + alg, e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Encodes a password for storage in a file, so that it is not kept as plain text: the marker
     * "b64:" followed by the Base64 of its UTF-8 bytes. This only hides the text from a casual
     * reader; it is not encryption. Null and "" stay as they are.
     */
    public static String passwordEncode(String password) {
        if (StringUtils.isEmpty(password)) {
            return password;
        }
        return PASSWORD_PREFIX + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Undoes passwordEncode. A text that is not in that form is taken to be a plain password and
     * returned as it is.
     */
    public static String passwordDecode(String text) {
        // Text without the prefix, including null and "", passes through, so a password stored as
        // plain text still reads back.
        if (text == null || !text.startsWith(PASSWORD_PREFIX)) {
            return text;
        }
        try {
            return new String(Base64.getDecoder().decode(text.substring(PASSWORD_PREFIX.length())), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // A prefixed text whose remainder is not valid Base64 is returned whole, prefix
            // included, as a plain password.
            return text;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Shifting and then masking with 0xF drops the sign bits. Byte 0xAB (-85) gives "a"
            // and then "b".
            sb.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(bytes[i] & 0xF, 16));
        }
        return sb.toString();
    }
}
