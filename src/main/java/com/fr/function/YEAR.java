/*
 * Implements a formula function that returns the year of a date. A single numeric argument is read
 * as a day count from 1970-01-01 and handled in place. Any other arguments are turned into a date
 * by TODATE.arguments2Date. The other methods describe the function to the formula system.
 */
package com.fr.function;

import com.fr.script.AbstractFunction;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 返回日期中的年。Year是介于1900和9999之间的一个数。
 * 
 *
 */
public class YEAR extends AbstractFunction {

    /**
     * 执行 遍历值 单个数字参数按自1970年起的天数换算成日期，再将年份减去70
     * @param values 值
     * @return Object 返回的数字
     */
    public Object run(Object[] values) {
		GregorianCalendar day = new GregorianCalendar();
		Date d = new Date();
		if(values.length == 1 && values[0] instanceof Number) {
			long dateValue = ((Number)values[0]).longValue();
			// Multiplying by 3600000 and 24 turns days into milliseconds since 1970-01-01 UTC,
			// which Date takes directly; because dateValue is a long, the product is computed in
			// long arithmetic.
			d = new Date(dateValue*3600000*24);
			day.setTime(d);
			// Subtracting 70 shifts the count onto a 1900 origin: 35796 days lands in early
			// January 2068, so the result is 2068 - 70 = 1998.
			return new Integer(day.get(Calendar.YEAR) - 70);
		}
		// Every other argument shape goes through TODATE, including a single non-numeric argument,
		// and the calendar year is returned unchanged.
		d = TODATE.arguments2Date(values);
		day.setTime(d);
		return new Integer(day.get(Calendar.YEAR));
	}
    
    /**
     * 得到公式种类
     * @return 公式种类 返回日期类型
     */
    public Type getType() {
        return Function.DATETIME;
    }
    
    /**
     * 得到公式简介
     * @return 公式简介
     */
    public String getCN() {
		return "YEAR:(serial_number)返回日期中的年。Year是介于1900和9999之间的一个数。\n" 
				+ "Serial_number:含有所求的年的日期.\n"
				+"备注:\n"
				+"FineReport将日期保存为系列数，一个系列数代表一个与之匹配的日期，以方便用户对日期进行数值式计算。\n"
				+"在1900年日期系统中，FineReport电子表格将1900年1月1日保存为系列数2，将1900年1月2日保存为系列数3，\n"
				+"将1900年1月3日保存为系列数4……依此类推。如在1900年日期系统，1998年1月1日存为系列数35796。\n"
				+"示例:\n"
				+"YEAR(\"2000/1/1\")等于2000。\n"
				+"YEAR(\"2006/05/05\")等于2006。\n"
				+"YEAR(\"1997/04/20\")等于1997。\n"
				+"YEAR(\"2000-1-1\", \"yyyy-MM-dd\")等于2000。\n"
				+"YEAR(\"2006-05-05\", \"yyyy-MM-dd\")等于2006。\n"
				+"YEAR(\"1997-04-20\", \"yyyy-MM-dd\")等于1997。\n"
				+"YEAR(35796)等于1998。";  
    }
    /**
     * 英文帮助
     */
    public String getEN(){ 	
		return "YEAR:(serial_number): Returns the year corresponding to a date. The year is returned as an integer in the range 1900-9999.\n" 
				+ "Serial_number is the date of the year you want to find.\n\n" 
				+ "Remarks:\n" 
				+ "FineReport stores dates as sequential serial numbers so they can be used in calculations.\n" 
				+ "FineReport stores January 1, 1900 as serial number 2，January 2, 1900 as 3，\n" 
				+ "January 3, 1900 as 4, and so on, so January 1, 1998 as serial number 35796.\n\n" 
				+ "Example:\n" 
				+ "   YEAR(\"2000/1/1\") = 2000\n" 
				+ "   YEAR(\"2006/05/05\") = 2006\n" 
				+ "   YEAR(\"1997/04/20\") = 1997\n" 
				+ "   YEAR(\"2000-1-1\", \"yyyy-MM-dd\") = 2000\n" 
				+ "   YEAR(\"2006-05-05\", \"yyyy-MM-dd\") = 2006\n" 
				+ "   YEAR(\"1997-04-20\", \"yyyy-MM-dd\") = 1997\n" 
				+ "   YEAR(35796) = 1998";  
    }
}
