/*
 * Holds the per-thread style table that ReportXMLUtils.writeCellElement fills through indexOfStyle
 * and the cell readers fill through put. The two sides of a template are tied only by list
 * position, so the order in which styles are first met fixes their numbers. startBook and endBook
 * work as a stack: an inner book saves the outer list, uses a fresh one and then restores the
 * saved list. Both xmlizeStyleList and deXmlizeStyleList clear the list at the end, so each
 * template on a thread starts again from index 0.
 */
package com.fr.xml;

import com.fr.base.BaseXMLUtils;
import com.fr.base.Style;
import com.fr.report.cell.AbstractCellElement;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLReadable;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The styles of the cells of one template, shared by index while it is read or written (one list
 * per thread, a new one for each book so that a sub report's book keeps its own). Writing: each
 * cell asks indexOfStyle for the "s" index, then xmlizeStyleList writes &lt;StyleList&gt; once,
 * after the cells. Reading: each cell registers itself under its "s" index with put, and
 * deXmlizeStyleList gives every registered cell the style read at its index.
 */
public class SynchronizedStyleList {

    /**
     * One instance per thread, created the first time that thread asks.
     */
    private static ThreadLocal threadStyleList = new ThreadLocal() {
        protected Object initialValue() {
            return new SynchronizedStyleList();
        }
    };

    /**
     * The position of a style in this list is its "s" value; styles that are equal by equals share
     * one position.
     */
    private List styleList = new ArrayList();
    // index -> cells waiting for the style of that index
    private Map cellMap = new HashMap();

    public static SynchronizedStyleList getSynchronizedStyleList() {
        return (SynchronizedStyleList) threadStyleList.get();
    }

    /**
     * Starts a new list for a book.
     *
     * @return the list used until now, to be given back to endBook when the book is done
     */
    public static SynchronizedStyleList startBook() {
        // Example: with list L1 in use, startBook installs a new L2 and returns L1, and
        // endBook(L1) puts L1 back with the styles it had collected.
        SynchronizedStyleList previous = getSynchronizedStyleList();
        threadStyleList.set(new SynchronizedStyleList());
        return previous;
    }

    /**
     * Goes back to the list of the enclosing book (a new one for null).
     */
    public static void endBook(SynchronizedStyleList previous) {
        // A null saved list gives a fresh empty one, so the thread is never left without a list.
        threadStyleList.set(previous == null ? new SynchronizedStyleList() : previous);
    }

    /**
     * Index of the style in the list; an unknown style is appended.
     */
    public int indexOfStyle(Style style) {
        // A null style is indexed as DEFAULT_STYLE, so a cell without a style and one with the
        // default style share an index.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        // Example: styles A, B, A met in that order get 0, 1, 0.
        int index = styleList.indexOf(style);
        if (index < 0) {
            styleList.add(style);
            index = styleList.size() - 1;
        }
        return index;
    }

    /**
     * Registers a cell read with style index "s"; it gets its style when the style list is read
     * (the list is written after the cells).
     */
    public void put(int index, AbstractCellElement cell) {
        if (cell == null) {
            return;
        }
        Integer key = new Integer(index);
        // Several cells can wait on one index; the same cell put twice is simply set twice.
        List cells = (List) cellMap.get(key);
        if (cells == null) {
            cells = new ArrayList();
            cellMap.put(key, cells);
        }
        cells.add(cell);
    }

    /**
     * Writes the collected styles as &lt;StyleList&gt; and empties the list.
     */
    public void xmlizeStyleList(XMLPrintWriter writer) {
        writer.startTAG("StyleList");
        for (int i = 0; i < styleList.size(); i++) {
            BaseXMLUtils.writeStyle(writer, (Style) styleList.get(i));
        }
        writer.end();
        // Clearing after writing keeps styles from this template out of the numbering of the next
        // one written on this thread.
        clear();
    }

    /**
     * Reads &lt;StyleList&gt; (the reader is on that tag) and sets the styles of the cells
     * registered so far; then forgets both, so that nothing is carried over to the next read.
     */
    public void deXmlizeStyleList(XMLableReader reader) {
        final List readList = new ArrayList();
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                // Only Style child nodes are counted, so the i-th Style element read is index i.
                if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                    readList.add(BaseXMLUtils.readFullStyle(reader));
                }
            }
        });
        Iterator it = cellMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            int index = ((Integer) entry.getKey()).intValue();
            // A cell whose index is outside the styles read is skipped and keeps its current
            // style: for example s=5 when only 3 styles were read.
            if (index < 0 || index >= readList.size()) {
                continue;
            }
            // All cells of one index get the same Style object read for it.
            Style style = (Style) readList.get(index);
            List cells = (List) entry.getValue();
            for (int i = 0; i < cells.size(); i++) {
                ((AbstractCellElement) cells.get(i)).setStyle(style);
            }
        }
        // Cleared even when no StyleList cells were waiting, so no waiting cells survive into the
        // next read.
        clear();
    }

    /**
     * Forgets the styles and the waiting cells of this thread.
     */
    public void clear() {
        // New collections are installed rather than emptied, so a list or map taken earlier is not
        // changed.
        styleList = new ArrayList();
        cellMap = new HashMap();
    }
}
