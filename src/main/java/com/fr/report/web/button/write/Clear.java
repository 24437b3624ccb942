/*
 * Toolbar button labelled Clear whose click runs the content panel's clear action script.
 */
package com.fr.report.web.button.write;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

public class Clear extends ToolBarButton {

    public Clear() {
        super(TemplateUtils.i18nTpl("Clear"), IconManager.CLEAR.getName());
    }

    @Override
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getClearAction(repo));
    }
}
