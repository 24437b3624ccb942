/*
 * Writes xml through a small state machine over three parallel lists, one entry per open element:
 * its name, whether it holds text, and whether it holds child elements. startTAG leaves the start
 * tag open so that attr calls can append to it. The next textNode or startTAG closes it with ">",
 * and end either turns it into "/>" or writes the closing tag. A line break plus two spaces per
 * depth comes before each start tag unless the parent has text, and before a closing tag only for
 * elements with children and no text.
 */
package com.fr.stable.xml;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes well-formed, indented xml:
 * writer.startTAG("A").attr("x", 1).textNode("text").end();
 *
 * Attributes go right after startTAG. A text node is written as it is (escaped), so an element
 * with text keeps its text exactly; child elements of an element without text are put on their
 * own indented lines. A null attribute value or text writes nothing. Characters that xml 1.0
 * cannot hold (control characters other than tab, newline and carriage return) are dropped.
 */
public class XMLPrintWriter {

    /**
     * Written once per open element by newLine.
     */
    private static final String INDENT = "  ";

    private PrintWriter out;
    /**
     * Cleared by the first startTAG once the declaration is out, so the declaration is written at
     * most once and only ahead of the first element.
     */
    private boolean headerPending;

    // names of the open elements
    private final List tagStack = new ArrayList();
    // whether each open element has text (then nothing more is indented inside it)
    private final List textStack = new ArrayList();
    // whether each open element has child elements
    private final List childStack = new ArrayList();
    // whether the last start tag still waits for its ">"
    private boolean startTagOpen = false;
    /**
     * Suppresses the line break before the very first output, so a writer without a declaration
     * does not start with an empty line. The declaration counts as output, which puts the root
     * element on the second line.
     */
    private boolean anyWritten = false;

    private XMLPrintWriter(Writer writer, boolean writeHeader) {
        // An existing PrintWriter is used as it is, so its buffering and encoding stay the
        // caller's; any other writer is wrapped.
        this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
        this.headerPending = writeHeader;
    }

