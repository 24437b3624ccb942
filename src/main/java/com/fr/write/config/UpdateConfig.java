/*
 * Runs an SQL UPDATE for one row. The SET list holds the non-key columns, and the WHERE text comes
 * from generateWhere. Prepared statements are cached per owning config, connection and where text.
 * Values are bound with non-key columns first in config order and the Where's own parameters after
 * them. dmlSubmit may report success without running SQL when only selected columns are updated
 * and none changed; after a real update it copies the callback record into the caller's map.
 * closeStatement closes and drops all cached statements of one connection.
 */
package com.fr.write.config;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogLevel;
import com.fr.general.FRLogger;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateConfig extends DMLConfig {
    /**
     * Keyed by StatementCacheKey, so each distinct where text on a connection gets its own
     * statement.
     */
    protected Map pstmtMap = new HashMap();
    /**
     * Built from columnConfigList on the first call to getColumnConfigListWithoutKey and then
     * returned as is.
     */
    private List columnConfigListWithoutKey = null;
    private CallBackRecord callBackRecord = CallBackRecordFactory.createCallBackRecord("update",this);

    /**
     * 提交行的数据
     * @param conn 数据库连接
     * @param ca 值计算器
     * @return 成功失败
     * @throws SQLException 数据库操作出错
     */
    @Override
    public int dmlSubmit(Connection conn, Calculator ca, Object[] columnValues, Map kvMap) throws SQLException {
        // isSkipUpdate is false only when update-selected is on and no column was modified; then 1
        // is returned without SQL, so IntelliDMLConfig counts the row as updated and never inserts
        // it.
        if(!isSkipUpdate(ca)){
            return 1;
        }

        int ret =  this.simpleSubmit(conn, ca, columnValues);
        // The record is read only after at least one row changed and only if the caller passed a
        // map; putAll overwrites existing keys.
        if(kvMap != null && ret > 0){
            Map map = callBackRecord.getRecord(conn, columnValues);
            kvMap.putAll(map);
        }
        return ret;

    }
    
    public boolean isIgnoreUpdate(Calculator ca) {
        // Same condition under which dmlSubmit returns 1 without executing an update.
        if (isUpdateSelected() && isAllNoChangedValue(ca)) {
            // 选择修改列更新
            return true;
        }
        
        return false;
    }

    /**
     * 判断是否需要执行更新
     * @param ca 值计算器
     * @return 只更新修改列且没有任何列被修改时返回false
     */
    private boolean isSkipUpdate(Calculator ca){
        //判断是否如果有一个字段值改变 才更新
        boolean skip = true;
        if(isUpdateSelected() && isAllNoChangedValue(ca)){
            skip = false;
        }
        return skip;
    }

    /**
     * 判断是否所有字段值都没有被修改
     * @param ca 值计算器
     * @return 都没有修改时返回true,计算器为null时返回false
     */
    private  boolean isAllNoChangedValue(Calculator ca){
        // Without a calculator modifications cannot be read, so false is returned and the update
        // proceeds; the simpleSubmit paths pass null.
        if(ca == null){
            return false;
        }

        List columnConfigList = this.columnConfigList;
        // Key columns are checked too; one modified column is enough to require the update.
        for(int i = 0; i < columnConfigList.size();i++){
           ColumnConfig config = (ColumnConfig)columnConfigList.get(i);
           if(config.isModified(ca) ){
               return false;
            }
        }
        return true;

    }

    public int simpleSubmit(Connection conn, Object[] columnValues) throws SQLException {
        return this.simpleSubmit(conn, null, columnValues);
    }
    
    /**
     * 提交行的数据
     * @param conn 数据库连接
     * @param ca 值计算器
     * @return 成功失败
     * @throws SQLException 数据库操作出错
     */
    public int simpleSubmit(Connection conn, Calculator ca, Object[] columnValues) throws SQLException {
        // 这里使用的是列值的附值，而不是用的数据库中的数值
        Where where = this.generateWhere(conn, columnValues);

        // -1 matches the no-match value IntelliDMLConfig.tryUpdate uses to go on to its existence
        // probe.
        if (where == null || table == null) {
            // 没条件怎么更新
            return -1;
        }

        // A key-only config has nothing to SET, so no statement is built.
        int cCount = this.getColumnConfigListWithoutKey().size();
        if (cCount == 0) {
            // 没有列就不更新了,也不判断是否存在
            return -1;
        }

        // Returns executeUpdate's count, which is 0 when the Where matches no row.
        return this.update(conn, ca, columnValues, where);
    }
    
    private static boolean validate(Update update) {
        return update != null && update.getColumnCount() > 0;
    }
    
    private int update(Connection conn, Calculator ca, Object[] columnValues, Where where) throws SQLException {
        // A null Where yields an empty string, so the statement would carry no WHERE clause; this
        // text is also part of the cache key.
        String whereString = where == null ? "" : where.toStatementSQLString(this.getDialect(conn));
        // 先把语句创建好,执行过就不用再创建了
        PreparedStatement pstmt = getPreparedStatement(conn, ca, whereString);
        
        // 创建好PreparedStatement后给对应的需要的值附上值
        this.fillUpdatePreparedStatement(pstmt, conn, where, columnValues);
        
        return pstmt.executeUpdate();
    }
    
    /**
     * Only non-key columns go into SET, in config order, comma-joined with a space on each side.
     * With columns K (key), A and B the text is UPDATE t SET A=?,B=? followed by the where text.
     */
    private PreparedStatement createPreparedStatement(Connection conn, Calculator ca, String whereString) throws SQLException {

        int ucnSize = getColumnConfigCount();
        Dialect dialect = getDialect(conn);
        List columnSQLs = new ArrayList();
        for(int i=0;i<ucnSize;i++){
            if(!getColumnConfig(i).isKey()){
                columnSQLs.add(dialect.column2SQL(getColumnName(i)) + "=?");
            }
        }

        String tableName = getTable(ca).toStatementSQLString(dialect);
        String columns = "";
        StringBuffer sb = new StringBuffer();
        sb.append(' ');
        int len = columnSQLs.size();
        for(int i=0;i<len;i++){
        	sb.append(columnSQLs.get(i));
        	if(i<len-1){
        		sb.append(',');
        	}
        }
        sb.append(' ');
        columns = sb.toString();
        
        /**
         * the SQL:
         *
         * UPDATE table SET C1=?,C2=? WHERE K=?
         *
         */
        String updateSQL = ("UPDATE " + tableName + " SET" + columns + whereString);
        
        // Logged at info level, but only when DEBUG logging is enabled.
        if (FRLogger.getLogger().isLoggable(FRLogLevel.DEBUG)) {
            FRLogger.getLogger().info(updateSQL);
        }
        
        PreparedStatement pstmt = conn.prepareStatement(updateSQL.toString());

        return pstmt;
    }
    
    /**
     * Parameter numbering must mirror createPreparedStatement. With K (key), A and B, A binds to
     * 1, B to 2, and the Where's parameters start at 3. Key values in columnValues are not bound
     * here and reach the statement only through the Where.
     */
    private void fillUpdatePreparedStatement(PreparedStatement pstmt, Connection conn, Where where, Object[] columnValues) throws SQLException {

        Dialect dialect = getDialect(conn);

        int configIndexWithoutKey = 0;
        for (int k = 0; k < getColumnConfigCount(); k++) {
            // 得到对应的条件列
            ColumnConfig colConfig = getColumnConfig(k);
            // 主键的值应该放到最后
            if (!colConfig.isKey()) {
                DBUtils.applyColumnTypeValue(dialect, conn, getTable(),
                        colConfig.getColumnName(), pstmt, configIndexWithoutKey + 1,
                        getColumnType(colConfig.getColumnName(), conn), columnValues[k]);
                configIndexWithoutKey++;
            }
        }

        // where语句替换参数,索引接着上面放进去的参数
        if (where != null) {
            where.applyColumnTypeValue(dialect, conn, getTable(), pstmt, configIndexWithoutKey + 1);
        }
    }
    
    public String toString() {
        return "update "+table.toString()+" "+super.toString();
    }

    private PreparedStatement getPreparedStatement(Connection conn, Calculator ca, String whereString) throws SQLException {
        // The statement text depends only on the column configs and where text, so one statement
        // per connection and where string can be reused.
        StatementCacheKey key = new StatementCacheKey(conn, whereString);
        PreparedStatement pstmt= (PreparedStatement) pstmtMap.get(key);
        if (pstmt == null) {
            pstmt = createPreparedStatement(conn, ca, whereString);
            pstmtMap.put(key, pstmt);
        }
        
        return pstmt;
    }

    /**
     * 关闭并移除该连接上缓存的语句
     * @param conn 连接
     * @throws SQLException 关闭语句出错
     */
    protected void closeStatement(Connection conn) throws SQLException {
        // Removal goes through the iterator so the map can shrink during iteration; connections
        // are matched by identity.
        Set keys = pstmtMap.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            StatementCacheKey key = (StatementCacheKey) it.next();
            if ( key.getConn() == conn) {
                Statement stmt = (Statement) pstmtMap.get(key);
                DBUtils.closeStatement(stmt);
                it.remove();
            }
        }
    }
    
    /**
     * Equality and hash cover the owning UpdateConfig, the connection and the where text, so the
     * same where text on another connection or config is a different key.
     */
    private class StatementCacheKey {
        private Connection conn;
        private String whereString;
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getUpdateConfig().hashCode();
            result = prime * result + ((conn == null) ? 0 : conn.hashCode());
            result = prime * result
                    + ((whereString == null) ? 0 : whereString.hashCode());
            return result;
        }

        public StatementCacheKey(Connection conn, String whereString) {
            this.conn = conn;
            this.whereString = whereString;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            StatementCacheKey other = (StatementCacheKey) obj;
            if (!ComparatorUtils.equals(getUpdateConfig(), other.getUpdateConfig()))
                return false;
            if (conn == null) {
                if (other.conn != null)
                    return false;
            } else if (!ComparatorUtils.equals(conn, other.conn))
                return false;
            if (whereString == null) {
                if (other.whereString != null)
                    return false;
            } else if (!ComparatorUtils.equals(whereString, other.whereString))
                return false;
            return true;
        }

        public Connection getConn() {
            return conn;
        }

        public void setConn(Connection conn) {
            this.conn = conn;
        }

        public String getWhereString() {
            return whereString;
        }

        public void setWhereString(String whereString) {
            this.whereString = whereString;
        }

        private UpdateConfig getUpdateConfig() {
            return UpdateConfig.this;
        }
    }

    public List getColumnConfigListWithoutKey() {
        // Built on the first call by filtering out key columns in config order; later calls return
        // the same list.
        if(this.columnConfigListWithoutKey == null){
            columnConfigListWithoutKey = new ArrayList();
            for (int i = 0; i < columnConfigList.size(); i ++) {
                ColumnConfig columnConfig = getColumnConfig(i);
                if (!columnConfig.isKey()) {
                    columnConfigListWithoutKey.add(columnConfig);
                }
            }
        }

        return columnConfigListWithoutKey;
    }
}
