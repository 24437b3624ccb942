/*
 * Implements a formula function that converts its arguments to a date and returns the week of the
 * year it falls in. Weeks start on Sunday, and week 1 is the first Sunday-to-Saturday span that
 * lies wholly inside the year. TODATE.arguments2Date parses the arguments, and the other methods
 * supply the function's category and help text.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEK extends AbstractFunction {

    /**
     * 一周从星期日开始，且一年的第一周必须完整包含7天。
     */
    public Object run(Object[] args) {
        Date d = TODATE.arguments2Date(args);
        GregorianCalendar day = new GregorianCalendar();
        day.setTime(d);
        day.setFirstDayOfWeek(Calendar.SUNDAY);
        // Requiring all 7 days in week 1 pushes the days before the year's first Sunday into the
        // previous year's last week. 2010-01-01 is a Friday, so it counts as week 52, while
        // 2010-01-06 falls in week 1.
        day.setMinimalDaysInFirstWeek(7);
        return new Integer(day.get(Calendar.WEEK_OF_YEAR));
    }



    public Type getType() {
        return DATETIME;
    }

    /**
     * 得到公式简介
     *
     * @return 公式简介
     */
    public String getCN() {
        return "WEEK(serial_num):返回一个代表一年中的第几周的数字。\nSerial_num:表示输入的日期。\n备注:\n"
                + "FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n"
                + "在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n"
                + "将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n示例:\n"
                + "WEEK(\"2010/1/1\")等于52。\n" + "WEEK(\"2010/1/6\")等于1。\n" + "WEEK(35796)等于1。";
    }

    /**
     * 英文帮助
     * @return 英文帮助
     */
    public String getEN() {
        return "WEEK(serial_num): Returns the number of week, represented by serial_num, in the year. \n"
                + "Serial_num is the sequence number of the week you are trying to find.\n\n" + "Remarks:\n"
                + "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n"
                + "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n"
                + "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n\n" + "Example:\n"
                + "   WEEK(\"2010/1/1\") = 52\n" + "   WEEK(\"2010/1/6\") = 1\n"
                + "   WEEK(35796) = 1";
    }
}
