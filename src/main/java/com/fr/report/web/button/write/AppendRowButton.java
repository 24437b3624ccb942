/*
 * Form button that, on click, asks the content panel to append rows at the button's own location
 * and report index, as many as a stored count. It saves an optional fixed cell and the count to
 * XML and restores them. Equality takes both into account, and the button is not offered on
 * mobile.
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

public class AppendRowButton extends Button {
    /**
     * Optional cell, `null` by default. It is written as a `FixCell` element only when set.
     */
    private ColumnRow fixCell = null;
    private int count = 1;

    public AppendRowButton() {
    }

    public ColumnRow getFixCell() {
        return this.fixCell;
    }

    public void setFixCell(ColumnRow fixCell) {
        this.fixCell = fixCell;
    }

    public int getCount() {
        return this.count;
    }

    public boolean supportMobile() {
        return false;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Listener[] createListeners(Repository repo) {
        // `location` and `reportIndex` are read from the button's options in the browser when the
        // click fires. The count is inlined when the script is built; for example, a count of 2
        // ends the call with ",2)".
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repo), new Listener[]{new Listener("click", new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".appendReportRow(this.options.location, this.options.reportIndex," + this.count + ")"))});
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        int row = 0;
        int column = 0;
        String tmpVal = null;
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("FixCell")) {
                // A `FixCell` element missing its `col` or `row` attribute falls back to 0 for
                // that coordinate.
                this.setFixCell(ColumnRow.valueOf(reader.getAttrAsInt("col", column), reader.getAttrAsInt("row", row)));
            } else if (nodeName.equals("count") && (tmpVal = reader.getElementValue()) != null) {
                this.setCount(Integer.parseInt(tmpVal));
            }
        }

    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.fixCell != null) {
            writer.startTAG("FixCell").attr("row", this.fixCell.row).attr("col", this.fixCell.column).end();
        }

        // The default count of 1 is omitted, so reading a template without the tag keeps the
        // field's initial value of 1.
        if (this.count != 1) {
            writer.startTAG("count").textNode(String.valueOf(this.count)).end();
        }

    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AppendRowButton) {
            AppendRowButton arb = (AppendRowButton) obj;
            // Two buttons are equal only when the inherited state, the fixed cell and the count
            // all match.
            return super.equals(obj) && ComparatorUtils.equals(this.getFixCell(), arb.getFixCell()) && this.getCount() == arb.getCount();
        } else {
            return false;
        }
    }
}
