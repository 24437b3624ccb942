/*
 * Static helpers shared by report code: resolving a style's horizontal alignment, listing what a
 * cell value depends on, copying values, loading and comparing images, mapping border line styles
 * to widths and CSS, converting between JSON and arrays, drawing styled text and parsing cell
 * references. The methods hold no state and are independent of each other. The exceptions are that
 * the two-argument alignment method builds on the one-argument one, and text drawing calls the
 * two-argument one with the text as the value, so an unset alignment there always falls to left.
 */
package com.fr.base;

import com.fr.general.FArray;
import com.fr.general.FRFont;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.stable.ColumnRow;
import com.fr.stable.DependenceProvider;
import com.fr.stable.FCloneable;
import com.fr.stable.script.CalculatorProvider;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 报表基础工具: 对齐、依赖、克隆、图片、边框和JSON等
 */
public class BaseUtils {

    /**
     * 水平对齐为默认(按值的类型决定)
     */
    private static final int DEFAULT_ALIGNMENT = -1;

    /**
     * Private so the class is only used through its static methods.
     */
    private BaseUtils() {
    }

    /**
     * 样式的水平对齐: SwingConstants的LEFT(2)、CENTER(0)、RIGHT(4)等, LEADING/TRAILING按从左到右换成LEFT/RIGHT,
     * 没有设置(小于0)时为-1
     *
     * @param style 样式
     * @return 水平对齐
     */
    public static int getAlignment4Horizontal(Style style) {
        // A null style is treated like a style with no alignment set, so callers fall back to the
        // value-based choice.
        if (style == null) {
            return DEFAULT_ALIGNMENT;
        }
        int align = style.getHorizontalAlignment();
        // LEADING and TRAILING are resolved as for a left-to-right layout without reading any
        // component orientation, so LEADING gives LEFT even for right-to-left text.
        if (align == SwingConstants.LEADING) {
            return SwingConstants.LEFT;
        }
        if (align == SwingConstants.TRAILING) {
            return SwingConstants.RIGHT;
        }
        // Every negative code collapses to -1, so the two-argument overload needs only one check
        // for an unset alignment; non-negative codes such as CENTER (0) pass through unchanged.
        return align < 0 ? DEFAULT_ALIGNMENT : align;
    }

    /**
     * 画某个值时实际的水平对齐: 样式没有设置时数字和日期居右, 布尔值居中, 其他居左
     *
     * @param style 样式
     * @param value 值
     * @return 水平对齐
     */
    public static int getAlignment4Horizontal(Style style, Object value) {
        // An explicit style alignment always wins, and the value's type matters only when this
        // returns -1; java.sql date and time values count as dates because they extend
        // java.util.Date.
        int align = getAlignment4Horizontal(style);
        if (align != DEFAULT_ALIGNMENT) {
            return align;
        }
        if (value instanceof Number || value instanceof Date) {
            return SwingConstants.RIGHT;
        }
        if (value instanceof Boolean) {
            return SwingConstants.CENTER;
        }
        return SwingConstants.LEFT;
    }

    /**
     * 值依赖的单元格和参数: 公式按内容分析, 能给出依赖的对象自己给出, 参数为参数名
     *
     * @param value 值
     * @param ca 算子
     * @return 依赖, 没有时为空数组
     */
    public static String[] getDependence(Object value, CalculatorProvider ca) {
        // Checked before DependenceProvider, so a Formula's own result is returned as it comes;
        // only the DependenceProvider branch replaces a null result with an empty array.
        if (value instanceof Formula) {
            return ((Formula) value).dependence(ca);
        }
        if (value instanceof DependenceProvider) {
            String[] dep = ((DependenceProvider) value).dependence(ca);
            return dep == null ? new String[0] : dep;
        }
        // A parameter depends only on its own name; every other value, including null, yields a
        // fresh empty array.
        if (value instanceof Parameter) {
            return new String[]{((Parameter) value).getName()};
        }
        return new String[0];
    }

    /**
     * 文本值: 以'=开头的文本是为了不被当成公式而加了单引号的文本, 去掉开头的单引号,
     * 例如"'=1+2"得到"=1+2", 其他文本不变
     *
     * @param text 文本
     * @return 显示的文本
     */
    public static String textToString(String text) {
        // Only the exact prefix "'=" is stripped: a text such as "'abc" keeps its quote, and null
        // passes through unchanged.
        if (text != null && text.startsWith("'=")) {
            return text.substring(1);
        }
        return text;
    }

