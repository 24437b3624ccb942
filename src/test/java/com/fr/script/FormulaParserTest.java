/*
 * Parses formula text with CalculatorUtils and checks which node type the root becomes and how it
 * prints back: plain and absolute cells, ranges, parameters, layered coordinates, sheet and block
 * prefixes, addresses and data-set calls. Malformed text must raise ANTLRException, and the
 * helpers that collect referenced cells and parameters are checked on the same grammar.
 */
package com.fr.script;

import antlr.ANTLRException;
import com.fr.parser.AtomColumnIndex;
import com.fr.parser.BlockIntervalLiteral;
import com.fr.parser.DatasetFunctionCall;
import com.fr.parser.SheetIntervalLiteral;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CRAddress;
import com.fr.stable.script.CalculatorUtils;
import com.fr.stable.script.ColumnRowLiteral;
import com.fr.stable.script.ColumnRowRange;
import com.fr.stable.script.Expression;
import com.fr.stable.script.Node;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class FormulaParserTest {

    /**
     * The root is the top node of the parsed Expression; it is null for an empty formula.
     */
    private static Node root(String formula) throws ANTLRException {
        return CalculatorUtils.parse(formula).getRoot();
    }

    @Test
    public void cellReferences() throws ANTLRException {
        ColumnRowRange a1 = (ColumnRowRange) root("A1");
        // A single cell has no end point, so getTo is null.
        assertNull(a1.getTo());
        assertTrue(a1.getFrom().isPureColumnRow());
        assertEquals(ColumnRow.valueOf(0, 0), a1.getFrom().getTargetColumnRow());

        ColumnRowRange range = (ColumnRowRange) root("=A1:B5");
        // B5 is column 1 and row 4, both counted from zero.
        assertEquals(1, range.getTo().getColumn());
        assertEquals(4, range.getTo().getRow());
        assertEquals("A1:B5", range.toString());

        ColumnRowRange abs = (ColumnRowRange) root("$A$1");
        // Dollar signs make a reference not pure, and they are kept when it is printed.
        assertFalse(abs.getFrom().isPureColumnRow());
        assertEquals("$A$1", abs.toString());
        // Lowercase references are printed in uppercase.
        assertEquals("AB12", root("ab12").toString());
    }

    @Test
    public void parameterIsNotCell() throws ANTLRException {
        // A dollar sign before a letter and digit is read as a parameter name, not as a cell with
        // an absolute column.
        assertFalse(root("$A1") instanceof ColumnRowRange);
        assertEquals("$A1", root("$A1").toString());
        assertFalse(root("$name") instanceof ColumnRowRange);
    }

    @Test
    public void layeredCoordinates() throws ANTLRException {
        ColumnRowLiteral b1 = ((ColumnRowRange) root("B1[A1:-1]")).getFrom();
        // The part before the semicolon holds the vertical locations; here a single one, A1 with
        // operator - and value 1.
        assertEquals(1, b1.getVerticalLocations().length);
        ColumnRowLiteral.Location loc = b1.getVerticalLocations()[0];
        assertEquals("A1", loc.getColumnRow().toString());
        assertEquals("-", loc.getOperator());
        assertEquals("1", loc.getValue().toString());
        // With no semicolon, the horizontal locations are null rather than an empty array.
        assertNull(b1.getHorizontalLocations());
        assertEquals("B1[A1:-1]", b1.toString());

        ColumnRowLiteral horizontal = ((ColumnRowRange) root("B1[;A1:-2]")).getFrom();
        // When the brackets start with a semicolon the vertical list is empty but present.
        assertEquals(0, horizontal.getVerticalLocations().length);
        assertEquals("B1[;A1:-2]", horizontal.toString());
        assertEquals("A1[!0]", root("A1[!0]").toString());
    }

    @Test
    public void sheetBlockAndAddress() throws ANTLRException {
        SheetIntervalLiteral sheet = (SheetIntervalLiteral) root("'Sheet 1'!A1:A3");
        assertEquals("Sheet 1", sheet.getSheetName());
        assertEquals("A1:A3", sheet.getSheetAtom().toString());
        BlockIntervalLiteral block = (BlockIntervalLiteral) root("Block1!C2");
        assertEquals("Block1", block.getBlockName());
        assertEquals("C2", block.getBlockAtom().toString());
        assertEquals("&A1", ((CRAddress) root("&A1")).toString());
    }

    @Test
    public void datasetCall() throws ANTLRException {
        DatasetFunctionCall call = (DatasetFunctionCall) root("ds1.select(#2, name = \"a\")");
        assertEquals("ds1", call.getSourceName());
        assertEquals("select", call.getFnName());
        assertEquals(2, call.getArguments().length);
        // #2 is parsed as a column index node holding 2.
        assertEquals(2, ((AtomColumnIndex) call.getArguments()[0]).getIndex());
        assertEquals("name = \"a\"", call.getArguments()[1].toString());
    }

    @Test
    public void emptyFormula() throws ANTLRException {
        Expression exp = CalculatorUtils.parse("=");
        // Parsing just an equals sign succeeds and yields no root.
        assertNull(exp.getRoot());
    }

    @Test
    public void syntaxErrors() {
        String[] bad = {"1 +", "SUM(1, 2", "(1", "\"open", "1 2", "A1[", "ds1.(1)", "1 ? 2"};
        for (int i = 0; i < bad.length; i++) {
            try {
                CalculatorUtils.parse(bad[i]);
                fail(bad[i]);
            } catch (ANTLRException e) {
                // expected
            }
        }
    }

    @Test
    public void relatedColumnRows() throws ANTLRException {
        // A1:B2 is spread into its four cells, the second A1 is not repeated, and D4 from sheet S2
        // is left out.
        ColumnRow[] crs = CalculatorUtils.relatedColumnRowArray("=SUM(A1:B2) + C3 + A1 + 'S2'!D4");
        assertArrayEquals(new ColumnRow[]{
                ColumnRow.valueOf(0, 0), ColumnRow.valueOf(0, 1), ColumnRow.valueOf(1, 0),
                ColumnRow.valueOf(1, 1), ColumnRow.valueOf(2, 2)}, crs);
    }

    @Test
    public void relatedParameters() throws ANTLRException {
        // Each parameter is listed once although $a appears twice, and the current value $$$ is
        // not counted as a parameter.
        assertArrayEquals(new String[]{"$a", "$b"},
                Calculator.relatedParameters("=$a + IF($b > 1, $a, $$$)"));
    }
}
