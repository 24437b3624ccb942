package com.fr.report.core.cal;

import com.fr.base.present.Present;
import com.fr.report.cell.CellElement;

import java.util.List;

/**
 * <p>
 * CC calculate in cross box engine.<br>
 * BoxCC comes from a unit of a BE.
 */
public interface BoxCE extends CellElement, PE {
    /**
     * Tag result index.
     *
     * @param index result index.
     */
    void mark_result_index(int index);

    /**
     * Get result index.
     *
     * @return result index.
     */
    int get_result_index();

    /**
     * Be from which BE.
     *
     * @return BE it came from.
     */
    BE getBeFrom();

    /**
     * BEB.getLeftBE uses getBeFrom to group BEs whose left parent is a cell.
     */
    void setBeFrom(BE be);

    /**
     * Get Box value for ce, repeat ce may has formula.
     *
     * @return boxValueFormula.
     */
    public Object getBoxValueFormula();

    /**
     * is write to cell .
     *
     * @return is write to cell
     */
    public boolean isWrite();

    /**
     * BE.setLeftPE calls this whenever a BE, including a clone, takes this element as its left
     * parent.
     */
    public void addLeftSonBe(BE be);

    public List getLeftSonBes();

    public void setLeftSonBe(List leftSonBes);

    //use for LEL judge if with param formula how to set the corresponding calculator
    public Present getPresent();
}
