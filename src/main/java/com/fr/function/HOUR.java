/*
 * Returns the hour of a date-time value as an integer from 0 to 23, as a formula function.
 */
package com.fr.function;

import com.fr.general.DateUtils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HOUR extends AbstractFunction{
	public Object run(Object[] args) {
		if(args.length < 1){
			return Primitive.ERROR_NAME;
		}
		// Only the first argument is read; a second one, such as a pattern, is not used here.
		Date d = DateUtils.object2Date(args[0] , false);
		// The calendar uses the JVM default time zone, and HOUR_OF_DAY counts on a 24-hour clock,
		// so 16:23:56 gives 16, not 4.
		GregorianCalendar day = new GregorianCalendar();
        day.setTime(d);
        return new Integer(day.get(Calendar.HOUR_OF_DAY));
    }

    public Type getType() {
        return Function.DATETIME;
    }

    public String getCN() {
        return "HOUR(serial_number):返回某一指定时间的小时数。函数指定HOUR为0（0:00）到23（23:00)之间的一个整数。" +
        		"\nSerial_number:包含所求小时的时间。" +
        		"\n示例:" +
        		"\nHOUR(\"11:32:40\")等于11。" +
        		"\nHOUR(\"11:32:40\", \"HH:mm:ss\")等于11。";
    }

    public String getEN() {
        return "HOUR(serial_number): Returns the hour of a time value. The hour is given as an integer, ranging from 0 (12:00 A.M.) to 23 (11:00 P.M.)." +
        		"\nSerial_number is the time that contains the hour you want to find." +
        		"\n\nExample:" +
                "\n   HOUR(\"11:32:40\") = 11" +
                "\n   HOUR(\"11:32:40\", \"HH:mm:ss\") = 11   ";
    }

}
