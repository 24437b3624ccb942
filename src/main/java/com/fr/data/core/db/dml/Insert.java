/*
 * Builds an INSERT with one "?" per column that carries a value, binds those values in column
 * order, and produces no statement when no value is non-empty. The flow is
 * createPreparedStatement, then validate, then createPreparedStatementByValidatedParameters, which
 * calls generateSql to fill an index list and fillStatement to bind from it.
 * putSelfInCreaseColumn2Map is a separate step used after an insert: it reads the generated key
 * through the dialect's identity select and copies the whole row for that key into the caller's
 * map.
 */
package com.fr.data.core.db.dml;

import com.fr.cache.list.IntList;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.write.config.ColumnConfig;
import com.fr.write.config.DMLConfig;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *记录的插入
 */
public class Insert extends InsertOrUpdate {

	//列名到SQL表达式的映射，表达式直接写入INSERT语句
	private Map columnNameExpressionMap = new HashMap();

	public Insert(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Insert(Table table, Dialect dialect) {
		super(table, dialect);
	}


	/**
	 * 将主键列查找数据库中对应此主键的值，并且取出并记录以这个key为主键的其他字段
	 *
	 * @param dmlConfig DMLConfig
	 * @param kvMap     值
	 * @param conn      连接
	 */
	public void putSelfInCreaseColumn2Map(DMLConfig dmlConfig, Map kvMap, Connection conn) {
		// A null map has nowhere to put results, so the lookup is skipped.
		if (kvMap == null) {
			return;
		}

		//首先查找当前配置的主键列隐含为自增长列
		String columnNameOfSelfincrease = null;
		// Only the first key column in the config is used, and it is treated as the
		// self-increasing column.
		for (int i = 0, len = dmlConfig.getColumnConfigCount(); i < len; i++) {
			ColumnConfig cc = dmlConfig.getColumnConfig(i);
			if (cc.isKey()) {
				columnNameOfSelfincrease = cc.getColumnName();
				break;
			}
		}

		if (columnNameOfSelfincrease == null) {
			return;
		}

		// The type stays 0 when that key column was never added to this insert.
		int columnTypeOfSelfincrease = 0;
		for (int i = 0, len = this.getColumnCount(); i < len; i++) {
			if (ComparatorUtils.equals(this.getColumnName(i), columnNameOfSelfincrease)) {
				columnTypeOfSelfincrease = this.getColumnType(i);
				break;
			}
		}


		// Any failure is logged and swallowed inside the helper, which then returns null and
		// leaves kvMap untouched.
		Object valueOfKey = findRecordInsertedBySelfincreaseKey(columnNameOfSelfincrease, columnTypeOfSelfincrease,
				dialect, conn);
		if (valueOfKey != null) {
			// putAll overwrites entries the caller already had under the same column names with
			// the database values.
			kvMap.putAll(findRecordByKeyAndValue(columnNameOfSelfincrease, valueOfKey, conn, dialect));
		}
	}


	/**
	 * 此开主键和值确认一条记录的所有列名字键值对存放到map返回
	 *
	 * @return 列名到值的map
	 */
	private Map findRecordByKeyAndValue(String columnName, Object columnValue, Connection conn, Dialect dialect) {
		Map kvMap = new HashMap();
		// Column names come from probing a plain select of the table, so the map keys follow the
		// database's own column list.
		String[] columnNames = DBUtils.checkInColumnNames(conn,
				DataCoreUtils.createSelectSQL(this.getTable(), null, dialect));
		if (columnNames.length == 0) {
			return kvMap;
		}

		Where where = new Where();
		where.addColumn(columnName, columnValue);

		Select select = new Select(getTable(), where, dialect);
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = select.createPreparedStatement(conn);
			rs = ps.executeQuery();
			// Only the first matching row is copied; a SQLException is logged and the map may come
			// back empty.
			if (rs.next()) {
				for (int i = 0; i < columnNames.length; i++) {
					kvMap.put(columnNames[i], rs.getObject(columnNames[i]));
				}
			}
		} catch (SQLException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(ps);
		}
		return kvMap;

	}

	/**
	 * 在此插入一条记录后，获取刚刚插入的记录的自增主键值
	 *
	 * @return 自增主键值，失败时为null
	 */
	private Object findRecordInsertedBySelfincreaseKey(String columnNameOfSelfincrease, int columnTypeOfSelfincrease,
													   Dialect dialect, Connection conn) {
		Object ret = null;

		try {
			String sql = dialect.getIdentitySelectString(dialect.table2SQL(getTable()), columnNameOfSelfincrease,
					columnTypeOfSelfincrease);

			PreparedStatement idSelect = conn.prepareStatement(sql);
			ResultSet resultSet = idSelect.executeQuery();
			// An empty result makes getObject throw, which lands in the catch and yields null.
			resultSet.next();
			ret = resultSet.getObject(1);
			idSelect.close();
		} catch (Exception e) {
			FRLogger.getLogger().error(e.getMessage(), e);
		}

		return ret;
	}

	public boolean isUpdate() {
		return false;
	}


