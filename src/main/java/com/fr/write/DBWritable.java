package com.fr.write;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;

/**
 * Something whose rows can be written to a database one by one, such as a write report.
 */
public interface DBWritable {

    /**
     * The work done for one row.
     */
    public interface Action {

        /**
         * Runs for one row. index counts the runs from 0, groupIdx is the group the row belongs
         * to.
         */
        public void run(int index, Calculator ca, int groupIdx) throws Exception;

        /**
         * Whether the action runs once for each expanded row of the related cells (true) or once
         * for all of them.
         */
        public boolean isDynamic();
    }

    /**
     * Runs action once for every row of the related cells: before each run the current cells
     * are set in ca so that the related cells give the values of that row. currentColumnRow is
     * the cell the work is anchored to (may be null).
     *
     * @return how many times the action ran
     */
    public int setCurrentColumnRow(ColumnRow[] relatedColumnRows, ColumnRow currentColumnRow,
                                   Calculator ca, Action action, int groupIdx) throws Exception;
}
