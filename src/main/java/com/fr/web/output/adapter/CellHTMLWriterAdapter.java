/*
 * Declares the calls a JSON cell builder makes on a cell writer. setRepository and setReportIndex
 * give the writer its context, and the per-cell calls prepare, size and write one cell at a time,
 * with the widget configuration fetched separately.
 */
package com.fr.web.output.adapter;

import com.fr.report.cell.CellElement;
import com.fr.stable.html.Tag;
import com.fr.stable.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Dimension;

/**
 * What the JSON cell builders need of a cell writer: its place and size, its content written
 * into a tag, and the configuration of its widget.
 */
public interface CellHTMLWriterAdapter {

    void setCellDimension(Dimension dimension);

    /**
     * Prepares the writer for a cell before it is written.
     */
    void updateCell(CellElement cell);

    /**
     * @return whether the cell is written in the heavy form (a div inside the td)
     */
    boolean showUseHeavy(CellElement cell);

    void writeCellValue(CellElement ce, Object rawValue, Tag contentTag);

    void setRepository(Repository repo);

    void setReportIndex(int reportIndex);

    /**
     * @return the configuration of the cell's widget, or null when it has none
     */
    JSONObject getCellWidgetJson(CellElement ce) throws JSONException;
}
