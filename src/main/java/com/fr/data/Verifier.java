/*
 * Declares a check on write-report values: execute runs it with a Calculator, and the type,
 * message, cells and validity then describe the outcome. It can also shift its cell references and
 * be written as XML.
 */
package com.fr.data;

import com.fr.general.data.MOD_COLUMN_ROW;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLable;

/**
 * A check run on the values of a write report before they are submitted.
 */
public interface Verifier extends XMLable {

    /**
     * Runs the check.
     */
    public void execute(Calculator calculator) throws Exception;

    /**
     * The result type (0 passed).
     */
    public int getType();

    /**
     * Text that describes the check's outcome.
     */
    public String getMessage();

    /**
     * Names of the cells the result is about.
     */
    public String[] getColumnRows();

    public boolean isValid();

    /**
     * Adjusts the cell references after rows or columns were inserted or removed.
     */
    public Object __mod_column_row(MOD_COLUMN_ROW mod);

    public Object clone() throws CloneNotSupportedException;
}
