package com.fr.data.core;

import com.fr.base.Parameter;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.script.Calculator;
import com.fr.stable.FormulaProvider;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * A comparison "op value": the value may be a constant, a formula or a parameter, evaluated when
 * the comparison runs. The operators are numbered as in where clauses (0 to 11), plus 12/13 (in /
 * not in a list) and 14/15 (is empty / is not empty).
 */
public class Compare implements XMLable {

    public static final String XML_TAG = "Compare";

    public static final int EQUALS = 0;
    public static final int NOT_EQUAL = 1;
    public static final int GREATER = 2;
    public static final int GREATER_OR_EQUAL = 3;
    public static final int LESS = 4;
    public static final int LESS_OR_EQUAL = 5;
    public static final int BEGIN_WITH = 6;
    public static final int NOT_BEGIN_WITH = 7;
    public static final int END_WITH = 8;
    public static final int NOT_END_WITH = 9;
    public static final int CONTAINS = 10;
    public static final int NOT_CONTAINS = 11;
    public static final int IN = 12;
    public static final int NOT_IN = 13;
    public static final int IS_NULL = 14;
    public static final int IS_NOT_NULL = 15;

    /**
     * EQUALS is the default, both for a Compare built without arguments and for XML read without
     * an op attribute.
     */
    private int op = EQUALS;
    private Object value;

    public Compare() {
    }

    public Compare(int op, Object value) {
        this.op = op;
        this.value = value;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * The value, with formulas and parameters evaluated by calculator.
     */
    public Object resolveValue(Calculator calculator) {
        Object v = value;
        // Without a calculator, formulas and parameters come back unevaluated, so compare then
        // sees the formula or parameter object itself.
        if (calculator == null) {
            return v;
        }
        try {
            if (v instanceof FormulaProvider) {
                return calculator.evalValue((FormulaProvider) v);
            } else if (v instanceof Parameter) {
                // processParameters works on an array, so the single parameter is wrapped and the
                // value of the first result is taken.
                return Calculator.processParameters(calculator, new Parameter[]{(Parameter) v})[0].getValue();
            }
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // A failed evaluation yields null, so the comparison runs against null instead of
            // throwing.
            return null;
        }
        return v;
    }

    /**
     * Whether "left op value" holds.
     */
    public boolean eval(Object left, Calculator calculator) {
        return compare(op, left, resolveValue(calculator));
    }

    private static boolean isEmpty(Object o) {
        // Empty text counts as empty too, so IS_NULL holds for "" as well as for null.
        return o == null || o.toString().length() == 0;
    }

    /**
     * Whether "left op right" holds.
     */
    public static boolean compare(int op, Object left, Object right) {
        switch (op) {
            case EQUALS:
                // Falls back to text equality when both sides are non-null, so Integer 5 and "5"
                // count as equal.
                return ComparatorUtils.equals(left, right) || (left != null && right != null
                        && left.toString().equals(right.toString()));
            case NOT_EQUAL:
                return !compare(EQUALS, left, right);
            case GREATER:
                return order(left, right) > 0;
            case GREATER_OR_EQUAL:
                return order(left, right) >= 0;
            case LESS:
                return order(left, right) < 0;
            case LESS_OR_EQUAL:
                return order(left, right) <= 0;
            case BEGIN_WITH:
                // An empty or null left never begins with anything, so NOT_BEGIN_WITH holds for
                // it; a null right is matched as empty text.
                return !isEmpty(left) && String.valueOf(left).startsWith(String.valueOf(right == null ? "" : right));
            case NOT_BEGIN_WITH:
                return !compare(BEGIN_WITH, left, right);
            case END_WITH:
                return !isEmpty(left) && String.valueOf(left).endsWith(String.valueOf(right == null ? "" : right));
            case NOT_END_WITH:
                return !compare(END_WITH, left, right);
            case CONTAINS:
                // indexOf >= 0 means the right text occurs somewhere in the left; the same
                // empty-left and null-right rules as BEGIN_WITH apply.
                return !isEmpty(left) && String.valueOf(left).indexOf(String.valueOf(right == null ? "" : right)) >= 0;
            case NOT_CONTAINS:
                return !compare(CONTAINS, left, right);
            case IN:
                return inList(left, right);
            case NOT_IN:
                return !inList(left, right);
            case IS_NULL:
                return isEmpty(left);
            case IS_NOT_NULL:
                return !isEmpty(left);
            // Unknown operator codes never hold, and no negation is derived for them.
            default:
                return false;
        }
    }

    /**
     * right may be an array, a Collection or comma-separated text; each item is tested with
     * EQUALS, so the number 2 is in "1,2".
     */
    private static boolean inList(Object left, Object right) {
        Object[] items;
        if (right instanceof Object[]) {
            items = (Object[]) right;
        } else if (right instanceof java.util.Collection) {
            items = ((java.util.Collection) right).toArray();
        } else {
            // split does not trim, so in "a, b" the second item is " b" and does not equal "b"; a
            // null right gives no items, so IN fails and NOT_IN holds.
            items = right == null ? new Object[0] : right.toString().split(",");
        }
        for (int i = 0; i < items.length; i++) {
            if (compare(EQUALS, left, items[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Numbers by value (also when given as text), others by ComparatorUtils.compare.
     */
    private static int order(Object left, Object right) {
        // null sorts before any value, and two nulls are equal.
        if (left == null || right == null) {
            return left == right ? 0 : (left == null ? -1 : 1);
        }
        Double l = toDouble(left);
        Double r = toDouble(right);
        // Numbers win over text: "10" against 9 gives 10.0 > 9.0, so GREATER holds, whereas text
        // order would put "10" before "9".
        if (l != null && r != null) {
            return l.compareTo(r);
        }
        // Dates, or two Comparables of the same class, go to ComparatorUtils; any other mix is
        // compared as toString text.
        if (left instanceof java.util.Date || right instanceof java.util.Date
                || left instanceof Comparable && left.getClass() == right.getClass()) {
            return ComparatorUtils.compare(left, right);
        }
        return left.toString().compareTo(right.toString());
    }

    private static Double toDouble(Object o) {
        if (o instanceof Number) {
            return new Double(((Number) o).doubleValue());
        }
        if (o instanceof String) {
            try {
                // Trimming lets " 3 " parse as 3.0; text that is no number gives null, and order
                // then does not compare it numerically.
                return Double.valueOf(((String) o).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * readXML is called once per attribute pass and once per child node; only a child tagged "O"
     * carries the value.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            this.op = reader.getAttrAsInt("op", EQUALS);
        } else if (reader.isChildNode() && "O".equals(reader.getTagName())) {
            this.value = GeneralXMLTools.readObject(reader);
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.attr("op", String.valueOf(op));
        GeneralXMLTools.writeObject(writer, value);
    }

    public boolean equals(Object obj) {
        return obj instanceof Compare && ((Compare) obj).op == op
                && ComparatorUtils.equals(((Compare) obj).value, value);
    }

    public int hashCode() {
        return op * 31 + (value == null ? 0 : value.hashCode());
    }

    public String toString() {
        String[] ops = {"=", "<>", ">", ">=", "<", "<=", "starts with", "not starts with", "ends with",
                "not ends with", "contains", "not contains", "in", "not in", "is null", "is not null"};
        // An op outside 0..15 is printed as its number, e.g. "99 x".
        return (op >= 0 && op < ops.length ? ops[op] : String.valueOf(op)) + " " + value;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields, so the copy shares the same value object.
        return super.clone();
    }
}
