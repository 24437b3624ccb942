/*
 * Label that shows the `cv` attribute of each selected cell, with automatic line wrapping turned
 * off.
 */
package com.fr.report.web.button.write;

import com.fr.form.event.Listener;
import com.fr.form.ui.Label;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * 可获取编辑域的值
 */
public class ShowCellValue extends Label {
    public ShowCellValue() {
        this.setAutoLine(false);
    }

    public Listener[] createListeners(Repository repo) {
        // Only this listener is returned, not the inherited ones. A value containing both 'E' and
        // '.' is parsed as a number, so 1.5E3 shows 1500. The value 2E5 has no '.' and shows as
        // text, and a missing attribute shows an empty string.
        return new Listener[]{new Listener(WebContentUtils.getContentPanel(repo), "cellselect", new JavaScriptImpl("if($(e).attr('cv') != null && $(e).attr('cv').indexOf('E') != -1 && $(e).attr('cv').indexOf('.') != -1){this.setValue(parseFloat($(e).attr('cv') ? $(e).attr('cv') : ''));return};this.setValue($(e).attr('cv') ? $(e).attr('cv') : '')"))};
    }
}
