/*
 * Builds one INSERT per submitted row, pairing column config i with columnValues[i]. The row is
 * skipped and -1 returned when there is no table, no column, or a column reports its row as
 * deleted. When a successful insert is given a key map, the insert is asked to fill kvMap from the
 * new record. simpleSubmit runs the same insert without a calculator and without the deleted-row
 * check.
 */
package com.fr.write.config;

import com.fr.data.core.db.dml.Insert;
import com.fr.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * Inserts each row: INSERT INTO t (c1, c2) VALUES (?, ?). Columns with a null value are left
 * out, and a row without any value is not inserted.
 */
public class InsertConfig extends DMLConfig {

    /**
     * 提交行的数据,插入一条新记录
     * @param conn 数据库连接
     * @param ca 值计算器
     * @return 插入的条数, 没有执行时为-1
     * @throws SQLException 数据库操作出错
     */
    protected int dmlSubmit(Connection conn, Calculator ca, Object[] columnValues, Map kvMap) throws SQLException {
        if (table == null || getColumnConfigCount() == 0) {
            return -1;
        }
        // 被删除的行不再插入
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            if (getColumnConfig(i).isDeletedColumnRow(ca)) {
                return -1;
            }
        }

        Insert insert = createInsert(conn, ca, columnValues);
        int ret = insert.execute(conn);
        // 自增主键插入后取回整条记录
        if (kvMap != null && ret > 0) {
            insert.putSelfInCreaseColumn2Map(this, kvMap, conn);
        }
        return ret;
    }

    /**
     * Inserts the values without a calculator.
     * @return 插入的条数
     */
    public int simpleSubmit(Connection conn, Object[] columnValues) throws SQLException {
        if (table == null || getColumnConfigCount() == 0) {
            return -1;
        }
        return createInsert(conn, null, columnValues).execute(conn);
    }

    /**
     * columnValues must hold at least getColumnConfigCount() entries, indexed like the column
     * configs, or an ArrayIndexOutOfBoundsException is thrown; ca may be null, as simpleSubmit
     * passes it.
     */
    private Insert createInsert(Connection conn, Calculator ca, Object[] columnValues) {
        Insert insert = new Insert(getTable(ca), getDialect(conn));
        for (int i = 0, len = getColumnConfigCount(); i < len; i++) {
            String columnName = getColumnName(i);
            insert.addColumn(columnName, getColumnType(columnName, conn), columnValues[i]);
        }
        return insert;
    }

    public String toString() {
        return "insert into " + (table == null ? "null" : table.toString()) + " " + super.toString();
    }
}
