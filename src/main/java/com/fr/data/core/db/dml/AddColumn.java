package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.tableObject.Column;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * DML to add a column
 *
 */
public class AddColumn extends AbstractDML {

	//列信息
	private Column column = null;

	/**
	 * Constructor
	 *
	 * @param table   Table
	 * @param column  Column
	 * @param dialect Dialect
	 */
	public AddColumn(Table table, Column column, Dialect dialect) {

		super(table, dialect);
		this.column = column;
	}

	protected PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException {

		// The table is non-null here because validate has already run. The statement has the form
		// "ALTER TABLE <name> ADD <column definition>".
		String createSQL = toStatementSQLString(dialect, conn);

		FRLogger.getLogger().info(createSQL.toString());

		return conn.prepareStatement(createSQL);
	}

	/**
	 * Generate the SQL statement.
	 *
	 * @param dialect Dialect
	 * @param conn    Connection
	 * @return String
	 */
	public String toStatementSQLString(Dialect dialect, Connection conn) {

		if (this.getTable() == null) {
			return null;
		}

		if (column == null) {
			return null;
		}

		// The table name is rendered through the dialect once. It is used both after ALTER TABLE
		// and as an argument to the column's toSQL.
		String tableName = this.getTable().toStatementSQLString(dialect);
		StringBuffer createSql = new StringBuffer("ALTER TABLE ");
		createSql.append(tableName)
				.append(" ADD ")
		// 下面一行输出列信息
				.append(column.toSQL(dialect, conn, tableName));

		return createSql.toString();
	}
}
