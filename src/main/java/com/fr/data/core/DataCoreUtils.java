/*
 * Static helpers that connect templates to their data. They build SELECT text for a table, look up
 * table data by name first in the template source carried by a Calculator and then in the server's
 * DatasourceManager, and obtain a DataModel for it. getColumnIndexByName, getColumnIndics and
 * getTableDataValue then read cells of such a model by column name or index. getResultSetObject
 * reads one JDBC column through the dialect's type handler and can re-decode text with
 * DBUtils.changeCharset.
 */
package com.fr.data.core;

import com.fr.base.SynchronizedLiveDataModelUtils;
import com.fr.base.TableData;
import com.fr.data.TableDataSource;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.file.DatasourceManager;
import com.fr.general.FRLogger;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

import java.sql.ResultSet;

/**
 * Helpers of the data layer: select SQL of a table, column lookup and values of data models,
 * named table data of the template or the server.
 */
public class DataCoreUtils {

    /**
     * Only static members; no instances.
     */
    private DataCoreUtils() {
    }

    /**
     * SELECT of the columns (all when null or empty) of table, written for dialect.
     */
    public static String createSelectSQL(Table table, String[] columnNames, Dialect dialect) {
        // With no dialect given, the default dialect writes the SQL.
        if (dialect == null) {
            dialect = DialectFactory.getDefaultDialect();
        }
        Select select = new Select(table, dialect);
        // A null array adds no columns, so the loop guard doubles as the null check.
        for (int i = 0; columnNames != null && i < columnNames.length; i++) {
            select.addColumnName(columnNames[i]);
        }
        return select.toNormalSQLString();
    }

    /**
     * SELECT * of schema.tableName (schema may be blank), written for dialect.
     */
    public static String createSelectSQL(String schema, String tableName, Dialect dialect) {
        // A blank schema such as "  " becomes null, so the table is written without a schema
        // prefix.
        return createSelectSQL(new Table(schema == null || schema.trim().length() == 0 ? null : schema, tableName),
                (String[]) null, dialect);
    }

    /**
     * The server table data of name, for a template source that has none of that name; null when
     * the server has none either.
     */
    public static TableData existsName(String name, TableDataSource source) {
        // A null name gives null without asking the server.
        if (name == null) {
            return null;
        }
        return DatasourceManager.getInstance().getTableData(name);
    }

    /**
     * A copy of the server table data name (null when there is none).
     */
    public static TableData getClonedTableData(DatasourceManager manager, String name) throws CloneNotSupportedException {
        if (manager == null) {
            return null;
        }
        TableData tableData = manager.getTableData(name);
        return tableData == null ? null : (TableData) tableData.clone();
    }

    /**
     * The table data name of the template the calculator works on, else the server's (a copy).
     */
    public static TableData getTableData(Calculator calculator, String name) {
        TableData tableData = null;
        if (calculator != null) {
            // The template's source is stored as a calculator attribute keyed by the
            // TableDataSource class.
            TableDataSource source = (TableDataSource) calculator.getAttribute(TableDataSource.class);
            if (source != null) {
                // Template table data wins over server table data of the same name and is returned
                // as is, while the server's is copied.
                tableData = source.getTableData(name);
            }
        }
        if (tableData == null) {
            try {
                tableData = getClonedTableData(DatasourceManager.getInstance(), name);
            } catch (CloneNotSupportedException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }
        return tableData;
    }

    /**
     * The data model of the table data name: the one shared by the calculation when there is one,
     * else a new one; null when there is no such table data.
     */
    public static DataModel getLiveDataModel(Calculator calculator, String name) {
        // A shared model, when the calculation has one, is returned as is; only without one is a
        // new model created from the table data.
        DataModel model = SynchronizedLiveDataModelUtils.getSELiveDataModel4Share(calculator, name);
        if (model != null) {
            return model;
        }
        TableData tableData = getTableData(calculator, name);
        return tableData == null ? null : tableData.createDataModel(calculator);
    }

    /**
     * The index of the first column of model named name (case and blanks ignored when no exact
     * match); -1 when none.
     */
    public static int getColumnIndexByName(DataModel model, String name) {
        if (model == null || name == null) {
            return -1;
        }
        try {
            int count = model.getColumnCount();
            for (int i = 0; i < count; i++) {
                // The exact pass runs first, so an exact match wins even when a looser match comes
                // earlier: with columns "Ab" and "ab", "ab" finds "ab".
                if (name.equals(model.getColumnName(i))) {
                    return i;
                }
            }
            // Only spaces are removed (tabs stay), and the case is ignored, so "Order Id" matches
            // a column "ORDERID".
            String key = name.replaceAll(" ", "");
            for (int i = 0; i < count; i++) {
                String columnName = model.getColumnName(i);
                if (columnName != null && key.equalsIgnoreCase(columnName.replaceAll(" ", ""))) {
                    return i;
                }
            }
        } catch (Exception e) {
            // A model that fails while being read gives -1, as if the column were missing.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * getColumnIndexByName of each name.
     */
    public static int[] getColumnIndics(DataModel model, String[] names) {
        // A null names array gives an empty result; each missing name gives -1 at its position.
        int[] indices = new int[names == null ? 0 : names.length];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = getColumnIndexByName(model, names[i]);
        }
        return indices;
    }

    /**
     * The value at row, column of model; column -1 gives the row number (from 1); null when out of
     * range or unreadable.
     */
    public static Object getTableDataValue(DataModel model, int row, int column) {
        if (model == null || row < 0) {
            return null;
        }
        // -1 is reserved for the row number, so row 0 gives 1 and no column is read.
        if (column == -1) {
            return new Integer(row + 1);
        }
        if (column < 0) {
            return null;
        }
        try {
            // Checking hasRow first gives null for rows past the end instead of an exception.
            if (column >= model.getColumnCount() || !model.hasRow(row)) {
                return null;
            }
            return model.getValueAt(row, column);
        } catch (Exception e) {
            FRLogger.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The value of column (1-based) of the current row of rs, read by handler (the dialect's when
     * null); text is re-decoded from originalCharsetName to newCharsetName when needCharsetChange.
     */
    public static Object getResultSetObject(ResultSet rs, int columnType, int column, String originalCharsetName,
                                            String newCharsetName, Dialect dialect, SQLTypeHandler handler,
                                            boolean needCharsetChange) throws Exception {
        if (handler == null) {
            if (dialect == null) {
                dialect = DialectFactory.getDefaultDialect();
            }
            // The handler is looked up per call by the java.sql.Types code.
            handler = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        }
        Object value = handler.getValue(rs, column, columnType);
        // Only String values are re-decoded; other values are returned as the handler read them.
        if (needCharsetChange && value instanceof String) {
            value = DBUtils.changeCharset((String) value, originalCharsetName, newCharsetName);
        }
        return value;
    }
}
