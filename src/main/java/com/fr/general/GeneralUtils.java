/*
 * Static helpers shared by the server: class loading through the context loader, turning any value
 * into a number or display text, reading streams into bytes, text or JSON-derived maps, and
 * reading and writing images. Class-path images go through readImage(String), which normalizes the
 * path, checks a synchronized cache and leaves decoding to readImage(InputStream); readIcon and
 * getCacheImageMap build on that cache. Most failures are logged through FRLogger and turned into
 * null, empty or default results rather than thrown, so callers must check for those.
 */
package com.fr.general;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Class loading, value conversion and image reading/writing used across the server.
 */
public class GeneralUtils {

    /**
     * Resource holding the build number, as a properties file with the key BUILD_NO.
     */
    private static final String BUILD_RESOURCE = "/com/fr/general/build.properties";

    /**
     * Images read from class-path resources, by path.
     */
    private static final Map<String, BufferedImage> IMAGE_CACHE = Collections.synchronizedMap(new HashMap<String, BufferedImage>());

    private GeneralUtils() {
    }

    /**
     * Loads a class by name, first through the thread's context class loader (plugins, web
     * application), then through the loader of this class.
     */
    public static Class classForName(String className) throws ClassNotFoundException {
        // The context loader is tried first because it can see classes this class's loader cannot.
        // A null context loader skips straight to the fallback.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                return Class.forName(className, true, loader);
            } catch (ClassNotFoundException e) {
                // try the loader of this class below
            }
        }
        // Uses the loader of GeneralUtils. Its ClassNotFoundException is the one the caller sees;
        // the first one is discarded.
        return Class.forName(className);
    }

    /**
     * Turns a value into a number: a Number is returned as it is, a Boolean gives 1 or 0, a Date
     * its time in milliseconds, a text is read as a number (an Integer, Long or Double as fits,
     * a BigDecimal for longer decimals).
     *
     * @param returnNull what to give when the value is not a number: null when true, 0 when false
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        // A Number is checked before any parsing, so a BigDecimal or Long keeps its exact type and
        // value.
        if (obj instanceof Number) {
            return (Number) obj;
        }
        if (obj instanceof Boolean) {
            return new Integer(((Boolean) obj).booleanValue() ? 1 : 0);
        }
        if (obj instanceof Date) {
            return new Long(((Date) obj).getTime());
        }
        // Anything else is parsed from its toString. For example, " 42 " gives Integer 42, and
        // "abc" gives null, which becomes Integer 0 when returnNull is false.
        Number number = obj == null ? null : string2Number(obj.toString());
        if (number == null && !returnNull) {
            return new Integer(0);
        }
        return number;
    }

    private static Number string2Number(String str) {
        // The text is trimmed first, since BigDecimal rejects surrounding whitespace. A blank text
        // gives null rather than zero.
        String t = str.trim();
        if (t.length() == 0) {
            return null;
        }
        try {
            BigDecimal decimal = new BigDecimal(t);
            // A whole number has no decimal point and no exponent. So "1e3" counts as a decimal
            // and becomes Double 1000.0, not Integer.
            boolean whole = t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0;
            if (whole) {
                // Picks the narrowest type that holds the value: "2147483647" gives Integer,
                // "2147483648" gives Long, and a whole number beyond the long range stays a
                // BigDecimal.
                if (decimal.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
                        && decimal.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0) {
                    return new Integer(decimal.intValue());
                }
                if (decimal.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) >= 0
                        && decimal.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
                    return new Long(decimal.longValue());
                }
                return decimal;
            }
            double d = decimal.doubleValue();
            // A decimal too large for a double, such as "1e400", would turn into Infinity, so the
            // exact BigDecimal is returned instead.
            return Double.isInfinite(d) ? (Number) decimal : new Double(d);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The text of a value: "" for null; a whole Double or Float without ".0" (2.0 gives "2");
     * a BigDecimal without exponent; anything else its toString.
     */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return "";
        }
        if ((obj instanceof Double || obj instanceof Float)) {
            double d = ((Number) obj).doubleValue();
            // Below 1e15 a double holds every whole number exactly, so the long cast loses
            // nothing: 2.0 gives "2". NaN, infinities, fractions and values such as 1e16 fall
            // through to toString, giving "1.0E16".
            if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
            return obj.toString();
        }
        if (obj instanceof BigDecimal) {
            // For example, new BigDecimal("1E+3") gives "1000" here, where toString would give
            // "1E+3".
            return ((BigDecimal) obj).toPlainString();
        }
        return obj.toString();
    }

    /**
     * Reads all bytes of in; the stream is not closed.
     *
     * @return the bytes, or null when in is null or cannot be read (the error is logged)
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1, and the whole content is held in
            // memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // On an error the partly filled buffer is discarded, so a partial read is never
            // returned.
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Reads all of in as text in charset; the stream is not closed.
     *
     * @return the text, "" when in is null or cannot be read
     */
    public static String inputStream2String(InputStream in, String charset) {
        byte[] bytes = inputStream2Bytes(in);
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // An unknown charset name falls back to the platform default charset instead of giving
            // "".
            return new String(bytes);
        }
    }

    /**
     * Reads a JSON object text into a map: nested objects become maps, arrays become Object
     * arrays, JSON null becomes null.
     */
    public static Map jsonString2Map(String jsonString) throws JSONException {
        // The JSONObject constructor throws JSONException, passed on to the caller, when the text
        // is not a JSON object.
        return jsonObject2Map(new JSONObject(jsonString));
    }

    private static Map jsonObject2Map(JSONObject jo) {
        Map map = new HashMap();
        Iterator keys = jo.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            // opt is used rather than get, so a value is read without a JSONException; each value
            // is converted recursively.
            map.put(key, jsonValue2Object(jo.opt(key)));
        }
        return map;
    }

    private static Object jsonValue2Object(Object value) {
        // JSONObject.NULL is a sentinel object, not Java null, so both map to null. The resulting
        // map still holds the key, with a null value.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return jsonObject2Map((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            // An array becomes an Object[] of the same length, each element converted by the same
            // rules, so nested arrays become nested Object[].
            Object[] result = new Object[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = jsonValue2Object(array.opt(i));
            }
            return result;
        }
        return value;
    }

    /**
     * Copies all characters of reader to writer; neither is closed.
     */
    public static void copyCharTo(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        int len;
        while ((len = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, len);
        }
        // Flushes so that a buffered writer passes on everything; closing is left to the caller.
        writer.flush();
    }

    /**
     * Reads an image from a class-path resource ("/com/fr/base/images/image.png"; a path
     * without leading "/" is taken from the root as well). Images are cached by path.
     *
     * @return the image, or null when the resource is missing or not an image
     */
    public static BufferedImage readImage(String resourcePath) {
        if (resourcePath == null) {
            return null;
        }
        // Normalizing first makes "a.png" and "/a.png" share one cache entry. The leading slash
        // also makes getResourceAsStream search from the class-path root instead of this class's
        // package.
        String path = resourcePath.startsWith("/") ? resourcePath : "/" + resourcePath;
        // Missing or undecodable resources are never cached, so they are looked up again on every
        // call.
        BufferedImage image = IMAGE_CACHE.get(path);
        if (image != null) {
            return image;
        }
        InputStream in = GeneralUtils.class.getResourceAsStream(path);
        if (in == null) {
            return null;
        }
        try {
            image = readImage(in);
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
        if (image != null) {
            // Callers share the cached image object, so drawing into a returned image changes what
            // later callers get.
            IMAGE_CACHE.put(path, image);
        }
        return image;
    }

    /**
     * Reads an image (PNG, JPEG, GIF, BMP) from a stream; the stream is not closed.
     *
     * @return the image, or null when the bytes are not an image
     */
    public static BufferedImage readImage(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        return ImageIO.read(in);
    }

    /**
     * @return an icon of the class-path image, or null when there is none
     */
    public static Icon readIcon(String resourcePath) {
        BufferedImage image = readImage(resourcePath);
        return image == null ? null : new ImageIcon(image);
    }

    /**
     * Writes image in format ("png", "jpg", "gif"...) to out. An image that is not a
     * BufferedImage is drawn onto one first; JPEG gets no alpha channel. Errors are logged.
     */
    public static void writeImage(Image image, String format, OutputStream out) {
        if (image == null) {
            return;
        }
        try {
            // These formats get an RGB copy without alpha. Because that copy is first filled
            // white, transparent areas come out white.
            boolean noAlpha = "jpg".equalsIgnoreCase(format) || "jpeg".equalsIgnoreCase(format) || "bmp".equalsIgnoreCase(format);
            BufferedImage buffered;
            // A BufferedImage is written unchanged unless the format takes no alpha and the image
            // has an alpha channel; every other Image is copied below.
            if (image instanceof BufferedImage && !(noAlpha && ((BufferedImage) image).getColorModel().hasAlpha())) {
                buffered = (BufferedImage) image;
            } else {
                // getWidth(null) gives -1 while the size is not yet known. The max keeps the copy
                // at least 1x1, because BufferedImage rejects sizes of 0 or less.
                int width = Math.max(1, image.getWidth(null));
                int height = Math.max(1, image.getHeight(null));
                buffered = new BufferedImage(width, height, noAlpha ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
                Graphics2D g = buffered.createGraphics();
                if (noAlpha) {
                    g.setColor(java.awt.Color.WHITE);
                    g.fillRect(0, 0, width, height);
                }
                g.drawImage(image, 0, 0, null);
                g.dispose();
            }
            // ImageIO.write returns false when no writer exists for the format name; that case is
            // logged rather than thrown.
            if (!ImageIO.write(buffered, format, out)) {
                FRLogger.getLogger().error("No image writer for format: " + format);
            }
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * @return the images read from class-path resources so far, by path (a copy)
     */
    public static Map<String, BufferedImage> getCacheImageMap() {
        synchronized (IMAGE_CACHE) {
            // The copy is made under the map's own lock, as iterating a synchronizedMap requires,
            // so later cache changes do not show through.
            return new HashMap<String, BufferedImage>(IMAGE_CACHE);
        }
    }

    /**
     * The build number of this program, from the BUILD_NO entry of the class-path resource
     * /com/fr/general/build.properties; "" when there is none.
     */
    public static String readBuildNO() {
        InputStream in = GeneralUtils.class.getResourceAsStream(BUILD_RESOURCE);
        if (in == null) {
            return "";
        }
        try {
            Properties properties = new Properties();
            // load on a byte stream reads ISO-8859-1 text with escapes.
            properties.load(in);
            String buildNO = properties.getProperty("BUILD_NO");
            return buildNO == null ? "" : buildNO.trim();
        } catch (IOException e) {
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
