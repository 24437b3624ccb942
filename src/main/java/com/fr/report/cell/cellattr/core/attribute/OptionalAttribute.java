/*
 * Stores optional cell values in an array indexed by each key's idx, growing the array on demand
 * and counting the non-null slots. Each key family numbers its members from 0 on its own, so one
 * slot means different things depending on which family's keys are used. The lightClone methods
 * move selected values from template-numbered slots to the slots of the page, form, analysis or
 * write family, sharing the value objects. clone instead copies the array and clones values that
 * implement FCloneable. One empty instance rejects put and stays a single instance through
 * serialization and cloning.
 */
package com.fr.report.cell.cellattr.core.attribute;

import com.fr.general.ComparatorUtils;
import com.fr.stable.FCloneable;

import java.io.InvalidObjectException;
import java.io.Serializable;

public class OptionalAttribute implements Serializable, Cloneable {
    private static final long serialVersionUID = -4670506674032047134L;

    /**
     * 空属性
     */
    public static OptionalAttribute EMPTY_ATTR = new OptionalAttribute() {
		private static final long serialVersionUID = 4811251772990761188L;

		public int size() {
            return 0;
        }

        public Object get(CellElementAttribute key) {
            return null;
        }

        // Rejects every put, even one with a null value, so this one shared instance stays empty.
        public OptionalAttribute put(CellElementAttribute key, Object val) {
            throw new UnsupportedOperationException();
        }

        public OptionalAttribute remove(CellElementAttribute key) {
            return this;
        }

        // Java serialization calls readResolve after reading, so a deserialized copy is replaced
        // by the single EMPTY_ATTR instance.
        private Object readResolve() throws InvalidObjectException {
            return EMPTY_ATTR;
        }

        public Object clone() throws CloneNotSupportedException {
            return EMPTY_ATTR;
        }
    };

    public int size() {
        return size;
    }


    //存放对象
    protected Object[] valArray = null;
    /**
     * Count of non-null slots, kept in step by put, remove and the copy paths; it can be smaller
     * than the array length.
     */
    protected int size = 0;

    public OptionalAttribute() {
        valArray = new Object[0];
    }

    /**
     * Presizes the array for a known largest index; the count still starts at 0.
     */
    protected OptionalAttribute(int size) {
        valArray = new Object[size];
    }

    /**
     * A key whose idx lies past the end of the array reads as unset. For a 3-slot array, a key
     * with idx 5 returns null.
     */
    public Object get(CellElementAttribute key) {
        int idx = key.idx;
        return valArray.length > idx ? valArray[idx] : null;
    }

    /**
     * A non-null val replaces an existing value without changing size, or fills an empty slot and
     * raises size. A null val clears a set slot and lowers size, and does nothing if the slot is
     * unset.
     */
    public OptionalAttribute put(CellElementAttribute key, Object val) {
        if (val != null) {
            Object obj = get(key);
            if (obj != null) {
                valArray[key.idx] = val;
            } else {
                // Grows to exactly idx + 1; putting a key with idx 4 into an empty instance makes
                // a 5-slot array.
                ensureCapacity(key.idx + 1);
                valArray[key.idx] = val;
                size++;
            }
        } else if (get(key) != null) {
            // Removed here, not through remove, which a shared subclass overrides to return a copy.
            valArray[key.idx] = null;
            size--;
        }

        return this;
    }

    /**
     * Only a present value lowers size, so removing an unset or out-of-range key changes nothing.
     */
    public OptionalAttribute remove(CellElementAttribute key) {
        Object obj = get(key);
        if (obj != null) {
            valArray[key.idx] = null;
            size--;
        }
        return this;
    }

    //扩容
    private void ensureCapacity(int min) {
        // Copies the old entries to the same indices in an array of exactly min slots; an array
        // that is already long enough is kept.
        if (valArray.length < min) {
            Object oldVal[] = valArray;
            valArray = new Object[min];
            System.arraycopy(oldVal, 0, valArray, 0, oldVal.length);
        }
    }

    //复制定义: page form analy write, 源属性与目标属性按下标一一对应

