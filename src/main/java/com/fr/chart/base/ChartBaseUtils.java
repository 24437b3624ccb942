/*
 * Static helpers for chart drawing and output. They turn a shape into a transparent ARGB image,
 * encode images and backgrounds for the page, and write path segments as JSON or as a compact
 * string. They also map dates to and from numeric axis positions, read formula results as numbers,
 * cycle through arrays, and make small shape and colour changes. No state is kept. date2Int and
 * long2Date share the DATE_* unit codes and the same local-time shift. Both path writers rely on
 * segmentName and segmentCoordCount agreeing on letters and coordinate counts.
 */
package com.fr.chart.base;

import com.fr.base.Base64;
import com.fr.base.Formula;
import com.fr.general.Background;
import com.fr.stable.StringUtils;
import com.fr.stable.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.Date;

/**
 * 图表绘制/输出用的工具方法.
 */
public class ChartBaseUtils {

    /** 日期单位: 年 */
    public static final int DATE_YEAR = 0;
    /** 日期单位: 月 */
    public static final int DATE_MONTH = 1;
    /** 日期单位: 日 */
    public static final int DATE_DAY = 2;
    /** 日期单位: 时 */
    public static final int DATE_HOUR = 3;
    /** 日期单位: 分 */
    public static final int DATE_MINUTE = 4;
    /** 日期单位: 秒 */
    public static final int DATE_SECOND = 5;
    /** 日期单位: 毫秒 */
    public static final int DATE_MILLISECOND = 6;

    /**
     * Arc width and height given to RoundRectangle2D; as a diameter, 10 rounds each corner with a
     * radius of 5.
     */
    private static final int ROUND_ARC = 10;
    /**
     * Fixed unit lengths in milliseconds, each built from the one before, so DAY is 24 * 60 * 60 *
     * 1000 = 86,400,000; day and smaller units are plain divisions of a local-shifted timestamp.
     */
    private static final long SECOND = 1000L;
    private static final long MINUTE = 60 * SECOND;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int EPOCH_YEAR = 1970;
    private static final int MONTHS = 12;

    private ChartBaseUtils() {
    }

    /**
     * 把形状画到一张透明图片上(用于生成阴影/外发光), 图片左上角对应形状边界左上角(有线宽时再向左上扩展线宽).
     */
    public static BufferedImage shapeToImage(Shape shape, int strokeSize) {
        Rectangle2D bounds = shape.getBounds2D();
        int gap = Math.max(0, strokeSize);
        // Width is the rounded-up bounds plus a margin of one stroke width on each side, e.g. a
        // 10.3 wide shape with stroke 2 gives 11 + 4 = 15; Math.max(1, ...) keeps a degenerate
        // shape from asking BufferedImage for a zero size, which it rejects.
        int width = Math.max(1, (int) Math.ceil(bounds.getWidth()) + 2 * gap);
        int height = Math.max(1, (int) Math.ceil(bounds.getHeight()) + 2 * gap);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // After this shift the bounds' top-left lands at (gap, gap); a stroke spreads half its
        // width outside the outline, so a margin of a full stroke width holds it.
        g2d.translate(gap - bounds.getX(), gap - bounds.getY());
        g2d.setColor(Color.BLACK);
        // A positive stroke draws only the outline, zero or negative fills the interior, giving an
        // opaque black silhouette on transparent pixels.
        if (strokeSize > 0) {
            g2d.setStroke(new BasicStroke(strokeSize));
            g2d.draw(shape);
        } else {
            g2d.fill(shape);
        }
        g2d.dispose();
        return image;
    }

    /**
     * 为不支持 data uri 的浏览器(IE)输出图片: png 的 base64 内容.
     */
    public static String addImageAsEmb(Image image) {
        if (image == null) {
            return StringUtils.EMPTY;
        }
        return Base64.encode(image, "png");
    }

    /**
     * 背景转成前台的json.
     */
    public static JSONObject background2JS(Repository repo, Background background) throws JSONException {
        if (background == null) {
            return new JSONObject();
        }
        return background.toJSONObject();
    }

