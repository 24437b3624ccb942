/*
 * Builds and runs a DELETE against one table, with an optional Where whose placeholders are bound
 * after the SQL is prepared. execute goes through the inherited validated path, returns 0 when
 * validation yields no statement, and closes the statement in a finally block.
 */
package com.fr.data.core.db.dml;

import com.fr.base.TemplateUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A "delete" statement.
 *
 */
public class Delete extends AbstractDML {

	//删除条件
	private Where where;

	public Delete(Table table) {
		this(table, DialectFactory.getDefaultDialect());
	}

	public Delete(Table table, Dialect dialect) {
		this(table, null, dialect);
	}

	public Delete(Table table, Where where, Dialect dialect) {
		super(table, dialect);
		setWhere(where);
	}

	/**
	 * Sets the where clause.
	 *
	 * @param where The where parameter
	 */
	public void setWhere(Where where) {
		this.where = where;
	}

	public PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException {
		// Without a Where the template renders as "DELETE FROM <table> " with no condition, which
		// removes every row of the table.
		String deleteSQL = TemplateUtils.render("DELETE FROM ${table} ${where}",
				new String[]{"table", "where"},
				new String[]{getTable().toStatementSQLString(dialect),
						where == null ? "" : where.toStatementSQLString(dialect)});

		// 记录SQL
		FRLogger.getLogger().info(deleteSQL.toString());

		// Binding starts at parameter index 1 because the Where clause supplies every placeholder
		// in this statement.
		PreparedStatement pstmt = conn.prepareStatement(deleteSQL);

		//设置占位符的数据
		if (where != null) {
			where.applyColumnTypeValue(dialect, conn, getTable(), pstmt, 1);
		}

		return pstmt;
	}

	/**
	 * Do the delete work.
	 *
	 * @param conn 数据库连接。
	 * @return 删除的条数，未执行时为0
	 * @throws SQLException SQL异常
	 */
	public int execute(Connection conn) throws SQLException {
		PreparedStatement pstmt = createPreparedStatement(conn);
		try {
			// Null here means validate rejected the connection or table, so nothing ran.
			if(pstmt == null) {
				return 0;
			}
			return pstmt.executeUpdate();
		} finally {
			DBUtils.closeStatement(pstmt);
		}
	}
}
