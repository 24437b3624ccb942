/*
 * Keeps two per-thread lists filled while a result is read. One holds links from box elements to
 * positions, and the other holds cells that belong to box elements. The put methods only append,
 * each tagged with its kind, and nothing is resolved here. getRelations and getBEPars return the
 * live lists, and clear gives the thread fresh empty ones. Values of a ThreadLocal persist on the
 * thread, so clear must run before a new read on a reused thread, or the links of an earlier read
 * are still there.
 */
package com.fr.xml;

import com.fr.report.cell.DefaultViewCellElement;
import com.fr.report.core.cal.CommonBE;
import com.fr.report.core.cal.CommonBEB;
import com.fr.stable.ColumnRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Links between box elements and cells that are named by position in the XML, collected while a
 * result is read (one set per thread) and resolved once all cells are known.
 */
public class SynchronizedBoxRelation {

    /**
     * Kind codes stored in Relation; each put method records exactly one of them.
     */
    public static final int LEFT_PAR = 0;
    public static final int UP_PAR = 1;
    public static final int LSB = 2;
    public static final int USB = 3;
    public static final int LPB = 4;
    public static final int UPB = 5;

    /**
     * Each thread gets its own empty list the first time it asks.
     */
    private static ThreadLocal threadRelations = new ThreadLocal() {
        protected Object initialValue() {
            return new ArrayList();
        }
    };

    private static ThreadLocal threadBEPars = new ThreadLocal() {
        protected Object initialValue() {
            return new ArrayList();
        }
    };

    /**
     * One link: kind, the position named in the XML and the element that named it.
     */
    public static class Relation {
        /**
         * element is a CommonBE for LEFT_PAR and UP_PAR and a CommonBEB for the other four kinds,
         * so a reader must cast it according to kind.
         */
        private int kind;
        private ColumnRow columnRow;
        private Object element;

        Relation(int kind, ColumnRow columnRow, Object element) {
            this.kind = kind;
            this.columnRow = columnRow;
            this.element = element;
        }

        public int getKind() {
            return kind;
        }

        public ColumnRow getColumnRow() {
            return columnRow;
        }

        public Object getElement() {
            return element;
        }
    }

    /**
     * A cell that belongs to the box element at (row, col), position idx among its cells.
     */
    public static class BEPar {
        private int row;
        private int col;
        private int idx;
        private DefaultViewCellElement cell;

        /**
         * Records the box element by its row and column, not by reference; idx orders the cell
         * among that element's cells.
         */
        BEPar(int row, int col, int idx, DefaultViewCellElement cell) {
            this.row = row;
            this.col = col;
            this.idx = idx;
            this.cell = cell;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return col;
        }

        public int getIndex() {
            return idx;
        }

        public DefaultViewCellElement getCell() {
            return cell;
        }
    }

    /**
     * Appends in call order, so the list follows the order of the XML.
     */
    private static void add(int kind, ColumnRow cr, Object element) {
        ((List) threadRelations.get()).add(new Relation(kind, cr, element));
    }

    public static void putLeftPar(ColumnRow cr, CommonBE be) {
        add(LEFT_PAR, cr, be);
    }

    public static void putUpPar(ColumnRow cr, CommonBE be) {
        add(UP_PAR, cr, be);
    }

    public static void putLSB(ColumnRow cr, CommonBEB beb) {
        add(LSB, cr, beb);
    }

    public static void putUSB(ColumnRow cr, CommonBEB beb) {
        add(USB, cr, beb);
    }

    public static void putLPB(ColumnRow cr, CommonBEB beb) {
        add(LPB, cr, beb);
    }

    public static void putUPB(ColumnRow cr, CommonBEB beb) {
        add(UPB, cr, beb);
    }

    public static void putBEPar(int row, int col, int idx, DefaultViewCellElement cell) {
        ((List) threadBEPars.get()).add(new BEPar(row, col, idx, cell));
    }

    /**
     * @return the links collected in this thread, in reading order
     */
    public static List getRelations() {
        // The live list, not a copy: a caller's changes affect what later readers of this thread
        // see.
        return (List) threadRelations.get();
    }

    /**
     * @return the cell-to-box links collected in this thread, in reading order
     */
    public static List getBEPars() {
        return (List) threadBEPars.get();
    }

    /**
     * The lists are replaced, not emptied, so lists handed out earlier keep their contents.
     */
    public static void clear() {
        threadRelations.set(new ArrayList());
        threadBEPars.set(new ArrayList());
    }
}
