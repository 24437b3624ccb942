/*
 * Converts every branch of a union in place, so printing the union afterwards shows each branch
 * with its rewritten condition.
 */
package com.fr.general.sql.converter;

import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.Union;

import java.util.List;

public class UnionNoRecordConverter extends NoRecordConverter {
    private Union union;

    UnionNoRecordConverter(Union union) {
        this.union = union;
    }

    @Override
    protected String getSql() {
        return union.toString();
    }

    @Override
    public void convert() {
        List plainSelects = union.getPlainSelects();
        for (int i = 0; i < plainSelects.size(); i++) {
            // Each branch goes through wrapWithConverter, so a PlainSelect branch gets the same
            // WHERE replacement.
            SelectBody selectBody = (SelectBody) plainSelects.get(i);
            NoRecordConverter converter = wrapWithConverter(selectBody);
            converter.convert();
        }
    }
}