	public PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException {

		// INSERT INTO tablename (field1,field2,...) VALUES (value1,value2)

		IntList columnIndicesNeedValueApplied = new IntList();

		// generateSql fills the index list as a side effect, in the same order as the "?" marks,
		// and fillStatement depends on that order.
		String insertSQL = generateSql(columnIndicesNeedValueApplied);

		if (insertSQL == null) {
			return null;
		}

		//IF all value is null, than none Insert run!
		int sign = 0;
		// Counts values that are neither null nor an empty string. For example, with values null
		// and "" the count is 0 and null is returned, so execute reports 0 rows.
		int clen = this.getColumnCount();
		for (int j = 0; j < clen; j++) {
			if (!DBUtils.isNULL(this.getColumnValue(j)) && !StringUtils.isEmpty(this.getColumnValue(j).toString())) {
				sign++;
			}
		}
		Iterator nameExpressionIt2 = columnNameExpressionMap.entrySet().iterator();
		while (nameExpressionIt2.hasNext()) {
			Map.Entry entry = (Map.Entry) nameExpressionIt2.next();
			if (!DBUtils.isNULL(entry.getValue()) && !StringUtils.isEmpty(entry.getValue().toString())) {
				sign++;
			}
		}
		if (sign == 0) {
			return null;
		}

		PreparedStatement pstmt = conn.prepareStatement(insertSQL.toString());
		// Parameter positions come from the index list, not from raw column positions, because
		// skipped columns leave gaps.
		fillStatement(conn, columnIndicesNeedValueApplied, pstmt);

		return pstmt;
	}

	/*
	 * To generate Insert SQL statement.
	 */
	private String generateSql(IntList columnIndicesNeedValueApplied) {

		List sqlNameList = new ArrayList();
		List sqlValueList = new ArrayList();
		int clen = this.getColumnCount();
		for (int ci = 0; ci < clen; ci++) {
			if (skipColumn(ci)) {
				continue;
			}

			sqlNameList.add(dialect.column2SQL(this.getColumnName(ci)));
			sqlValueList.add("?");
			// Example: with columns a=null, b=5 and c="x", the SQL is (b,c) VALUES (?,?) and the
			// list is [1,2], so parameter 1 is bound from column 1 and parameter 2 from column 2.
			columnIndicesNeedValueApplied.add(ci);
		}

		//添加需要insert一些特殊语句的列
		Iterator nameExpressionIt = columnNameExpressionMap.entrySet().iterator();
		while (nameExpressionIt.hasNext()) {
			Map.Entry entry = (Map.Entry) nameExpressionIt.next();
			// The expression text goes into VALUES as it is and is never bound as a parameter.
			sqlNameList.add(dialect.column2SQL((String) entry.getKey()));
			sqlValueList.add(entry.getValue());
		}

		// With nothing to insert, null is returned and no statement is prepared.
		if (sqlValueList.size() == 0) {
			return null;
		}

		// 检验下配置的列与空值的关系
		if (validColumnsNum(nameExpressionIt) == 0) {
			return null;
		}

		String insertSQL = "INSERT INTO " + this.getTable().toStatementSQLString(dialect)
				+ " (" + StableUtils.join(sqlNameList, ",") + ")"
				+ " VALUES (" + StableUtils.join(sqlValueList, ",") + ")";

		return insertSQL;
	}

	private void fillStatement(Connection conn, IntList columnIndicesNeedValueApplied, PreparedStatement pstmt) throws SQLException {
		for (int columnIndexInSQL = 0; columnIndexInSQL < columnIndicesNeedValueApplied.size(); columnIndexInSQL++) {
			// columnIndexInSQL+1 turns the zero-based loop index into JDBC's one-based parameter
			// index.
			int columnIndexInDefine = columnIndicesNeedValueApplied.get(columnIndexInSQL);
			DBUtils.applyColumnTypeValue(dialect, conn, getTable(), this.getColumnName(columnIndexInDefine),
					pstmt, columnIndexInSQL + 1, this.getColumnType(columnIndexInDefine),
					this.getColumnValue(columnIndexInDefine));
		}
	}

	private boolean skipColumn(int ci) {
		// Values that DBUtils.isNULL accepts are always left out of the column list.
		if (DBUtils.isNULL(this.getColumnValue(ci))) {
			return true;
		}
		// 值为空字符串且列类型为-1时跳过
		if (this.getColumnValue(ci) != null) {
			// An empty string is skipped only when the column type is -1; for any other type the
			// column stays in and the empty string is bound.
			if (this.getColumnValue(ci).toString().length() == 0) {
				if (this.getColumnType(ci) != -1) {
					;
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/*
	* 统计配置的列中有值的列数
	*/
	private int validColumnsNum(Iterator nameExpressionIt) {
		// Applies the same non-empty test as the count in
		// createPreparedStatementByValidatedParameters.
		int sign = 0;
		int clen = this.getColumnCount();
		for (int j = 0; j < clen; j++) {
			if (!DBUtils.isNULL(this.getColumnValue(j)) && !StringUtils.isEmpty(this.getColumnValue(j).toString())) {
				sign++;
			}
		}
		Iterator nameExpressionIt2 = columnNameExpressionMap.entrySet().iterator();
		while (nameExpressionIt2.hasNext()) {
			Map.Entry entry = (Map.Entry) nameExpressionIt.next();
			if (!DBUtils.isNULL(entry.getValue()) && !StringUtils.isEmpty(entry.getValue().toString())) {
				sign++;
			}
		}
		return sign;
	}


	/**
	 * 根据列名，列类型，列值，生成INSERT语句并执行插入操作。
	 *
	 * @param conn 数据库连接
	 * @throws SQLException SQL异常
	 * @return int 成功插入条数
	 */
	public int execute(Connection conn) throws SQLException {
		// A null statement means validation or value checks found nothing to insert, and 0 is
		// returned without touching the database.
		PreparedStatement pstmt = createPreparedStatement(conn);
		try {
			if(pstmt == null) {
				return 0;
			}
			return pstmt.executeUpdate();
		} finally {
			DBUtils.closeStatement(pstmt);
		}
	}
}