    //page from
    protected final static CellElementAttribute pageFrom[] = new CellElementAttribute[]{TemplateCellElementAttribute.NAMEHYPERLINKGROUP,
            TemplateCellElementAttribute.CELLGUIATTR,
            TemplateCellElementAttribute.PAGE};
    //page to
    protected final static CellElementAttribute pageTo[] = new CellElementAttribute[]{PageCellElementAttribute.NAMEHYPERLINKGROUP,
            PageCellElementAttribute.CELLGUIATTR,
            PageCellElementAttribute.PAGE};
    //form from
    protected final static CellElementAttribute formFrom[] = new CellElementAttribute[]{TemplateCellElementAttribute.NAMEHYPERLINKGROUP,
            TemplateCellElementAttribute.WIDGET,
            TemplateCellElementAttribute.CELLGUIATTR,
            TemplateCellElementAttribute.PAGE};
    //form to
    protected final static CellElementAttribute formTo[] = new CellElementAttribute[]{FormCellElementAttribute.NAMEHYPERLINKGROUP,
            FormCellElementAttribute.WIDGET,
            FormCellElementAttribute.CELLGUIATTR,
            FormCellElementAttribute.PAGE};
    //analy from
    protected final static CellElementAttribute analyFrom[] = new CellElementAttribute[]{TemplateCellElementAttribute.NAMEHYPERLINKGROUP,
            TemplateCellElementAttribute.WIDGET,
            TemplateCellElementAttribute.HIGHLIGHTGROUP,
            TemplateCellElementAttribute.PRESENT,
            TemplateCellElementAttribute.CELLGUIATTR,
            TemplateCellElementAttribute.PAGE};
    //analy to
    protected final static CellElementAttribute analyTo[] = new CellElementAttribute[]{AnalyCellElementAttribute.NAMEHYPERLINKGROUP,
            AnalyCellElementAttribute.WIDGET,
            AnalyCellElementAttribute.HIGHLIGHTGROUP,
            AnalyCellElementAttribute.PRESENT,
            AnalyCellElementAttribute.CELLGUIATTR,
            AnalyCellElementAttribute.PAGE};
    //write from
    protected final static CellElementAttribute writeFrom[] = new CellElementAttribute[]{TemplateCellElementAttribute.CELLINSERTPOLICYATTR,
            TemplateCellElementAttribute.NAMEHYPERLINKGROUP,
            TemplateCellElementAttribute.WIDGET,
            TemplateCellElementAttribute.HIGHLIGHTGROUP,
            TemplateCellElementAttribute.PRESENT,
            TemplateCellElementAttribute.CELLGUIATTR,
            TemplateCellElementAttribute.PAGE};
    //write to
    protected final static CellElementAttribute writeTo[] = new CellElementAttribute[]{WriteCellElementAttribute.CELLINSERTPOLICYATTR,
            WriteCellElementAttribute.NAMEHYPERLINKGROUP,
            WriteCellElementAttribute.WIDGET,
            WriteCellElementAttribute.HIGHLIGHTGROUP,
            WriteCellElementAttribute.PRESENT,
            WriteCellElementAttribute.CELLGUIATTR,
            WriteCellElementAttribute.PAGE};


    /**
     * 从Template复制到page
     */
    public OptionalAttribute lightClone4Page() {
        // Moves template slots 6, 2 and 1 (link group, GUI, page) to page slots 2, 1 and 0.
        return lightClone(pageFrom, pageTo);
    }

    /**
     * 从Template复制到form
     */
    public OptionalAttribute lightClone4Form() {
        return lightClone(formFrom, formTo);
    }

    /**
     * 分析表属性
     */
    public OptionalAttribute lightClone4Analy() {
        return lightClone(analyFrom, analyTo);
    }

    /**
     * 填报属性
     */
    public OptionalAttribute lightClone4Write() {
        return lightClone(writeFrom, writeTo);
    }


    /**
     * light浅复制
     */
    protected OptionalAttribute lightClone(CellElementAttribute[] from,
                                           CellElementAttribute[] to) {
        // Walks the paired arrays in step, putting each value found under from[i] into slot
        // to[i].idx of a new instance without cloning it. Sizing the array from the first value
        // found works because each to array lists its keys in falling idx order. For page with
        // only the GUI and page values set, the array gets 2 slots, filled at 1 and 0, and size
        // becomes 2.
        OptionalAttribute em = null;
        for (int i = 0; i < from.length; i++) {
            Object ob;
            if ((ob = get(from[i])) != null) {
                int idx = to[i].idx;
                if (em == null) {
                    em = new OptionalAttribute(idx + 1);
                }

                em.valArray[idx] = ob;
                em.size++;
            }
        }

        // When no value is found, the shared empty instance is returned, and a put on that result
        // throws.
        return em != null ? em : EMPTY_ATTR;
    }

    public Object clone() throws CloneNotSupportedException {
        OptionalAttribute em = (OptionalAttribute) super.clone();
        copyValArrayTo(em);
        return em;
    }

    /**
     * Gives em its own array of the same length and the same count. FCloneable values are cloned
     * and all others are shared by reference.
     */
    protected void copyValArrayTo(OptionalAttribute em) {
        em.valArray = new Object[valArray.length];
        em.size = size;
        for (int i = 0; i < valArray.length; i++) {
            Object attr = valArray[i];
            if (attr instanceof FCloneable) {
                try {
                    em.valArray[i] = ((FCloneable) valArray[i]).clone();
                } catch (CloneNotSupportedException e) {
                }
            } else {
                em.valArray[i] = valArray[i];
            }
        }
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        return o instanceof OptionalAttribute
            && size == ((OptionalAttribute) o).size
            && ComparatorUtils.equals(valArray, ((OptionalAttribute) o).valArray);
    }

    public int hashCode() {
        return super.hashCode();
    }

}
