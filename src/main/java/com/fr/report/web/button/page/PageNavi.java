/*
 * Builds the page navigation pair for a toolbar: an integer editor showing the current page and a
 * label showing the total as "/N". `getCompositeWidget` sizes both from the kind of template and
 * places them side by side. Each widget then keeps in step with the content panel through client
 * scripts rendered against the panel's script name. The editor jumps to the typed page on Enter,
 * and both refresh after every page load.
 */
package com.fr.report.web.button.page;

import com.fr.base.TemplateUtils;
import com.fr.form.event.Listener;
import com.fr.form.ui.Label;
import com.fr.form.ui.ToolBarNumberEditor;
import com.fr.form.ui.WebContentUtils;
import com.fr.js.JavaScriptImpl;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.core.ReportUtils;
import com.fr.report.web.button.Composite;
import com.fr.script.Calculator;
import com.fr.stable.web.Repository;
import com.fr.web.RepositoryHelper;
import com.fr.web.core.ReportSessionIDInfor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PageNavi extends Composite {
    /**
     * Base width for the label and, with `fixWidth` added, for the editor. `widthWithLayer` takes
     * its place when the template holds a layer report.
     */
    private int width = 40;
    private int widthWithLayer = 60;
    private int fixWidth = 10;

    public PageNavi() {
    }

    public Composite.CompositeLayout getCompositeWidget(Repository repo) {
        int count = this.width;
        if (ReportUtils.hasLayerReport4Template(((ReportSessionIDInfor) RepositoryHelper.getSessionIDInfor(repo)).getContextBook())) {
            count = this.widthWithLayer;
        }

        Composite.CompositeLayout hLayout = new Composite.CompositeLayout(0, 2);
        PageNavi.PageNumberEditor nubmerEditor = new PageNavi.PageNumberEditor(count);
        PageNavi.PageNumberLabel numberLabel = new PageNavi.PageNumberLabel();
        numberLabel.setVerticalCenter(true);
        // Example: a template without a layer report gives the editor 40 + 10 = 50 and the label
        // 40. A template with one gives 70 and 60.
        hLayout.addWidthWidget(nubmerEditor, count + this.fixWidth);
        hLayout.addWidthWidget(numberLabel, count);
        return hLayout;
    }

    public boolean equals(Object obj) {
        // Only another `PageNavi` can be equal. The rest of the comparison is left to `Composite`.
        return obj != null && obj instanceof PageNavi ? super.equals(obj) : false;
    }

    private static class PageNumberLabel extends Label {
        private PageNumberLabel() {
        }

        public Listener[] createListeners(Repository repo) {
            return new Listener[]{new Listener(WebContentUtils.getContentPanel(repo), "afterload", new JavaScriptImpl(this.onContentPanelAfterLoad(repo)), false), new Listener(WebContentUtils.getContentPanel(repo))};
        }

        private String onContentPanelAfterLoad(Repository repo) {
            // A total of 0 or less shows just "/", so "/0" never appears. A total of 12 shows
            // "/12".
            String tpl = "if(${CP}.reportTotalPage>0)this.setText(\"/\"+${CP}.reportTotalPage); else this.setText(\"/\");";

            return TemplateUtils.render(tpl, "CP", WebContentUtils.getContentPanel(repo));
        }

    }

    private static class PageNumberEditor extends ToolBarNumberEditor {
        private int width;

        public PageNumberEditor(int width) {
            this.setAllowDecimals(false);
            this.setAllowNegative(false);
            this.setEnabled(true);
            this.width = width;
        }

        public JSONObject createJSONConfig(Repository repo, Calculator c) throws JSONException {
            JSONObject jo = super.createJSONConfig(repo, c);
            jo.put("style", "text-align:center");
            return jo;
        }

        public Listener[] createListeners(Repository repo) {
            List<Listener> list = new ArrayList();
            list.addAll(Arrays.asList(super.createListeners(repo)));
            // The inherited listeners are kept and the Enter handler is added after them. Pressing
            // Enter sends the typed value to the panel's `gotoPage`.
            list.add(new Listener("afteredit", new JavaScriptImpl(TemplateUtils.render("if(e.keyCode == FR.keyCode.ENTER){${CP}.gotoPage(this.getValue())}", "CP", WebContentUtils.getContentPanel(repo)))));
            return list.toArray(new Listener[list.size()]);
        }

        protected String onContentPanelAfterLoad(Repository repo) {
            // The inherited after-load script runs first, and the leading semicolon separates it
            // from the added statements. These re-enable the input, position its grandparent
            // relatively, then show the current page index.
            StringBuilder sb = (new StringBuilder()).append(super.onContentPanelAfterLoad(repo)).append(";this.editComp.attr('disabled', false);").append("this.editComp.parent().parent().css('position','relative');");
            sb.append(TemplateUtils.render("this.setValue((${CP}.currentPageIndex))", "CP", WebContentUtils.getContentPanel(repo)));
            return sb.toString();
        }
    }
}
