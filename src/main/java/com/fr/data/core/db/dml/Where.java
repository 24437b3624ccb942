/*
 * Collects WHERE conditions in parallel lists and renders them either as a prepared-statement
 * clause with "?" placeholders or as literal SQL text. A caller builds conditions with addColumn,
 * calls toStatementSQLString to get the clause, then calls applyColumnTypeValue to bind values.
 * That order matters, because rendering records which null conditions became "is null" and binding
 * skips exactly those. clearAllColumn resets every list, including that record.
 */
package com.fr.data.core.db.dml;

import com.fr.cache.list.IntList;
import com.fr.data.core.db.DBConstants;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单的SQL条件子句：where, a>b(relationType=0,and)
 */
public class Where implements Fragment {
	/**
	 * Entry i of the name, type, compare and value lists describes condition i. relationTypeList
	 * holds one fewer entry, linking condition i to condition i-1 at index i-1. ignoreList holds
	 * indexes with no placeholder.
	 */
	private List columnNameList = new ArrayList();
	private IntList columnTypeList = new IntList();
	private IntList compareTypeList = new IntList();
	private List columnValueList = new ArrayList();
	private IntList relationTypeList = new IntList();
	private ArrayList ignoreList = new ArrayList();

	/**
	 * 增加判断字段
	 * 判断字段columnName=columnValue,类型为VARCHAR
	 */
	public void addColumn(String columnName, Object columnValue) {
		// Uses compare type 0 and relation 0, so the condition joins the earlier ones with AND.
		addColumn(columnName, Types.VARCHAR, 0,
			  columnValue, 0);
	}

	/**
	 * 增加判断字段，按compareType进行比较
	 */
	public void addColumn(String columnName, int columnType, int compareType,
			Object columnValue) {
		addColumn(columnName, columnType, compareType,
			  columnValue, 0);
	}

	/**
	 * 增加判断字段，按compareType进行比较
	 */
	public void addColumn(String columnName, int columnType, int compareType,
			Object columnValue, int relationType) {
		// A null column name adds nothing, so all four lists stay the same length.
		if (columnName != null) {
			//第一个参数与前面没有关系
			if (this.getColumnSize() > 0) {
				// The first condition has no predecessor, so its relation type is dropped rather
				// than stored.
				relationTypeList.add(relationType);
			}
			columnNameList.add(columnName);
			columnTypeList.add(columnType);
			compareTypeList.add(compareType);
			columnValueList.add(columnValue);
		}
	}

	/**
	 * 获得条件个数
	 */
	public int getColumnSize() {
		return columnNameList == null ? 0 : columnNameList.size();
	}

	/**
	 * 校验where合法性
	 */
	static public boolean validate(Where where) {
		return where != null && where.getColumnSize() > 0;
	}

	/**
	 * 获得数据库预处理语句
	 * @param dialect 		the given dialect
	 * @return 				statement string
	 */
	public String toStatementSQLString(Dialect dialect) {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		
		StringBuffer whereSB = new StringBuffer();
		
		int wSize = getColumnSize();
		if (wSize > 0) {
			whereSB.append(" WHERE ");
			for (int i = 0; i < wSize; i++) {
				if (i != 0) {
					// Relation 0 gives AND; any other value gives OR.
					int relationType = relationTypeList.get(i -1);
					whereSB.append(relationType  == 0 ? " AND " : " OR ");
				}
				whereSB.append(dialect.column2SQL4WhereSQL((String) columnNameList.get(i), columnTypeList.get(i)));

				int compareType = compareTypeList.get(i);
				
				String[] op_value;
				
				// A null value with compare type 0 is written as "is null" without a placeholder,
				// and its index is recorded so binding skips it.
				if (DBUtils.isNULL(columnValueList.get(i)) && compareType == 0) {
					ignoreList.add(new Integer(i));

					op_value = new String[]{" is ", "null"};
				} else {
					op_value = SQLUtils.getOPAndValueString(compareType, "?");
				}
				
				compareType = compareTypeList.get(i);
				
				whereSB.append(op_value[0]);
				whereSB.append(op_value[1]);
			}
		}

		return whereSB.toString();
	}

