/*
 * Offers static string tests and edits that accept null: checks for empty and blank text, trimming
 * and joining. Others add a prefix or suffix only when it is missing, compare texts while ignoring
 * a repeated mark around them, and split text into non-empty lines. The methods keep no state, and
 * other helpers use isEmpty and isBlank for their null checks.
 */
package com.fr.stable;

import java.util.StringTokenizer;

/**
 * String helpers. All of them accept null.
 */
public class StringUtils {

    public static final String EMPTY = "";

    private StringUtils() {
    }

    /**
     * @return whether the text is null or empty
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * @return whether the text has at least one character
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * @return whether the text is null, empty or only white space
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        // Character.isWhitespace counts tabs and line ends but not the no-break space, so text
        // made only of no-break spaces is not blank.
        for (int i = 0, len = str.length(); i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return whether the text has a character that is not white space
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * @return the text without leading and trailing white space; null stays null
     */
    public static String trim(String str) {
        return str == null ? null : str.trim();
    }

    /**
     * Joins the texts with the separator between them. Null entries count as empty text.
     *
     * @return the joined text; a null array gives null
     */
    public static String join(String separator, String[] strs) {
        // Unlike StableUtils.join, a null array gives null here, not "".
        if (strs == null) {
            return null;
        }
        // A null separator puts nothing between the texts, so (null, {"a", "b"}) gives "ab".
        String sep = separator == null ? EMPTY : separator;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            if (i > 0) {
                sb.append(sep);
            }
            if (strs[i] != null) {
                sb.append(strs[i]);
            }
        }
        return sb.toString();
    }

    /**
     * @return the text with the prefix in front, added only if it is not already there;
     * null text gives the prefix
     */
    public static String perfectStart(String str, String prefix) {
        if (str == null) {
            // A null text gives the prefix itself, which may also be null.
            return prefix;
        }
        // perfectStart("/a", "/") stays "/a", while perfectStart("a", "/") gives "/a".
        if (prefix == null || str.startsWith(prefix)) {
            return str;
        }
        return prefix + str;
    }

    /**
     * @return the text with the suffix at its end, added only if it is not already there;
     * null text gives the suffix
     */
    public static String perfectEnd(String str, String suffix) {
        if (str == null) {
            return suffix;
        }
        if (suffix == null || str.endsWith(suffix)) {
            return str;
        }
        return str + suffix;
    }

    /**
     * @return the text with the mark at both its start and its end (see perfectStart and
     * perfectEnd)
     */
    public static String perfectSurround(String str, String mark) {
        // The prefix goes on first, so perfectSurround("", "/") gives "/": that one slash both
        // starts and ends the text, and perfectEnd adds nothing.
        return perfectEnd(perfectStart(str, mark), mark);
    }

    /**
     * Compares two texts after removing every leading and trailing occurrence of the ignored
     * text from both. For example "/a/b/" equals "a/b" when "/" is ignored. Two nulls are equal,
     * one null is not.
     */
    public static boolean equalsIgnore(String s1, String s2, String ignore) {
        if (s1 == null || s2 == null) {
            // When either text is null, == is true only if both are null.
            return s1 == s2;
        }
        return cutSurround(s1, ignore).equals(cutSurround(s2, ignore));
    }

    private static String cutSurround(String str, String mark) {
        // An empty mark is passed over because every text starts with "", so the loops below would
        // never end.
        if (isEmpty(mark)) {
            return str;
        }
        // Every repeat is cut, so "//a//" with "/" becomes "a", and a text made only of marks
        // becomes "".
        while (str.startsWith(mark)) {
            str = str.substring(mark.length());
        }
        while (str.endsWith(mark)) {
            str = str.substring(0, str.length() - mark.length());
        }
        return str;
    }

    /**
     * Splits a text into its lines. "\r\n" and "\r" count as line ends like "\n". Empty lines
     * are not returned.
     *
     * @param text the text; null gives no lines
     * @return a tokenizer over the lines
     */
    public static StringTokenizer text2StringTokenizer(String text) {
        if (text == null) {
            // The empty tokenizer has no tokens, so hasMoreTokens is false straight away.
            return new StringTokenizer(EMPTY);
        }
        // "\r\n" is replaced before a lone "\r", so a Windows line end becomes one break and not
        // two.
        String normal = text.replace("\r\n", "\n").replace('\r', '\n');
        // StringTokenizer treats a run of "\n" as one delimiter, which is why empty lines vanish:
        // "a\n\nb" gives "a" and "b".
        return new StringTokenizer(normal, "\n");
    }
}
