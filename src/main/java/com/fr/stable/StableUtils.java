/*
 * Gathers stateless static helpers used across the server: deleting files and making folders,
 * joining paths, and telling a file type from its first bytes. Others split, replace and join text
 * literally, decode XML character references, name columns, read and print numbers, and write
 * colors as text. The rest make shallow map and set copies and reach fields by reflection. The
 * helpers share no state, and several rely on StringUtils for null and blank checks. Most accept
 * null and return an empty or neutral value instead of throwing.
 */
package com.fr.stable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * General helpers: files and paths, text splitting and joining, colors, numbers, reflection.
 */
public class StableUtils {

    /** The system property that may name the install folder. */
    public static final String INSTALL_HOME_PROPERTY = "report.install.home";

    private StableUtils() {
    }

    // ---------------------------------------------------------------- licence

    /**
     * The licence bytes handed to the licence check. There is no licence (see LicUtils), so the
     * array is always empty and every check refuses.
     */
    public static byte[] getBytes() {
        // Each call yields a new empty array from LicUtils, so its length is 0 and changing it
        // affects nothing else.
        return LicUtils.getLicBytes();
    }

    // ---------------------------------------------------------------- files

    /**
     * Deletes a file, or a folder with everything in it.
     *
     * @return whether the file no longer exists afterwards (true for null or a missing file)
     */
    public static boolean deleteFile(File file) {
        // A missing file already meets the goal, so it counts as success.
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles can return null on an I/O error; the children are then left in place, and
            // the folder's own delete below fails if it is not empty.
            File[] children = file.listFiles();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // The children's results are ignored; a child that stays makes the final
                    // delete of the folder fail, and that shows in the return value.
                    deleteFile(children[i]);
                }
            }
        }
        // The exists check also treats a file removed by someone else between the two calls as
        // success.
        return file.delete() || !file.exists();
    }

    /**
     * Makes the folder and any missing parents.
     *
     * @return whether the folder exists afterwards
     */
    public static boolean mkdirs(File file) {
        if (file == null) {
            return false;
        }
        // An existing folder returns true without calling mkdirs, which would return false for it.
        if (file.isDirectory()) {
            return true;
        }
        // mkdirs returns false when the folder appeared in the meantime, so isDirectory decides; a
        // plain file at that path gives false.
        return file.mkdirs() || file.isDirectory();
    }

    /**
     * Joins path parts with "/", so that exactly one "/" stands between two parts. "\" is
     * taken as "/". Null and empty parts are skipped. A leading "/" of the first part is kept.
     */
    public static String pathJoin(String... paths) {
        if (paths == null) {
            return StringUtils.EMPTY;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paths.length; i++) {
            String part = paths[i];
            // Empty parts are skipped before any slash is added, so ("a", "", "b") gives "a/b".
            if (StringUtils.isEmpty(part)) {
                continue;
            }
            part = part.replace('\\', '/');
            // The first kept part is taken whole, so its leading slash and any trailing slash
            // stay.
            if (sb.length() == 0) {
                sb.append(part);
                continue;
            }
            // Only one slash on each side is looked at: ("a/", "/b") gives "a/b", but ("a//", "b")
            // keeps "a//b".
            boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
            boolean startsWithSlash = part.startsWith("/");
            if (endsWithSlash && startsWithSlash) {
                sb.append(part.substring(1));
            } else if (endsWithSlash || startsWithSlash) {
                sb.append(part);
            } else {
                sb.append('/').append(part);
            }
        }
        return sb.toString();
    }

    /**
     * The folder the server is installed in: the system property report.install.home when set,
     * otherwise the working folder of the process.
     */
    public static String getInstallHome() {
        String home = System.getProperty(INSTALL_HOME_PROPERTY);
        if (StringUtils.isNotBlank(home)) {
            return home;
        }
        // user.dir is the folder the JVM was started from, not the folder that holds the code.
        return System.getProperty("user.dir");
    }

    /**
     * The file name extension (with its dot) that the content's first bytes show: ".png",
     * ".jpg", ".gif", ".bmp", ".pdf", ".zip", ".doc" (OLE2 files, which includes .xls), ".rar",
     * ".tif", ".swf". Unknown or null content gives "".
     */
    public static String getFileTypeFromBytes(byte[] content) {
        if (content == null) {
            return StringUtils.EMPTY;
        }
        // The checks run in a fixed order and the first match wins; the signatures are written as
        // ints from 0 to 255 because Java bytes are signed.
        if (startsWith(content, new int[]{0x89, 'P', 'N', 'G'})) {
            return ".png";
        }
        if (startsWith(content, new int[]{0xFF, 0xD8, 0xFF})) {
            return ".jpg";
        }
        if (startsWith(content, new int[]{'G', 'I', 'F', '8'})) {
            return ".gif";
        }
        // A two-byte signature is short, so the content must also be longer than 14 bytes to be
        // reported as a bitmap.
        if (startsWith(content, new int[]{'B', 'M'}) && content.length > 14) {
            return ".bmp";
        }
        if (startsWith(content, new int[]{'%', 'P', 'D', 'F'})) {
            return ".pdf";
        }
        if (startsWith(content, new int[]{'P', 'K', 3, 4})) {
            return ".zip";
        }
        // This signature is shared by all OLE2 compound files, so spreadsheets in that format are
        // reported as .doc too.
        if (startsWith(content, new int[]{0xD0, 0xCF, 0x11, 0xE0, 0xA1, 0xB1, 0x1A, 0xE1})) {
            return ".doc";
        }
        if (startsWith(content, new int[]{'R', 'a', 'r', '!'})) {
            return ".rar";
        }
        if (startsWith(content, new int[]{'I', 'I', 42, 0}) || startsWith(content, new int[]{'M', 'M', 0, 42})) {
            return ".tif";
        }
        if (startsWith(content, new int[]{'F', 'W', 'S'}) || startsWith(content, new int[]{'C', 'W', 'S'})) {
            return ".swf";
        }
        return StringUtils.EMPTY;
    }

    private static boolean startsWith(byte[] content, int[] magic) {
        // Content shorter than the signature never matches, and no index goes past its end.
        if (content.length < magic.length) {
            return false;
        }
        for (int i = 0; i < magic.length; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so the byte -1 matches 0xFF.
            if ((content[i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- text

    /**
     * Splits the text at each occurrence of the separator (taken literally, not as a pattern).
     * Empty pieces are kept, so "a,,b" gives "a", "", "b".
     *
     * @return the pieces; null text gives an empty array, an empty separator the whole text
     */
    public static String[] splitString(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        if (StringUtils.isEmpty(separator)) {
            return new String[]{str};
        }
        List list = new ArrayList();
        int start = 0;
        int index;
        // indexOf searches for the separator literally, so "." or "|" needs no escaping as
        // String.split would; trailing empty pieces are kept too, so "a,b," gives "a", "b", "".
        while ((index = str.indexOf(separator, start)) != -1) {
            list.add(str.substring(start, index));
            // Moving past the whole separator keeps overlapping matches from splitting twice:
            // "aaa" split by "aa" gives "" and "a".
            start = index + separator.length();
        }
        list.add(str.substring(start));
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Splits the text at each occurrence of the character; see splitString(String, String).
     */
    public static String[] splitString(String str, char separator) {
        return splitString(str, String.valueOf(separator));
    }

    /**
     * Replaces every occurrence of a text (taken literally, not as a pattern).
     *
     * @return the new text; null text stays null, an empty old text changes nothing
     */
    public static String replaceAllString(String str, String oldStr, String newStr) {
        // An empty old text is refused because String.replace would put the new text between every
        // character.
        if (str == null || StringUtils.isEmpty(oldStr)) {
            return str;
        }
        // A null new text is treated as "", so matches are removed instead of causing a
        // NullPointerException.
        return str.replace(oldStr, newStr == null ? StringUtils.EMPTY : newStr);
    }

    /**
     * Joins the elements' texts with no separator. Null elements count as empty text.
     */
    public static String join(Object[] array) {
        return join(array, StringUtils.EMPTY);
    }

    /**
     * Joins the elements' texts with the separator between them. Null elements count as empty
     * text; a null array gives "".
     */
    public static String join(Object[] array, String separator) {
        if (array == null) {
            return StringUtils.EMPTY;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            // A null separator puts nothing between the elements.
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            if (array[i] != null) {
                // StringBuffer.append(Object) adds each element's toString text.
                sb.append(array[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Joins the elements' texts with the separator between them, in iteration order.
     */
    public static String join(Collection collection, String separator) {
        if (collection == null) {
            return StringUtils.EMPTY;
        }
        // toArray keeps the collection's iteration order, so a list keeps its order while a
        // HashSet gives no set order.
        return join(collection.toArray(), separator);
    }

    /**
     * Restores the characters that were written as XML character references ("&amp;#10;" or
     * "&amp;#xA;" kept as text), as done for characters an XML file cannot hold as they are.
     * References that are not well formed stay as they are. Null stays null.
     */
    public static String readSpecailString(String str) {
        // Text without "&#" is returned as it is, without building a copy.
        if (str == null || str.indexOf("&#") == -1) {
            return str;
        }
        StringBuffer sb = new StringBuffer(str.length());
        int i = 0;
        int len = str.length();
        while (i < len) {
            int semi;
            // A reference counts only when a ";" follows within 10 characters of the "&", which
            // keeps a stray "&#" from taking in a long stretch. For "a&#10;b" the ";" is 4
            // characters on, the body "10" gives a line feed, and scanning resumes at "b".
            if (str.startsWith("&#", i) && (semi = str.indexOf(';', i + 2)) != -1 && semi - i <= 10) {
                String num = str.substring(i + 2, semi);
                int code = -1;
                try {
                    // Both "x" and "X" mark a hex body, so "&#xA;" and "&#XA;" give the same line
                    // feed as "&#10;".
                    if (num.startsWith("x") || num.startsWith("X")) {
                        code = Integer.parseInt(num.substring(1), 16);
                    } else {
                        code = Integer.parseInt(num);
                    }
                } catch (NumberFormatException e) {
                    // An empty or non-numeric body, or one too large for an int, leaves the
                    // reference as plain text.
                    code = -1;
                }
                // Values above the Unicode range are refused; valid code points outside the basic
                // plane are added as a surrogate pair.
                if (code >= 0 && Character.isValidCodePoint(code)) {
                    sb.appendCodePoint(code);
                    i = semi + 1;
                    continue;
                }
            }
            // Characters outside a reference are copied one at a time, so a refused "&#" is kept
            // and scanning goes on from the "#".
            sb.append(str.charAt(i));
            i++;
        }
        return sb.toString();
    }

    /**
     * @return whether the text is written as a formula: it starts with "=" and has more after it
     */
    public static boolean canBeFormula(String str) {
        // A lone "=" has length 1 and is not a formula.
        return str != null && str.length() > 1 && str.charAt(0) == '=';
    }

    /**
     * The column name of a 1-based column number: 1 is "A", 26 is "Z", 27 is "AA", 28 is "AB".
     *
     * @return the letters; "" for a number below 1
     */
    public static String convertIntToABC(int index) {
        StringBuffer sb = new StringBuffer();
        int n = index;
        while (n > 0) {
            // This is base 26 with no zero digit: subtracting 1 first maps 1 to 26 onto A to Z.
            // For 28, rest is 27 % 26 = 1, giving B, and n becomes 1; then rest 0 gives A in
            // front, making AB.
            int rest = (n - 1) % 26;
            sb.insert(0, (char) ('A' + rest));
            n = (n - 1) / 26;
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- values

    /**
     * @return whether the value counts as empty: null, Primitive.NULL or ""
     */
    public static boolean isNull(Object value) {
        // Only the empty string counts as empty; a string of spaces does not.
        return value == null || value == Primitive.NULL || (value instanceof String && ((String) value).length() == 0);
    }

    /**
     * Reads a number. Whole numbers give an Integer, or a Long when too large for an Integer,
     * or a BigDecimal when too large for a Long; other numbers give a Double.
     *
     * @return the number; null when the text is blank or not a number
     */
    public static Number string2Number(String str) {
        if (StringUtils.isBlank(str)) {
            return null;
        }
        String s = str.trim();
        try {
            // BigDecimal accepts forms such as "1e3" and "+5" but not "NaN" or "Infinity", so
            // those give null.
            BigDecimal decimal = new BigDecimal(s);
            // Any point or exponent makes the result a Double, so "3.0" gives the Double 3.0 and
            // "1e3" gives 1000.0, while "3" gives the Integer 3.
            if (s.indexOf('.') == -1 && s.indexOf('e') == -1 && s.indexOf('E') == -1) {
                if (decimal.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
                        && decimal.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
                    return Integer.valueOf(decimal.intValue());
                }
                // For example, "3000000000" is above Integer.MAX_VALUE, 2147483647, so it comes
                // back as a Long.
                if (decimal.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0
                        && decimal.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
                    return Long.valueOf(decimal.longValue());
                }
                // Whole numbers outside the long range stay BigDecimal, which keeps every digit.
                return decimal;
            }
            // A decimal too large for a double, such as "1e400", becomes Infinity here instead of
            // failing.
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The plain text of a number, never in exponent form: 1.0E10 gives "10000000000.0" or, with
     * cutZero, "10000000000". Not-a-number and infinite values give their Double text.
     *
     * @param number  the number; null gives ""
     * @param cutZero whether to drop zeros after the decimal point (and the point when nothing
     *                is left after it)
     */
    public static String convertNumberStringToString(Number number, boolean cutZero) {
        if (number == null) {
            return StringUtils.EMPTY;
        }
        // NaN and the infinities have no BigDecimal form, so their Double text is returned first.
        if ((number instanceof Double || number instanceof Float)
                && (Double.isNaN(number.doubleValue()) || Double.isInfinite(number.doubleValue()))) {
            return number.toString();
        }
        String text;
        try {
            // Going through number.toString keeps the short decimal text: the double 0.1 gives
            // "0.1", not the long binary expansion that new BigDecimal(double) would give.
            text = new BigDecimal(number.toString()).toPlainString();
        } catch (NumberFormatException e) {
            // Covers other Number types whose text BigDecimal cannot read.
            return number.toString();
        }
        // Zeros are cut only when there is a point, so "100" keeps its zeros, "2.500" gives "2.5"
        // and "3.0" gives "3".
        if (cutZero && text.indexOf('.') != -1) {
            int end = text.length();
            while (end > 0 && text.charAt(end - 1) == '0') {
                end--;
            }
            if (end > 0 && text.charAt(end - 1) == '.') {
                end--;
            }
            text = text.substring(0, end);
            if ("-0".equals(text)) {
                text = "0";
            }
        }
        return text;
    }

    /**
     * An infinite number cannot be sent as JSON; it is replaced by its text ("Infinity" or
     * "-Infinity"). Other values are returned as they are.
     */
    public static Object checkInfinity(Object value) {
        if (value == null) {
            return null;
        }
        try {
            // Strings are parsed too, so the text "1e400" or "Infinity" is also replaced by
            // "Infinity"; text that is not a number throws and is returned unchanged.
            double d = (value instanceof Number) ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
            if (Double.isInfinite(d)) {
                return d > 0 ? "Infinity" : "-Infinity";
            }
        } catch (NumberFormatException e) {
            // not a number: left as it is
        }
        return value;
    }

    // ---------------------------------------------------------------- colors

    /**
     * @return the CSS text of the color, "rgb(r,g,b)" (its alpha is dropped); null gives ""
     */
    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        return "rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")";
    }

    /**
     * @return the CSS text of the color with its alpha, "rgba(r,g,b,a)" with a from 0 to 1;
     * null gives ""
     */
    public static String javaColor2JSColorWithAlpha(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        // Alpha is scaled to 0 to 1 and rounded to two decimals. For example, 128 gives 128/255 =
        // 0.50196; times 100 that rounds to 50, giving 0.5.
        float alpha = Math.round(color.getAlpha() / 255f * 100) / 100f;
        // Exactly 1 and 0 are written without a decimal point, so an opaque color gives "1"
        // instead of "1.0".
        String a = alpha == 1f ? "1" : (alpha == 0f ? "0" : String.valueOf(alpha));
        return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + "," + a + ")";
    }

    /**
     * @return the hex text of the color, "#rrggbb"; null gives ""
     */
    public static String javaColor2String(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        // The mask drops the alpha byte, and toHexString leaves out leading zeros, so the loop
        // pads: pure blue gives "ff", padded to "#0000ff" in lower case.
        String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
        while (hex.length() < 6) {
            hex = "0" + hex;
        }
        return "#" + hex;
    }

    /**
     * Whether the graphics cannot paint transparent (ARGB) images well. This is so for printer
     * graphics, whose device is not an image and not a screen.
     */
    public static boolean isNotSupportARGB(Graphics2D g2d) {
        if (g2d == null || g2d.getDeviceConfiguration() == null) {
            return false;
        }
        // Only a printer device gives true; screen and image devices give false, as do missing
        // graphics or a missing device configuration.
        return g2d.getDeviceConfiguration().getDevice().getType() == java.awt.GraphicsDevice.TYPE_PRINTER;
    }

    /**
     * The image layout to draw with for an area of the given size, where 1 means "draw with the
     * stored layout". The meanings of the layout codes belong to the painting code, which is
     * not known here, so the stored layout is always kept.
     *
     * @return 1, meaning no override of the stored layout
     */
    public static int changeImageLayout4Draw(Image image, int layout, int width, int height) {
        // None of the arguments is read.
        return 1;
    }

    // ---------------------------------------------------------------- collections

    /**
     * Replaces each element of the list by what the mapper returns for it.
     *
     * @return the same list
     */
    public static List map(List list, Mapper mapper) {
        if (list == null || mapper == null) {
            return list;
        }
        // The size is read only once, so the mapper must not add or remove elements. The list it
        // is given is already partly replaced, because the elements before index hold their new
        // values.
        for (int i = 0, len = list.size(); i < len; i++) {
            // set needs a list that allows replacement: a fixed-size list from Arrays.asList
            // works, but an unmodifiable list throws.
            list.set(i, mapper.map(i, list.get(i), list));
        }
        return list;
    }

    /**
     * @return a new HashMap with the same entries (keys and values are not copied); null gives
     * an empty map
     */
    public static <K, V> HashMap<K, V> cloneHashMap(Map<K, V> map) {
        // The caller owns the new map: putting into or removing from either map later does not
        // affect the other, though both share the same value objects.
        return map == null ? new HashMap<K, V>() : new HashMap<K, V>(map);
    }

    /**
     * @return a new HashSet with the same elements; null gives an empty set
     */
    public static <T> HashSet<T> cloneHashSet(Set<T> set) {
        return set == null ? new HashSet<T>() : new HashSet<T>(set);
    }

    // ---------------------------------------------------------------- reflection

    /**
     * Reads a field, whatever its access, declared by the object's class or a super class.
     *
     * @throws IllegalArgumentException when there is no such field
     */
    public static Object getPrivateFieldValue(Object obj, String fieldName) {
        Field field = findField(obj, fieldName);
        try {
            // get boxes primitive values, so an int field comes back as an Integer.
            return field.get(obj);
        } catch (IllegalAccessException e) {
            // The checked access exception is wrapped, so callers deal only with the unchecked
            // IllegalArgumentException.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * Sets a field, whatever its access, declared by the object's class or a super class.
     *
     * @throws IllegalArgumentException when there is no such field or the value does not fit it
     */
    public static void setPrivateFieldValue(Object obj, String fieldName, Object value) {
        Field field = findField(obj, fieldName);
        try {
            // A primitive field takes the value unboxed; a null or a value of the wrong type makes
            // Field.set throw IllegalArgumentException directly.
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    private static Field findField(Object obj, String fieldName) {
        if (obj == null) {
            throw new IllegalArgumentException("No object to find the field " + fieldName + " in");
        }
        // The search starts at the runtime class and goes up to Object, so a field in a subclass
        // hides a field with the same name in a super class.
        for (Class c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // setAccessible opens private and protected fields; on module-based Java versions
                // it can throw for classes in packages not opened to this code.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + obj.getClass().getName());
    }

    // ---------------------------------------------------------------- runtime

    /**
     * @return the major Java version: 8 for "1.8.0_x", 17 for "17.0.1"
     */
    public static int getMajorJavaVersion() {
        String version = System.getProperty("java.specification.version", "");
        // Older versions report "1.8", so the "1." prefix is dropped to get 8.
        if (version.startsWith("1.")) {
            version = version.substring(2);
        }
        int end = 0;
        // Only the leading digits are kept, so "9-ea" gives 9.
        while (end < version.length() && Character.isDigit(version.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(version.substring(0, end));
        } catch (NumberFormatException e) {
            // An empty or non-numeric value, as when the property is missing, gives 0.
            return 0;
        }
    }
}
