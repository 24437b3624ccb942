/*
 * Checks TemplateUtils. render replaces ${name} marks by name, using either parallel name and
 * value arrays or a single pair, and leaves marks with unknown names or no closing brace as they
 * are. expressionEnd finds the brace that closes a mark, ignoring braces inside quotes.
 * renderParameter4Tpl fills marks from a map, using each value's string form.
 */
package com.fr.base;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateUtilsTest {

    @Test
    public void rendersByName() {
        // ${where} is replaced by an empty value, which leaves the trailing space in the result.
        assertEquals("DELETE FROM T ",
                TemplateUtils.render("DELETE FROM ${table} ${where}", new String[]{"table", "where"}, new String[]{"T", ""}));
        assertEquals("this.setValue((_g().currentPageIndex))",
                TemplateUtils.render("this.setValue((${CP}.currentPageIndex))", "CP", "_g()"));
    }

    @Test
    public void unknownNamesAndUnclosedMarksStay() {
        assertEquals("a ${b} c", TemplateUtils.render("a ${b} c", "x", "1"));
        // A mark with no closing brace is left as written rather than being replaced up to the end
        // of the text.
        assertEquals("a ${x", TemplateUtils.render("a ${x", "x", "1"));
    }

    @Test
    public void expressionEndSkipsQuotesAndBraces() {
        String tpl = "${if(a = \"}\", '{', b)} rest";
        // The search starts at index 2, just after "${". The "}" inside double quotes and the "{"
        // inside single quotes are skipped, so the result is the index of the brace just before "
        // rest". Without a closing brace the result is -1.
        assertEquals(tpl.indexOf(" rest") - 1, TemplateUtils.expressionEnd(tpl, 2));
        assertEquals(-1, TemplateUtils.expressionEnd("${a", 2));
    }

    @Test
    public void rendersMapValues() throws Exception {
        Map context = new HashMap();
        context.put("url", "http://h/ReportServer");
        context.put("n", new Integer(3));
        // The Integer 3 is written as "3", and the quotes around the URL come from the template.
        assertEquals("go(\"http://h/ReportServer\", 3)",
                TemplateUtils.renderParameter4Tpl("go(\"${url}\", ${n})", context));
    }
}
