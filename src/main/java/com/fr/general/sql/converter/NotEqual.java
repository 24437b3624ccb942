/*
 * Supplies one shared JSqlParser expression for "1 <> 1", built once when the class loads;
 * getInstance always returns that same object.
 */
package com.fr.general.sql.converter;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.expression.LongValue;
import net.sf.jsqlparser.expression.operators.relational.NotEqualsTo;

/**
 * The always-false condition "1 <> 1", put in place of a WHERE clause so that a query returns
 * its columns but no rows.
 */
public class NotEqual {

    /**
     * Every caller receives this single object, so changing it would change the condition for all
     * of them.
     */
    private static final Expression INSTANCE = create();

    private NotEqual() {
    }

    public static Expression getInstance() {
        return INSTANCE;
    }

    private static Expression create() {
        NotEqualsTo notEquals = new NotEqualsTo();
        notEquals.setLeftExpression(new LongValue("1"));
        notEquals.setRightExpression(new LongValue("1"));
        return notEquals;
    }
}
