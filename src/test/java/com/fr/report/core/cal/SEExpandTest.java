/*
 * Builds small report templates in a PolyECBlock over in-memory table data, runs the SE expansion
 * engine on them and checks the expanded result grid. The first two tests set a
 * CellElementValueConverter before building, and the After method puts the default back so the
 * change cannot reach tests run later in the same JVM. Results are read through SE.Box2DCase,
 * whose getBox takes the result row first and the column second, the opposite order of the
 * template cell constructors. The last test checks that choosing a default left parent cannot
 * close a circle of parents.
 */
package com.fr.report.core.cal;

import com.fr.base.Formula;
import com.fr.base.ResultFormula;
import com.fr.data.impl.ArrayTableData;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.CellElementValueConverter;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.poly.PolyECBlock;
import com.fr.stable.ColumnRow;
import com.fr.stable.script.CalculatorProviderContext;
import com.fr.stable.script.ValueConverter;
import org.junit.After;
import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SEExpandTest {

    /**
     * It runs even when a test fails, so a failed assertion cannot leave the other converter in
     * place for later calculations.
     */
    @After
    public void restoreValueConverter() {
        CalculatorProviderContext.setValueConverter(ValueConverter.DEFAULT);
    }

    /**
     * A1 groups the region column downwards; B1 (left parent A1) lists the cities of each region;
     * A2 is a static cell below. Expected result:
     * A1 east  B1 e1
     *          B2 e2
     * A3 west  B3 w1
     * A4 total
     */
    @Test
    public void groupWithChildColumnExpandsDownAndPushesStaticCells() {
        CalculatorProviderContext.setValueConverter(new CellElementValueConverter());
        WorkBook book = new WorkBook();
        // The rows are not sorted by region: east appears at row 0 and again at row 2, so grouping
        // must gather e1 and e2 under one east while keeping the order east, west.
        book.putTableData("ds", new ArrayTableData(new String[]{"region", "city"},
                new Object[][]{{"east", "e1"}, {"west", "w1"}, {"east", "e2"}}));

        PolyECBlock block = new PolyECBlock();
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, new DSColumn("ds", "region"));
        CellExpandAttr a1Attr = new CellExpandAttr();
        a1Attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        a1.setCellExpandAttr(a1Attr);
        DefaultTemplateCellElement b1 = new DefaultTemplateCellElement(1, 0, new DSColumn("ds", "city"));
        CellExpandAttr b1Attr = new CellExpandAttr();
        b1Attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        // With A1 as left parent, B1 is expanded once per region group and sees only that group's
        // rows: east yields e1 and e2, west yields w1, three rows in all.
        b1Attr.setLeftParentColumnRow(ColumnRow.valueOf(0, 0));
        b1.setCellExpandAttr(b1Attr);
        // A2 has no expansion attribute; it is a plain string that must be pushed below the three
        // expanded rows, to result row 3.
        DefaultTemplateCellElement a2 = new DefaultTemplateCellElement(0, 1, "total");
        block.addCellElement(a1, false);
        block.addCellElement(b1, false);
        block.addCellElement(a2, false);
        Formula formula = new Formula("=B1");
        // Keeping the formula in the result lets the test read back the rewritten reference
        // through getTransferContent.
        formula.setReserveInResult(true);
        DefaultTemplateCellElement c1 = new DefaultTemplateCellElement(2, 0, formula);
        CellExpandAttr c1Attr = new CellExpandAttr();
        // C1 has no direction of its own; its left parent A1 places a copy of it beside each
        // region.
        c1Attr.setLeftParentColumnRow(ColumnRow.valueOf(0, 0));
        c1.setCellExpandAttr(c1Attr);
        block.addCellElement(c1, false);

        SE se = new SE(block, book, Collections.EMPTY_MAP, null);
        // execute4Expand has to run before getBoxCase is read, or the grid holds nothing expanded.
        se.execute4Expand(null);
        SE.Box2DCase box = se.getBoxCase();

        // Three expanded rows plus the pushed static row give four.
        assertEquals(4, box.getRowCount());
        assertEquals("east", box.getBox(0, 0).getValue());
        assertEquals("e1", box.getBox(0, 1).getValue());
        assertEquals("e2", box.getBox(1, 1).getValue());
        // e2 belongs to the east group, so its row gets no new region box in column A.
        assertNull(box.getBox(1, 0));
        assertEquals("west", box.getBox(2, 0).getValue());
        assertEquals("w1", box.getBox(2, 1).getValue());
        assertEquals("total", box.getBox(3, 0).getValue());
        // getRow reports the result row, not template row 1 the cell came from.
        assertEquals(3, box.getBox(3, 0).getRow());
        // the last result row comes from template row 1, the others from template row 0
        assertEquals(3, box.fresh_row_index(1, true));
        assertEquals(2, box.fresh_row_index(0, false));
        // C1 (left parent A1) sees only the cities of its own region
        ResultFormula west = (ResultFormula) box.getBox(2, 2).getValue();
        // In result row 2 the formula =B1 is evaluated against the west group only, so it yields
        // the single city w1.
        assertEquals("w1", west.getResult());
        // the kept formula refers to the expanded cell of its own region
        assertEquals("=B3", west.getTransferContent());
        // without a current position all results of B1 are found
        assertEquals(3, se.resolveColumnRow(ColumnRow.valueOf(1, 0), null).length);
    }

    /**
     * Cross table: B1 expands right over the years, A2 down over the regions, B2 (left parent A2,
     * up parent B1) takes the amount of each region and year.
     */
    @Test
    public void crossCellTakesRowsOfBothParents() {
        CalculatorProviderContext.setValueConverter(new CellElementValueConverter());
        WorkBook book = new WorkBook();
        // Each region and year pair occurs exactly once, so every cross cell must narrow to one
        // row to match a single amount.
        book.putTableData("ds", new ArrayTableData(new String[]{"region", "year", "amount"},
                new Object[][]{{"east", "2020", "1"}, {"east", "2021", "2"}, {"west", "2020", "3"}, {"west", "2021", "4"}}));
        PolyECBlock block = new PolyECBlock();
        // B1 expands rightwards to 2020 and 2021 in result columns 1 and 2; A2 below expands
        // downwards to east and west in result rows 1 and 2.
        block.addCellElement(cell(1, 0, new DSColumn("ds", "year"), CellExpandAttr.LEFT_TO_RIGHT, null, null), false);
        block.addCellElement(cell(0, 1, new DSColumn("ds", "region"), CellExpandAttr.TOP_TO_BOTTOM, null, null), false);
        // With both parents set, B2 keeps only the rows matching its row's region and its column's
        // year: east and 2021 give amount 2 at result row 1, column 2.
        block.addCellElement(cell(1, 1, new DSColumn("ds", "amount"), CellExpandAttr.NONE,
                ColumnRow.valueOf(0, 1), ColumnRow.valueOf(1, 0)), false);

        SE se = new SE(block, book, Collections.EMPTY_MAP, null);
        se.execute4Expand(null);
        SE.Box2DCase box = se.getBoxCase();

        assertEquals("2020", box.getBox(0, 1).getValue());
        assertEquals("2021", box.getBox(0, 2).getValue());
        assertEquals("east", box.getBox(1, 0).getValue());
        assertEquals("west", box.getBox(2, 0).getValue());
        assertEquals("1", box.getBox(1, 1).getValue());
        assertEquals("2", box.getBox(1, 2).getValue());
        assertEquals("3", box.getBox(2, 1).getValue());
        assertEquals("4", box.getBox(2, 2).getValue());
    }

    /**
     * A2's left parent is A1 and B2's is A2, both fixed; C1 spans both rows with B2 as its left
     * parent. A1 must not get B2 as its default left parent: that leads back to A1 over A2.
     */
    @Test
    public void defaultLeftParentLeadingBackToTheCellIsNotTaken() {
        PolyECBlock block = new PolyECBlock();
        // A1 gets no expand attribute, so its left parent is left to the engine's default choice.
        block.addCellElement(new DefaultTemplateCellElement(0, 0, "a1"), false);
        DefaultTemplateCellElement a2 = cell(0, 1, "a2", CellExpandAttr.NONE, ColumnRow.valueOf(0, 0), null);
        // Switching the default off fixes A1 as A2's left parent, so only A1's own parent is still
        // open to the engine.
        a2.getCellExpandAttr().setLeftParentDefault(false);
        DefaultTemplateCellElement b2 = cell(1, 1, "b2", CellExpandAttr.NONE, ColumnRow.valueOf(0, 1), null);
        b2.getCellExpandAttr().setLeftParentDefault(false);
        // C1 is given its span here, so it sits beside both A1's row and B2's row.
        DefaultTemplateCellElement c1 = new DefaultTemplateCellElement(2, 0, 1, 2, "c1");
        c1.setCellExpandAttr(new CellExpandAttr());
        c1.getCellExpandAttr().setLeftParentDefault(false);
        c1.getCellExpandAttr().setLeftParentColumnRow(ColumnRow.valueOf(1, 1));
        block.addCellElement(a2, false);
        block.addCellElement(b2, false);
        block.addCellElement(c1, false);

        SE se = new SE(block, new WorkBook(), Collections.EMPTY_MAP, null);
        se.execute4Expand(null);

        // with the circle every cell is lost from the result
        assertEquals("a1", se.getBoxCase().getBox(0, 0).getValue());
        // B2 still reaches A1 through A2, so its value must survive as well.
        assertEquals("b2", se.getBoxCase().getBox(1, 1).getValue());
    }

    /**
     * Builds a template cell with an expand direction and optional left and up parents; tests pass
     * null for a parent they do not set.
     */
    private static DefaultTemplateCellElement cell(int column, int row, Object value, byte direction,
                                                   ColumnRow left, ColumnRow up) {
        DefaultTemplateCellElement ce = new DefaultTemplateCellElement(column, row, value);
        CellExpandAttr attr = new CellExpandAttr();
        attr.setDirection(direction);
        attr.setLeftParentColumnRow(left);
        attr.setUpParentColumnRow(up);
        ce.setCellExpandAttr(attr);
        return ce;
    }
}
