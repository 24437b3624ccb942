/*
 * Toolbar button that appends a report column through the content panel. It is enabled only while
 * the selected cell allows column insertion.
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
 * 插入一列
 */
public class AppendColumn extends ToolBarButton {

    public AppendColumn() {
        super(TemplateUtils.i18nTpl("Utils-Insert_Column"), IconManager.APPENDCOLUMN.getName());
    }

    /**
     *   createListeners
     *   @return Listener[] listener数组
     **/
    public Listener[] createListeners(Repository repo) {
        // Keeps the inherited listeners and adds a `cellselect` handler. The button enables when
        // the selected element's `ap` attribute equals 'column', and disables for any other value
        // or when the attribute is absent.
        return (Listener[]) ArrayUtils.addAll(super.createListeners(repo), new Listener[]{new Listener(WebContentUtils.getContentPanel(repo), "cellselect", new JavaScriptImpl("($(arguments[0]).attr('ap') == 'column') ? this.enable() : this.disable();"))});
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getContentPanel(repo) + ".appendReportColumn()");
    }
}
