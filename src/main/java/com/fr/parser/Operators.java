/*
 * Static rules that formula operators apply to runtime values. Values are coerced loosely: null
 * and Primitive.NULL act as empty, empty text as 0, booleans as 1/0 and numeric strings as
 * numbers. Arithmetic runs on BigDecimal and is narrowed back by asNumber to Integer, Long or
 * Double, while NaN and infinite doubles go through plain double math. equals and compare share
 * one order of precedence: numbers first, then dates, then text.
 */
package com.fr.parser;

import com.fr.general.FArray;
import com.fr.stable.Primitive;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;

/**
 * 公式运算符的计算规则
 */
public class Operators {

    /**
     * Dates move by fractional days, e.g. 0.5 is 43,200,000 ms.
     */
    private static final long DAY_MILLIS = 24L * 3600 * 1000;

    private Operators() {
    }

    /**
     * null与Primitive.NULL都是空
     */
    public static boolean isNull(Object o) {
        return o == null || o == Primitive.NULL;
    }

    /**
     * 转为数字: 空与空串为0, 布尔为1/0, 数字样式的字符串为数字, 其它为null
     */
    public static Number toNumber(Object o) {
        if (isNull(o)) {
            return new Integer(0);
        }
        if (o instanceof Number) {
            return (Number) o;
        }
        if (o instanceof Boolean) {
            return new Integer(((Boolean) o).booleanValue() ? 1 : 0);
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            if (s.length() == 0) {
                return new Integer(0);
            }
            try {
                // The text is trimmed first, so " 12 " is 12 and "1e3" gives Integer 1000, while
                // "abc" gives null.
                return asNumber(new BigDecimal(s));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Dates and other objects give null, so arithmetic on them yields Primitive.ERROR_VALUE.
        return null;
    }

    public static String toText(Object o) {
        return isNull(o) ? "" : o.toString();
    }

    /**
     * 真值: 布尔; 数字非0; 字符串"true"或非0数字; 空为假; 其它非空对象为真
     */
    public static boolean toBoolean(Object o) {
        if (isNull(o)) {
            return false;
        }
        if (o instanceof Boolean) {
            return ((Boolean) o).booleanValue();
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue() != 0;
        }
        if (o instanceof String) {
            String s = ((String) o).trim();
            if ("true".equalsIgnoreCase(s)) {
                return true;
            }
            // "1" is true; "0", "" (which converts to 0) and non-numeric text such as "yes" are
            // false.
            Number n = toNumber(s);
            return n != null && n.doubleValue() != 0;
        }
        if (o instanceof FArray) {
            return ((FArray) o).length() > 0;
        }
        return true;
    }

    /**
     * 加法: 有不是数字的字符串时拼接; 日期加数字为加天数; 其它按数字相加
     */
    public static Object plus(Object a, Object b) {
        // Fractional days are rounded to whole milliseconds. Date plus Date is not handled here;
        // it reaches arithmetic, where a Date converts to null and the result is ERROR_VALUE.
        if (a instanceof Date && !(b instanceof Date) && toNumber(b) != null) {
            return new Date(((Date) a).getTime() + Math.round(toNumber(b).doubleValue() * DAY_MILLIS));
        }
        // "a"+1 gives "a1", but "2"+3 gives 5 because "2" converts; an empty side adds "" via
        // toText.
        if ((a instanceof String && toNumber(a) == null) || (b instanceof String && toNumber(b) == null)) {
            return toText(a) + toText(b);
        }
        return arithmetic('+', a, b);
    }

    /**
     * 减法: 日期减日期为相差天数, 日期减数字为减天数
     */
    public static Object minus(Object a, Object b) {
        if (a instanceof Date && b instanceof Date) {
            // The difference is in days at 16 digits, e.g. 36 hours gives Double 1.5 and 48 hours
            // gives Integer 2.
            return asNumber(new BigDecimal(((Date) a).getTime() - ((Date) b).getTime())
                    .divide(new BigDecimal(DAY_MILLIS), MathContext.DECIMAL64));
        }
        if (a instanceof Date && toNumber(b) != null) {
            return new Date(((Date) a).getTime() - Math.round(toNumber(b).doubleValue() * DAY_MILLIS));
        }
        return arithmetic('-', a, b);
    }

    /**
     * 四则运算, 取余与乘方. 操作数不是数字时为Primitive.ERROR_VALUE.
     * 用十进制计算, 所以0.1+0.2为0.3; 整数结果为Integer(超出时为Long), 其它为Double.
     * 除数为0时按double得到无穷或NaN.
     */
    public static Object arithmetic(char op, Object a, Object b) {
        Number x = toNumber(a);
        Number y = toNumber(b);
        if (x == null || y == null) {
            return Primitive.ERROR_VALUE;
        }
        // Powers always go through double: 2^10 is 1024.0, narrowed to Integer 1024, while 2^0.5
        // stays a Double.
        if (op == '^') {
            return asNumber(Math.pow(x.doubleValue(), y.doubleValue()));
        }
        // NaN and infinities cannot become BigDecimal, so any operation with them stays in double.
        if (isSpecial(x) || isSpecial(y)) {
            return asNumber(doubleOperate(op, x.doubleValue(), y.doubleValue()));
        }
        BigDecimal bx = toDecimal(x);
        BigDecimal by = toDecimal(y);
        switch (op) {
            case '+':
                return asNumber(bx.add(by));
            case '-':
                return asNumber(bx.subtract(by));
            case '*':
                return asNumber(bx.multiply(by));
            case '/':
                if (by.signum() == 0) {
                    return asNumber(x.doubleValue() / y.doubleValue());
                }
                // DECIMAL64 keeps 16 significant digits: 1/3 becomes Double 0.3333333333333333,
                // and 6/3 becomes Integer 2.
                return asNumber(bx.divide(by, MathContext.DECIMAL64));
            case '%':
                if (by.signum() == 0) {
                    return new Double(Double.NaN);
                }
                // The remainder takes the sign of the dividend: -7 % 3 is -1.
                return asNumber(bx.remainder(by));
            default:
                return Primitive.ERROR_VALUE;
        }
    }

    private static boolean isSpecial(Number n) {
        return (n instanceof Double || n instanceof Float) && (Double.isNaN(n.doubleValue()) || Double.isInfinite(n.doubleValue()));
    }

    private static double doubleOperate(char op, double x, double y) {
        switch (op) {
            case '+':
                return x + y;
            case '-':
                return x - y;
            case '*':
                return x * y;
            case '/':
                return x / y;
            default:
                return x % y;
        }
    }

    private static BigDecimal toDecimal(Number n) {
        if (n instanceof BigDecimal) {
            return (BigDecimal) n;
        }
        if (n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte) {
            return BigDecimal.valueOf(n.longValue());
        }
        // Going through toString turns Double 0.1 into decimal 0.1 rather than its binary
        // expansion, which is why 0.1+0.2 comes out as exactly 0.3.
        return new BigDecimal(n.toString());
    }

    /**
     * 整数值且在int范围内为Integer, 在long范围内为Long, 其它为Double
     */
    public static Number asNumber(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return new Double(d);
        }
        // Double.toString gives the shortest decimal form, so 1024.0 becomes "1024.0", which
        // asNumber narrows to Integer.
        return asNumber(new BigDecimal(Double.toString(d)));
    }

    private static Number asNumber(BigDecimal d) {
        // Trailing zeros are stripped before the integer test, so 2.50*2 = 5.00 becomes Integer 5,
        // and 1E+3 (scale -3) becomes 1000; integers beyond the long range become Double.
        BigDecimal stripped = d.stripTrailingZeros();
        if (stripped.scale() <= 0 && stripped.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) <= 0) {
            long l = stripped.longValue();
            if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                return new Integer((int) l);
            }
            return new Long(l);
        }
        return new Double(d.doubleValue());
    }

    /**
     * 比较运算: = == != <> < <= > >=
     */
    public static Boolean compare(String op, Object a, Object b) {
        // Only = and != go through equals, with its null and boolean rules; the ordering operators
        // use compare, so null < "a" is true because "" sorts first.
        if ("=".equals(op) || "==".equals(op)) {
            return Boolean.valueOf(equals(a, b));
        }
        if ("!=".equals(op) || "<>".equals(op)) {
            return Boolean.valueOf(!equals(a, b));
        }
        int c = compare(a, b);
        if ("<".equals(op)) {
            return Boolean.valueOf(c < 0);
        } else if ("<=".equals(op)) {
            return Boolean.valueOf(c <= 0);
        } else if (">".equals(op)) {
            return Boolean.valueOf(c > 0);
        }
        // Every operator not matched above is treated as >=.
        return Boolean.valueOf(c >= 0);
    }

    /**
     * 相等: 空与空串相等; 有一方是数字时按数值比较; 日期按时间; 其它按文本(区分大小写)
     */
    public static boolean equals(Object a, Object b) {
        if (isNull(a) || isNull(b)) {
            // An empty value equals only another empty value or "": null = 0 is false even though
            // toNumber(null) is 0.
            return toText(a).length() == 0 && toText(b).length() == 0;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            // A boolean side compares by truthiness: true = "TRUE" and true = 5 are both true.
            return toBoolean(a) == toBoolean(b);
        }
        return compare(a, b) == 0;
    }

    /**
     * 大小: 有一方是数字且另一方可转为数字时按数值; 都是日期时按时间; 其它按文本
     */
    public static int compare(Object a, Object b) {
        // The numeric rule needs a Number or Boolean on one side: "10" vs 9 compares 10 > 9, but
        // "10" vs "9" compares text, and "10" sorts before "9".
        if ((a instanceof Number || b instanceof Number || a instanceof Boolean || b instanceof Boolean)
                && toNumber(a) != null && toNumber(b) != null) {
            return toDecimalOrDouble(toNumber(a), toNumber(b));
        }
        if (a instanceof Date && b instanceof Date) {
            long d = ((Date) a).getTime() - ((Date) b).getTime();
            return d < 0 ? -1 : (d > 0 ? 1 : 0);
        }
        // Text comparison is case-sensitive and goes by character code.
        return toText(a).compareTo(toText(b));
    }

    private static int toDecimalOrDouble(Number x, Number y) {
        // Double.compare gives NaN a fixed order, so comparisons never fail on special values.
        if (isSpecial(x) || isSpecial(y)) {
            return Double.compare(x.doubleValue(), y.doubleValue());
        }
        return toDecimal(x).compareTo(toDecimal(y));
    }
}
