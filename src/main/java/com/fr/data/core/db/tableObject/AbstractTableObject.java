/*
 * Base for one database table described in code: subclasses supply the table and register its
 * columns through addColumn in initColumns, and may add unique keys. createTable probes the table
 * with a query that returns no rows and leaves it alone when every registered column is present.
 * Otherwise it drops a same-named table whose columns differ, issues CREATE TABLE, commits and
 * sets newTable. dropTable issues DROP TABLE and likewise ends with conn.commit().
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Select;
import com.fr.data.dao.UniqueKey;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public abstract class AbstractTableObject implements TableObject {

    /**
     * Column definitions in the order used both for CREATE TABLE and for the existence probe.
     */
    protected List columnsList = new ArrayList();

    /**
     * Becomes true only after a CREATE TABLE from this object has executed and been committed.
     */
    protected boolean newTable = false;

    /**
     * Stays null until the first non-null key is added; while null, CREATE TABLE gets no unique
     * keys.
     */
    protected List uniqueKeyList = null;

    public static final int CHECK_TABLE_EXSIT_ON_TABLENAME = 0;

    public static final int CHECK_TABLE_EXSIT_ON_TABLECOLUMNNAME = 1;

    /**
     * Chooses how checkExist probes: by table name alone, or by table name plus every registered
     * column.
     */
    protected int checkTableExistLevel = CHECK_TABLE_EXSIT_ON_TABLECOLUMNNAME;

    /**构造函数中初始化"表的各列"
     *
     */
    protected abstract void initColumns();


    /**
     * 默认使用CHECK_TABLE_EXIST_ON_TABLECOLUMNNAME
     */
    public AbstractTableObject() {
        // initColumns runs inside this superclass constructor, before a subclass's own field
        // initializers have run.
        initColumns();
    }

    /**
     * No foreign reference by default; subclasses may override this.
     */
    public String foreignReference() {
        return null;
    }

    /**
     * 获得一个列的相关信息
     * @param columnIdx 列的索引
     * @return 对应的列
     */
    protected Column getColumn(int columnIdx) {
        return (Column)columnsList.get(columnIdx);
    }

    protected void addColumn(Column column) {
        if (column != null)
            columnsList.add(column);
    }

    /**
     * The shorter overloads fill in defaults of nullable, not primary key and not self-increasing;
     * every overload that builds a Column passes a null default value.
     */
    protected void addColumn(String columnName, int valueType, ColumnSize cs) {
        addColumn(columnName, valueType, cs, true);
    }

    protected void addColumn(String columnName, int valueType, ColumnSize cs, boolean canNull) {
        addColumn(columnName, valueType,cs, canNull, false);
    }

    protected void addColumn(String columnName, int valueType, ColumnSize cs, boolean canNull, boolean isPrimary) {
        addColumn(columnName, valueType, cs, canNull, isPrimary, false);
    }

    protected void addColumn(String columnName, int valueType, ColumnSize cs, boolean canNull, boolean isPrimary, boolean selfIncrease) {
        Column c = new Column(columnName, valueType, cs, null, canNull, isPrimary, selfIncrease);
        columnsList.add(c);
    }

    public boolean checkExist(Connection conn) {
        return checkTable(conn, checkTableExistLevel == CHECK_TABLE_EXSIT_ON_TABLENAME);
    }

    public boolean checkTable(Connection conn, final boolean onlyTableName) {
        // The anonymous Select always renders its no-result form, so the probe reads no rows and
        // succeeds only if the table and each selected column exist.
        Select select = new Select(getTable(), DialectFactory.generateDialect(conn)) {
            /**
             * 只生成不返回数据的查询语句
             *@return  字符串的sql语句.
             */
            public String toStatementSQLString(Dialect dialect) {
                return noResultSQL();
            }
        };
        // With column names added, a table lacking any registered column makes the query fail. For
        // example, an existing table with A and B, probed for A, B and C, returns false.
        if (!onlyTableName) {
            for (int i = 0, len = columnsList.size(); i < len; i++) {
                select.addColumnName(getColumn(i).getName());
            }
        }
        PreparedStatement ps = null;
        try {
            // A statement that cannot even be prepared counts as the table not existing.
            ps = select.createPreparedStatement(conn);
        } catch (SQLException ex) {
            return false;
        }
        try {
            ps.executeQuery();
            ps.close();
            return true;
        } catch (SQLException ex) {
            try {
                ps.close();
            } catch (SQLException ex1) {
                FRLogger.getLogger().error(ex1.getMessage(), ex1);
            }
            return false;
        }
    }

    /**
     * 只判断表名是否已存在
     *@return  若与此表同名的表已经存在,则返回true.
     */
    public boolean checkSameNameTableExist(Connection conn) {
        return checkTable(conn, true);
    }


    /**
     * 将唯一键设定到表中
     * @param uk 唯一键
     */
    public void addUniqueKey(UniqueKey uk) {
        if (uk == null)
            return;
        if (uniqueKeyList == null) {
            uniqueKeyList = new ArrayList();
        }
        uniqueKeyList.add(uk);
    }

    public void createTable(Connection conn) {
        // A table whose name and columns match is kept as it is, together with its data.
        if (checkExist(conn)) {
            return;
        }
        // Reaching here with a same-named table means its columns differ, so it is dropped and
        // recreated and its rows are lost. A failed drop is only logged, and CREATE TABLE is tried
        // anyway.
        if (checkSameNameTableExist(conn)) {
            try {
                dropTable(conn);
            } catch (Exception ex) {
                FRLogger.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        }

        PreparedStatement ps = null;
        Dialect dialect = DialectFactory.generateDialect(conn);
        CreateTable ct = new CreateTable(getTable(), dialect);
        for (int i = 0, len = columnsList.size(); i < len; i++) {
            ct.addColumn(getColumn(i));
        }

        // Unique keys are added after all columns.
        if (uniqueKeyList != null) {
            for (Iterator it = uniqueKeyList.iterator(); it.hasNext();) {
                ct.addUniqueKey((UniqueKey)it.next());
            }
        }
        try {
            ps = ct.createPreparedStatement(conn);

            ps.execute();
            // The explicit commit makes the new table durable when auto-commit is off, as
            // generatorModuleTables arranges.
            conn.commit();
            FRLogger.getLogger().info("Table " + getTable().getName() + " has been created successfully!");
            newTable = true;
            ps.close();
        } catch (Exception ex) {
            // Creation errors are logged, not thrown, so a module's loop carries on with its next
            // table.
            FRLogger.getLogger().error(ex.getMessage(), ex);
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex1) {
                FRLogger.getLogger().error(ex1.getMessage(), ex1);
            }
        }
        // On Oracle the dialect's trigger step runs after the create attempt, whether or not that
        // attempt succeeded.
        if (dialect instanceof OracleDialect)
            ((OracleDialect)dialect).createTrigger(conn);
    }

    /**
     * 删除该表
     *
     */
    public void dropTable(Connection conn) throws Exception {
        PreparedStatement ps = null;
        try {
            // The table name goes through the dialect's column2SQL before being placed into the
            // DROP statement.
            ps = conn.prepareStatement("DROP TABLE " +
                                       DialectFactory.generateDialect(conn).column2SQL(getTable().getName()));
            ps.execute();
            FRLogger.getLogger().info("Table " + getTable().getName() + " has been deleted successfully");
            ps.close();
            conn.commit();
        } catch (SQLException ex) {
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex1) {
                FRLogger.getLogger().error(ex1.getMessage(), ex1);
            }
            // The statement is closed first, then the original SQLException is rethrown, so each
            // caller decides whether a failed drop matters.
            throw ex;
        }
    }
}
