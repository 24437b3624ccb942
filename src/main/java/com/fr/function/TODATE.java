/*
 * Formula function that turns its arguments into a Date, choosing the conversion by the number and
 * kind of arguments; run turns a failed conversion into the error value.
 */
package com.fr.function;

import com.fr.general.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * TODATE(date): 转为日期; TODATE(text, format): 按format解析text; TODATE(year, month, day).
 */
public class TODATE extends AbstractFunction {

    public Object run(Object[] args) {
        Date date = arguments2Date(args);
        // Any null from arguments2Date, including no arguments or a failed parse, becomes
        // Primitive.ERROR_VALUE.
        return date == null ? Primitive.ERROR_VALUE : date;
    }

    /**
     * 按参数个数把参数转为日期:
     * 一个数字参数为自1970-01-01起的天数, 其它一个参数由DateUtils.object2Date转换; 两个参数时第二个是格式(第一个已是日期时不用);
     * 三个参数为年, 月(从1开始), 日. 没有参数或转换不了时为null.
     * @param args 参数
     * @return 日期
     */
    public static Date arguments2Date(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        if (args.length == 1 && args[0] instanceof Number) {
            // 数字为自1970-01-01起的天数(同YEAR), 如WEEK(35796)等于1
            return new Date(((Number) args[0]).longValue() * 24 * 3600 * 1000);
        }
        // Also taken for two or more arguments when the first is already a Date; the other
        // arguments are then ignored.
        if (args.length == 1 || args[0] instanceof Date) {
            return DateUtils.object2Date(args[0], false);
        }
        if (args.length == 2) {
            if (args[0] == null || args[1] == null) {
                return null;
            }
            try {
                // The second argument is the SimpleDateFormat pattern and the text is parsed in
                // the default time zone; TODATE("2010-01-01", "yyyy-MM-dd") gives midnight of that
                // day.
                return new SimpleDateFormat(args[1].toString()).parse(args[0].toString());
            } catch (ParseException e) {
                // Text that does not match the pattern is still tried by the general conversion,
                // which may succeed.
                return DateUtils.object2Date(args[0], false);
            } catch (IllegalArgumentException e) {
                // An invalid pattern makes the SimpleDateFormat constructor throw; the general
                // conversion is tried as for unmatched text.
                return DateUtils.object2Date(args[0], false);
            }
        }
        try {
            // Reached for three or more arguments; any beyond the third are ignored.
            int year = toInt(args[0]);
            int month = toInt(args[1]);
            int day = toInt(args[2]);
            // GregorianCalendar months start at 0, hence month - 1; being lenient it rolls values
            // over, so (2010, 13, 1) gives 2011-01-01.
            return new GregorianCalendar(year, month - 1, day).getTime();
        } catch (NumberFormatException e) {
            // A non-numeric part, such as a null argument read as the text "null", makes the date
            // null.
            return null;
        }
    }

    private static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        // Text is parsed as a double and truncated, so " 2010.9 " gives 2010.
        return (int) Double.parseDouble(String.valueOf(o).trim());
    }

    public Type getType() {
        return Function.DATETIME;
    }

    public String getCN() {
        return "TODATE(date): 将date转换为日期。\nTODATE(text, format): 按format格式将文本text转换为日期。\nTODATE(year, month, day): 由年、月、日得到日期。\n示例:\nTODATE(\"2010-01-01\", \"yyyy-MM-dd\")等于2010-01-01。";
    }

    public String getEN() {
        return "TODATE(date): Converts date to a date.\nTODATE(text, format): Parses text as a date in format.\nTODATE(year, month, day): The date of year, month and day.\nExample:\n   TODATE(\"2010-01-01\", \"yyyy-MM-dd\") = 2010-01-01";
    }
}
