/*
 * Implements a formula function that shifts a date by a whole number of years. It converts the
 * delta with Utils.objectToNumber, and converts non-Date inputs with DateUtils.object2Date.
 */
package com.fr.function;

import com.fr.base.Utils;
import com.fr.script.AbstractFunction;
import com.fr.stable.Primitive;
import com.fr.stable.script.Function;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 返回指定日期前或后若干年的日期。
 * 
 *
 */
public class YEARDELTA
  extends AbstractFunction
{
  public Object run(Object[] values)
  {
    if (values.length < 2) {
      return Primitive.ERROR_NAME;
    }
    Object dateObj = values[0];
    Object deltaObj = values[1];
    
    int delta = Utils.objectToNumber(deltaObj, false).intValue();
    Date date = (dateObj instanceof Date) ? (Date)dateObj : com.fr.general.DateUtils.object2Date(dateObj, false);
    

    Calendar c = new GregorianCalendar();
    c.setTime(date);
    // Field 1 is Calendar.YEAR; add keeps the month and day but clamps to the month's end, so 29
    // Feb 2008 plus one year becomes 28 Feb 2009.
    c.add(1, delta);
    return c.getTime();
  }
  
  public Function.Type getType()
  {
    return Function.DATETIME;
  }
  
  public String getCN()
  {
    return "YEARDELTA(date, delta):返回指定日期后delta年的日期。\n示例：\nYEARDELTA(\"2008-10-10\",10)等于2018-10-10。";
  }
  
  public String getEN()
  {
    return "";
  }
}
