/*
 * Form button that asks the content panel to delete the row at the button's location and report
 * index. It persists an optional fixed cell as a `FixCell` element and compares buttons by it. It
 * is not offered on mobile.
 */
package com.fr.report.web.button.write;

import com.fr.form.event.Listener;
import com.fr.form.ui.Button;
import com.fr.form.ui.WebContentUtils;
import com.fr.general.ComparatorUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.ArrayUtils;
import com.fr.stable.ColumnRow;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

public class DeleteRowButton extends Button {
    private ColumnRow fixCell = null;

    public DeleteRowButton() {
    }

    public ColumnRow getFixCell() {
        return this.fixCell;
    }

    public void setFixCell(ColumnRow fixCell) {
        this.fixCell = fixCell;
    }

    public Listener[] createListeners(Repository repo) {
        // `location` and `reportIndex` are read from the button's options in the browser when the
        // click fires, not fixed when the script is built.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repo), new Listener[]{new Listener("click", new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".deleteReportRow(this.options.location, this.options.reportIndex)"))});
    }

    public boolean supportMobile() {
        return false;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        int row = 0;
        int column = 0;
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("FixCell")) {
                // A missing `col` or `row` attribute falls back to 0 for that coordinate.
                this.setFixCell(ColumnRow.valueOf(reader.getAttrAsInt("col", column), reader.getAttrAsInt("row", row)));
            }
        }

    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        // Nothing is written while no fixed cell is set, so reading that XML back leaves `fixCell`
        // `null`.
        if (this.fixCell != null) {
            writer.startTAG("FixCell").attr("row", this.fixCell.row).attr("col", this.fixCell.column).end();
        }

    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof DeleteRowButton) {
            DeleteRowButton drb = (DeleteRowButton) obj;
            // Besides the inherited checks, equality requires the fixed cells to match under
            // `ComparatorUtils.equals`.
            return super.equals(obj) && ComparatorUtils.equals(this.getFixCell(), drb.getFixCell());
        } else {
            return false;
        }
    }
}
