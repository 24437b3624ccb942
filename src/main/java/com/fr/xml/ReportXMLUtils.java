/*
 * Static helpers for reading and writing report objects in template XML; the class cannot be
 * instantiated. The read helpers for class-named nodes all use GeneralXMLTools.readXMLable and
 * return null when the object is not of the expected type. writeCellElement numbers styles through
 * the thread's SynchronizedStyleList. The StyleList written after the cells must come from the
 * same list on the same thread, or the "s" indices point at the wrong styles.
 */
package com.fr.xml;

import com.fr.base.BaseObjectTokenizer;
import com.fr.base.parameter.ParameterUI;
import com.fr.base.present.Present;
import com.fr.general.BaseObjectXMLWriterFinder;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.general.xml.GeneralXMLTools;
import com.fr.report.cell.CellElement;
import com.fr.report.cell.cellattr.highlight.Highlight;
import com.fr.report.cell.cellattr.highlight.HighlightAction;
import com.fr.report.stable.PolyBlockAttr;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

/**
 * XML reading and writing of the report-side objects of a template: cell values, presents,
 * highlights, the parameter interface and the poly block attributes.
 */
public class ReportXMLUtils {

    public static final String CELL_TAG = "C";

    private ReportXMLUtils() {
    }

    /**
     * Reads the cell values of a template. The base types are read as before; any other type
     * written with a "class" attribute is created by that class and read in place.
     */
    public static class ReportObjectTokenizer extends BaseObjectTokenizer {
        public Object tokenizerObject(XMLableReader reader, boolean isTrasferEqualStringToFormula, String otype, ThreadLocal threadLocal) {
            // The base tokenizer is tried first; the "class" attribute is consulted only when it
            // returns null.
            Object obj = super.tokenizerObject(reader, isTrasferEqualStringToFormula, otype, threadLocal);
            if (obj != null) {
                return obj;
            }
            String className = reader.getAttrAsString("class", null);
            if (className == null) {
                return null;
            }
            try {
                Class clazz = GeneralUtils.classForName(className);
                // Classes that are not XMLable are never instantiated; the node then reads as
                // null.
                if (clazz == null || !XMLable.class.isAssignableFrom(clazz)) {
                    return null;
                }
                // Needs a public no-argument constructor; any failure to load, create or read is
                // logged, and null is returned so the rest of the template keeps reading.
                XMLable created = (XMLable) clazz.newInstance();
                reader.readXMLObject(created);
                return created;
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            return null;
        }
    }

    /**
     * Writes the cell values of a template: report objects go out as XMLable with their class.
     */
    public static class ReportObjectXMLWriterFinder extends BaseObjectXMLWriterFinder {
    }

    /**
     * Reads a &lt;Present class="..."&gt; node.
     */
    public static Present readPresent(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        // A node naming some other XMLable class gives null rather than a ClassCastException.
        return xmlable instanceof Present ? (Present) xmlable : null;
    }

    /**
     * Reads a &lt;Highlight class="..."&gt; node.
     */
    public static Highlight readHighlight(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        // Same rule: a non-Highlight object yields null.
        return xmlable instanceof Highlight ? (Highlight) xmlable : null;
    }

    /**
     * Reads a &lt;HighlightAction class="..."&gt; node.
     */
    public static HighlightAction readHighlightAction(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        // Same rule: a non-HighlightAction object yields null.
        return xmlable instanceof HighlightAction ? (HighlightAction) xmlable : null;
    }

    /**
     * Reads a &lt;ParameterUI class="..."&gt; node.
     */
    public static ParameterUI readParameterUI(XMLableReader reader) {
        XMLable xmlable = GeneralXMLTools.readXMLable(reader);
        // Same rule: a non-ParameterUI object yields null.
        return xmlable instanceof ParameterUI ? (ParameterUI) xmlable : null;
    }

    /**
     * Writes &lt;ParameterUI class="..."&gt;; nothing for null.
     */
    public static void writeParameterUI(XMLPrintWriter writer, ParameterUI parameterUI) {
        GeneralXMLTools.writeXMLable(writer, parameterUI, "ParameterUI");
    }

    /**
     * Reads the &lt;PolyBlockAttr&gt; node the reader is on.
     */
    public static PolyBlockAttr readXMLPolyBlockAttr(XMLableReader reader) {
        // Always returns a new attribute object, even when the node has no content.
        PolyBlockAttr blockAttr = new PolyBlockAttr();
        reader.readXMLObject(blockAttr);
        return blockAttr;
    }

    /**
     * Writes &lt;PolyBlockAttr&gt;; nothing for null.
     */
    public static void writeXMLPloyBlockAttr(XMLPrintWriter writer, PolyBlockAttr blockAttr) {
        // Writing nothing for null means a reader sees no PolyBlockAttr tag at all and must treat
        // that as null.
        if (blockAttr == null) {
            return;
        }
        writer.startTAG("PolyBlockAttr");
        blockAttr.writeXML(writer);
        writer.end();
    }

    /**
     * Writes a cell as &lt;C c r cs rs s&gt;; "s" is the index of its style in the
     * SynchronizedStyleList of this thread.
     */
    public static void writeCellElement(XMLPrintWriter writer, CellElement cell) {
        if (cell == null) {
            return;
        }
        // Column and row are always written, while cs and rs appear only for spans other than 1,
        // so a reader must take a missing span as 1.
        writer.startTAG(CELL_TAG).attr("c", cell.getColumn()).attr("r", cell.getRow());
        if (cell.getColumnSpan() != 1) {
            writer.attr("cs", cell.getColumnSpan());
        }
        if (cell.getRowSpan() != 1) {
            writer.attr("rs", cell.getRowSpan());
        }
        if (cell.getStyle() != null) {
            // Example: the first styled cell gets s=0, a later cell with an equal style also gets
            // 0, and a cell with a new style gets 1.
            writer.attr("s", SynchronizedStyleList.getSynchronizedStyleList().indexOfStyle(cell.getStyle()));
        }
        // The cell writes its own content inside the C tag before it is closed.
        cell.writeXML(writer);
        writer.end();
    }
}
