/*
 * Describes the record database's tables for the table framework and adds indexes on their log
 * time column. initTableObjectList lists one table object per record table; each names its table
 * and adds its columns in order. The two tables with a duration reuse the plain record columns and
 * append the time column. generateIndexs is a separate step run on an open connection: it checks
 * the metadata for each index, creates only the missing ones, and commits each when auto-commit is
 * off.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractModuleTables;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

/**
 * The tables of the record database (error, execute, export, print and schedule records) and
 * their indexes on the log time.
 */
public class RecordTables extends AbstractModuleTables {

    /**
     * Length for name columns (template, user, role). SHORT_SIZE sizes the IP column, and
     * TEXT_SIZE sizes long text such as parameters and sql.
     */
    private static final int NAME_SIZE = 255;
    private static final int SHORT_SIZE = 50;
    private static final int TEXT_SIZE = 4000;

    /**
     * Must match the tables built in initTableObjectList, and each needs a column named by
     * NTRecord.LOGTIME_COLUMNNAME, since that is the column generateIndexs indexes.
     */
    private static final String[] INDEXED_TABLES = new String[]{
            ErrorRecord.TABLE_NAME, ExecuteRecord.TABLE_NAME, ExportRecord.TABLE_NAME,
            PrintRecord.TABLE_NAME, ScheduleRecord.TABLE_NAME
    };

    protected void initTableObjectList() {
        // Cleared first, so a second call rebuilds the list instead of appending duplicates.
        tableObjectList.clear();
        tableObjectList.add(new ErrorTable());
        tableObjectList.add(new TimeRecordTable(ExecuteRecord.TABLE_NAME));
        tableObjectList.add(new TimeRecordTable(ExportRecord.TABLE_NAME));
        tableObjectList.add(new NoTimeRecordTable(PrintRecord.TABLE_NAME));
        tableObjectList.add(new ScheduleTable());
    }

    /**
     * Creates the index on the log time of each record table, unless it is there already.
     * A failure is logged and the other indexes are still made.
     */
    public void generateIndexs(Connection conn) {
        Dialect dialect = DialectFactory.generateDialect(conn);
        for (int i = 0; i < INDEXED_TABLES.length; i++) {
            String tableName = INDEXED_TABLES[i];
            // Example: fr_executerecord gets the index fr_executerecord_logtime_idx. hasIndex
            // looks for that same name, so a later run finds it and skips the table.
            String indexName = tableName + "_logtime_idx";
            Statement st = null;
            try {
                if (hasIndex(conn, tableName, indexName)) {
                    continue;
                }
                st = conn.createStatement();
                // Index, table and column names are rendered by the dialect chosen for the
                // connected database.
                st.execute("CREATE INDEX " + dialect.column2SQL(indexName) + " ON "
                        + dialect.table2SQL(new Table(tableName)) + " (" + dialect.column2SQL(NTRecord.LOGTIME_COLUMNNAME) + ")");
                // Commits only when auto-commit is off; with it on, the statement is already
                // committed.
                if (!conn.getAutoCommit()) {
                    conn.commit();
                }
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            } finally {
                // Runs on every pass, including the continue taken when the index already exists
                // and st was never created.
                DBUtils.closeStatement(st);
            }
        }
    }

    /**
     * The table name is looked up as given and in upper case (unquoted names are kept in upper
     * case by some databases).
     */
    private static boolean hasIndex(Connection conn, String tableName, String indexName) throws Exception {
        // Example: "fr_printrecord" is checked as given and then as "FR_PRINTRECORD"; the first
        // name with a matching index ends the search.
        String[] names = new String[]{tableName, tableName.toUpperCase()};
        for (int i = 0; i < names.length; i++) {
            // With unique false the metadata also lists non-unique indexes, and approximate true
            // lets the driver return approximate values; null catalog and schema do not narrow the
            // search.
            ResultSet rs = conn.getMetaData().getIndexInfo(null, null, names[i], false, true);
            try {
                while (rs.next()) {
                    // Names are compared ignoring case, so an index the database reports in upper
                    // case still matches.
                    if (indexName.equalsIgnoreCase(rs.getString("INDEX_NAME"))) {
                        return true;
                    }
                }
            } finally {
                DBUtils.closeResultSet(rs);
            }
        }
        return false;
    }

    /**
     * Columns of the records without a time column (NTRecord).
     */
    private static class NoTimeRecordTable extends AbstractTableObject {
        /**
         * The table name comes from the caller, so one class serves every record table with these
         * columns.
         */
        private String name;

        NoTimeRecordTable(String name) {
            this.name = name;
        }

