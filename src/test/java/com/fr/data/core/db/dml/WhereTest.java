/*
 * Checks Where escapes a single quote by doubling it, with the column written by the default
 * dialect.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.DialectFactory;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WhereTest {

    @Test
    public void quoteInAValueIsDoubledNotDropped() {
        Where where = new Where();
        where.addColumn("name", "O'Brien");
        assertEquals(" WHERE " + DialectFactory.getDefaultDialect().column2SQL("name") + "='O''Brien'", where.toString());
    }
}
