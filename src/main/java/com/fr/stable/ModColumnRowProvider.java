package com.fr.stable;

/**
 * A change of the sheet's grid (insert or remove of a row or column) that moves cell references.
 */
public interface ModColumnRowProvider {

    /**
     * @param columnrow a cell reference
     * @return the reference after the change
     */
    public ColumnRow mod_columnrow(ColumnRow columnrow);

    /**
     * @param statement a formula statement
     * @return the statement with its cell references moved
     */
    public String mod_fm_statement(String statement);
}
