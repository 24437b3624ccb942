/*
 * Submits one row as update-or-insert. When the row's column values give a valid Where, a key
 * column flagged as deleted turns the submit into a DELETE. Otherwise it tries an UPDATE through a
 * lazily created UpdateConfig, and falls back to a lazily created InsertConfig only when no
 * matching row is found. Sub-configs get this config's table, column list and job list through
 * copyConfig, and setTable pushes later table changes to them. The value -1 means nothing was done
 * or no row matched.
 */
package com.fr.write.config;

import com.fr.cache.list.IntList;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.InsertOrUpdate;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntelliDMLConfig extends DMLConfig {

    /**
     * 提交行的数据,先根据主键进行更新, 如果更新失败再插入新数据
     * @param conn 数据库连接
     * @param ca 值计算器
     * @return 成功失败
     * @throws SQLException
     */
    protected int dmlSubmit(Connection conn, Calculator ca, Object[] columnValues, Map kvMap) throws SQLException {
        // 没有条件列或者没有表
        int cCount = this.getColumnConfigCount();
        // With no column configs or no table there is nothing to match or write, so -1 is returned
        // before any dialect or SQL is built.
        if (cCount == 0 || table == null) {
            return -1;
        }
        
        Dialect dialect = DialectFactory.generateDialect(conn);
        Where where = this.generateWhere(conn, columnValues);

        // Only a usable Where can address an existing row; otherwise control skips delete and
        // update and goes straight to the delete-marker check and insert.
        if (Where.validate(where)) {
            // 所有主键在执行时判断是否被删除了
            if (this.doDelete(ca)) {
                Delete delete = new Delete(this.getTable(ca), where, dialect);
                return delete.execute(conn);
            }
            
            // tryUpdate gives the updated count when it is above zero, 0 when nothing was updated
            // but a matching row exists, and -1 when no row matches or the probe failed; only -1
            // falls through to insert.
            int updateCount = tryUpdate(conn, ca, columnValues, dialect, where, kvMap);
            if (updateCount != -1) {
                return updateCount;
            }
        }

        // 该行标记删除了
        if (isDeleted(ca)) {
            return -1;
        }

        // Created on first need; copyConfig assigns the same list objects, so later edits to the
        // column config list are seen by the insert config too.
        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }

        return insertConfig.dmlSubmit(conn, ca, columnValues, kvMap);
    }
    
    /**
     * Calculator-free variant: no key-delete check, no delete-marker check and no kvMap callback,
     * and the row count is not returned.
     */
    public void simpleSubmit(Connection conn, Dialect dialect, Object[] columnValues) throws SQLException {
        int cCount = this.getColumnConfigCount();
        if (cCount == 0 || table == null) {
            return;
        }
        
        // 这里使用的是列值的附值，而不是用的数据库中的数值
        Where where = this.generateWhere(conn, columnValues);
        if (Where.validate(where)) {
            // A null calculator makes UpdateConfig's unchanged-value check return false, so the
            // UPDATE is always attempted here.
            int updateCount = tryUpdate(conn, null, columnValues, dialect, where, null);
            if (updateCount != -1) {
                return;
            }
        }
        
        if (insertConfig == null) {
            insertConfig = new InsertConfig();
            copyConfig(insertConfig);
        }
        
        insertConfig.simpleSubmit(conn, columnValues);
    }
    
    private int tryUpdate(Connection conn, Calculator ca, Object[] columnValues, Dialect dialect, Where where, Map kvMap) throws SQLException {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }
        
        int updateCount = updateConfig.dmlSubmit(conn, ca, columnValues, kvMap);
        if (updateCount > 0) {
            // 更新成功了
            return updateCount;
        }

        // 更新失败后可能是没有选择字段列,那么就判断是否有数据,有数据表示没错
        // SELECT TABLE.* FROM TABLE WHERE WHERE
        Select sel = new Select(this.table, where, dialect);

        ResultSet rs = null;
        PreparedStatement ps = null;
        try {
            ps = sel.createPreparedStatement(conn);
            rs = ps.executeQuery();
            // Any matching row yields 0, so the caller counts the row as present and does not
            // insert a duplicate.
            if (rs.next()) {
                return 0;
            }
        } catch (SQLException e) {
            // The SQL error is logged and not rethrown; -1 makes the caller go on to insert.
            FRLogger.getLogger().error(e.getMessage(), e);
            return -1;
        } finally {
            // 关闭结果集和语句
            DBUtils.closeResultSet(rs);
            DBUtils.closeStatement(ps);
        }
        
        return -1;
    }
    
    /**
     * Plain reference assignments: lists stay shared, but a later reassignment of this.table is
     * not seen by the copy unless setTable propagates it.
     */
    private void copyConfig(DMLConfig dmlConfig) {
        dmlConfig.table = this.table;
        dmlConfig.columnConfigList = this.columnConfigList;
        dmlConfig.submitJobList = this.submitJobList;
        dmlConfig.setUpdateSelected(this.isUpdateSelected());
    }
    
    /**
     * 设置表格,并同步到已创建的insert、delete、update配置
     * @param table 表格
     */
    public void setTable(Table table) {
        // Needed because copyConfig captured the old table reference; sub-configs created earlier
        // would otherwise keep writing to it.
        this.table = table;
        
        if (insertConfig != null) {
            insertConfig.table = table;
        }
        
        if (deleteConfig != null) {
            deleteConfig.table = table;
        }
        
        if (updateConfig != null) {
            updateConfig.table = table;
        }
    }
    
    /**
     * 关闭该连接上的语句,包括子insert,update,delete配置的语句
     * @param conn 连接
     * @throws SQLException 关闭语句出错
     */
    protected void closeStatement(Connection conn) throws SQLException {
        // Closes this config's own statement for conn, then delegates to each sub-config that has
        // been created.
        PreparedStatement pstmt = (PreparedStatement) pstmtMap.get(conn);
        if (pstmt != null) {
            pstmt.close();
        }

        if (insertConfig != null) {
            insertConfig.closeStatement(conn);
        }
        
        if (deleteConfig != null) {
            deleteConfig.closeStatement(conn);
        }
        
        if (updateConfig != null) {
            updateConfig.closeStatement(conn);
        }
    }

    /**
     * 创建pstmt
     * @param conn 连接
     * @return 创建好的pstmt
     * @throws SQLException
     */
    protected PreparedStatement createPreparedStatement(Connection conn) throws SQLException {
        // Builds INSERT over every column config in config order with one ? per column; for
        // columns A and B the text is INSERT INTO t (A,B) VALUES (?,?). Returns null when there
        // are no columns.
        IntList columnIndicesNeedValueApplied = new IntList();
        List sqlNameList = new ArrayList();
        List sqlValueList = new ArrayList();
        
        Dialect dialect = DialectFactory.generateDialect(conn);

        int clen = this.getColumnConfigCount();
        for (int ci = 0; ci < clen; ci++) {
            sqlNameList.add(dialect.column2SQL(getColumnConfig(ci).getColumnName()));
            sqlValueList.add("?");
            columnIndicesNeedValueApplied.add(ci);
        }
        
        if (sqlValueList.isEmpty()) {
            return null;
        }
        
        /**
         * the SQL:
         *
         * INSERT INTO table (C1, C2) VALUES (?, ?)
         *
         */
        String insertSQL = new StringBuilder().append("INSERT INTO ").append(getTable().toStatementSQLString(dialect))
                                   .append(" (").append(StableUtils.join(sqlNameList, ",")).append(")").
                                   append(" VALUES (").append(StableUtils.join(sqlValueList, ",")).
                                   append(")").toString();
        PreparedStatement pstmt = conn.prepareStatement(insertSQL.toString());
        
        return pstmt;
    }
    
    /**
     * Binds columnValues[i] to parameter i+1 in the same order createPreparedStatement used, so
     * columnValues needs at least getColumnConfigCount entries.
     */
    private void fillInsertedPreparedStatement(PreparedStatement pstmt, Connection conn, Object[] columnValues) throws SQLException{
        // 当前列在pstmt中的指数
        int columnIndexInSQL = 0;
        for (int k = 0; k < getColumnConfigCount(); k++) {
            // 将对应的值附给pstmt
            DBUtils.applyColumnTypeValue(DialectFactory.generateDialect(conn), conn, getTable(),
                    getColumnName(columnIndexInSQL), pstmt, columnIndexInSQL + 1,
                    getColumnType(getColumnName(columnIndexInSQL), conn), columnValues[columnIndexInSQL]);
            columnIndexInSQL++;
        }
    }
    
    /**
     * Reuses the per-connection INSERT statement, binds the row and returns the affected row
     * count.
     */
    private int insert (Connection conn, Object[] columnValues) throws SQLException{
        PreparedStatement pstmt = getPreparedStatement(conn);
        fillInsertedPreparedStatement(pstmt, conn, columnValues);
        return pstmt.executeUpdate();
    }

    /**
     * Only key columns count; the first one reporting deleted under ca decides true.
     */
    private boolean doDelete(Calculator ca) {
        for (int j = 0; j < this.getColumnConfigCount(); j++) {
            ColumnConfig columnConfig = this.getColumnConfig(j);
            // 判断条件列对应的主键是否已经删除了
            if (columnConfig.isKey() && columnConfig.isDeleted(ca)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Unlike doDelete, any column, key or not, can mark the row as deleted.
     */
    private boolean isDeleted(Calculator ca) {
        for (int j = 0; j < this.getColumnConfigCount(); j++) {
            ColumnConfig columnConfig = this.getColumnConfig(j);
            // 判断条件列是否是"删除标记列"（如果需要）
            if (columnConfig.isDeletedColumnRow(ca)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * In update mode key columns are skipped, since they identify the row rather than change it.
     * Other columns are added in insert mode, when they do not skip unmodified values, or when
     * modified. For example, an unmodified column with skip-unmodified set is left out of an
     * update.
     */
    private void addColumn2InsertOrUpdate(InsertOrUpdate iou, Calculator ca, Object[] columnValues, Connection conn) {
        // 如果不是主键或不是修改过的, 才有必要执行更新或者插入(如果执行InsertOrUpdate模式,可并不是修改过的加上去也不影响数据)
        int len = this.getColumnConfigCount();
        for (int c = 0; c < len; c++) {
            ColumnConfig columnConfig = this.getColumnConfig(c);
            if (columnConfig.isKey() && iou.isUpdate()) {
                continue;
            }

            if (!iou.isUpdate() || !columnConfig.isSkipUnmodified() || columnConfig.isModified(ca)) {
                // 表格柱名
                String columnName = columnConfig.getColumnName();
                // 表格列的类型
                int columnType = this.getColumnType(columnName, conn);
                // 添加列以插入或更新
                iou.addColumn(columnName, columnType, columnValues[c]);
            }
        }
    }
    
    public String toString() {
        // A null table prints as "null" instead of failing.
        return "update/insert into "+ (table==null?"null":table.toString())+" "+super.toString();
    }

    /**
     * 获得pstmt
     * @param conn
     * @return pstmt
     * @throws SQLException
     */
    protected PreparedStatement getPreparedStatement(Connection conn) throws SQLException {
        // One statement per connection, created on first use and then reused for every later row
        // on that connection.
        PreparedStatement pstmt= (PreparedStatement) pstmtMap.get(conn);
        if (pstmt == null) {
            pstmt = createPreparedStatement(conn);
            pstmtMap.put(conn, pstmt);
        }
        
        return pstmt;
    }
    
    private InsertConfig insertConfig = null;
    
    /**
     * The prepared statements Map cached to avoid create them so often
     */
    protected Map pstmtMap = new HashMap();
    
    private DeleteConfig deleteConfig = null;
    private UpdateConfig updateConfig = null;

    @Override
    protected boolean isIgnoreUpdate(Calculator ca) {
        if (updateConfig == null) {
            updateConfig = new UpdateConfig();
            copyConfig(updateConfig);
        }
        
        return updateConfig.isIgnoreUpdate(ca);
    }
    
}
