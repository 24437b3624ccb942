/*
 * Toolbar button that deletes the selected report column through the content panel. It is enabled
 * only while the selected cell allows column deletion.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.ArrayUtils;
import com.fr.stable.web.Repository;

/**
 * 删除一列
 */
public class DeleteColumn extends ToolBarButton {

    public DeleteColumn() {
        super(TemplateUtils.i18nTpl("Utils-Delete_Column"), IconManager.DELETECOLUMN.getName());
    }

    public Listener[] createListeners(Repository repo) {
        // Adds to the inherited listeners a `cellselect` handler. The button enables when the
        // selected element's `del` attribute is 'column', and disables for any other value or when
        // the attribute is absent.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repo), new Listener[]{new Listener(WebContentUtils.getContentPanel(repo), "cellselect", new JavaScriptImpl("($(arguments[0]).attr('del') == 'column') ? this.enable() : this.disable();"))});
    }

    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".deleteReportColumn();");
    }
}