    /**
     * A writer that writes UTF-8 bytes, beginning with the xml declaration.
     * @param out the output stream
     * @return the writer
     */
    public static XMLPrintWriter create(OutputStream out) {
        // The output is buffered, so flush or close is needed before the bytes reach the stream.
        return new XMLPrintWriter(new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8)), true);
    }

    /**
     * A writer beginning with the xml declaration.
     * @param writer the output
     * @return the writer
     */
    public static XMLPrintWriter create(Writer writer) {
        return create(writer, true);
    }

    /**
     * @param writer the output
     * @param writeHeader whether to begin with the xml declaration
     * @return the writer
     */
    public static XMLPrintWriter create(Writer writer, boolean writeHeader) {
        return new XMLPrintWriter(writer, writeHeader);
    }

    /**
     * Opens an element.
     * @param tagName the element name
     * @return this writer
     */
    public XMLPrintWriter startTAG(String tagName) {
        writeHeaderIfNeeded();
        closeStartTag();
        int depth = tagStack.size();
        if (depth > 0) {
            // Marks the parent as having children, so end() puts its closing tag on its own line.
            childStack.set(depth - 1, Boolean.TRUE);
        }
        // Trace of startTAG("A").startTAG("B").end().end() after the declaration: "\n<A", then
        // ">", then "\n  <B", then "/>", then "\n</A>". Inside an element that already has text,
        // no line break is added, so the text and its sibling elements stay exactly as written.
        if (depth == 0 || !((Boolean) textStack.get(depth - 1)).booleanValue()) {
            newLine(depth);
        }
        out.write('<');
        out.write(tagName);
        tagStack.add(tagName);
        textStack.add(Boolean.FALSE);
        childStack.add(Boolean.FALSE);
        // Stays true until the next textNode, startTAG or end, which is the only window in which
        // attr accepts attributes.
        startTagOpen = true;
        anyWritten = true;
        return this;
    }

    /**
     * Adds an attribute to the element just opened. A null value writes nothing.
     * @param name the attribute name
     * @param value the value
     * @return this writer
     */
    public XMLPrintWriter attr(String name, String value) {
        // A null value returns before the state check, so attr(name, null) never throws, even
        // where a real value would.
        if (value == null) {
            return this;
        }
        // After a textNode, a child element or end(), the start tag has already been closed by
        // ">", so an attribute written now would land in content; it is refused instead.
        if (!startTagOpen) {
            throw new IllegalStateException("Attribute \"" + name + "\" must follow startTAG directly.");
        }
        out.write(' ');
        out.write(name);
        out.write("=\"");
        out.write(escape(value, true));
        out.write('"');
        return this;
    }

    /**
     * The number overloads go through String.valueOf, so a double 1.0 is written as "1.0" and a
     * NaN as "NaN".
     */
    public XMLPrintWriter attr(String name, int value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, long value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, float value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, double value) {
        return attr(name, String.valueOf(value));
    }

    public XMLPrintWriter attr(String name, boolean value) {
        return attr(name, String.valueOf(value));
    }

    /**
     * Writes text into the open element. Null writes nothing.
     * @param text the text
     * @return this writer
     */
    public XMLPrintWriter textNode(String text) {
        if (text == null) {
            return this;
        }
        if (tagStack.isEmpty()) {
            throw new IllegalStateException("Text must be inside an element.");
        }
        // Text may come after child elements. The element is then marked as having text, so its
        // closing tag follows the last character directly, with no line break.
        closeStartTag();
        textStack.set(textStack.size() - 1, Boolean.TRUE);
        // Unlike attribute values, text keeps quotes, tabs and newlines as they are. Only carriage
        // returns become &#13;, so a parser does not turn them into newlines.
        out.write(escape(text, false));
        return this;
    }

    /**
     * Closes the innermost open element.
     * @return this writer
     */
    public XMLPrintWriter end() {
        int depth = tagStack.size();
        if (depth == 0) {
            throw new IllegalStateException("No element to end.");
        }
        String tagName = (String) tagStack.remove(depth - 1);
        boolean hasText = ((Boolean) textStack.remove(depth - 1)).booleanValue();
        boolean hasChild = ((Boolean) childStack.remove(depth - 1)).booleanValue();
        // Nothing came after startTAG, so the element is closed as empty: <A/> rather than
        // <A></A>.
        if (startTagOpen) {
            out.write("/>");
            startTagOpen = false;
        } else {
            // For example, <A> with a child <B/> gets "\n</A>" on its own line, while
            // <A>text<B/></A> stays on one line, because indenting there would change the text.
            if (hasChild && !hasText) {
                newLine(depth - 1);
            }
            out.write("</");
            out.write(tagName);
            out.write('>');
        }
        return this;
    }

    public void flush() {
        out.flush();
    }

    /**
     * Closes the underlying output. Elements still open are not closed.
     */
    public void close() {
        out.close();
    }

    private void writeHeaderIfNeeded() {
        if (headerPending) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            headerPending = false;
            anyWritten = true;
        }
    }

    private void closeStartTag() {
        if (startTagOpen) {
            out.write('>');
            startTagOpen = false;
        }
    }

    private void newLine(int depth) {
        // Skipped only while nothing has been written, so the output never starts with a line
        // break.
        if (anyWritten) {
            out.write('\n');
        }
        for (int i = 0; i < depth; i++) {
            out.write(INDENT);
        }
    }

    /**
     * Escapes text for xml. In attributes, quotes and the white space characters that a parser
     * would normalise (tab, newline, carriage return) are written as references too.
     * @param text the text
     * @param inAttr whether the text is an attribute value
     * @return the escaped text
     */
    static String escape(String text, boolean inAttr) {
        // Stays null while no character needs a change, so text with nothing to escape is returned
        // as the same String, without copying.
        StringBuffer sb = null;
        int len = text.length();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            String rep = null;
            boolean drop = false;
            switch (c) {
                case '&':
                    rep = "&amp;";
                    break;
                case '<':
                    rep = "&lt;";
                    break;
                case '>':
                    rep = "&gt;";
                    break;
                case '"':
                    rep = inAttr ? "&quot;" : null;
                    break;
                // Carriage returns are always escaped; newlines, tabs and quotes only in
                // attributes.
                case '\r':
                    rep = "&#13;";
                    break;
                case '\n':
                    rep = inAttr ? "&#10;" : null;
                    break;
                case '\t':
                    rep = inAttr ? "&#9;" : null;
                    break;
                default:
                    drop = c < 0x20 || c == 0xFFFE || c == 0xFFFF;
                    break;
            }
            if (rep == null && !drop) {
                if (sb != null) {
                    sb.append(c);
                }
                continue;
            }
            if (sb == null) {
                sb = new StringBuffer(len + 16);
                // On the first change, the unchanged prefix up to i is copied once, and every
                // later character is appended as it is reached. For "a<b": 'a' is passed over, at
                // '<' the buffer receives "a" and then "&lt;", and then 'b' is appended, giving
                // "a&lt;b".
                sb.append(text, 0, i);
            }
            // A dropped character leaves rep null, so nothing is appended for it.
            if (rep != null) {
                sb.append(rep);
            }
        }
        return sb == null ? text : sb.toString();
    }
}
