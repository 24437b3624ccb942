/*
 * mod_object checks a value in a fixed order: a formula first, then a ColumnRow, then text
 * starting with "=". It passes each to one of the two abstract rewrites that subclasses define
 * around index.
 */
package com.fr.general.data;

import com.fr.stable.ColumnRow;
import com.fr.stable.FormulaProvider;
import com.fr.stable.ModColumnRowProvider;
import com.fr.stable.StringUtils;

/**
 * A row or column inserted or removed at index. Subclasses say how a cell reference and a formula
 * statement move; mod_object applies that to a value that may hold them.
 */
public abstract class MOD_COLUMN_ROW implements ModColumnRowProvider {

    /**
     * Not final, so subclasses may read and change it in their rewrite rules.
     */
    protected int index;

    public MOD_COLUMN_ROW(int index) {
        this.index = index;
    }

    public abstract ColumnRow mod_columnrow(ColumnRow columnrow);

    public abstract String mod_fm_statement(String statement);

    /**
     * Moves the references held by obj: a formula gets its statement rewritten in place, a text
     * starting with "=" is rewritten as a statement, a ColumnRow is moved. Anything else is
     * returned as it is.
     *
     * @return the moved value (the same object for a formula)
     */
    public Object mod_object(Object obj) {
        if (obj instanceof FormulaProvider) {
            FormulaProvider formula = (FormulaProvider) obj;
            String content = formula.getContent();
            // mod_fm_statement is called only when isNotBlank accepts the content; otherwise the
            // formula comes back untouched.
            if (StringUtils.isNotBlank(content)) {
                formula.setContent(mod_fm_statement(content));
            }
            return formula;
        }
        if (obj instanceof ColumnRow) {
            return mod_columnrow((ColumnRow) obj);
        }
        if (obj instanceof String && ((String) obj).startsWith("=")) {
            // The "=" is removed before rewriting and put back after: for example, "=A1+1" passes
            // "A1+1" to mod_fm_statement.
            return "=" + mod_fm_statement(((String) obj).substring(1));
        }
        return obj;
    }
}
