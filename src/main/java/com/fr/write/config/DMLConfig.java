/*
 * Drives the writing of one row. submit evaluates every ColumnConfig with the calculator, hands
 * the values to the subclass's dmlSubmit and forwards the written record to any DBFeedback. It
 * then runs each SubmitJob. finishSubmit must follow the last row on a connection, so that jobs
 * finish and kept statements are closed. Column SQL types for the where condition are read from
 * table metadata once per table and cached.
 */
package com.fr.write.config;

import com.fr.data.DBFeedback;
import com.fr.data.DataXmlUtils;
import com.fr.data.SubmitJob;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.general.GeneralUtils;
import com.fr.script.Calculator;
import com.fr.stable.ColumnRow;
import com.fr.stable.StableUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLable;
import com.fr.stable.xml.XMLableReader;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * How the rows of a report are written to one database table: the table, the columns with the
 * origin of their values (ColumnConfig, key columns make the where condition) and the jobs run
 * after each row. Subclasses write one row in dmlSubmit; every value goes into the SQL as a
 * parameter.
 */
public abstract class DMLConfig implements XMLable {

    public static final String XML_TAG = "DMLConfig";

    protected Table table;

    /**
     * ColumnConfig entries in order. That order fixes the index of each value in the arrays passed
     * to dmlSubmit and generateWhere.
     */
    protected List columnConfigList = new ArrayList();

    /**
     * SubmitJob run after each row, in order.
     */
    protected List submitJobList = new ArrayList();

    /**
     * Update only rows of which a column was modified.
     */
    private boolean updateSelected = false;

    /**
     * java.sql.Types of the columns, by table then upper-case column name.
     */
    private Map columnTypeCache = Collections.synchronizedMap(new HashMap());

    /**
     * Writes one row with the column values (one per column config, in order).
     *
     * @param kvMap receives the record written (for the callback), may be null
     * @return the number of rows written, or -1 when nothing was done
     */
    protected abstract int dmlSubmit(Connection conn, Calculator ca, Object[] columnValues, Map kvMap) throws SQLException;

    /**
     * Closes the statements this config keeps for conn.
     */
    protected void closeStatement(Connection conn) throws SQLException {
    }