    /**
     * 读取类路径下的图片
     *
     * @param resource 路径, 例如/com/fr/web/images/checkon.gif
     * @return 图片, 找不到或读取出错时为null
     */
    public static BufferedImage readImage(String resource) {
        // The added slash makes the lookup absolute from the classpath root rather than relative
        // to this class's package; resource must be non-null.
        String path = resource.startsWith("/") ? resource : "/" + resource;
        InputStream in = BaseUtils.class.getResourceAsStream(path);
        if (in == null) {
            FRLogger.getLogger().error("Image not found: " + resource);
            return null;
        }
        try {
            // ImageIO.read returns null itself when no installed reader recognises the format, so
            // a null result can mean either a missing resource or an unreadable one.
            return ImageIO.read(in);
        } catch (IOException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            // The stream is closed in every case; an error while closing is ignored because the
            // image has already been read or the failure logged.
            try {
                in.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * 克隆对象: 数组逐个元素克隆, 可克隆的对象调用clone, 不可变或不能克隆的对象原样返回
     *
     * @param object 对象
     * @return 克隆的对象
     * @throws CloneNotSupportedException 克隆出错
     */
    public static Object cloneObject(Object object) throws CloneNotSupportedException {
        if (object == null) {
            return null;
        }
        // Object arrays are copied element by element with recursion, so nested arrays are copied
        // too. The new array keeps the runtime component type, so a String[] stays a String[]
        // rather than becoming an Object[].
        if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            Object[] cloned = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length);
            for (int i = 0; i < array.length; i++) {
                cloned[i] = cloneObject(array[i]);
            }
            return cloned;
        }
        // Primitive arrays such as int[] need only a flat copy, because their elements are values.
        if (object.getClass().isArray()) {
            int len = Array.getLength(object);
            Object cloned = Array.newInstance(object.getClass().getComponentType(), len);
            System.arraycopy(object, 0, cloned, 0, len);
            return cloned;
        }
        // FCloneable is tried before the reflective path, so those objects use their own clone and
        // can throw CloneNotSupportedException directly.
        if (object instanceof FCloneable) {
            return ((FCloneable) object).clone();
        }
        // Date is handled directly because its clone method is public and needs no reflection.
        if (object instanceof Date) {
            return ((Date) object).clone();
        }
        if (object instanceof Cloneable) {
            try {
                // Implementing Cloneable does not make clone public, so the public clone method is
                // looked up by reflection. getMethod finds only public methods, so an object that
                // does not expose one is returned shared rather than copied.
                Method method = object.getClass().getMethod("clone", new Class[0]);
                return method.invoke(object, new Object[0]);
            } catch (NoSuchMethodException e) {
                return object;
            } catch (Exception e) {
                // Reflection wraps any exception thrown by clone in InvocationTargetException, so
                // the cause is unwrapped to pass a real CloneNotSupportedException on to the
                // caller; access errors and other failures fall back to sharing the object.
                Throwable cause = e.getCause();
                if (cause instanceof CloneNotSupportedException) {
                    throw (CloneNotSupportedException) cause;
                }
                // clone不是公开方法等, 不能克隆时原样返回
                return object;
            }
        }
        // Anything else, for example a String or a Number, is returned as the same instance.
        return object;
    }

    /**
     * 两个图片是否相同: 同一个对象, 或者大小相同且每个像素相同
     *
     * @param image1 图片
     * @param image2 图片
     * @return 相同返回true
     */
    public static boolean imageEquals(Image image1, Image image2) {
        // The identity check also covers two nulls; exactly one null makes the images unequal.
        if (image1 == image2) {
            return true;
        }
        if (image1 == null || image2 == null) {
            return false;
        }
        // Both images are fully grabbed before their sizes are compared; a grab failure on either
        // side makes them count as different.
        int[] pixels1 = grabPixels(image1);
        int[] pixels2 = grabPixels(image2);
        if (pixels1 == null || pixels2 == null) {
            return false;
        }
        // The size check is needed because images of different shapes can have the same pixel
        // count: 2x3 and 3x2 each give six pixels, and their arrays could match.
        return image1.getWidth(null) == image2.getWidth(null)
                && image1.getHeight(null) == image2.getHeight(null)
                && Arrays.equals(pixels1, pixels2);
    }

    private static int[] grabPixels(Image image) {
        // With a null observer, getWidth and getHeight return -1 while an image is still loading,
        // so such an image yields null instead of an array.
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width < 0 || height < 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        // The scan size equals the width, so row r of the image starts at offset r*width; for
        // example, pixel (x=1, y=2) of a 4-wide image is at index 9.
        PixelGrabber grabber = new PixelGrabber(image, 0, 0, width, height, pixels, 0, width);
        try {
            if (!grabber.grabPixels()) {
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption,
            // then treats the image as unreadable.
            Thread.currentThread().interrupt();
            return null;
        }
        return pixels;
    }

    /**
     * 边框线型的宽度(像素)
     *
     * @param border 线型
     * @return 宽度, 没有边框时为0
     */
    public static int getBorderWidth(int border) {
        // Delegates entirely to GraphHelper; this method adds no mapping of its own.
        return GraphHelper.getLineStyleSize(border);
    }

    /**
     * 边框线型对应的css的border-style: 0没有边框为none, 双线为double, 点线为dotted, 虚线(含点划线)为dashed,
     * 其他为solid. 线型与Excel的编号一致: 1细线 2中等 3虚线 4点线 5粗线 6双线 7细点线 8中等虚线
     * 9点划线 10中等点划线 11双点划线 12中等双点划线 13斜点划线
     *
     * @param border 线型
     * @return css的border-style
     */
    public static String border2Style(int border) {
        switch (border) {
            case 0:
                return "none";
            case 6:
                return "double";
            case 4:
            case 7:
                return "dotted";
            case 3:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return "dashed";
            default:
                return "solid";
        }
    }

    /**
     * JSON数组转成数组, 嵌套的JSON数组也转成数组, JSON的null为null
     *
     * @param ja JSON数组
     * @return 数组
     */
    public static FArray JSONArrayToFArray(JSONArray ja) {
        // A new FArray is returned even for null input, so callers never need a null check.
        FArray fa = new FArray();
        if (ja == null) {
            return fa;
        }
        for (int i = 0; i < ja.length(); i++) {
            // opt returns the stored element without throwing. JSONObject.NULL is replaced by Java
            // null and nested arrays are converted recursively, while JSONObjects are added
            // unchanged.
            Object value = ja.opt(i);
            if (value instanceof JSONArray) {
                value = JSONArrayToFArray((JSONArray) value);
            } else if (value == JSONObject.NULL) {
                value = null;
            }
            fa.add(value);
        }
        return fa;
    }

    /**
     * 二维列表(每个元素是一行的List或数组)转成二维数组
     *
     * @param list 二维列表
     * @return 二维数组
     */
    public static Object[][] list2Array2D(List list) {
        if (list == null) {
            return new Object[0][];
        }
        Object[][] result = new Object[list.size()][];
        for (int i = 0; i < result.length; i++) {
            // Rows given as arrays are placed in the result as the same array objects, while List
            // rows are copied by toArray. Any other single value becomes a one-cell row, and a
            // null row becomes empty; for example, [[1,2], "x", null] gives {{1,2},{"x"},{}}.
            Object row = list.get(i);
            if (row instanceof List) {
                result[i] = ((List) row).toArray();
            } else if (row instanceof Object[]) {
                result[i] = (Object[]) row;
            } else {
                result[i] = row == null ? new Object[0] : new Object[]{row};
            }
        }
        return result;
    }

    /**
     * 某一列不重复的值, 按第一次出现的顺序
     *
     * @param model 数据
     * @param columnIndex 列序号, 从0开始
     * @return 不重复的值
     * @throws TableDataException 取数出错
     */
    public static Object[] getDistinctValues(DataModel model, int columnIndex) throws TableDataException {
        // LinkedHashSet keeps first-seen order and drops repeats by equals, so a column
        // 'a','b','a',null gives {'a','b',null}, and null appears at most once.
        Set values = new LinkedHashSet();
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            values.add(model.getValueAt(i, columnIndex));
        }
        return values.toArray();
    }

    /**
     * 在宽width高height的区域里按样式画文字: 字体和颜色取样式的, 不旋转时按样式的水平、垂直对齐和左右缩进放置,
     * 旋转时绕区域中心旋转后居中
     *
     * @param g2d 画布
     * @param width 区域宽
     * @param height 区域高
     * @param text 文字
     * @param style 样式
     * @param resolution 分辨率
     */
    public static void drawStringStyleInRotation(Graphics2D g2d, int width, int height, String text, Style style, int resolution) {
        if (text == null || text.length() == 0 || style == null) {
            return;
        }
        // The current font, paint and transform are saved first and restored at the end, so the
        // caller's Graphics2D is left as it was.
        FRFont frFont = style.getFRFont();
        Font oldFont = g2d.getFont();
        java.awt.Paint oldPaint = g2d.getPaint();
        AffineTransform oldTransform = g2d.getTransform();
        if (frFont != null) {
            // The font is scaled for the resolution before the metrics are read, so the
            // measurements match what is drawn; with no FRFont, the graphics' current font and
            // paint are used.
            g2d.setFont(frFont.applyResolutionNP(resolution));
            Color color = frFont.getForeground();
            if (color != null) {
                g2d.setPaint(color);
            }
        }
        FontMetrics fm = g2d.getFontMetrics();
        int textWidth = fm.stringWidth(text);
        int ascent = fm.getAscent();
        int textHeight = ascent + fm.getDescent();
        int rotation = style.getRotation();
        if (rotation != 0) {
            // For rotated text, the origin moves to the centre of the area and the angle is
            // negated, so a positive rotation turns the text counter-clockwise on screen. The
            // baseline offset centres the text box on that point, and paddings and alignment are
            // ignored in this branch.
            g2d.translate(width / 2.0, height / 2.0);
            g2d.rotate(-Math.toRadians(rotation));
            g2d.drawString(text, -textWidth / 2.0f, -textHeight / 2.0f + ascent);
        } else {
            float x;
            // Because the text itself is passed as the value, an unset alignment always gives LEFT
            // here.
            int align = getAlignment4Horizontal(style, text);
            if (align == SwingConstants.CENTER) {
                // Example: with width 100 and textWidth 40, centred x is 30, right-aligned x with
                // right padding 2 is 58, and left-aligned x is the left padding.
                x = (width - textWidth) / 2.0f;
            } else if (align == SwingConstants.RIGHT) {
                x = width - textWidth - style.getPaddingRight();
            } else {
                x = style.getPaddingLeft();
            }
            float y;
            int vertical = style.getVerticalAlignment();
            if (vertical == SwingConstants.TOP) {
                y = ascent;
            } else if (vertical == SwingConstants.BOTTOM) {
                y = height - fm.getDescent();
            } else {
                // Any value other than TOP or BOTTOM centres the ascent-plus-descent box: height
                // 20, ascent 10 and descent 4 give y = (20-14)/2+10 = 13.
                y = (height - textHeight) / 2.0f + ascent;
            }
            g2d.drawString(text, x, y);
        }
        g2d.setTransform(oldTransform);
        g2d.setPaint(oldPaint);
        g2d.setFont(oldFont);
    }

    /**
     * 对象写成JSON文本
     *
     * @param obj JSON对象、数组或普通值
     * @return JSON文本
     */
    public static String jsonEncode(Object obj) {
        // JSON objects and arrays use their own toString, and everything else goes through
        // valueToString. If that throws, the error is logged and the plain string form is returned
        // instead.
        if (obj instanceof JSONObject || obj instanceof JSONArray) {
            return obj.toString();
        }
        try {
            return JSONObject.valueToString(obj);
        } catch (JSONException e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return String.valueOf(obj);
        }
    }

    /**
     * JSON文本转成对象: {...}为JSONObject, [...]为JSONArray, 其他为字符串、数字、布尔值或JSONObject.NULL
     *
     * @param text JSON文本
     * @return 对象, 文本为空时为null
     * @throws JSONException 不是合法的JSON
     */
    public static Object jsonDecode(String text) throws JSONException {
        // Blank or whitespace-only text returns null rather than JSONObject.NULL, so callers can
        // tell missing input from a literal null; only the first value is read, and text after a
        // complete object or array is not checked.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        return new JSONTokener(text).nextValue();
    }

    /**
     * 单元格文本转成单元格位置, 例如"B3"、"$B$3"、"Sheet1!B3"
     *
     * @param text 单元格文本
     * @return 位置, 不是单元格时为ColumnRow.ERROR
     */
    public static ColumnRow convertCellStringToColumnRow(String text) {
        if (text == null) {
            return ColumnRow.ERROR;
        }
        String cell = text;
        // Everything up to the last '!' is dropped as the sheet name, so "Sheet1!B3" and "B3" give
        // the same position; parsing the rest, including '$' markers, is left to
        // ColumnRow.valueOf.
        int idx = cell.lastIndexOf('!');
        if (idx != -1) {
            cell = cell.substring(idx + 1);
        }
        return ColumnRow.valueOf(cell);
    }
}
