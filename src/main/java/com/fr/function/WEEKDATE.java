/*
 * Finds the date of a given weekday in a given Sunday-to-Saturday week of a month, where week 1 is
 * the week that holds the 1st; run converts four numeric arguments for the static weekdate.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WEEKDATE
  extends AbstractFunction
{
  public Object run(Object[] args)
  {
    if (args.length < 4) {
      return Primitive.ERROR_NAME;
    }
    return weekdate(Utils.objectToNumber(args[0], false).intValue(), Utils.objectToNumber(args[1], false).intValue(), Utils.objectToNumber(args[2], false).intValue(), Utils.objectToNumber(args[3], false).intValue());
  }
  
  public static Date weekdate(int year, int month, int weekOfMonth, int dayOfWeek)
  {
    Calendar c = new GregorianCalendar(year, month - 1, 1);
    int i_week_day = c.get(7);
    if (i_week_day != 1) {
      // Fields 7 and 5 are DAY_OF_WEEK (1 = Sunday) and DATE, so this backs up to the preceding
      // Sunday, possibly into the prior month: 1 Oct 2009, a Thursday, becomes 27 Sep.
      c.add(5, 1 - i_week_day);
    }
    // A dayOfWeek of -1 stands for Saturday, the last day of the week.
    if (dayOfWeek == -1) {
      c.add(5, (weekOfMonth - 1) * 7 + 6);
    } else {
      c.add(5, (weekOfMonth - 1) * 7 + dayOfWeek - 1);
    }
    return c.getTime();
  }
  
  public Function.Type getType()
  {
    return Function.DATETIME;
  }
  
  public String getCN()
  {
    return "weekdate(year,month,weekOfMonth,dayOfWeek): 返回指定年月的指定周的周几的具体日期。\n示例：\nweekdate(2009,10,2,1)\n返回的是2009年的10月的第二个周的第一天即星期天的日期，返回的是2009-10-04\n最后一个参数dayOfWeek为-1时，表示这个周的最后一天\n示例：\nweekdate(2009,12,1,-1)\n返回的是2009年的12月的第一个周的最后一天即星期六的日期，返回的是2009-12-05\n";
  }
  
  public String getEN()
  {
    return "";
  }
}
