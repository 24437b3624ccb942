/*
 * Toolbar button that asks the content panel to append rows or columns by a stored count. The
 * count is saved to and restored from template XML, and it is written only when it differs from 1.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

/**
 * 插入一行
 */
public class AppendColumnRow extends ToolBarButton {

    /**
     * Number passed to `appendReportRC` on click. The default of 1 is not written to XML, so a
     * template without a `Count` element keeps 1.
     */
    private int count = 1;

    public AppendColumnRow() {
        super(TemplateUtils.i18nTpl("Add") + TemplateUtils.i18nTpl("Record"), IconManager.APPENDCOLUMN.getName());
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int i) {
        this.count = i;
    }

    protected JavaScriptImpl clickAction(Repository repo) {
        // The count is inlined when the script is built. For example, 3 produces a call of
        // `appendReportRC(3)`.
        return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".appendReportRC(" + this.count + ")");
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.count == 1) {
            return;
        }
        writer.startTAG("Count").textNode(String.valueOf(this.count)).end();
    }

    public void readXML(XMLableReader reader) {
        String tmpVal;
        super.readXML(reader);
        if (reader.isChildNode()) {
            String nodeName = reader.getTagName();
            if (nodeName.equals("Count")) {
                tmpVal = reader.getElementValue();
                if (tmpVal != null) {
                    // `Count` text that is not an integer makes `Integer.valueOf` throw
                    // `NumberFormatException`. A `null` value leaves the count unchanged.
                    this.setCount(Integer.valueOf(tmpVal).intValue());
                }
            }
        }
    }
}
