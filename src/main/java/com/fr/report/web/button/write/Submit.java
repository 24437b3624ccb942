/*
 * Toolbar button that submits the report. Two flags choose between verified submission, forced
 * submission after verification, and forced submission without verification. Both flags are saved
 * to and read from template XML, and subclasses can reuse the logic with their own label and icon.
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

public class Submit extends ToolBarButton {
    protected boolean verify = true;
    protected boolean failVerifySubmit = false;

    public Submit() {
        super(TemplateUtils.i18nTpl("Utils-Submit"), IconManager.SUBMIT.getName());
    }

    public Submit(String text, String iconName) {
        super(text, iconName);
    }

    public JavaScriptImpl clickAction(Repository repo) {
        // With `verify` off, the forced action is used whatever `failVerifySubmit` holds. With
        // `verify` on, `failVerifySubmit` true selects the forced-verify action, and false calls
        // `verifyAndWriteReport(true, this)`.
        return new JavaScriptImpl(this.verify ? (this.failVerifySubmit ? WebContentUtils.getSubmitReportFociblyVerifyAction(repo) : WebContentUtils.getContentPanel(repo) + ".verifyAndWriteReport(true, this)") : WebContentUtils.getSubmitReportFociblyAction(repo));
    }

    public boolean isVerify() {
        return this.verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public boolean isFailVerifySubmit() {
        return this.failVerifySubmit;
    }

    public void setFailVerifySubmit(boolean failVerifySubmit) {
        this.failVerifySubmit = failVerifySubmit;
    }

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (this.isVerify()) {
            // When `verify` is false no tag is written, so `failVerifySubmit` is not stored
            // either.
            writer.startTAG("Verify").attr("failVerifySubmit", this.isFailVerifySubmit()).end();
        }
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Without a Verify tag, verify reads as false, matching what writeXML stores.
        if (reader.isAttr()) {
            this.setVerify(false);
        }
        if (reader.isChildNode() && reader.getTagName().equals("Verify")) {
            this.setVerify(true);
            // A `Verify` tag without the attribute leaves `failVerifySubmit` false.
            this.setFailVerifySubmit(reader.getAttrAsBoolean("failVerifySubmit", false));
        }
    }
}
