/*
 * Checks the widget_data command that feeds a combo box's choices to the client, for a widget in a
 * report cell and for one in a form. Each view creates a session. Data requests name the widget
 * and the session. They may add a filter, a start index and limit, or a value or text to look up.
 */
package com.fr.web.core.service;

import com.fr.base.LocalEnv;
import com.fr.data.impl.CustomDictionary;
import com.fr.form.main.Form;
import com.fr.general.ManagerFactory;
import com.fr.form.ui.ComboCheckBox;
import com.fr.main.impl.WorkBook;
import com.fr.report.cell.DefaultTemplateCellElement;
import com.fr.report.worksheet.WorkSheet;
import com.fr.web.WebTestSupport;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WidgetDataActionTest {

    @Test
    public void comboBoxOfAPageGetsItsChoicesFilteredAndLimited() throws Exception {
        ComboCheckBox city = new ComboCheckBox();
        city.setWidgetName("city");
        // Value "2" appears twice with the same text. The list answer drops the repeat, so four
        // entries become three.
        city.setDictionary(new CustomDictionary(new Object[]{"1", "2", "3", "2"}, new Object[]{"北京", "上海", "南京", "上海"}));
        DefaultTemplateCellElement a1 = new DefaultTemplateCellElement(0, 0, "pick");
        a1.setWidget(city);
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(a1);
        WorkBook book = new WorkBook();
        book.addReport("combo", sheet);
        WebTestSupport.saveTemplate("combo.cpt", book);
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String page = browser.get("reportlet=combo.cpt").text();
        // The viewed page must load widgetdata.js.
        assertTrue(page, page.contains("widgetdata.js"));
        String data = "op=fr_page&cmd=widget_data&widgetname=city&sessionID=" + WebTestSupport.sessionOf(page);

        assertEquals("[{\"text\":\"北京\",\"value\":\"1\"},{\"text\":\"上海\",\"value\":\"2\"},{\"text\":\"南京\",\"value\":\"3\"}]",
                text(browser.get(data)));
        // pinyin initials: "nj" is 南京
        assertEquals("[{\"text\":\"南京\",\"value\":\"3\"}]", text(browser.get(data + "&filter=nj")));
        // Worked: startIndex=0 with limitIndex=1 gives only the first choice, and startIndex=1
        // gives only the second, so the limit acts as a count from the start.
        assertEquals("[{\"text\":\"北京\",\"value\":\"1\"}]", text(browser.get(data + "&startIndex=0&limitIndex=1")));
        assertEquals("[{\"text\":\"上海\",\"value\":\"2\"}]", text(browser.get(data + "&startIndex=1&limitIndex=1")));
        // __value__ answers the text for a value. __text__ answers the value for a text, sent here
        // URL-encoded as UTF-8.
        assertEquals("{\"value\":\"上海\"}", text(browser.get(data + "&__value__=2")));
        assertEquals("{\"value\":\"3\"}", text(browser.get(data + "&__text__=" + URLEncoder.encode("南京", "UTF-8"))));
        // A widget name that the page lacks gets status 400.
        assertEquals(400, browser.get("op=fr_page&cmd=widget_data&widgetname=town&sessionID=" + WebTestSupport.sessionOf(page)).status);
    }

    @Test
    public void comboBoxOfAFormGetsItsChoicesFiltered() throws Exception {
        ComboCheckBox region = new ComboCheckBox();
        region.setWidgetName("region");
        region.setDictionary(new CustomDictionary(new Object[]{"North", "South", "East", "West"}, new Object[]{"North", "South", "East", "West"}));
        Form form = new Form();
        form.addWidget(region);
        // The form is written into the reportlets folder under the directory that
        // WebTestSupport.start returns, where the formlet request then finds it.
        OutputStream out = new FileOutputStream(new File(new File(WebTestSupport.start(), LocalEnv.REPORTLETS), "combo.frm"));
        form.export(out);
        out.close();
        WebTestSupport.Browser browser = new WebTestSupport.Browser();
        String sessionID = WebTestSupport.sessionOf(browser.get("formlet=combo.frm").text());
        assertEquals("[{\"text\":\"North\",\"value\":\"North\"},{\"text\":\"South\",\"value\":\"South\"}]",
                text(browser.get("op=fr_page&cmd=widget_data&widgetname=REGION&filter=th&sessionID=" + sessionID)));
    }

    /** The answer in the server's charset, which the data is written in. */
    private static String text(WebTestSupport.Answer answer) throws Exception {
        answer.text();
        return new String(answer.bytes.toByteArray(), ManagerFactory.getConfigProvider().getServerCharset());
    }
}
