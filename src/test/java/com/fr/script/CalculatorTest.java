/*
 * Checks the formula Calculator end to end: evaluating expressions, resolving names through pushed
 * name spaces, turning parameter formulas into values, error kinds, and rewriting formula text
 * when rows or columns move or cells are expanded. Name spaces are pushed before evaluation and
 * removed afterwards, and a value set on the calculator answers for a name once no pushed name
 * space does. Each test builds its own calculator through createCalculator.
 */
package com.fr.script;

import com.fr.general.FArray;
import com.fr.stable.ColumnRow;
import com.fr.stable.InterpreterError;
import com.fr.stable.ParameterProvider;
import com.fr.stable.Primitive;
import com.fr.stable.UtilEvalError;
import com.fr.stable.script.AbstractNameSpace;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.ExTool;
import com.fr.stable.script.NameSpace;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CalculatorTest {

    /**
     * A fresh calculator per call, so nothing pushed in one test reaches another.
     */
    private static Object eval(String formula) throws UtilEvalError {
        return Calculator.createCalculator().evalValue(formula);
    }

    @Test
    public void arithmetic() throws UtilEvalError {
        // The leading equals sign is optional: it is accepted here and left out in the next line.
        assertEquals(new Integer(7), eval("=1 + 2 * 3"));
        assertEquals(new Integer(9), eval("(1 + 2) * 3"));
        // Division returns an Integer when it comes out whole, as 4 / 2 does, and a Double
        // otherwise.
        assertEquals(new Double(2.5), eval("5 / 2"));
        assertEquals(new Integer(2), eval("4 / 2"));
        // The exact 0.3 means the result is not the raw binary double sum, which would be
        // 0.30000000000000004.
        assertEquals(new Double(0.3), eval("0.1 + 0.2"));
        assertEquals(new Integer(1), eval("7 % 3"));
        assertEquals(new Integer(8), eval("2 ^ 3"));
        assertEquals(new Integer(-3), eval("-(1 + 2)"));
        // A numeric string is converted when added to a number, giving 5, while a non-numeric
        // string makes + concatenate, giving "ab1".
        assertEquals(new Integer(5), eval("\"2\" + 3"));
        assertEquals("ab1", eval("\"ab\" + 1"));
    }

    @Test
    public void comparisonAndLogic() throws UtilEvalError {
        // Integer 1 and double 1.0 compare as equal; both = and == test equality and <> tests
        // inequality.
        assertEquals(Boolean.TRUE, eval("1 = 1.0"));
        assertEquals(Boolean.TRUE, eval("2 > 1 && 1 <> 2"));
        assertEquals(Boolean.FALSE, eval("\"a\" == \"b\" || 3 <= 2"));
        assertEquals(Boolean.TRUE, eval("!false"));
        // Strings compare character by character, so "abc" sorts before "abd".
        assertEquals(Boolean.TRUE, eval("\"abc\" < \"abd\""));
        assertEquals(Boolean.TRUE, eval("TRUE"));
    }

    @Test
    public void array() throws UtilEvalError {
        FArray array = (FArray) eval("[1, 1 + 1, \"x\"]");
        assertEquals(3, array.length());
        assertEquals(new Integer(2), array.elementAt(1));
        // Multiplying an array by a number applies to each element, so [1, 2] * 2 gives [2, 4].
        FArray doubled = (FArray) eval("[1, 2] * 2");
        assertEquals(new Integer(4), doubled.elementAt(1));
    }

    @Test
    public void nestedCalls() throws UtilEvalError {
        // "Inf" + "ormation" builds "Information" and FLOOR(2.7) gives the start position 2, from
        // which the first "o" is found at position 4.
        assertEquals(new Integer(4), eval("FIND(\"o\", \"Inf\" + \"ormation\", FLOOR(2.7))"));
    }

    @Test
    public void parameterAndCellThroughNameSpace() throws UtilEvalError {
        Calculator c = Calculator.createCalculator();
        // Parameters arrive as the plain string with their dollar sign, cells as a ColumnRowRange
        // whose text is the reference.
        NameSpace ns = new AbstractNameSpace() {
            public Object getVariable(Object var, CalculatorProvider calculator) {
                if ("$p".equals(var)) {
                    return new Integer(10);
                }
                if (var instanceof ColumnRowRange && "B2".equals(var.toString())) {
                    return new Integer(5);
                }
                return null;
            }
        };
        c.pushNameSpace(ns);
        // $p gives 10 and B2 gives 5, so the sum is 15.
        assertEquals(new Integer(15), c.evalValue("$p + B2"));
        assertEquals(new Integer(10), c.eval("=$p"));
        c.removeNameSpace(ns);
        // Primitive.NULL once a test of this run has started the engine (its value converter)
        Object removed = c.evalValue("$p");
        assertTrue(removed == null || removed == Primitive.NULL);
    }

    @Test
    public void currentValueAndSetVariables() throws UtilEvalError {
        Calculator c = Calculator.createCalculator();
        // This name space answers the current-value name $$$ with the string it was built with.
        NameSpace ns = new CurrentValueNameSpace("abc");
        c.pushNameSpace(ns);
        assertEquals("abcd", c.evalValue("$$$ + \"d\""));
        c.removeNameSpace(ns);
        // Once the name space is gone, the variable set on the calculator supplies $$$.
        c.set("$$$", new Integer(1));
        assertEquals(new Integer(2), c.evalValue("$$$ + 1"));
    }

    /**
     * Minimal ParameterProvider holding a name and a value, so processParameters can be fed
     * without a report.
     */
    private static class FixedParameter implements ParameterProvider {
        private String name;
        private Object value;

        FixedParameter(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    @Test
    public void processParameters() {
        Calculator c = Calculator.createCalculator();
        c.pushNameSpace(new AbstractNameSpace() {
            public Object getVariable(Object var, CalculatorProvider calculator) {
                return "$a".equals(var) ? "fromReport" : null;
            }
        });
        FixedParameter a = new FixedParameter("a", "default");
        FixedParameter b = new FixedParameter("b", new com.fr.base.Formula("=1 + 1"));
        // a's name matches $a in the pushed name space, so the report value replaces its default;
        // b holds a formula that is evaluated to 2.
        ParameterProvider[] res = Calculator.processParameters(c, new ParameterProvider[]{a, b});
        assertEquals("fromReport", res[0].getValue());
        assertEquals(new Integer(2), res[1].getValue());
        // The input parameter keeps its default, so the results are held by other objects than the
        // inputs.
        assertEquals("default", a.getValue());
    }

    @Test
    public void groupSequence() throws UtilEvalError {
        Calculator c = Calculator.createCalculator();
        // SEQ counts inside the name space instance: each call adds one, and a new instance starts
        // at 1 again.
        NameSpace ns = new GroupResultSequenceNameSpace();
        c.pushNameSpace(ns);
        assertEquals(new Integer(1), c.evalValue("SEQ()"));
        assertEquals(new Integer(2), c.evalValue("SEQ()"));
        c.removeNameSpace(ns);
        c.pushNameSpace(new GroupResultSequenceNameSpace());
        assertEquals(new Integer(1), c.evalValue("SEQ()"));
    }

    @Test
    public void errors() {
        try {
            eval("1 +");
            fail();
        } catch (UtilEvalError e) {
            // syntax error
        }
        try {
            eval("NOSUCHFUNCTIONXYZ(1)");
            fail();
        } catch (UtilEvalError e) {
            // unknown function
        }
        // An unknown name raises InterpreterError rather than UtilEvalError, so reaching the
        // UtilEvalError handler is a failure too.
        try {
            eval("nosuchname");
            fail();
        } catch (UtilEvalError e) {
            fail();
        } catch (InterpreterError e) {
            // unknown name
        }
    }

    @Test
    public void moveRowsAndColumns() {
        Calculator c = Calculator.createCalculator();
        // With 2 and 1 as the first pair, references from row index 2 down move one row: A3:B4
        // becomes A4:B5 and $C$3 becomes $C$4, while A1 stays; the dollar signs do not stop the
        // shift.
        assertEquals("SUM(A1, A4:B5) + $C$4", c.onAddDeleteColumnOrRow("SUM(A1, A3:B4) + $C$3", 2, 1, -1, 0));
        // With 1 and -1 as the second pair, column C moves left to B, but the reference on sheet S
        // is left alone.
        assertEquals("=B1 + 'S'!C1", c.onAddDeleteColumnOrRow("=C1 + 'S'!C1", -1, 0, 1, -1));
        // Text that cannot be parsed comes back unchanged.
        assertEquals("1 +", c.onAddDeleteColumnOrRow("1 +", 0, 1, 0, 1));
    }

    @Test
    public void exStatement() {
        Calculator c = Calculator.createCalculator();
        // Without an ExTool attribute the formula is returned as written.
        assertEquals("=SUM(A1)", c.exStatement(ColumnRow.valueOf(0, 0), "=SUM(A1)"));
        c.setAttribute(ExTool.class, new ExTool() {
            public String ex(CalculatorProvider calculator, ColumnRowRange range) {
                return range + "," + range + "2";
            }

            public List exBoxes(ColumnRowRange range) {
                return null;
            }

            public String exSIL(CalculatorProvider calculator, String name, ColumnRowRange range) {
                return null;
            }

            public void setCreateRelation(boolean createRelation) {
            }
        });
        // The tool turns A1 into "A1,A12", and the rebuilt formula is printed without the spaces
        // of the input.
        assertEquals("=SUM(A1,A12)+1", c.exStatement(ColumnRow.valueOf(0, 0), "=SUM(A1) + 1"));
    }
}
