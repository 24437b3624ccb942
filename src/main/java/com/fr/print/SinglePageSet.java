/*
 * Wraps an array of single-page printables as a PrintableSet, so it can be handed to
 * PrintUtils.print.
 */
package com.fr.print;

import com.fr.page.BaseSinglePagePrintable;
import com.fr.page.PrintableSet;

import java.awt.print.Printable;

public class SinglePageSet implements PrintableSet {
    private BaseSinglePagePrintable[] singlePage_array;
    
    public SinglePageSet(BaseSinglePagePrintable[] array) {
        this.singlePage_array = array;
    }
    
    /**
     * @see com.fr.page.PrintableSet#size()
     */
    public int size() {
        // A null array reports size 0; getPrintable still indexes the array directly.
        return singlePage_array != null ? singlePage_array.length : 0;
    }

    /**
     * @see com.fr.page.PrintableSet#getPrintable(int)
     */
    public Printable getPrintable(int index) {
        return this.singlePage_array[index];
    }

}
