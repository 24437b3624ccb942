/*
 * Passes a select body through unchanged: convert does nothing, and getSql returns the body's own
 * SQL text.
 */
package com.fr.general.sql.converter;

import net.sf.jsqlparser.statement.select.SelectBody;

/**
 * For a select body of a kind that cannot be converted: the SQL is left as it is.
 */
public class NullNoRecordConverter extends NoRecordConverter {
    private SelectBody selectBody;

    NullNoRecordConverter(SelectBody selectBody) {
        this.selectBody = selectBody;
    }

    @Override
    public void convert() {
        // nothing to convert
    }

    @Override
    protected String getSql() {
        // selectBody is used without a null check, so it must be set at construction.
        return selectBody.toString();
    }
}