    /**
     * Whether the row needs no update because no selected column changed.
     */
    protected boolean isIgnoreUpdate(Calculator ca) {
        // The base class never skips a row.
        return false;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The table, with a name given as a formula evaluated by ca.
     */
    public Table getTable(Calculator ca) {
        // Returns the stored table when there is no table, no calculator, or a name that is not a
        // formula.
        if (table == null || ca == null || !StableUtils.canBeFormula(table.getName())) {
            return table;
        }
        try {
            Object name = ca.eval(table.getName().substring(1));
            // substring(1) drops the leading equals sign. The schema is kept and only the name is
            // replaced, so "=$t" yields a table named by the value of $t.
            return new Table(table.getSchema(), GeneralUtils.objectToString(name));
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            // An evaluation error is logged, and the unevaluated table is returned.
            return table;
        }
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public boolean isUpdateSelected() {
        return updateSelected;
    }

    public void setUpdateSelected(boolean updateSelected) {
        this.updateSelected = updateSelected;
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    public ColumnConfig getColumnConfig(int index) {
        return (ColumnConfig) columnConfigList.get(index);
    }

    public void addColumnConfig(ColumnConfig columnConfig) {
        // Null entries are dropped here.
        if (columnConfig != null) {
            columnConfigList.add(columnConfig);
        }
    }

    public void clearColumnConfigs() {
        columnConfigList.clear();
    }

    public String getColumnName(int index) {
        return getColumnConfig(index).getColumnName();
    }

    public int getSubmitJobCount() {
        return submitJobList.size();
    }

    public SubmitJob getSubmitJob(int index) {
        return (SubmitJob) submitJobList.get(index);
    }

    public void addSubmitJob(SubmitJob job) {
        // Null jobs are ignored, so a job that DataXmlUtils.readSubmitJob could not build is
        // simply left out.
        if (job != null) {
            submitJobList.add(job);
        }
    }

    public Dialect getDialect(Connection conn) {
        return DialectFactory.generateDialect(conn);
    }

    /**
     * The where condition "key1 = ? AND key2 = ?" of the key columns with their values; null
     * when there is no key column.
     */
    public Where generateWhere(Connection conn, Object[] columnValues) {
        // For example, columns ID (key), NAME and DEPT (key) with values [7, "a", 3] give a where
        // with ID = 7 then DEPT = 3. With no key column the result stays null. Value i is always
        // taken for config i, so the array must follow config order.
        Where where = null;
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            ColumnConfig columnConfig = getColumnConfig(i);
            if (!columnConfig.isKey()) {
                continue;
            }
            if (where == null) {
                where = new Where();
            }
            // Each key's SQL type comes from getColumnType, which may query the table the first
            // time it is used.
            String columnName = columnConfig.getColumnName();
            where.addColumn(columnName, getColumnType(columnName, conn), 0, columnValues[i]);
        }
        return where;
    }

    /**
     * The java.sql.Types of the column in the table, read once from the metadata of a query of
     * the table; VARCHAR when it is not found.
     */
    public int getColumnType(String columnName, Connection conn) {
        if (columnName == null || table == null) {
            return Types.VARCHAR;
        }
        // The cache is keyed by the stored table's string form, then by the upper-case column
        // name, so lookups ignore the case of columnName. A failed metadata read stores nothing,
        // so the next lookup queries again.
        String tableKey = table.toString();
        Map types = (Map) columnTypeCache.get(tableKey);
        // With no connection and nothing cached, every column reads as VARCHAR.
        if (types == null && conn != null) {
            types = readColumnTypes(conn);
            if (types != null) {
                columnTypeCache.put(tableKey, types);
            }
        }
        Integer type = types == null ? null : (Integer) types.get(columnName.toUpperCase());
        // Columns not found in the table also fall back to VARCHAR.
        return type == null ? Types.VARCHAR : type.intValue();
    }

    private Map readColumnTypes(Connection conn) {
        Statement st = null;
        ResultSet rs = null;
        try {
            String sql = DataCoreUtils.createSelectSQL(table, null, getDialect(conn));
            st = conn.createStatement();
            // Only the result's metadata is read, so at most one row needs to be fetched.
            st.setMaxRows(1);
            rs = st.executeQuery(sql);
            ResultSetMetaData meta = rs.getMetaData();
            Map types = new HashMap();
            for (int i = 1, count = meta.getColumnCount(); i <= count; i++) {
                String name = meta.getColumnName(i);
                if (name != null) {
                    // Names are upper-cased so getColumnType matches them whatever case the driver
                    // reports.
                    types.put(name.toUpperCase(), new Integer(meta.getColumnType(i)));
                }
            }
            return types;
        } catch (SQLException e) {
            // An SQLException is logged and turned into null, which the caller treats as no types
            // known.
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        } finally {
            // The result set and statement are closed on every path, including failure.
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(st);
        }
    }

    /**
     * The cells the column values come from.
     */
    public ColumnRow[] getRelatedColumnRows() {
        // LinkedHashSet drops repeats and keeps first-seen order: configs over A1, B1 and B1, C1
        // give A1, B1, C1.
        Set set = new LinkedHashSet();
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            ColumnRow[] crs = getColumnConfig(i).getRelatedColumnRows();
            for (int j = 0; j < crs.length; j++) {
                set.add(crs[j]);
            }
        }
        return (ColumnRow[]) set.toArray(new ColumnRow[set.size()]);
    }

    /**
     * The column values of the current row, in column config order.
     */
    public Object[] evaluateColumnValues(Calculator ca) throws Exception {
        int len = getColumnConfigCount();
        Object[] values = new Object[len];
        for (int i = 0; i < len; i++) {
            values[i] = getColumnConfig(i).evaluate(ca);
        }
        return values;
    }

    /**
     * Writes the current row: evaluates the column values, runs dmlSubmit, then the submit jobs.
     * The record written is added to the DBFeedback that ca holds under DBFeedback.class, if
     * any.
     *
     * @return the number of rows written, or -1 when nothing was done
     */
    public int submit(Connection conn, Calculator ca) throws Exception {
        if (table == null || getColumnConfigCount() == 0) {
            // With no table or no column, nothing is evaluated and no submit job runs; -1 reports
            // that.
            return -1;
        }
        // Values are evaluated before dmlSubmit, so a failing cell or formula throws before
        // anything is written for the row.
        Object[] values = evaluateColumnValues(ca);
        DBFeedback feedback = ca == null ? null : (DBFeedback) ca.getAttribute(DBFeedback.class);
        // A record map is made only when a DBFeedback is present, so dmlSubmit gets null
        // otherwise. An empty map is not forwarded.
        Map kvMap = feedback == null ? null : new HashMap();
        int count = dmlSubmit(conn, ca, values, kvMap);
        if (kvMap != null && !kvMap.isEmpty()) {
            feedback.addFeedbackMap(kvMap);
        }
        // Jobs run after the row is written, with the same calculator, whatever count dmlSubmit
        // returned, -1 included.
        for (int i = 0, len = getSubmitJobCount(); i < len; i++) {
            getSubmitJob(i).doJob(ca);
        }
        return count;
    }

    /**
     * Ends a submit on conn: runs doFinish of the submit jobs and closes the statements kept for
     * conn.
     */
    public void finishSubmit(Connection conn, Calculator ca) throws Exception {
        try {
            for (int i = 0, len = getSubmitJobCount(); i < len; i++) {
                getSubmitJob(i).doFinish(ca);
            }
        } finally {
            // Statements are closed even when a job's doFinish throws; the exception still
            // propagates.
            closeStatement(conn);
        }
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (Table.XML_TAG.equals(tagName)) {
                // The table element is read directly by Table, whereas columns go through
                // readXMLObject.
                Table t = new Table();
                t.readXML(reader);
                this.table = t;
            } else if (ColumnConfig.XML_TAG.equals(tagName)) {
                ColumnConfig columnConfig = new ColumnConfig();
                reader.readXMLObject(columnConfig);
                this.addColumnConfig(columnConfig);
            } else if ("UpdateAttr".equals(tagName)) {
                // An absent attribute reads as false, matching writeXML, which emits UpdateAttr
                // only when the flag is true.
                this.updateSelected = reader.getAttrAsBoolean("updateSelected", false);
            } else if ("SubmitJob".equals(tagName)) {
                this.addSubmitJob(DataXmlUtils.readSubmitJob(reader));
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        if (table != null) {
            table.writeXML(writer);
        }
        if (updateSelected) {
            writer.startTAG("UpdateAttr").attr("updateSelected", true).end();
        }
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            getColumnConfig(i).writeXML(writer);
        }
        for (int i = 0, len = getSubmitJobCount(); i < len; i++) {
            SubmitJob job = getSubmitJob(i);
            writer.startTAG("SubmitJob").attr("class", job.getClass().getName());
            job.writeXML(writer);
            writer.end();
        }
    }

    public boolean equals(Object obj) {
        // The classes must match exactly, so two different subclasses with the same table and
        // columns are not equal.
        if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        DMLConfig other = (DMLConfig) obj;
        return updateSelected == other.updateSelected
                && ComparatorUtils.equals(table, other.table)
                && ComparatorUtils.equals(columnConfigList, other.columnConfigList)
                && ComparatorUtils.equals(submitJobList, other.submitJobList);
    }

    public int hashCode() {
        // Only the table is hashed. Equal configs have equal tables, so this agrees with equals.
        return table == null ? 0 : table.hashCode();
    }

    public String toString() {
        return columnConfigList.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        DMLConfig cloned = (DMLConfig) super.clone();
        if (table != null) {
            cloned.table = (Table) table.clone();
        }
        // New lists of cloned entries, so adding or editing columns or jobs on the copy leaves the
        // source object untouched.
        cloned.columnConfigList = new ArrayList();
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            cloned.columnConfigList.add(getColumnConfig(i).clone());
        }
        cloned.submitJobList = new ArrayList();
        for (int i = 0, len = getSubmitJobCount(); i < len; i++) {
            cloned.submitJobList.add(getSubmitJob(i).clone());
        }
        // The copy gets an empty cache of its own instead of sharing the source object's map.
        cloned.columnTypeCache = Collections.synchronizedMap(new HashMap());
        return cloned;
    }
}
