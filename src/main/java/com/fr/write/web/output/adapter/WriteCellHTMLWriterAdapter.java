/*
 * Adapts the fill-in cell writer to the CellHTMLWriterAdapter interface, so shared HTML cell
 * output can reuse its content rendering and widget configuration. The no-argument constructor
 * leaves the writer's inputs empty. The setters for dimension, repository and report index
 * therefore have to run before any content or widget JSON is produced, because they fill inherited
 * fields that the writer reads.
 */
package com.fr.write.web.output.adapter;

import com.fr.form.ui.Widget;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.WriteCellElement;
import com.fr.report.cell.cellattr.PageExportCellElement;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import com.fr.web.output.adapter.CellHTMLWriterAdapter;
import com.fr.write.web.chwriter.WriteCellWriter;

import java.awt.Dimension;

/**
 * 填报
 */
public class WriteCellHTMLWriterAdapter extends WriteCellWriter implements CellHTMLWriterAdapter{
    
    public WriteCellHTMLWriterAdapter(){
        // Passes null and zero for each writer input; the setters below supply that state
        // afterwards.
        super(null, (byte)0, null, null);
    }
    
    @Override
    public void setCellDimension(Dimension dimension) {
        this.cellWidth = dimension.width;
        this.cellHeight = dimension.height;
    }
    
    @Override
    public void updateCell(CellElement cell) {
        makeSureCellGUIAtrrNotEmpty(cell);
    }
    
    @Override
    public boolean showUseHeavy(CellElement cell) {
        // Fill-in cells answer false here, whatever cell is given.
        return false;
    }
    
    @Override
    public void writeCellValue(CellElement ce, Object rawValue, Tag contentTag) {
        dealContent(ce, contentTag, rawValue);
    }
    
    @Override
    public void setRepository(Repository rep) {
        this.repo = rep;
    }
    
    @Override
    public void setReportIndex(int reportIndex) {
        this.reportIndex = reportIndex;
    }

	@Override
	public JSONObject getCellWidgetJson(CellElement ce) throws JSONException {
		// A new calculator is built on every call, and the raw value and the column/row location
		// are passed along with the widget.
		Calculator c = Calculator.createCalculator();
		Object value4Widget = calculateRawValue(ce);
		ColumnRow cr4Widget = ColumnRow.valueOf(ce.getColumn(), ce.getRow());
		String fType4Widget = null; 
		Widget w = getCellWidget(ce);
        // A cell without a widget yields null, so callers must handle a missing config.
        if (w == null) {
            return null;
        }
		return this.widget2ConfigWithJSONStyle(w, value4Widget, cr4Widget, ce, reportIndex, fType4Widget, c);
	}
	
    private Widget getCellWidget(CellElement cell){
        Widget widget = null;
        if(cell instanceof WriteCellElement){
            widget = ((WriteCellElement) cell).getWidget();
        }else if(cell instanceof PageExportCellElement){
            // Page-export wrappers are unwrapped recursively until a WriteCellElement is reached,
            // and any other cell type gives null.
            widget = getCellWidget(((PageExportCellElement)cell).getCell());
        }
        return widget;
    }
}
