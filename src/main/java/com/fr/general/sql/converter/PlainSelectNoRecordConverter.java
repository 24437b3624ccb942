/*
 * Rewrites one plain SELECT by overwriting its WHERE clause with NOT_EQUAL. When its FROM item is
 * a subquery, that subquery's body is converted through wrapWithConverter.
 */
package com.fr.general.sql.converter;

import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectBody;
import net.sf.jsqlparser.statement.select.SubSelect;

public class PlainSelectNoRecordConverter extends NoRecordConverter {
    private PlainSelect plainSelect;

    PlainSelectNoRecordConverter(PlainSelect plainSelect) {
        this.plainSelect = plainSelect;
    }

    @Override
    public void convert() {
        // Any existing WHERE condition is discarded, not combined with the new one.
        plainSelect.setWhere(NOT_EQUAL);
        convertSubSelect();
    }

    private void convertSubSelect() {
        // Only the main FROM item is checked; joined items are not visited.
        FromItem fromItem = plainSelect.getFromItem();
        if (fromItem instanceof SubSelect) {
            convertSubSelect((SubSelect) fromItem);
        }
    }

    private SubSelect convertSubSelect(SubSelect subSelect) {
        SelectBody selectBody = subSelect.getSelectBody();
        NoRecordConverter converter = wrapWithConverter(selectBody);
        converter.convert();
        return subSelect;
    }

    @Override
    public String getSql() {
        return plainSelect.toString();
    }
}
