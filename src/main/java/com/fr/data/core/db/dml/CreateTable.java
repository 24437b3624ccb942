package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.SybaseDialect;
import com.fr.data.core.db.tableObject.Column;
import com.fr.data.core.db.tableObject.ColumnSize;
import com.fr.data.dao.UniqueKey;
import com.fr.general.FRLogger;
import com.fr.stable.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 新建表的SQL Statement
 *
 */
public class CreateTable extends AbstractDML {

	/**
	 * The order of this list is the column order in the generated CREATE TABLE.
	 */
	private List columnsList = new ArrayList();

	// 用于设置表的检查规则
	private String checkFilter = null;

	//List<UniqueKey>
	private List uniqueKeyList = null;

	/**
	 * Constructor
	 *
	 * @param table   表名
	 * @param dialect Dialect
	 */
	public CreateTable(Table table, Dialect dialect) {
		super(table, dialect);
	}


	/**
	 * 添加表中的列，顺序添加即此函数调用顺序即可修改列在表中的顺序。
	 *
	 * @param column 加入的列
	 */
	public void addColumn(Column column) {
		columnsList.add(column);
	}

	/**
	 * 清理表中的列。
	 */
	public void clearColumn() {
		columnsList.clear();
	}

	/**
	 * 返回指定位置的列。
	 *
	 * @param index 指定列的位置
	 * @return 返回指定位置的列
	 */
	public Column getColumn(int index) {
		return (Column) columnsList.get(index);
	}

	/**
	 * Returns the number of columns in the table.
	 *
	 * @return The number of columns
	 */
	public int getColumnSize() {
		return columnsList.size();
	}

	/**
	 * Adds unique key.
	 *
	 * @param key Unique key
	 */
	public void addUniqueKey(UniqueKey key) {

		// The list stays null until the first key is added. A table without unique keys therefore
		// never reaches the dialect support check in toStatementSQLString.
		if (uniqueKeyList == null) {
			uniqueKeyList = new ArrayList();
		}

		uniqueKeyList.add(key);
	}

	/**
	 * 加表中的列，顺序添加即此函数调用顺序即可修改列在表中的顺序。
	 * 允许为空，无默认值，非自增，非主键。
	 *
	 * @param name 列名。
	 * @param type 数据类型。
	 * @param size 列大小。
	 */
	public void addColumn(String name, int type, int size) {
		// Defaults are nullable, no default value, not self-increasing and not a primary key.
		addColumn(name, type, size, Boolean.valueOf(false), null, Boolean.valueOf(false), Boolean
				.valueOf(false));
	}

	/**
	 * 加表中的列，顺序添加即此函数调用顺序即可修改列在表中的顺序。（addColumn 顺序）
	 *
	 * @param name    列名。
	 * @param type    数据类型。
	 * @param size    列大小。
	 * @param notNull 是否不可以为空。
	 * @param dft     默认值。
	 * @param isSl    是否自增。
	 */
	public void addColumn(String name, int type, int size, Boolean notNull, String dft, Boolean isSl) {
		addColumn(name, type, size, notNull, dft, isSl, Boolean.valueOf(false));
	}

	/**
	 * 加表中的列，顺序添加即此函数调用顺序即可修改列在表中的顺序。（addColumn 顺序）
	 *
	 * @param name    列名。
	 * @param type    数据类型。
	 * @param size    列大小。
	 * @param notNull 是否不可以为空。
	 * @param dft     默认值。
	 * @param isSl    是否自增。
	 * @param isKey   是否主建列。
	 */
	public void addColumn(String name, int type, int size, Boolean notNull, Object dft, Boolean isSl, Boolean isKey) {
		Column column = new Column();
		column.setName(name);
		column.setValueType(type);
		column.setColumnSize(new ColumnSize(size));
		// notNull is unboxed here, so passing a null Boolean throws NullPointerException.
		column.setAllowNull(!notNull);
		column.setDefaultValue(dft);
		column.setPrimaryKey(isKey);
		column.setSelfIncrease(isSl);

		addColumn(column);
	}

