/*
 * Drives a DBManipulation's DML config over the rows of a report. commit2db puts the connection in
 * the calculator and lets the DMLReport step through the related cells, calling submit once per
 * row. It then calls finishSubmit once and returns the calculator's connection attribute to its
 * earlier state.
 */
package com.fr.write;

import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.write.config.DMLConfig;

import java.sql.Connection;

/**
 * Writes the rows of the report a calculator holds (under DMLReport.class) to a database with
 * the DML config of a DBManipulation.
 */
public class DBCommitWrapper {

    private DBCommitWrapper() {
    }

    /**
     * Runs the DML config once for each row of the cells its values come from; once in all when
     * there is no report or the values come from no cell. The connection is neither committed
     * nor closed here; while the rows are written ca holds it under Connection.class (for
     * DMLConfigJob).
     */
    public static void commit2db(Calculator ca, DBManipulation dbManipulation, final Connection conn) throws Exception {
        if (dbManipulation == null || dbManipulation.getDmlConfig() == null) {
            return;
        }
        if (conn == null) {
            throw new WriteException("No connection to Database: " + dbManipulation.getDBName());
        }
        final DMLConfig dmlConfig = dbManipulation.getDmlConfig();
        // The earlier connection is kept so that a commit run inside another one leaves the outer
        // connection in place when it returns.
        Object oldConn = ca.getAttribute(Connection.class);
        ca.setAttribute(Connection.class, conn);
        try {
            DBWritable.Action action = new DBWritable.Action() {
                public void run(int index, Calculator c, int groupIdx) throws Exception {
                    dmlConfig.submit(conn, c);
                }

                public boolean isDynamic() {
                    return true;
                }
            };
            ColumnRow[] related = dmlConfig.getRelatedColumnRows();
            DMLReport report = (DMLReport) ca.getAttribute(DMLReport.class);
            // No related cells means every value is a constant or a formula without cell
            // references. One submit, with the calculator as it stands, then writes the single
            // row.
            if (report == null || related.length == 0) {
                action.run(0, ca, 0);
            } else {
                report.setCurrentColumnRow(related, (ColumnRow) ca.getAttribute(ColumnRow.class), ca, action, 0);
            }
            // Runs after all rows, so submit jobs and the statements kept for conn are finished
            // once per commit, not once per row.
            dmlConfig.finishSubmit(conn, ca);
        } finally {
            if (oldConn == null) {
                ca.removeAttribute(Connection.class);
            } else {
                ca.setAttribute(Connection.class, oldConn);
            }
        }
    }
}