        protected void initColumns() {
            // Columns are added in table order; ColumnSize(0) goes to columns given no length
            // here, such as type and log time.
            addColumn(NTRecord.TNAME_COLUMNNAME, NTRecord.TNAME_COLUMNTYPE, new ColumnSize(NAME_SIZE));
            addColumn(NTRecord.TYPE_COLUMNNAME, NTRecord.TYPE_COLUMNTYPE, new ColumnSize(0));
            addColumn(NTRecord.PARAM_COLUMNNAME, NTRecord.PARAM_COLUMNTYPE, new ColumnSize(TEXT_SIZE));
            addColumn(NTRecord.IP_COLUMNNAME, NTRecord.IP_COLUMNTYPE, new ColumnSize(SHORT_SIZE));
            addColumn(NTRecord.USERNAME_COLUMNNAME, NTRecord.USERNAME_COLUMNTYPE, new ColumnSize(NAME_SIZE));
            addColumn(NTRecord.USERROLE_COLUMNNAME, NTRecord.USERROLE_COLUMNTYPE, new ColumnSize(NAME_SIZE));
            addColumn(NTRecord.LOGTIME_COLUMNNAME, NTRecord.LOGTIME_COLUMNTYPE, new ColumnSize(0));
            addColumn("sql", Types.VARCHAR, new ColumnSize(TEXT_SIZE));
        }

        public Table getTable() {
            return new Table(name);
        }
    }

    /**
     * Columns of the records with a time column (NTTRecord).
     */
    private static class TimeRecordTable extends NoTimeRecordTable {
        TimeRecordTable(String name) {
            super(name);
        }

        protected void initColumns() {
            // The base columns come first, so in these tables the time column comes last, after
            // sql.
            super.initColumns();
            addColumn(NTTRecord.TIME_COLUMNNAME, NTTRecord.TIME_COLUMNTYPE, new ColumnSize(0));
        }
    }

    /**
     * Error table: sinfo, msg and trace take the place of the parameter, ip, user and role
     * columns, and the name comes from ErrorRecord.
     */
    private static class ErrorTable extends AbstractTableObject {
        protected void initColumns() {
            addColumn(ErrorRecord.TNAME_COLUMNNAME, ErrorRecord.TNAME_COLUMNTYPE, new ColumnSize(NAME_SIZE));
            addColumn(ErrorRecord.TYPE_COLUMNNAME, ErrorRecord.TYPE_COLUMNTYPE, new ColumnSize(0));
            addColumn(ErrorRecord.SINFO_COLUMNNAME, ErrorRecord.SINFO_COLUMNTYPE, new ColumnSize(TEXT_SIZE));
            addColumn(ErrorRecord.MSG_COLUMNNAME, ErrorRecord.MSG_COLUMNTYPE, new ColumnSize(TEXT_SIZE));
            addColumn(ErrorRecord.TRACE_COLUMNNAME, ErrorRecord.TRACE_COLUMNTYPE, new ColumnSize(0));
            addColumn(ErrorRecord.LOGTIME_COLUMNNAME, ErrorRecord.LOGTIME_COLUMNTYPE, new ColumnSize(0));
            addColumn("sql", Types.VARCHAR, new ColumnSize(TEXT_SIZE));
        }

        public Table getTable() {
            return new Table(ErrorRecord.TABLE_NAME);
        }
    }

    /**
     * Same columns as the error table, except detailmsg takes the place of sql; trace and
     * detailmsg are LONGVARCHAR in ScheduleRecord and get no length here.
     */
    private static class ScheduleTable extends AbstractTableObject {
        protected void initColumns() {
            addColumn(ScheduleRecord.TNAME_COLUMNNAME, ScheduleRecord.TNAME_COLUMNTYPE, new ColumnSize(NAME_SIZE));
            addColumn(ScheduleRecord.TYPE_COLUMNNAME, ScheduleRecord.TYPE_COLUMNTYPE, new ColumnSize(0));
            addColumn(ScheduleRecord.SINFO_COLUMNNAME, ScheduleRecord.SINFO_COLUMNTYPE, new ColumnSize(TEXT_SIZE));
            addColumn(ScheduleRecord.MSG_COLUMNNAME, ScheduleRecord.MSG_COLUMNTYPE, new ColumnSize(TEXT_SIZE));
            addColumn(ScheduleRecord.TRACE_COLUMNNAME, ScheduleRecord.TRACE_COLUMNTYPE, new ColumnSize(0));
            addColumn(ScheduleRecord.LOGTIME_COLUMNNAME, ScheduleRecord.LOGTIME_COLUMNTYPE, new ColumnSize(0));
            addColumn(ScheduleRecord.DETAILMSG_COLUMNNAME, ScheduleRecord.DETAILMSG_COLUMNTYPE, new ColumnSize(0));
        }

        public Table getTable() {
            return new Table(ScheduleRecord.TABLE_NAME);
        }
    }
}
