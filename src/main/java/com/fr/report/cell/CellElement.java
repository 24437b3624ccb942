/*
 * Joins grid position from Cell, element behaviour from Elem and XML storage into one cell
 * contract. A CellElementCaseCreator produces the empty cells of a case. ResultCellElement,
 * TemplateCellElement and WriteCellElement add result flags, template attributes and write-report
 * state on top. Positioned copies come either from deriveCellElement or from the four-argument
 * clone, and only the clone can throw CloneNotSupportedException.
 */
package com.fr.report.cell;

import com.fr.privilege.finegrain.CellPrivilegeControl;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.report.cell.cellattr.CellPageAttr;
import com.fr.report.report.ResultECReport;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;

/**
 * A cell of a report: position and spans, value, style, hyperlinks, GUI and page attributes.
 */
public interface CellElement extends Cell, Elem, XMLable {

    /**
     * The value to show; by default the value itself.
     */
    public Object getShowValue();

    public CellGUIAttr getCellGUIAttr();

    public void setCellGUIAttr(CellGUIAttr cellGUIAttr);

    public CellPageAttr getCellPageAttr();

    public void setCellPageAttr(CellPageAttr cellPageAttr);

    /**
     * The expand attribute; cells that do not expand may return a new default one or null.
     */
    public CellExpandAttr getCellExpandAttr();

    /**
     * Per-role visibility and new-value control, the same type that FloatElement edits through its
     * authority methods.
     */
    public CellPrivilegeControl getCellPrivilegeControl();

    /**
     * A light copy of this cell moved to the given position.
     */
    public CellElement deriveCellElement(int column, int row);

    /**
     * Same as the two-argument form, but it also sets the column and row spans of the copy.
     */
    public CellElement deriveCellElement(int column, int row, int columnSpan, int rowSpan);

    /**
     * A full clone moved to the given position with the given spans.
     */
    public CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException;

    /**
     * False when the cell stands for nothing (deleted in a write report, filtered out ...).
     */
    public boolean isExist();

    public boolean isReadyToDelete();

    public void doExcelImportWithLeftSon(ResultECReport curReport, CellElement ce, int topCol, int topRow, int span);

    public void doExcelImportWithUpSon(ResultECReport curReport, CellElement ce, int topCol, int topRow, int span);

    /**
     * Writes the show value, hyperlinks, GUI and page attributes (the result of a calculation).
     */
    public void writeCommonResultAttrXML(XMLPrintWriter writer);
}
