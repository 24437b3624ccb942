package com.fr.data.core.db.dml;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class introduces the update operation in database.
 */
public class Update extends InsertOrUpdate {
	private Where where;

	/**
	 * When the one table is updated directly,
	 * this method is directed used.
	 * 
	 * The default Dialect will be used.
	 *
	 * @param table 		the table for update operation
	 */
	public Update(Table table) {
		this(table, DialectFactory.getDefaultDialect()); 
	}
	
	/**
	 * When the one table is updated directly,
	 * this method is directed used.
	 *
	 * @param table 		the table for update operation
	 * @param dialect 		the dialect of SQL executed
	 */
	public Update(Table table, Dialect dialect) {
		this(table, null, dialect);
	}
	
	/**
	 * When the some rows in a table are updated,
	 * this method is directed used.
	 *
	 * @param table 		the table for update operation
	 * @param where 		condition named "where" for update operation
	 * @param dialect 		the dialect of SQL executed 
	 */
	public Update(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		
		this.where = where;
	}
	
	/**
	 * If an instance is an update operation, return true. Otherwise return false.
	 */
	@Override
	public boolean isUpdate() {
		return true;
	}
	
	public void setWhere(Where where) {
		this.where = where;
	}
	
	/**
	 * Returns false for a null update or for one with no SET columns. Without this check an update
	 * with no columns would produce "UPDATE t SET  ".
	 */
	static public boolean validate(Update update) {
		//如果update中没有任何属性，则不执行更新
		return update != null && update.getColumnCount() > 0;
	}
	

	/**
	 * 校验更新内容
	 * @return 能否更新的校验
	 */
	@Override
	protected boolean validate(Connection conn) {
		// The parent checks must pass, and at least one column must be set.
		return super.validate(conn) && validate(this);
	}

	/**
	 * 创建数据库预处理语句
	 */
	@Override
	public PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException{
		
		int ucnSize = getColumnCount();
		String[] columnSQLs = new String[ucnSize];
		for (int i = 0; i < ucnSize; i++) {
			columnSQLs[i] = dialect.column2SQL(getColumnName(i)) + "=?";
		}
		String tableName = getTable().toStatementSQLString(dialect);

		String columns = "";
		// This must run before the where parameters are bound, because it records which conditions
		// became "is null".
		String whereString = where == null ? "" : 
			where.toStatementSQLString(dialect);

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
		
		// Columns a and b on t, with one where condition, give "UPDATE t SET a=?,b=? WHERE x…".
		// The condition's operator text comes from the Where.
		String updateSQL = "UPDATE " + tableName + " SET" + columns + whereString;
		PreparedStatement pstmt = conn.prepareStatement(updateSQL.toString());

		for (int k = 0; k < ucnSize; k++) {
			DBUtils.applyColumnTypeValue(dialect, conn, getTable(), getColumnName(k), pstmt,
							k + 1, getColumnType(k), getColumnValue(k));
		}

		// Where placeholders follow the SET placeholders. With 2 columns, the first where
		// parameter is index 3.
		if (where != null) {
			where.applyColumnTypeValue(dialect, conn, getTable(), pstmt, ucnSize + 1);
		}
		
		return pstmt;
	}
	
	/**
	 *  Execute update operation with specified connection
	 */
	public int execute(Connection conn) throws SQLException {
		PreparedStatement pstmt = createPreparedStatement(conn);
		try {
			// A statement that could not be created is reported as 0 rows updated.
			if (pstmt == null) { // 如果创建预处理语句失败，则更新数据失败
				return 0;
			}
			
			return pstmt.executeUpdate();
		} finally {
			DBUtils.closeStatement(pstmt);
		}
	}
}
