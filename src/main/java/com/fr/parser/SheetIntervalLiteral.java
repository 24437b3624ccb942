/*
 * Node for a reference into another sheet, 'Sheet1'!A1 or 'Sheet1'!A1:B3, holding the unescaped
 * sheet name and the cell or range the parser read after '!'. eval hands the whole node to the
 * calculator's variable resolution. exString asks an ExTool found in the calculator's attributes
 * to expand the reference, and falls back to toString when there is no tool, the atom is not a
 * ColumnRowRange, or the tool returns null.
 */
package com.fr.parser;

import com.fr.stable.script.Atom;
import com.fr.stable.script.CalculatorProvider;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.ExTool;

/**
 * 其它sheet里的引用 'Sheet1'!A1
 */
public class SheetIntervalLiteral extends Atom {

    private String sheetName;
    private Atom sheetAtom;

    public SheetIntervalLiteral(String sheetName, Atom sheetAtom) {
        this.sheetName = sheetName;
        this.sheetAtom = sheetAtom;
    }

    public String getSheetName() {
        return sheetName;
    }

    public Atom getSheetAtom() {
        return sheetAtom;
    }

    public Object eval(CalculatorProvider calculator) {
        return calculator.resolveVariable(this);
    }

    /**
     * 有ExTool时展开为 'Sheet1'!A1,'Sheet1'!A2 ...
     */
    public String exString(CalculatorProvider calculator) {
        // A null calculator is accepted here and simply leads to toString.
        Object tool = calculator == null ? null : calculator.getAttribute(ExTool.class);
        if (tool instanceof ExTool && sheetAtom instanceof ColumnRowRange) {
            String res = ((ExTool) tool).exSIL(calculator, sheetName, (ColumnRowRange) sheetAtom);
            if (res != null) {
                return res;
            }
        }
        return this.toString();
    }

    public String toString() {
        // The escaping mirrors the lexer's readQuoted: each backslash is doubled first, then each
        // quote gets a backslash, so the backslashes added for quotes are not doubled again; a
        // sheet named it's prints as 'it\'s'!A1.
        return "'" + sheetName.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "\\\\'") + "'!" + sheetAtom;
    }
}
