/*
 * Builds an HTML element in memory and writes it out as text. The setters record the id, classes,
 * attributes, styles and children. writeHtml emits them in a fixed order: id, class, the other
 * attributes in the order they were set, then style, with every attribute value escaped. Children
 * are written recursively through the Html interface, so Tag and TextHtml objects nest freely. A
 * void element such as br with no children gets no closing tag, and toString renders through the
 * same writeHtml.
 */
package com.fr.stable.html;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * html标签: 标签名, 属性, class, 样式与子内容, 设置方法都返回自身以便连写。
 * 例如 new Tag("div").cls("a").css("width", "10px").sub(new Tag("span"))
 * 输出 &lt;div class="a" style="width:10px;"&gt;&lt;span&gt;&lt;/span&gt;&lt;/div&gt;
 */
public class Tag implements Html {

    /**
     * 没有结束标签的元素
     */
    private static final List VOID_ELEMENTS = Arrays.asList(new String[]{
            "area", "base", "br", "col", "embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"});

    private String tagName;
    private String id;
    /**
     * Class names in the order added, without duplicates, because cls filters them.
     */
    private List classes = new ArrayList();
    /**
     * The LinkedHashMap keeps attributes and styles in the order they were first set, so the
     * output is repeatable; setting an existing key again keeps its original position.
     */
    private Map attributes = new LinkedHashMap();
    private Map styles = new LinkedHashMap();
    private List children = new ArrayList();

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    /**
     * 设置id
     */
    public Tag ids(String id) {
        this.id = id;
        return this;
    }

    /**
     * 增加一个class, 重复的忽略
     */
    public Tag cls(String cls) {
        // Null and empty names are dropped, so the class attribute never gets stray spaces.
        if (cls != null && cls.length() > 0 && !classes.contains(cls)) {
            classes.add(cls);
        }
        return this;
    }

    /**
     * 设置属性, 值为null时去掉该属性
     */
    public Tag attr(String name, String value) {
        if (value == null) {
            attributes.remove(name);
        } else {
            attributes.put(name, value);
        }
        return this;
    }

    /**
     * 设置样式, 值为null时去掉该样式
     */
    public Tag css(String name, String value) {
        if (value == null) {
            styles.remove(name);
        } else {
            styles.put(name, value);
        }
        return this;
    }

    /**
     * 追加子内容
     */
    public Tag sub(Html html) {
        if (html != null) {
            children.add(html);
        }
        return this;
    }

    public void writeHtml(PrintWriter writer) {
        writer.print('<');
        writer.print(tagName);
        if (id != null) {
            writeAttr(writer, "id", id);
        }
        if (!classes.isEmpty()) {
            // Classes are joined with single spaces; for example, cls("a").cls("b") gives class="a
            // b".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < classes.size(); i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(classes.get(i));
            }
            writeAttr(writer, "class", sb.toString());
        }
        for (java.util.Iterator it = attributes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            writeAttr(writer, (String) entry.getKey(), (String) entry.getValue());
        }
        if (!styles.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            for (java.util.Iterator it = styles.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry) it.next();
                // Each style becomes name:value followed by a semicolon, so
                // css("width","10px").css("color","red") yields style="width:10px;color:red;".
                sb.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
            }
            writeAttr(writer, "style", sb.toString());
        }
        writer.print('>');
        // The tag name is compared in lower case, so "BR" and "br" both count as void; a void
        // element that has children is still written with them and a closing tag.
        if (children.isEmpty() && VOID_ELEMENTS.contains(tagName.toLowerCase())) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            ((Html) children.get(i)).writeHtml(writer);
        }
        // A non-void element always gets a closing tag, even when it is empty, for example
        // <div></div>.
        writer.print("</");
        writer.print(tagName);
        writer.print('>');
    }

    private static void writeAttr(PrintWriter writer, String name, String value) {
        writer.print(' ');
        writer.print(name);
        writer.print("=\"");
        // The value is escaped so that a double quote inside it cannot end the attribute early.
        writer.print(escape(value));
        writer.print('"');
    }

    /**
     * Replaces &, ", < and > with entities; for example, a"b<c becomes a&quot;b&lt;c. Because & is
     * escaped too, text that already reads &lt; is written as &amp;lt; and shows up as typed.
     */
    private static String escape(String value) {
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * @return 标签的html文本
     */
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        writeHtml(pw);
        // The flush is needed before the StringWriter is read, so that nothing still buffered in
        // the PrintWriter is lost.
        pw.flush();
        return sw.toString();
    }
}
