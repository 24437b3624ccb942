/*
 * Adds a cell's editing widget to its JSON, but only for BCE_WRITE cells whose widget supports
 * mobile. The config is built with the repository's calculator and tagged with the cell location,
 * plus the dependence map when there is one. It is stored under "widget", and a "present" flag
 * marks cells that carry a present. Updating is delegated to a CellWriterUpdater paired with a
 * fill-in HTML writer adapter.
 */
package com.fr.write.web.output.json.cell;

import com.fr.base.present.Present;
import com.fr.form.ui.Widget;
import com.fr.form.ui.WidgetDependProvider;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.web.output.adapter.CellHTMLWriterAdapter;
import com.fr.web.output.json.cell.AbstractCellBuildAction;
import com.fr.web.output.json.cell.CellWriterUpdater;
import com.fr.write.core.cal.BCE_WRITE;
import com.fr.write.web.output.adapter.WriteCellHTMLWriterAdapter;

import java.util.Map;

public class CellWidgetBuildAction extends AbstractCellBuildAction {
    
    private CellHTMLWriterAdapter cellHTMLWriterAdapter;
    
    private CellWriterUpdater updater;
    
    public CellWidgetBuildAction() {
    	cellHTMLWriterAdapter = new WriteCellHTMLWriterAdapter();
    	// The updater is handed this action and the adapter created just above, so the adapter has
    	// to exist first.
    	updater = new CellWriterUpdater(this, cellHTMLWriterAdapter);
    }
    
    public void buildDataTo(JSONObject json) throws JSONException {
        if(cell instanceof BCE_WRITE) {
        	Widget widget = ((BCE_WRITE)cell).getWidget();
            if(widget == null) {
                return;
            }
            // A widget without mobile support adds nothing, so the JSON gets no widget key.
            if (!widget.supportMobile()) {
            	return;
            }
            
            Calculator c = (Calculator)this.getRepository().getCalculator(); 
        	JSONObject widgetConfig = widget.createJSONConfig(this.getRepository(), c);
			widgetConfig.put("location", ColumnRow.valueOf(cell.getColumn(), cell.getRow()));
			if(widget instanceof WidgetDependProvider) {
			    Map dependMap = ((WidgetDependProvider)widget).getDependenceMap();
			    if(dependMap != null) {
                    widgetConfig.put("dependenceMap", dependMap);
                }
			}
			json.put("widget", widgetConfig);
			
			Present present = ((BCE_WRITE)cell).getPresent();
			if(present != null) {
                json.put("present", true);
            }
        }
    }
    
    public void update() {
        updater.update();
        
    }

}
