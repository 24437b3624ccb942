package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class introduces the select operation in database.
 */
public class Select extends AbstractDML {
	/**
	 * When this list is empty the query selects "*".
	 */
	private List selectColumnNameList = new ArrayList(8);

	// 排序列
	private List orderbyList = new ArrayList(4);

	private Where where;
	
	/**
	 * When the some columns in a table are fetched,
	 * this method is directed used.
	 *
	 * @param table 		the table for select operation
	 * @param dialect 		the dialect of SQL executed 
	 */
	public Select(Table table, Dialect dialect) {
		this(table, null, dialect);
	}
	
	/**
	 * When the some columns with where condition in a table are fetched,
	 * this method is directed used.
	 *
	 * @param table 		the table for select operation
	 * @param where 		condition named "where" for select operation
	 * @param dialect 		the dialect of SQL executed 
	 */
	public Select(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		
		this.where = where;
	}

	public void setWhere(Where where) {
		this.where = where;
	}	

	public Where getWhere() {
		return this.where;
	}
	
	/**
	 * Add one column to select operation.
	 * A null "columnName" is ignored.
	 */
	public void addColumnName(String columnName) {
		if (columnName != null) {
			selectColumnNameList.add(columnName);
		}
	}

	/**
	 * 按column排序
	 * 
	 * @param columnName
	 *            列名
	 * @param sortAsc
	 *            是否升序 true为升序，false为降序
	 */
	public void addOrderBy(String columnName, boolean sortAsc) {
		if (columnName != null) {
			orderbyList.add(new OrderBy(columnName, sortAsc));
		}
	}

	/**
	 * 创建数据库预处理语句
	 *
	 * @param connection     the connection to database
	 * @return create statement
	 *
	 */
	@Override
	public PreparedStatement createPreparedStatementByValidatedParameters(Connection connection) throws SQLException {
		// Building the SQL also makes the Where record which conditions became "is null". The
		// parameter binding below depends on that, so this call must come first.
		String selectSQL = toStatementSQLString(dialect);

		FRLogger.getLogger().info(selectSQL.toString());

		PreparedStatement pstmt = connection.prepareStatement(selectSQL);

		// The select list has no placeholders, so the where parameters start at index 1.
		if (where != null) {
			where.applyColumnTypeValue(dialect, connection, getTable(), pstmt, 1);
		}

		return pstmt;
	}

	/**
	 * Returns a compound SQL String without any result.
	 * Only use in special situation.
	 * 
	 */
	public String noResultSQL() {
		if (getTable() == null) {
			return null;
		}
		
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append(genTmpSelectSQLString());
		
		// "1=2" matches no row, so the query returns only its column layout. Any Where set on this
		// object is not used here.
		selectSQL.append(" where 1=2");
		selectSQL.append(generateOrderSql());
		return selectSQL.toString();
	}
	
	/**
	 * Returns a compound SQL String which can be used in SQL statement directly.
	 * The return value is like "SELECT IDENTITY FROM table01 WHERE IDENTITY = ?".
	 * 
	 */
	public String toStatementSQLString(Dialect dialect) {
		if (getTable() == null) {
			return null;
		}
		
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append(genTmpSelectSQLString());
		
		if (where != null) {
			selectSQL.append(where.toStatementSQLString(dialect));
		}
		selectSQL.append(generateOrderSql());
		return selectSQL.toString();
	}
	
	/**
	 * Returns a compound SQL String which can be used in SQL statement directly.
	 * The return value is like "SELECT IDENTITY FROM table01 WHERE IDENTITY > 23" while the where condition exists.
	 * Otherwise returns value is like "SELECT IDENTITY FROM table01".
	 * 
	 */
	public String toNormalSQLString() {
		if (getTable() == null) {
			return null;
		}
		
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append(genTmpSelectSQLString());
		
		// genTmpSelectSQLString has already replaced a null dialect with the default, so the Where
		// gets a non-null dialect.
		if (where != null) {
			selectSQL.append(where.toNormalSQLString(dialect));
		}
		selectSQL.append(generateOrderSql());
		
		return selectSQL.toString();
	}

	private String genTmpSelectSQLString() {
		// The default dialect is kept in the field, so later calls on this object reuse it.
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		}
		
		String[] columnSQLs;
		int cnCount = selectColumnNameList.size();
		if (cnCount == 0) {
			columnSQLs = new String[]{"*"};
		} else {
			columnSQLs = new String[cnCount];
			
			for (int i = 0; i < cnCount; i++) {
				columnSQLs[i] = dialect.column2SQL((String)selectColumnNameList.get(i));
			}
		}
		
		String tableName = getTable().toStatementSQLString(dialect);
		
		String columns = "";
		StringBuffer sb = new StringBuffer();
		sb.append(' ');
		int len = columnSQLs.length;
		for (int i = 0; i < len; i++) {
			sb.append(columnSQLs[i]);
			
			if (i < len - 1) {
				sb.append(',');
			}
		}
		sb.append(' ');
		columns = sb.toString();
		
		// Columns a and b on table t give "SELECT a,b FROM t", after the dialect has formatted the
		// names. The spaces around the column text separate it from SELECT and FROM.
		String selectSQL = "SELECT" + columns + "FROM " + tableName;
		
		return selectSQL;
	}
	
	private String generateOrderSql() {
		if (dialect == null) {
			dialect = DialectFactory.getDefaultDialect();
		} 
		
		if (orderbyList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			// The leading space lets this follow a table name or a where clause. For example, a
			// ascending then b descending gives " Order by a asc, b desc".
			sb.append(" Order by ");
			int len = orderbyList.size();
			for (int i = 0; i < len; i++) {
				OrderBy ob = (OrderBy) orderbyList.get(i);
				if( i != 0){
					sb.append(", ");
				} 
				sb.append(dialect.column2SQL(ob.getColumnName()));
				if (ob.isAsc()) {
					sb.append(" asc");
				} else {
					sb.append(" desc");
				}
			}

			return sb.toString() ;
		}
		
		return "";
	}
}