    /**
     * 路径转成前台画布使用的json数组: 每段为 {type:"M|L|Q|C|Z", points:[...]}.
     */
    public static JSONArray generalPath2JS(GeneralPath path) throws JSONException {
        JSONArray ja = new JSONArray();
        if (path == null) {
            return ja;
        }
        // Six slots fit the most any segment fills (a cubic has three points); currentSegment
        // leaves older values past what it writes, which is why only segmentCoordCount(type)
        // entries are read.
        double[] coords = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            JSONObject seg = new JSONObject();
            seg.put("type", segmentName(type));
            JSONArray points = new JSONArray();
            for (int i = 0; i < segmentCoordCount(type); i++) {
                points.put(coords[i]);
            }
            seg.put("points", points);
            ja.put(seg);
        }
        return ja;
    }

    /**
     * 路径转成手机端使用的字符串: 各段以 ";" 分隔, 段内为类型字母和以 "," 分隔的坐标.
     */
    public static String generalPath2Android(GeneralPath path) {
        if (path == null) {
            return StringUtils.EMPTY;
        }
        StringBuffer sb = new StringBuffer();
        double[] coords = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            // A separator goes before every segment but the first: moveTo(0,0), lineTo(10,5),
            // close gives "M0.0,0.0;L10.0,5.0;Z".
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(segmentName(type));
            for (int i = 0; i < segmentCoordCount(type); i++) {
                sb.append(i == 0 ? "" : ",").append((float) coords[i]);
            }
        }
        return sb.toString();
    }

    private static String segmentName(int type) {
        switch (type) {
            case PathIterator.SEG_MOVETO:
                return "M";
            case PathIterator.SEG_LINETO:
                return "L";
            case PathIterator.SEG_QUADTO:
                return "Q";
            case PathIterator.SEG_CUBICTO:
                return "C";
            default:
                return "Z";
        }
    }

    private static int segmentCoordCount(int type) {
        switch (type) {
            case PathIterator.SEG_MOVETO:
            case PathIterator.SEG_LINETO:
                return 2;
            case PathIterator.SEG_QUADTO:
                return 4;
            case PathIterator.SEG_CUBICTO:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * 日期换算成以1970年起算的给定单位的个数(按本地时区), 单位见 DATE_XXX 常量; 不满一个单位的部分
     * 算作小数, 使同一单位中的两个日期在坐标轴上也能分开.
     */
    public static double date2Int(Date date, int type) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // The zone and DST offsets at this date are added so unit boundaries fall on local
        // midnight and local hours; e.g. in UTC+8 without DST, local midnight one day after the
        // epoch is 57,600,000 ms, plus 28,800,000 gives 86,400,000, so DATE_DAY returns exactly
        // 1.0.
        long local = date.getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        switch (type) {
            case DATE_YEAR:
                return c.get(Calendar.YEAR) - EPOCH_YEAR + fractionOfUnit(date, Calendar.YEAR);
            case DATE_MONTH:
                // Calendar.MONTH is zero-based, so the middle of the third month of 1970 gives
                // about 0 * 12 + 2 + 0.5 = 2.5.
                return (c.get(Calendar.YEAR) - EPOCH_YEAR) * MONTHS + c.get(Calendar.MONTH) + fractionOfUnit(date, Calendar.MONTH);
            case DATE_DAY:
                return (double) local / DAY;
            case DATE_HOUR:
                return (double) local / HOUR;
            case DATE_MINUTE:
                return (double) local / MINUTE;
            case DATE_SECOND:
                return (double) local / SECOND;
            // Any other type, DATE_MILLISECOND included, returns the raw epoch millis without the
            // local shift.
            default:
                return date.getTime();
        }
    }

    /**
     * 日期在它所在的年或月中已过去的比例.
     */
    private static double fractionOfUnit(Date date, int field) {
        // Start is the date cut to local 00:00 on the first of its month, and of January for a
        // year; end is one unit later by Calendar.add, so month lengths and leap years count. Noon
        // on day 16 of a 31-day month gives 15.5 / 31 = 0.5.
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        if (field == Calendar.YEAR) {
            start.set(Calendar.MONTH, 0);
        }
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(field, 1);
        return (double) (date.getTime() - start.getTimeInMillis()) / (end.getTimeInMillis() - start.getTimeInMillis());
    }

    /**
     * date2Int 的逆运算.
     */
    public static Date long2Date(long value, int type) {
        // The count is a long, so any fraction from date2Int is already gone and the result is the
        // start of the unit.
        Calendar c = Calendar.getInstance();
        switch (type) {
            case DATE_YEAR:
                c.clear();
                c.set((int) value + EPOCH_YEAR, 0, 1);
                return c.getTime();
            case DATE_MONTH:
                c.clear();
                // Floor division and a non-negative remainder keep negative counts right: value -1
                // gives year 1969, month 11 (December).
                c.set(EPOCH_YEAR + (int) Math.floor((double) value / MONTHS), (int) (((value % MONTHS) + MONTHS) % MONTHS), 1);
                return c.getTime();
            case DATE_DAY:
                return fromLocal(value * DAY);
            case DATE_HOUR:
                return fromLocal(value * HOUR);
            case DATE_MINUTE:
                return fromLocal(value * MINUTE);
            case DATE_SECOND:
                return fromLocal(value * SECOND);
            default:
                return new Date(value);
        }
    }

    /**
     * Reverses the shift of date2Int: the zone offset is read with the local value taken as an
     * instant, then the DST offset read at the corrected instant is removed as well.
     */
    private static Date fromLocal(long local) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(local);
        long utc = local - c.get(Calendar.ZONE_OFFSET);
        c.setTimeInMillis(utc);
        return new Date(utc - c.get(Calendar.DST_OFFSET));
    }

    /**
     * 公式的结果(没有结果时用公式内容)转成数字, 无法转换返回null.
     */
    public static Number formula2Number(Formula formula) {
        if (formula == null) {
            return null;
        }
        Object result = formula.getResult();
        if (result instanceof Number) {
            return (Number) result;
        }
        // A non-numeric result is parsed from its text, or from the formula's pure content when
        // there is no result yet; " 3.5 " gives 3.5 after trimming, other text gives null.
        String text = result != null ? result.toString() : formula.getPureContent();
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new Double(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 按序号循环取数组中的对象, 数组为空时返回null.
     */
    public static Object getObject(int index, Object[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        // Indexes wrap and negatives use their absolute value: with 3 entries, index 7 gives entry
        // 1 and index -2 gives entry 2.
        return array[Math.abs(index) % array.length];
    }

    /**
     * 需要圆角时把矩形转成圆角矩形.
     */
    public static RectangularShape rectangle2RoundRectangle(Rectangle2D rect, boolean isRound) {
        if (rect == null || !isRound) {
            return rect;
        }
        return new RoundRectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), ROUND_ARC, ROUND_ARC);
    }

    /**
     * 把颜色的饱和度降为一半, 透明度不变.
     */
    public static Color saturationDown(Color color) {
        float percent = 0.5f;
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        int rgb = Color.HSBtoRGB(hsb[0], Math.max(0, Math.min(1, hsb[1] * percent)), hsb[2]);
        // HSBtoRGB always returns an opaque alpha, so only its low 24 bits are kept and the
        // input's alpha goes back into the top byte; e.g. opaque pure red becomes about (255, 128,
        // 128).
        return new Color((color.getAlpha() << 24) | (rgb & 0x00FFFFFF), true);
    }
}
