/*
 * Toolbar button labelled from the Applet_Print template text whose click runs the applet print
 * script that WebContentUtils builds from the repository; it reports no mobile support.
 */
package com.fr.report.web.button;

import com.fr.base.IconManager;
import com.fr.base.TemplateUtils;
import com.fr.form.ui.ToolBarButton;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import com.fr.stable.web.Repository;

/**
 * Applet打印.
 *
 */
public class AppletPrint extends ToolBarButton {
    public AppletPrint() {
        super(TemplateUtils.i18nTpl("Applet_Print"), IconManager.APPLETPRINT.getName());
    }


    /**
     * The script is built anew from the given repository on each call.
     */
    protected JavaScriptImpl clickAction(Repository repo) {
        return new JavaScriptImpl(WebContentUtils.getAPPLETPrintAction(repo));
    }

    // 不做移动适配
    public boolean supportMobile() {
        return false;
    }
}
