/*
 * Runs forms end to end through WebTestSupport's in-process server. A template is exported into
 * the reportlets folder and requested with formlet=, then changed, exported and printed through
 * op=fr_form and related commands, using the sessionID taken from the first page. forms() writes
 * the shared a.frm and link.frm once for the class, and other tests write their own files. Widget
 * names come back upper-cased in the page and in every JSON answer, and element-case HTML in the
 * page shows end tags as <\/td>, while form_change answers carry plain </td>.
 */
package com.fr.form.web;

import com.fr.base.Formula;
import com.fr.base.Parameter;
import com.fr.base.LocalEnv;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.form.data.DataBinding;
import com.fr.form.main.Form;
import com.fr.form.parameter.FormSubmitButton;
import com.fr.form.ui.ElementCaseEditor;
import com.fr.form.ui.TextEditor;
import com.fr.form.ui.WidgetValue;
import com.fr.js.FormHyperlink;
import com.fr.js.NameJavaScript;
import com.fr.js.NameJavaScriptGroup;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.cell.cellattr.CellExpandAttr;
import com.fr.report.cell.cellattr.core.group.DSColumn;
import com.fr.report.worksheet.FormElementCase;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FormletTest {

    @BeforeClass
    public static void forms() throws Exception {
        File reportlets = new File(WebTestSupport.start(), LocalEnv.REPORTLETS);
        Form form = new Form();
        EmbeddedTableData data = new EmbeddedTableData("ds");
        data.addColumn("name");
        data.addRow(Arrays.asList(new Object[]{"alpha"}));
        data.addRow(Arrays.asList(new Object[]{"beta"}));
        form.putTableData("ds", data);
        TextEditor p = new TextEditor();
        p.setWidgetName("p");
        form.addWidget(p);
        TextEditor first = new TextEditor();
        first.setWidgetName("first");
        first.setWidgetValue(new WidgetValue(new DataBinding("ds", "name")));
        form.addWidget(first);
        ElementCaseEditor editor = new ElementCaseEditor();
        editor.setWidgetName("report0");
        FormElementCase elementCase = (FormElementCase) editor.getElementCase();
        // With p=5 this cell shows 10, and after a change to 21 it shows 42.
        elementCase.addCellElement(new DefaultTemplateCellElement(0, 0, new Formula("=$p*2")));
        DefaultTemplateCellElement names = new DefaultTemplateCellElement(0, 1, new DSColumn("ds", "name"));
        CellExpandAttr attr = new CellExpandAttr();
        // Top-to-bottom expansion gives one cell per dataset row, which is why both alpha and beta
        // appear in the page and in the exports.
        attr.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
        names.setCellExpandAttr(attr);
        elementCase.addCellElement(names);
        form.addWidget(editor);
        FormSubmitButton submit = new FormSubmitButton();
        submit.setWidgetName("submit");
        form.addWidget(submit);
        save(form, new File(reportlets, "a.frm"));

        FormHyperlink link = new FormHyperlink();
        link.setRelateEditorName("detail");
        link.setTargetFrame("_self");
        // Each expanded name cell passes its own value as parameter name, so the page carries one
        // link call for alpha and one for beta.
        link.setParameters(new Parameter[]{new Parameter("name", new Formula("=$$$"))});
        names.setNameHyperlinkGroup(new NameJavaScriptGroup(new NameJavaScript("link", link)));
        ElementCaseEditor detail = new ElementCaseEditor();
        detail.setWidgetName("detail");
        ((FormElementCase) detail.getElementCase()).addCellElement(new DefaultTemplateCellElement(0, 0, new Formula("=\"chosen \" + $name")));
        form.addWidget(detail);
        save(form, new File(reportlets, "link.frm"));
    }

    /**
     * Closes the stream in finally, so a failed export does not leave the file open.
     */
    private static void save(Form form, File file) throws Exception {
        OutputStream out = new FileOutputStream(file);
        try {
            form.export(out);
        } finally {
            out.close();
        }
    }


    @Test
    public void formPageShowsWidgetsAndComputedElementCaseAndRecomputesOnChange() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("formlet=a.frm&p=5").text();
        // The request parameter p=5 reaches widget P as the string "5".
        assertTrue(page, page.contains("form.js") && page.contains("\"widgetName\":\"P\"") && page.contains("\"value\":\"5\""));
        assertTrue(page, page.contains(">10<\\/td>") && page.contains(">alpha<\\/td>") && page.contains(">beta<\\/td>"));
        assertTrue(page, page.contains("_g().submitForm()") && page.contains("_g().emailReport()"));
        String sessionID = WebTestSupport.sessionOf(page);

        // form_change takes the new widget values as URL-encoded JSON and answers with each
        // element case's HTML, keyed by its upper-case name; 21*2 gives 42.
        JSONObject changed = new JSONObject(browser.get("op=fr_form&cmd=form_change&sessionID=" + sessionID
                + "&__parameters__=" + URLEncoder.encode("{\"P\":\"21\"}", "UTF-8")).text());
        assertTrue(changed.toString(), changed.getString("REPORT0").contains(">42</td>"));
        // cell_value reads A1 from the session's last computation, so it returns the 42 from the
        // change above rather than 10.
        JSONObject cell = new JSONObject(browser.get("op=fr_form&cmd=cell_value&sessionID=" + sessionID + "&widgetname=REPORT0&cell=A1").text());
        assertEquals(42, cell.getInt("value"));
        // A parameter name that no widget has is refused with status 400.
        assertEquals(400, browser.get("op=fr_form&cmd=form_change&sessionID=" + sessionID
                + "&__parameters__=" + URLEncoder.encode("{\"nosuch\":\"1\"}", "UTF-8")).status);
    }

    @Test
    public void elementCasesAreFirstComputedWithTheEditorsOwnValues() throws Exception {
        Form form = new Form();
        TextEditor p = new TextEditor();
        p.setWidgetName("p");
        p.setWidgetValue(new WidgetValue("5"));
        form.addWidget(p);
        ElementCaseEditor editor = new ElementCaseEditor();
        editor.setWidgetName("report0");
        ((FormElementCase) editor.getElementCase()).addCellElement(new DefaultTemplateCellElement(0, 0, new Formula("=$p*2")));
        form.addWidget(editor);
        save(form, new File(new File(WebTestSupport.start(), LocalEnv.REPORTLETS), "own.frm"));
        // No value comes with the request, so the element case is computed from the editor's own
        // value 5, giving 10.
        String page = new WebTestSupport.Browser().get("formlet=own.frm").text();
        assertTrue(page, page.contains("\"value\":\"5\"") && page.contains(">10<\\/td>"));
    }

    @Test
    public void widgetBoundToDataSetShowsItsFirstValue() throws Exception {
        // With no request value, the widget bound to ds.name shows the first row, alpha.
        String page = new WebTestSupport.Browser().get("formlet=a.frm").text();
        assertTrue(page, page.contains("\"widgetName\":\"FIRST\"") && page.contains("\"value\":\"alpha\""));
    }

    @Test
    public void formToolBarExportsAndPrintsTheComputedElementCases() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("formlet=a.frm&p=5").text());
        // Export and print run after this change, so they must show the session's recomputed 42
        // and both expanded rows rather than the template.
        browser.get("op=fr_form&cmd=form_change&sessionID=" + sessionID + "&__parameters__=" + URLEncoder.encode("{\"P\":\"21\"}", "UTF-8"));
        WebTestSupport.Answer pdf = browser.get("op=export&format=pdf&extype=ori&sessionID=" + sessionID);
        String text = new PdfTextExtractor(new PdfReader(pdf.bytes.toByteArray())).getTextFromPage(1);
        assertTrue(text, text.contains("42") && text.contains("alpha") && text.contains("beta"));
        WebTestSupport.Answer print = browser.get("op=fr_pdfprint&cmd=print&sessionID=" + sessionID);
        assertTrue(new PdfTextExtractor(new PdfReader(print.bytes.toByteArray())).getTextFromPage(1).contains("42"));
        assertEquals("application/x-shockwave-flash", browser.get("op=fr_flashprint&cmd=print&sessionID=" + sessionID).contentType);
    }

    @Test
    public void formHyperlinkShowsItsElementCaseAgainWithTheCellsParameter() throws Exception {
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("formlet=link.frm").text();
        // The hyperlink call is HTML-escaped inside the page and carries the target element case
        // DETAIL, the row's parameter, the target frame and the form file.
        assertTrue(page, page.contains("FR.doHyperlinkByForm(&quot;DETAIL&quot;, {&quot;name&quot;:&quot;alpha&quot;}, &quot;_self&quot;")
                && page.contains("{&quot;name&quot;:&quot;beta&quot;}") && page.contains(", \"link.frm\")"));
        // widgetname=DETAIL with name=beta recomputes the detail element case, whose formula joins
        // "chosen " with the parameter.
        JSONObject shown = new JSONObject(browser.get("op=fr_form&cmd=form_change&widgetname=DETAIL&sessionID=" + WebTestSupport.sessionOf(page)
                + "&__parameters__=" + URLEncoder.encode("{\"name\":\"beta\"}", "UTF-8")).text());
        assertTrue(shown.toString(), shown.getString("DETAIL").contains(">chosen beta</td>"));
    }

    @Test
    public void unknownFormGetsErrorPage() throws Exception {
        WebTestSupport.Answer answer = new WebTestSupport.Browser().get("formlet=nosuch.frm");
        assertEquals(400, answer.status);
        // The error page repeats the requested file name.
        assertTrue(answer.text().contains("nosuch.frm"));
    }

    @Test
    public void oldSubmitButtonIsReadAsFormSubmitButtonWithTodaysScript() throws Exception {
        // Reads a.frm written by forms(), so this test depends on the class setup having run.
        File reportlets = new File(WebTestSupport.start(), LocalEnv.REPORTLETS);
        // Rewrites the saved XML to the older submit button class and the older script call, then
        // expects the reader to map both to the current class and submitForm.
        String xml = new String(Files.readAllBytes(new File(reportlets, "a.frm").toPath()), StandardCharsets.UTF_8)
                .replace("com.fr.form.parameter.FormSubmitButton", "com.fr.report.web.button.form.FormSubmitButton")
                .replace("_g().submitForm();", "_g().parameterCommit();");
        Files.write(new File(reportlets, "old.frm").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        String page = new WebTestSupport.Browser().get("formlet=old.frm").text();
        assertTrue(page, page.contains("\"widgetName\":\"SUBMIT\"") && page.contains("_g().submitForm()") && !page.contains("parameterCommit"));
    }

    @Test
    public void reportSheetIsWrittenAsHTMLFormByTheRegisteredContentWriter() throws Exception {
        WorkBook book = new WorkBook();
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultTemplateCellElement(0, 0, "hello"));
        book.addReport("sheet1", sheet);
        WebTestSupport.saveTemplate("hello.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        // op=form on a plain report template starts a form session, and form_content then writes
        // sheet 0 as an HTML form with a form-submit element.
        String sessionID = WebTestSupport.sessionOf(browser.get("reportlet=hello.cpt&op=form").text());
        String content = browser.get("op=fr_form&cmd=form_content&reportIndex=0&sessionID=" + sessionID).text();
        assertTrue(content, content.contains("form-submit") && content.contains(">hello</td>"));
    }
}
