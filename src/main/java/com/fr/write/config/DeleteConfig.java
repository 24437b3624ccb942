/*
 * Turns one submitted row into a DELETE whose WHERE clause comes from the key columns' values. It
 * returns -1 when there is no table or no usable condition, so a skipped row can be told apart
 * from one that deleted zero records.
 */
package com.fr.write.config;

import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Where;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Deletes the record of each row: DELETE FROM t WHERE key1 = ? AND key2 = ?. Without a key
 * column nothing is deleted.
 */
public class DeleteConfig extends DMLConfig {

    /**
     * 根据主键删除行对应的记录
     * @param conn 数据库连接
     * @param ca 值计算器
     * @return 删除的条数, 没有主键时为-1
     * @throws SQLException 数据库操作出错
     */
    protected int dmlSubmit(Connection conn, Calculator ca, Object[] columnValues, Map kvMap) throws SQLException {
        if (table == null) {
            return -1;
        }
        Where where = generateWhere(conn, columnValues);
        // 没有条件不删除, 以免删除整张表
        if (!Where.validate(where)) {
            return -1;
        }
        Delete delete = new Delete(getTable(ca), where, getDialect(conn));
        return delete.execute(conn);
    }

    /**
     * Prints "null" for a missing table instead of throwing, so a config without a table can still
     * be logged.
     */
    public String toString() {
        return "delete from " + (table == null ? "null" : table.toString()) + " " + super.toString();
    }
}