	/**
	 * 生成创建新表的PreparedStatement
	 *
	 * @return 建表的PreparedStatement
	 */
	public PreparedStatement createPreparedStatementByValidatedParameters(Connection conn) throws SQLException {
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

		// With no columns no statement is produced, and null is returned.
		if (columnsList.isEmpty()) {
			return null;
		}

		String tableName = this.getTable().toStatementSQLString(dialect);

		StringBuffer createSql = new StringBuffer("CREATE TABLE ");
		createSql.append(tableName).append('(');

		int len = columnsList.size();
		// Columns are separated by commas with none after the last; three columns give "a,b,c".
		for (int i = 0; i < len; i++) {
			// 下面一行输出列信息
			createSql.append(getColumn(i).toSQL(dialect, conn, tableName));
			if (i < len - 1) {
				createSql.append(',');
			}
		}

		//非Sybase时添加主键语句
		if (!(dialect instanceof SybaseDialect)) {
			String primary = createKeySQL(PrimaryKeySqlGenerator);
			if (StringUtils.isNotBlank(primary)) {
				createSql.append(',').append(primary);
			}
		}

		if (uniqueKeyList != null) {
			// If the dialect cannot put unique constraints in CREATE TABLE, generation fails
			// rather than silently dropping the keys.
			if (!dialect.supportsUniqueConstraintInCreateAlterTable()) {
				throw new RuntimeException("Can not create unique key!");
			}
			Iterator ukiter = uniqueKeyList.iterator();
			while (ukiter.hasNext()) {
				UniqueKey uk = (UniqueKey) ukiter.next();
				String constraint = uk.sqlConstraintString(dialect);
				// A key whose constraint string is null is left out of the statement.
				if (constraint != null) {
					createSql.append(", ").append(constraint);
				}
			}
		}

		createSql.append(')');

		FRLogger.getLogger().info(createSql.toString());

		return createSql.toString();
	}


	/**
	 * Emits "PRIMARY KEY (c1,c2)" over the columns flagged as primary key, with no trailing text.
	 */
	public static KeySqlGenerator PrimaryKeySqlGenerator = new KeySqlGenerator() {

		@Override
		public String name() {
			return "PRIMARY KEY";
		}

		@Override
		public boolean filter(Column column) {
			return column.isPrimaryKey();
		}

		@Override
		public String extra(CreateTable createTable) {
			return "";
		}
	};

	//创建键值,主键或者外键
	private String createKeySQL(KeySqlGenerator keySqlGenerator) {
		// Columns passing the filter are collected in table order. With none, "" is returned, and
		// the caller treats that as no clause. For flagged columns id and code the result is
		// "PRIMARY KEY (id,code)" plus extra(), with each name passed through dialect.column2SQL.
		List primaryList = new ArrayList();
		int len = this.getColumnSize();
		for (int i = 0; i < len; i++) {
			if (keySqlGenerator.filter(getColumn(i))) {
				primaryList.add(getColumn(i));
			}
		}

		if (primaryList.size() < 1) {
			return "";
		}

		StringBuffer sb = new StringBuffer(keySqlGenerator.name() + " (");
		int len1 = primaryList.size();
		for (int i = 0; i < len1; i++) {
			sb.append(dialect.column2SQL(((Column)primaryList.get(i)).getName()));
			if(i < len1 - 1) {
				sb.append(',');
			}
		}
		sb.append(')');
		sb.append(keySqlGenerator.extra(this));
		return sb.toString();
	}

	/**
	 * name() is the keyword placed before the column list, filter selects the columns, and extra()
	 * is appended right after the closing parenthesis.
	 */
	public interface KeySqlGenerator {
		/**
		 * 得到键值
		 * @return 返回键值
		 * */
		String name();

		/**
		 *过滤
		 * @param column 列
		 * @return 返回是否过滤的结果
		 * */
		boolean filter(Column column);

		/**
		 * 扩展
		 * @param createTable 建表的语句
		 * @return 返回扩展语句
		 * */
		String extra(CreateTable createTable);
	}
}
