/*
 * Joins the page sets of a book's reports into one sequence, so page indexes run through report
 * 0's pages and then report 1's. Page lookups walk the sets and subtract each set's size until the
 * index falls inside one. The flag queries combine all sets. traverse4Export and release are
 * passed on to every set.
 */
package com.fr.main.workbook;

import com.fr.page.PageSetProvider;
import com.fr.page.ReportPageProvider;

import java.awt.print.Printable;

/**
 * The page sets of the reports of a book, one after the other.
 */
public class BookPageSet implements PageSetProvider {

    private PageSetProvider[] pageSets;

    public BookPageSet(PageSetProvider[] pageSets) {
        // A null array becomes an empty one, so the loops below never meet null.
        this.pageSets = pageSets == null ? new PageSetProvider[0] : pageSets;
    }

    /**
     * Summed again on each call, so a set whose size changes is counted at its current size.
     */
    public int size() {
        int size = 0;
        for (int i = 0; i < pageSets.length; i++) {
            size += pageSets[i].size();
        }
        return size;
    }

    public ReportPageProvider getPage(int index) {
        if (index >= 0) {
            // With sets of sizes 3 and 5, index 4 is not below 3, so it drops to 1 and the second
            // set's page 1 is returned.
            for (int i = 0; i < pageSets.length; i++) {
                int size = pageSets[i].size();
                if (index < size) {
                    return pageSets[i].getPage(index);
                }
                index -= size;
            }
        }
        // Reached for negative indexes and for indexes at or past the total size.
        throw new IndexOutOfBoundsException("No page " + index);
    }

    public Printable getPrintable(int index) {
        return getPage(index);
    }

    public PageSetProvider traverse4Export() {
        PageSetProvider[] traversed = new PageSetProvider[pageSets.length];
        for (int i = 0; i < pageSets.length; i++) {
            traversed[i] = pageSets[i].traverse4Export();
        }
        return new BookPageSet(traversed);
    }

    public boolean isSizePredictable() {
        for (int i = 0; i < pageSets.length; i++) {
            if (!pageSets[i].isSizePredictable()) {
                return false;
            }
        }
        return true;
    }

    public boolean isPageCached() {
        for (int i = 0; i < pageSets.length; i++) {
            if (!pageSets[i].isPageCached()) {
                return false;
            }
        }
        // With no sets the book's pages count as not cached; isSizePredictable, by contrast,
        // returns true for an empty book.
        return pageSets.length > 0;
    }

    public void release() {
        for (int i = 0; i < pageSets.length; i++) {
            pageSets[i].release();
        }
    }
}
