/*
 * Checks that Tag builds HTML from chained calls and writes it either as a string or to a
 * PrintWriter.
 */
package com.fr.stable.html;

import org.junit.Assert;
import org.junit.Test;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TagTest {

    @Test
    public void attributesClassesStylesAndChildren() {
        Tag tag = new Tag("div").cls("a").ids("w1").attr("name", "x\"y").css("width", "10px")
                .cls("b").css("height", "5px")
                .sub(new Tag("span").sub(new TextHtml("hi")));
        // The output order is fixed as id, class, other attributes, then style, whatever order
        // they were set in. Repeated cls and css calls add to what is there, and quotes in values
        // become &quot;.
        Assert.assertEquals("<div id=\"w1\" class=\"a b\" name=\"x&quot;y\" style=\"width:10px;height:5px;\">"
                + "<span>hi</span></div>", tag.toString());
    }

    @Test
    public void writesToPrintWriter() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Text content is written unescaped, and a tag with no children gets no closing tag.
        new Tag("script").sub(new TextHtml("var a = 1 < 2;")).writeHtml(pw);
        new Tag("br").writeHtml(pw);
        pw.flush();
        Assert.assertEquals("<script>var a = 1 < 2;</script><br>", sw.toString());
    }
}