	/**
	 * 为数据区设定数据类型与值
	 * @param dialect 	the given dialect
	 * @param conn     	is a connection between java and database
	 * @param pstmt 	is the prepared statement
	 * @param startColumnIndex 	start index
	 * @return index
	 */
	public int applyColumnTypeValue(Dialect dialect, Connection conn, Table table, PreparedStatement pstmt,
			int startColumnIndex) throws SQLException {
		// With no statement or a non-positive start index, nothing is bound and the start index
		// comes back unchanged.
		if (pstmt == null || startColumnIndex <= 0) {
			return startColumnIndex;
		}

		int wSize = columnNameList.size();
		// "is null" 条件没有占位符，参数序号只对实际的占位符递增
		int paramIndex = startColumnIndex;
		// Example: conditions a=1, b=null, c=3 with start 1 bind a at 1, skip b, bind c at 2 and
		// return 3, the next free index.
		for (int i = 0; i < wSize; i++) {
			if (ignoreList.contains(new Integer(i))) {
				continue;
			}
			DBUtils.applyColumnTypeValue(dialect, conn, table, (String)columnNameList.get(i), pstmt,
			    paramIndex++, columnTypeList.get(i), columnValueList.get(i));
		}

		return paramIndex;
	}

	/**
	 * 获得有效的完成是SQL语句
	 */
	public String toNormalSQLString(Dialect dialect) {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}

		int wSize = columnNameList.size();
		StringBuffer whereSB = new StringBuffer();

		if (wSize > 0) {
			whereSB.append(" WHERE ");
			boolean needRelation = false;
			
			for (int i = 0; i < wSize; i++) {
				int columnType = columnTypeList.get(i);
				int frColumnType = DBUtils.getColumnFRType(columnType);
				// Stream-typed conditions are left out of the literal SQL altogether.
				if (frColumnType == DBConstants.FR_STREAM) {
					continue;
				}
				
				// Non-stream values are written as text. A null value is written as an empty text.
				Object columnValue = columnValueList.get(i);
				String valueString = columnValue == null ? "" : columnValue.toString();
				
				// 值中的单引号写成两个单引号
				valueString = valueString.replace("'", "''");
				
				// The relation comes from the condition's original predecessor, even when that
				// predecessor was skipped as a stream. needRelation keeps a connector off the
				// first condition that is written.
				int relationType = i > 0 ? relationTypeList.get(i - 1) : 0;
				
				if (needRelation) {
					whereSB.append(relationType  == 0 ? " AND " : " OR ");
				}
				needRelation = true;
				
				int compareType = compareTypeList.get(i);
				// A null value with compare type 0 becomes "is null", as in toStatementSQLString.
				boolean isNullValue = DBUtils.isNULL(columnValue) && compareType == 0;
				String[] op_value = isNullValue ? new String[]{" is ", "null"}
						: SQLUtils.getOPAndValueString(compareType, valueString);

				String opString = op_value[0];
				valueString = op_value[1];
				
				whereSB.append(dialect.column2SQL((String) columnNameList.get(i)));
				whereSB.append(opString);

				// Only string-typed, non-null values are quoted; for example O'Brien becomes
				// 'O''Brien' after quotes are doubled.
				if (frColumnType == DBConstants.FR_STRING && !isNullValue) {
					whereSB.append('\'');
					whereSB.append(valueString);
					whereSB.append('\'');
				} else {
					whereSB.append(valueString);
				}
			}
		}
		return whereSB.toString();
	}
	/**
	 * 清除所有的数据
	 */
	public void clearAllColumn(){
		columnNameList.clear();
		columnTypeList.clear();
		compareTypeList.clear();
		columnValueList.clear();
		relationTypeList.clear();
		ignoreList.clear();
	}
	
	@Override
	public String toString() {
		// Renders with the default dialect, since null is passed.
		return this.toNormalSQLString(null);
	}
}
