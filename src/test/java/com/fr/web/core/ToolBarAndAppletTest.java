/*
 * Starts the test web server once and checks what the page view hands the client. First, the
 * default print buttons must carry their own labels in the page text. Second, a custom toolbar
 * button's script must get its parameter evaluated against each request, not against an earlier
 * view of the same template. Third, the served print scripts are run in a Nashorn engine over stub
 * browser objects, to read the applet parameters they build.
 */
package com.fr.web.core;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.form.ui.CustomToolBarButton;
import com.fr.form.ui.ToolBar;
import com.fr.form.ui.Widget;
import com.fr.js.JavaScriptImpl;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebPage;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.fr.web.attr.ReportWebAttr;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

import javax.script.ScriptEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page view's tool bar labels and the print applet tag the client script writes.
 */
public class ToolBarAndAppletTest {

    /**
     * Runs once for the class, before any template is saved or page fetched.
     */
    @BeforeClass
    public static void start() throws Exception {
        WebTestSupport.start();
    }

    @Test
    public void printButtonsShowTheirOwnKeysTexts() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "A"));
        book.addReport("s", sheet);
        WebTestSupport.saveTemplate("labels.cpt", book);
        String page = new WebTestSupport.Browser().get("reportlet=labels.cpt").text();
        // Each label is looked for under its own key, so two print buttons showing the same text
        // fail the check.
        assertTrue(page, page.contains("\"src\":\"PDF Print\"") && page.contains("\"text\":\"Flash Print\""));
    }

    @Test
    public void customButtonScriptGetsTheParameterOfEachRequest() throws Exception {
        JavaScriptImpl js = new JavaScriptImpl("alert(a)");
        // Parameter a is the formula =$p, so its value comes from the request parameter p.
        js.setParameters(new Parameter[]{new Parameter("a", new Formula("=$p"))});
        CustomToolBarButton button = new CustomToolBarButton("Go", "");
        button.setJSImpl(js);
        ToolBarManager manager = ToolBarManager.createDefaultToolBar();
        manager.setToolBar(new ToolBar(new Widget[]{button}));
        WebPage webPage = new WebPage();
        webPage.setToolBarManagers(new ToolBarManager[]{manager});
        ReportWebAttr attr = new ReportWebAttr();
        attr.setWebPage(webPage);
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "A"));
        book.addReport("s", sheet);
        book.setReportWebAttr(attr);
        WebTestSupport.saveTemplate("button.cpt", book);
        // This first view with p=first is made only so that a second view follows it. The second
        // page must then show "second", which fails if a value evaluated for the first view is
        // reused.
        new WebTestSupport.Browser().get("reportlet=button.cpt&p=first").text();
        String page = new WebTestSupport.Browser().get("reportlet=button.cpt&p=second").text();
        // Takes 40 characters starting at the first formulaEvaluator, enough to include the
        // evaluated value beside it. If the name is missing, indexOf gives -1 and substring
        // throws.
        String call = page.substring(page.indexOf("formulaEvaluator"), page.indexOf("formulaEvaluator") + 40);
        assertTrue(call, call.contains("second"));
    }

    @Test
    public void appletTagGetsAnAbsoluteUrlAndIsIE9() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        ScriptEngine js = new NashornScriptEngineFactory().getScriptEngine();
        // the browser's objects the print script uses; the applet gets the parameters deployJava is given
        js.eval("var window = this, location = {protocol: 'http:', host: 'localhost:8075'}, navigator = {userAgent: 'Mozilla/5.0 (compatible; MSIE 9.0)'},"
                + " applet; function XMLHttpRequest() {} XMLHttpRequest.prototype = {open: function () {}, setRequestHeader: function () {}, send: function () {}};");
        // Both scripts run in the one engine, so print.js sees the stub objects and whatever
        // jquery.basepane.js defined.
        js.eval(browser.get("op=resource&resource=/com/fr/web/core/js/jquery.basepane.js").text());
        js.eval(browser.get("op=resource&resource=/com/fr/web/core/js/print.js").text());
        // deployJava is replaced after print.js has loaded, so runApplet only records its
        // parameters in applet. servletURL and sessionID are set to the known values that the
        // expected URL is built from.
        js.eval("deployJava = {runApplet: function (attributes, parameters) { applet = parameters; } };"
                + " FR.pane.servletURL = '/WebReport/ReportServer'; FR.pane.sessionID = '7'; FR.pane.appletPrint();");
        // Worked: protocol "http:", then "//", then host "localhost:8075", then servletURL,
        // followed by op=fr_applet&cmd=print and sessionID=7.
        assertEquals("http://localhost:8075/WebReport/ReportServer?op=fr_applet&cmd=print&sessionID=7", js.eval("applet.url"));
        // The stub userAgent says MSIE 9.0, so isIE9 holds the version string, not a boolean.
        assertEquals("9.0", js.eval("applet.isIE9"));
    }
}
