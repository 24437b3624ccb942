/*
 * Specialises CellHtmlWriter for cells shown for data entry through its hooks. Each cell is given
 * GUI attributes if it has none, and its starting value is a formula's result or else the plain
 * value. That value is written as escaped text, and each widget's JSON configuration carries the
 * value, location, report index and cell size. The browser sends location and reportIndex back
 * unchanged in the cells of write_cells.
 */
package com.fr.write.web.chwriter;

import com.fr.base.Formula;
import com.fr.form.ui.Widget;
import com.fr.page.ReportSettingsProvider;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.CellGUIAttr;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.html.Tag;
import com.fr.stable.html.TextHtml;
import com.fr.stable.web.Repository;
import com.fr.web.output.html.chwriter.CellHtmlWriter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the cells of a write-mode (data entry) report: their values and the configuration of
 * the widgets the browser edits them with.
 */
public class WriteCellWriter extends CellHtmlWriter {

    /**
     * @param sheetName the name of the sheet the cells belong to
     */
    public WriteCellWriter(Repository repo, int reportIndex, ReportSettingsProvider reportSettings, String sheetName) {
        super(repo, reportIndex, reportSettings);
    }

    /**
     * A cell written for entry always has GUI attributes.
     */
    protected void makeSureCellGUIAtrrNotEmpty(CellElement ce) {
        // Creates an empty attribute only when none is set, so attributes already on the cell are
        // never replaced.
        if (ce.getCellGUIAttr() == null) {
            ce.setCellGUIAttr(new CellGUIAttr());
        }
    }

    /**
     * @return the value the widget of the cell starts with: a formula's result, else the value
     */
    protected Object calculateRawValue(CellElement ce) {
        Object value = ce.getValue();
        // A non-formula value, including null, is passed on unchanged.
        return value instanceof Formula ? ((Formula) value).getResult() : value;
    }

    /**
     * Writes the text of the raw value into the content tag.
     */
    protected void dealContent(CellElement ce, Tag contentTag, Object rawValue) {
        // valueText formats the raw value with the cell's style; escaping it keeps characters such
        // as < in a value from being taken as HTML.
        contentTag.sub(new TextHtml(escape(valueText(rawValue, ce.getStyle()))));
    }

    /**
     * @return the widget's configuration with the cell's value, location, report and style
     */
    protected JSONObject widget2ConfigWithJSONStyle(Widget widget, Object value, ColumnRow location, CellElement ce,
                                                    int reportIndex, String fType, Calculator c) throws JSONException {
        JSONObject config = widget.createJSONConfig(repo, c);
        // A null value becomes an empty string so the widget always starts with a string; these
        // puts overwrite any same-named keys createJSONConfig produced.
        config.put("value", value == null ? "" : value);
        config.put("location", location.toString());
        config.put("reportIndex", reportIndex);
        if (fType != null) {
            config.put("type", fType);
        }
        // cellWidth and cellHeight come from the inherited writer state for the cell being
        // written.
        config.put("width", cellWidth);
        config.put("height", cellHeight);
        return config;
    }
}
