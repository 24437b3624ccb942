/*
 * Base for the statement builders below: it holds the target table and a dialect, and makes
 * createPreparedStatement a guarded template in which validate must pass before the subclass hook
 * builds the statement. A null dialect falls back to the factory default at construction.
 * applyDialect returns a shallow Object.clone copy carrying the new dialect and leaves the
 * receiver unchanged, so the table and any subclass lists are shared with the copy.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 定义与执行无关的一直的通用规则，如创建PreparedStatement之前对Connection的校验。
 *
 */
public abstract class AbstractDML implements DML, Cloneable {

	private Table table;

	protected Dialect dialect;

	protected AbstractDML(Table table, Dialect dialect) {
		setTable(table);
		this.dialect = dialect == null ? DialectFactory.getDefaultDialect() : dialect;
	}

	/**
	 * Application dialect to the DML.
	 *
	 * @param dialect Dialect
	 * @return DML
	 */
	public DML applyDialect(Dialect dialect) {
		AbstractDML dml = null;
		try {
			dml = (AbstractDML) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}

		// A null argument keeps the dialect copied from the receiver.
		if (dialect != null) {
			dml.dialect = dialect;
		}
		return dml;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}


	public PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException {

		// A missing connection or table gives null rather than an exception, so callers such as
		// execute must check for null.
		if (!validate(conn)) {
			return null;
		}

		return createPreparedStatementByValidatedParameters(conn);
	}

	/**
	 * DML来设置参数的规则的校验
	 *
	 * @return 是否是合法的规则，false则不执行。
	 */
	protected boolean validate(Connection conn) {
		return conn != null && table != null;
	}

	abstract protected PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException;
}
