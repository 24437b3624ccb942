/*
 * Formats a value as text using a pattern, as a formula function. Text input is first converted to
 * a Number or a Date. Numbers then go through DecimalFormat and dates through SimpleDateFormat,
 * with an optional third argument naming the locale for dates. A value that converts to neither is
 * returned unchanged.
 */
package com.fr.function;

import com.fr.base.FRContext;
import com.fr.base.Utils;
import com.fr.general.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 依照format指定的格式将object转换为Text。
 */
public class FORMAT extends AbstractFunction{

    public FORMAT() {
    }

    public Object run(Object[] args) {
    	if(args.length < 2){
			return Primitive.ERROR_NAME;
		}
    	Object target = args[0];
		// A null operand is logged and answered with Primitive.NULL instead of being formatted.
		if(target == null){
			FRContext.getLogger().error("警告，FORMAT函数的操作数为空！");
			return Primitive.NULL;
		}

		// The pattern is trimmed, so leading or trailing spaces around it do not reach the output.
		String pattern = args[1].toString().trim();

		if(!(target instanceof Number || target instanceof Date)){//若是文本，转换为number或date
			String str = target.toString();

			// Text is tried first as a number, and only if that gives null, as a date. A whole
			// number that reads as yyyyMMdd is taken as that date.
			target = Utils.string2Number(str);
			if(target == null){
				target = DateUtils.string2Date(str, true);
			}
			else if(target instanceof Integer && DateUtils.IntegerForm2Date(str) != null){
				target = DateUtils.IntegerForm2Date(str);
			}

		}
		
		if(target instanceof Number){
			// DecimalFormat uses the default locale's symbols here. A percent pattern scales the
			// value by 100, so 1.5 with "0%" gives "150%".
			return (new DecimalFormat(pattern)).format(target);
		}
		else if(target instanceof Date){
			Locale loc = Locale.getDefault();
			if(args.length > 2){
				Object language = args[2];
				// The third argument's text becomes the language code of the locale, for example
				// "en" for English month and day names. Without it the JVM default locale is used.
				loc = new Locale(language.toString());
			}
			return (new SimpleDateFormat(pattern, loc)).format(target);
		}
		return target;

    }

    public Type getType() {
        return Function.TEXT;
    }

    public String getCN() {
    	return "FORMAT(object,format) : 返回object的format格式。" +
		"\nobject 需要被格式化对象，可以是String，数字，Object(常用的有Date, Time)。" +
		"\nformat 格式化的样式。" +
		"\n示例" +
		"\nFORMAT(1234.5, \"#,##0.00\") => 1234.50" +
		"\nFORMAT(1234.5, \"#,##0\") => 1234" +
		"\nFORMAT(1234.5, \"￥#,##0.00\") => ￥1234.50" +
		"\nFORMAT(1.5, \"0%\") => 150%" +
		"\nFORMAT(1.5, \"0.000%\") => 150.000%" +
		"\nFORMAT(6789, \"##0.0E0\") => 6.789E3" +
		"\nFORMAT(6789, \"0.00E00\") => 6.79E03" +
		"\nFORMAT(date(2007,1,1), \"EEEEE, MMMMM dd, yyyy\") => 星期一，一月 01，2007" +
	    "\nFORMAT(date(2007,1,13), \"MM/dd/yyyy\") => 01/13/2007" +
	    "\nFORMAT(date(2007,1,13), \"M-d-yy\") => 1-13-07" +
	    "\nFORMAT(time(16,23,56), \"h:mm:ss a\") => 4:23:56 下午";
    }

    public String getEN() {
        return "FORMAT(object,format) : Return a formatted string of \"object\" according to \"format\"." +
                "\nobject: The object to format, it could be the type of String, Number or Object.(Date and Time are usually used.)" +
                "\nformat: The pattern of the format. " +
                "\nExample" +
                "\nFORMAT(1234.5, \"0.00\") => 1234.50" +
                "\nFORMAT(1234.5, \"#,##0\") => 1234" +
                "\nFORMAT(1.5, \"0%\") => 150%" +
                "\nFORMAT(1.5, \"0.000%\") => 150.000%" +
                "\nFORMAT(6789, \"##0.0E0\") => 6.789E3" +
                "\nFORMAT(6789, \"0.00E00\") => 6.79E03" +
                "\nFORMAT(date(2007,1,13), \"MM/dd/yyyy\") => 01/13/2007" +
                "\nFORMAT(date(2007,1,13), \"M-d-yy\") => 1-13-07" +
                "\nFORMAT(time(1,23,56), \"HH:mm:ss\") => 01:23:56";
    }

}
