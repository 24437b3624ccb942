/*
 * Evaluates formula strings with a fresh Calculator and checks what the built-in text, math, date,
 * file and hierarchy functions return. Variables such as $d and $f reach the formulas through a
 * pushed name space that looks them up in a map. The date helper builds those values from 1-based
 * months. The hierarchy test uses its own name space, which records each cell-range lookup the
 * calculator makes so the request form can be checked.
 */
package com.fr.script;

import com.fr.cache.Attachment;
import com.fr.general.FArray;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import org.junit.Test;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * The functions of com.fr.function, looked up by name through the default name space.
 */
public class FunctionsTest {

    /**
     * Each call builds a new Calculator and pushes its own name space, so variables from one
     * assertion never reach another.
     */
    private static Object eval(String formula, final Map parameters) throws UtilEvalError {
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object var, CalculatorProvider calculator) {
                // Map keys are strings, so a variable that is not a String is looked up by its
                // toString(); an unknown name gets null.
                return parameters.get(var instanceof String ? var : var.toString());
            }
        });
        return c.evalValue(formula);
    }

    private static Object eval(String formula) throws UtilEvalError {
        return eval(formula, new HashMap());
    }

    /**
     * The month argument is 1-based, while GregorianCalendar expects 0-based, hence m - 1:
     * date(2005, 9, 10, ...) is 10 September 2005.
     */
    private static Map date(int y, int m, int d, int h, int min, int s) {
        Map map = new HashMap();
        map.put("$d", new GregorianCalendar(y, m - 1, d, h, min, s).getTime());
        return map;
    }

    @Test
    public void text() throws UtilEvalError {
        assertEquals(new Integer(1), eval("find(\"I\", \"Information\")"));
        // Positions are 1-based: searching "Information" from position 2 finds 'o' at 4, and a
        // start of 12 is past its 11 characters, giving 0.
        assertEquals(new Integer(4), eval("FIND(\"o\", \"Information\", 2)"));
        assertEquals(new Integer(0), eval("FIND(\"o\", \"Information\", 12)"));
        assertEquals(new DecimalFormat("0.00").format(1234.5), eval("FORMAT(1234.5, \"0.00\")"));
    }

    @Test
    public void formatWholeNumberText() throws UtilEvalError {
        assertEquals(new DecimalFormat("#,##0.00").format(1234), eval("FORMAT(\"1234\", \"#,##0.00\")"));
    }

    @Test
    public void findFromTheFirstCharacter() throws UtilEvalError {
        assertEquals(new Integer(1), eval("FIND(\"I\", \"Information\", 1)"));
    }

    @Test
    public void math() throws UtilEvalError {
        // The assertions expect the fraction to be dropped toward zero: -2.5 gives -2 and 2.5
        // gives 2.
        assertEquals(new Integer(-2), eval("FLOOR(-2.5)"));
        assertEquals(new Integer(2), eval("FLOOR(2.5)"));
        // Values and weights are passed as comma-separated strings: 10*0.2 + 9*0.1 + 8*0.3 + 7*0.4
        // = 2 + 0.9 + 2.4 + 2.8 = 8.1.
        Number avg = (Number) eval("WEIGHTEDAVERAGE(\"10,9,8,7\", \"0.2,0.1,0.3,0.4\")");
        assertEquals(8.1, avg.doubleValue(), 1e-9);
    }

    @Test
    public void dates() throws UtilEvalError {
        // 10 September 2005 was a Saturday, and the expected 6 puts Sunday at 0.
        assertEquals(new Integer(6), eval("WEEKDAY($d)", date(2005, 9, 10, 0, 0, 0)));
        assertEquals(new Integer(11), eval("HOUR($d)", date(2005, 9, 10, 11, 32, 40)));
        // 1 January 2010 falls before the year's first counted week, so it is reported in week 52,
        // while 6 January is in week 1.
        assertEquals(new Integer(52), eval("WEEK($d)", date(2010, 1, 1, 0, 0, 0)));
        assertEquals(new Integer(1), eval("WEEK($d)", date(2010, 1, 6, 0, 0, 0)));
        // A bare number is read as a day count; the assertions place 35796 in week 1 of the year
        // 1998.
        assertEquals(new Integer(1), eval("WEEK(35796)"));
        assertEquals(new Integer(2000), eval("YEAR(\"2000-1-1\", \"yyyy-MM-dd\")"));
        assertEquals(new Integer(1998), eval("YEAR(35796)"));
        // The expected Date uses a 0-based month, so 9 is October, giving 4 October 2009.
        assertEquals(new GregorianCalendar(2009, 9, 4).getTime(), eval("WEEKDATE(2009, 10, 2, 1)"));
        // The helper's month 10 is October 2008; ten years later is 10 October 2018, written with
        // the 0-based month 9.
        assertEquals(new GregorianCalendar(2018, 9, 10).getTime(), eval("YEARDELTA($d, 10)", date(2008, 10, 10, 0, 0, 0)));
        assertEquals(new GregorianCalendar(2010, 0, 2).getTime(), eval("TODATE(2010, 1, 2)"));
    }

    @Test
    public void files() throws UtilEvalError {
        Map map = new HashMap();
        map.put("$f", new Attachment("1", "doc", "A.doc", new byte[100]));
        map.put("$fs", new FArray(new Object[]{
                new Attachment("1", "doc", "A.doc", new byte[100]),
                new Attachment("2", "xls", "C.xls", new byte[10240])}));
        assertEquals("A.doc", eval("FILENAME($f)", map));
        assertEquals("doc", eval("FILETYPE($f)", map));
        // Sizes come out in kilobytes: 100 / 1024 is about 0.0977, expected as 0.098, and 10240
        // bytes gives 10.0.
        assertEquals(new Double(0.098), eval("FILESIZE($f)", map));
        // Given an FArray, the function applies to each element and returns an FArray in the same
        // order.
        FArray types = (FArray) eval("FILETYPE($fs)", map);
        assertEquals("xls", types.elementAt(1));
        FArray sizes = (FArray) eval("FILESIZE($fs)", map);
        assertEquals(new Double(10.0), sizes.elementAt(1));
    }

    @Test
    public void hierarchy() throws UtilEvalError {
        final StringBuffer asked = new StringBuffer();
        Calculator c = Calculator.createCalculator();
        // Only ColumnRowRange variables are answered, and their text is recorded; any other lookup
        // returns null.
        c.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object var, CalculatorProvider calculator) {
                if (var instanceof ColumnRowRange) {
                    asked.append(var).append(' ');
                    return "v";
                }
                return null;
            }
        });
        assertEquals("v", c.evalValue("HIERARCHY(A1, B1)"));
        assertEquals("v", c.evalValue("HIERARCHY(A1, B1, -2, false)"));
        // The two-argument call asks for B1[A1:-1], the same as an offset of -1; passing -2 and
        // false asks for B1[;A1:-2].
        assertEquals("B1[A1:-1] B1[;A1:-2] ", asked.toString());
    }
}
