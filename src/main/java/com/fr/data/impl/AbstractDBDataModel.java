/*
 * Runs one SQL query over a JDBC connection that is opened only when first needed, and exposes the
 * query's columns and rows to data models. initConnectionAndResultAndCheckInColumns opens the
 * connection, statement and result set once and caches the column metadata. iterateResultSet then
 * walks the rows, decodes each cell through a per-column type handler and hands it to a listener
 * that decides which rows to keep and when to stop; iterateResultSet4Group folds the rows into
 * per-column group maps instead. Both scans mark the rows as exhausted and close the connection at
 * the end, and the next access reopens it. Shared users register themselves, and tryDestroy
 * releases the model only when none remain.
 */
package com.fr.data.impl;

import com.fr.data.AbstractDataModel;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;
import com.fr.data.core.db.dialect.MySQLDialect;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.handler.SQLTypeHandler;
import com.fr.general.DateUtils;
import com.fr.general.FRLogManager;
import com.fr.general.FRLogger;
import com.fr.general.Inter;
import com.fr.general.data.TableDataException;
import com.fr.performance.PerformanceManager;
import com.fr.stable.StringUtils;

import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractDBDataModel extends AbstractDataModel {
    /**
     * SharedDBDataModel instances currently using this model, guarded by this object's lock and
     * checked by tryDestroy.
     */
    protected Set registedDBTableData = new HashSet();
    protected Connection database;
    protected String sql;
    /**
     * Connection, statement and result set exist only between
     * initConnectionAndResultAndCheckInColumns and releaseConnection; a null connection means
     * nothing is open.
     */
    protected transient java.sql.Connection connection;
    protected transient Statement statement;
    protected transient ResultSet resultSet;

    /**
     * Becomes true once a scan reached its end or failed, so callers know no further rows can be
     * read; release sets it back to false.
     */
    private transient boolean isCheckRowOver = false;

    /**
     * Column metadata read from the first result set; releaseConnection does not clear it, so
     * later reopens skip the metadata read.
     */
    protected transient ColumnInformation[] columnInformations = null;
    /**
     * Dialect of the connection, kept for getColumnTypeAndHandler and for building the count
     * query.
     */
    protected transient Dialect dialect = null;

    /** 通过count语句快速获得的行数,默认未初始化为-1 */
    protected transient int shortcutRowCount = -1;

    /** 该常量用于对fetch操作的次数进行取余 */
    private static final int rowCountMask = 0xff;

    /**
     * With a null connection and null sql, dealSQLCharset returns at once and nothing is opened.
     */
    protected AbstractDBDataModel() {
        this(null, null);
    }

    /**
     * Builds a data model that reads the result of the given sql from the given connection.
     *
     * @param database the connection to query.
     * @param sql      the query to execute.
     */
    protected AbstractDBDataModel(Connection database, String sql) {
        this.database = database;
        this.sql = sql;

        // Because the conversion happens in the constructor, every later query, the count query
        // included, uses the re-encoded text.
        dealSQLCharset();
    }

    /**
     * 转码
     */
    private void dealSQLCharset() {
        if (database == null || sql == null) {
            return;
        }
        // Both names must be non-blank. The sql is encoded to bytes with the new charset, and
        // those bytes are read back as the original charset. On an unknown charset name the sql
        // keeps its previous value and only an error is logged.
        if (StringUtils.isNotBlank(database.getOriginalCharsetName()) && StringUtils.isNotBlank(database.getNewCharsetName())) {
            try {
                sql = new String(sql.getBytes(database.getNewCharsetName()), database.getOriginalCharsetName());
            } catch (UnsupportedEncodingException e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
        }

    }

    /**
     * Both registration methods take this object's lock, so they cannot interleave with
     * tryDestroy's emptiness check.
     */
    public final void register(SharedDBDataModel dataModel) {
        synchronized (this) {
            registedDBTableData.add(dataModel);
        }
    }

    public final void unRegister(SharedDBDataModel dataModel) {
        synchronized (this) {
            registedDBTableData.remove(dataModel);
        }
    }

    /**
     * Get column number for the table data.
     *
     * @return column number for the table data.
     */
    public int getColumnCount() throws TableDataException {
        // columnInformations is filled by opening the query, so asking for the column count may
        // run the sql.
        if (columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        return columnInformations.length;
    }

    /**
     * Return column name
     * @param columnIndex column index
     * @return column name
     * @throws TableDataException
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        if (columnInformations == null) {
            initConnectionAndResultAndCheckInColumns();
        }
        // columnIndex is zero-based, one below the JDBC column number; an index outside the column
        // count throws on the array access.
        return columnInformations[columnIndex].getColumnName();
    }

    /**
     * Listener contract as used here: beforeGetValuesbyRowIndex decides whether a row is read,
     * afterGetValueByColumnRowIndex receives each cell, and checkLastAndBreak ends the scan with
     * cleanup. When afterGetValuesByRowIndex returns true, the method returns at once and leaves
     * the connection and cursor open, so a later call resumes from the following row; on that
     * early return no timings are recorded and afterIterator is not called.
     */
    protected void iterateResultSet(IterateResultSetListener listener) throws Exception {
        long time0 = System.nanoTime();
        listener.init();

        // Does nothing if a connection is already open, so a resumed scan continues from the
        // current result set position rather than from the first row.
        initConnectionAndResultAndCheckInColumns();
        Dialect dialect = DialectFactory.generateDialect(connection);
        int columnCount = getColumnCount();

        String oriCharsetName = database.getOriginalCharsetName();
        String newCharsetName = database.getNewCharsetName();

        /** 由于性能原因，先将整型数组化，列比较多时，效果会更加明显 */
        int[] column_type_array = new int[columnCount];
        SQLTypeHandler[] type_handler_array = new SQLTypeHandler[columnCount];

        // Type codes and handlers are looked up once per column here, not once per cell.
        for(int i = 0; i < columnCount; i++) {
            int columnType = columnInformations[i].getColumnType();
            column_type_array[i] = columnType;
            type_handler_array[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        }
        int row = 0;
        // Only the original charset name decides whether values are converted.
        boolean needCharsetChange = oriCharsetName != null && oriCharsetName.length() > 0;

        long next_sum_time = 0L;
        long build_data_sum_time = 0L;

        /** 扫描结果数据集 */
        while(true) {
            long time1 = System.nanoTime();
            // Only the time spent in next() goes into next_sum_time; the break below leaves out
            // the time of the final call that returns false.
            boolean hasResult = resultSet.next();
            if (!hasResult ) {
                break;
            }
            //每次进行获取都有一定的时间消耗
            next_sum_time += System.nanoTime() - time1;

            // row counts every row read, including rows the listener skips. Every 256th row (row &
            // 0xff == 0) adds 255 × columnCount × 65 bytes to the runtime memory check, e.g.
            // 165,750 bytes for 10 columns.
            row++;

            //否则跳过行数
            if (listener.beforeGetValuesbyRowIndex(columnCount)) {
                long rowStart = System.nanoTime(); //beforeGetValuesbyRowIndex处于循环内部，在这里一行才算开始
                for(int i = 0; i < columnCount; i++) {
                    try {
                        listener.afterGetValueByColumnRowIndex(
                                getResultObject(
                                        i + 1, row, column_type_array[i], type_handler_array[i], dialect, oriCharsetName, newCharsetName, needCharsetChange), i);
                    } catch (SQLException sqle) {
                        // A cell that fails with SQLException is reported by its column index, and
                        // the row carries on with the next column.
                        listener.exceptionOnGetValueByColumnRowIndex(i);
                    }
                }
                //判断是否有结果可以提前结束结果集
                if (listener.checkLastAndBreak()) {
                    // Breaking here still runs afterIterator, marks the rows exhausted and closes
                    // the connection.
                    break;
                }
                //如果返回true，直接返回，不再释放连接
                if (listener.afterGetValuesByRowIndex()) {
                    return;
                }
                // Build time is added only for rows that neither broke nor returned.
                build_data_sum_time += System.nanoTime() - rowStart;
            }


            //安255取余，减少调用次数
            if ((row & rowCountMask) == 0) {
                //每次loop直接消耗列数*65字节内存，这样差不多了
                PerformanceManager.getRuntimeMonitor().addMemoryAndCheck(rowCountMask * columnCount * 65);
            }
        }

        // Timings are reported only when the loop ends by exhaustion or through checkLastAndBreak.
        PerformanceManager.getRecorder().addTransferTime(next_sum_time);
        PerformanceManager.getRecorder().addBuildDataTime(build_data_sum_time);


        listener.afterIterator();

        // Marking the scan over before closing tells row lookups that no more rows exist, until
        // release resets the flag.
        setCheckRowOverState(true);
        releaseConnection();
        FRLogManager.declareSQLEnd(getSQLInfo());
    }

    /**
     * getRowCount may run a separate count query. If it throws TableDataException, the text built
     * so far, which ends after "rowcount : ", is returned.
     */
    private String getSQLInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("[")
                    .append(" sql : ")
                    .append(sql)
                    .append(" ;")
                    .append(" rowcount : ")
                    .append(getRowCount())
                    .append(" ;")
                    .append(" time : ")
                    .append(DateUtils.DATETIMEFORMAT2.format(new Date())).append(" ;")
                    .append("]");
        } catch (TableDataException ex) {
            //nothing get
        }
        return sb.toString();
    }

    /**
     * Wraps DataCoreUtils.getResultSetObject so that decoding is measured as build time inside
     * iterateResultSet.
     */
    private Object getResultObject(
            int col, int row, int column_type, SQLTypeHandler type_handler,
            Dialect dialect, String oriCharsetName, String newCharsetName,
            boolean needCharsetChange) throws Exception {

        /** 需要将解码过程也放到循环计时内部 */
        return DataCoreUtils.getResultSetObject(
                resultSet, column_type, col, oriCharsetName, newCharsetName,
                dialect, type_handler, needCharsetChange);
    }


    //to avoid out of memory
    /*
     * Oracle的blob和MySQL的长二进制字段需要延迟加载
     */
    private boolean delayLoadData(int column_type, Dialect dialect) {
        return (column_type == Types.BLOB && dialect instanceof OracleDialect)
                || (column_type == Types.LONGVARBINARY && dialect instanceof MySQLDialect);
    }
    /**
     * 这里我定义的查询放回结果系约定:
     * 返回内容为Object[], 每个Object, represent one field, 是一个GroupColumnMap,
     * represent the operation result, for the tuples under each, ordered by
     * rowindex, top down.
     *
     * <br><br>
     * Grouper[] grouper_array depends on function_group_end.<br>
     * if function_group_end==-1, grouper_array length is column count.<br>
     * if function_group_end!=-1 grouper_array length is function_group_end+1.<br>
     *
     * @param column_index_array column_count
     * @param function_group_end   为-1时，所有字段都参与父字段值的拼接;不为-1时，只有下标不超过它的字段参与拼接
     * @param grouper_array        对应于每个字段的计算器
     * @return a result set, one GroupColumnMap per field
     * @throws Exception extends all exceptions.
     */
    public Object[] iterateResultSet4Group(int[] column_index_array, int function_group_end, Grouper[] grouper_array)
            throws Exception {
        // Opens the query only if it is not already open, so a scan on an open result set
        // continues from the current row.
        initConnectionAndResultAndCheckInColumns();
        Dialect dialect = DialectFactory.generateDialect(connection);
        // column_index_array holds zero-based result columns and may repeat a column. Its order is
        // the grouping order: position i is grouped under the joined values of the positions
        // before it.
        int columnCount = column_index_array.length;

        String oriCharsetName = database.getOriginalCharsetName();
        // name of original encoding
        String newCharsetName = database.getNewCharsetName();
        // name of target encoding
        Object[] groupArray = new Object[columnCount];

        Object[] cacheRowValueArray = new Object[columnCount];
        // 记录当前行，将没有的字段用以前的字段值补齐
        SQLTypeHandler[] hander_array = new SQLTypeHandler[columnCount];
        int[] colum_type_array = new int[columnCount];
        // Puts a new GroupColumnMap at each position and records the type and handler of that
        // position's result column.
        getColumnTypeAndHandler(hander_array, colum_type_array, column_index_array, groupArray, columnCount);

        int rowCount = 0;
        //处理编码
        boolean needCharsetChange = oriCharsetName != null && oriCharsetName.length() > 0;

        while(resultSet.next()) {
            rowCount++;
            // parent_value starts empty for every row and grows as columns are read. For example,
            // values A, B, C with function_group_end -1 are grouped under "", "A" and "AB"; with
            // function_group_end 0 the third value is grouped under "A".
            String parent_value = "";

            for(int i = 0; i < columnCount; i++) {
                Object value = null;
                try {
                    value = DataCoreUtils.getResultSetObject(resultSet, colum_type_array[i], column_index_array[i]+1, oriCharsetName, newCharsetName, dialect, hander_array[i], needCharsetChange);
                } catch(SQLException e) {
                    // When a read fails, the first position j with the same result column supplies
                    // the value. For indexes {2,5,2}, a failure at position 2 takes position 0's
                    // value from this row. A failure at position 0 finds itself and reuses its
                    // value from the previous row, or null on the first row.
                    for(int j = 0; j < column_index_array.length; j++) {
                        if(column_index_array[i] ==  column_index_array[j]) {
                            value = cacheRowValueArray[j];// 若之前有取过该值，直接拿来用
                            break;
                        }
                    }
                }
                // Cached even when null, so later positions that read the same column can reuse
                // it.
                cacheRowValueArray[i] = value;
                dealGroupMode(rowCount, i, groupArray, value, parent_value, grouper_array[i]);

                if(function_group_end == -1 || i <= function_group_end) {
                    // Values are joined as strings with no separator, so "A" then "BC" and "AB"
                    // then "C" give the same key.
                    parent_value = parent_value + value;
                }
            }
        }

        // The grouped scan always reads to the end, so it marks the rows exhausted and closes the
        // connection before the final pass over the groups.
        setCheckRowOverState(true);
        releaseConnection();

        /* 循环结束，做一些最后的运算(一般是做平均值的运算) */
        calculateAfterGet(function_group_end, columnCount, groupArray, grouper_array);
        FRLogManager.declareSQLEnd(getSQLInfo());
        return groupArray;
    }

    /**
     * Uses the dialect field set when the connection was opened, so it must run after
     * initConnectionAndResultAndCheckInColumns.
     */
    private void getColumnTypeAndHandler(SQLTypeHandler[] hander_array, int[] colum_type_array, int[] column_index_array, Object[] groupArray,
                                         int columnCount) {
        for(int i = 0; i < columnCount; i++) {
            groupArray[i] = new GroupColumnMap();

            int columnType = columnInformations[column_index_array[i]].getColumnType();
            colum_type_array[i] = columnType;
            hander_array[i] = dialect.buildSQLTypeHandlerFactory().getTypeHandler(new Integer(columnType));
        }
    }
    private void calculateAfterGet(int function_group_end, int columnCount, Object[] groupArray, Grouper[] grouper_array) {
        // With -1 the pass starts at position 0, otherwise at function_group_end itself; e.g. 1
        // over three positions finishes positions 1 and 2.
        function_group_end = (function_group_end == -1) ? 0 : function_group_end;
        /* 循环结束，做一些最后的运算(一般是做平均值的运算) */
        for(int i = function_group_end; i < columnCount; i++) {
            GroupColumnMap gm = (GroupColumnMap)groupArray[i];
            Grouper gr = grouper_array[i];
            Iterator it = gm.getIterator();
            while(it.hasNext()) {
                Map.Entry en = (Map.Entry)it.next();
                GroupList gl = (GroupList)en.getValue();
                // Each group list at each position from the start index on receives
                // cal_after_traverse_result exactly once.
                gr.cal_after_traverse_result(gl);
            }
        }
    }

    /**
     * 取得当前字段列的值
     *
     * @param rowCount    行下标
     * @param columnIndex 字段列下标
     * @param o           存储结果的数组
     * @param tv          当前字段列的值
     * @param parentValue 当前字段列的所有父字段值的串，即树根到当前字段的路径
     * @param grouper     当前字段列的计算器
     */
    private static void dealGroupMode(int rowCount, int columnIndex, Object[] o, Object tv, Object parentValue,
                                      Grouper grouper) {
        // Finds the GroupList keyed by the parent path, or creates one. The grouper then folds in
        // this value with the one-based row count, and the list is stored back under that key.
        GroupColumnMap groupColumn = (GroupColumnMap)o[columnIndex];
        if(groupColumn == null) {
            groupColumn = new GroupColumnMap();
        }

        GroupList gl = groupColumn.get(parentValue);
        if(gl == null) {
            gl = new GroupList();
        }

        grouper.cal_when_traverse_result(gl, tv, rowCount);
        groupColumn.put(parentValue, gl);
    }

    /**
     * Called under the lock each time a new result set is opened, so subclasses can reset their
     * row cursors to before the first row.
     */
    protected abstract void initRowValueStatus();

    protected void initConnectionAndResultAndCheckInColumns() throws TableDataException {
        // The check outside the lock avoids synchronizing once the query is open; the repeat
        // inside stops two threads from both opening a connection.
        if(connection != null) {
            return;
        }

        synchronized (this) {
            if(connection != null) {
                return;
            }
            try {
                if(database == null) {
                    throw new TableDataException(Inter.getLocText("Utils-Connection_can_not_be_null"));
                }
                connection = database.createConnection();
                if(connection == null) {
                    throw new TableDataException(Inter.getLocText("Utils-Can_not_create_connection") + ":"
                            + database.toString());
                }

                if(this.dialect == null){
                    this.dialect = DialectFactory.generateDialect(connection);
                }
                // Procedure calls go through DBUtils, and SQL Server queries run as a prepared
                // call. Other queries use a plain statement, with the dialect's fetch size applied
                // only when it is positive.
                if(DBUtils.isProcedure(sql)) {
                    Object[] statementAndResultSet = DBUtils.remoteProcedureCall(connection, sql);
                    statement = (Statement)statementAndResultSet[0];
                    resultSet = (ResultSet)statementAndResultSet[1];
                } else {
                    Dialect dialect = DialectFactory.generateDialect(connection);
                    if(dialect instanceof MSSQLDialect) {
                        statement = connection.prepareCall(sql);
                        resultSet = ((CallableStatement)statement).executeQuery();
                    } else {
                        statement = connection.createStatement();
                        if(dialect.getFetchSize() > 0) {
                            statement.setFetchSize(dialect.getFetchSize());
                        }
                        resultSet = statement.executeQuery(sql);
                    }
                }

                // Column metadata is decoded with the same charset pair as the data and is read
                // only on the first open.
                if(columnInformations == null) {
                    String oriCharsetName = database.getOriginalCharsetName();
                    String newCharsetName = database.getNewCharsetName();
                    columnInformations = DBUtils.checkInColumnInformationByMetaData(
                            resultSet.getMetaData(), oriCharsetName, newCharsetName);

                }
            } catch(Exception sqlE) {
                // On any failure the partly opened resources are closed, errors from closing are
                // dropped, and the original error is rethrown wrapped.
                try {
                    releaseConnection();
                } catch (Exception exp) {
                    // do nothing
                }
                throw new TableDataException("Query:\n" + sqlE.getMessage(), sqlE);
            }
            // Reached only after a successful open, while still holding the lock.
            initRowValueStatus();
        }
    }

    /**
     * 利用count得到相应的rowCount
     */
    protected int shortcutGetRowCount() {
        // -1 means not yet counted. After a failure the field holds Integer.MIN_VALUE, which is
        // returned from then on without retrying.
        if(shortcutRowCount == -1) {
            java.sql.Connection conn = null;
            try {
                // Counts on a separate connection, so the result set of an open scan is left
                // untouched. The count is the first column of the first row of the dialect's count
                // query.
                conn = database.createConnection();
                if(dialect == null){
                    dialect = DialectFactory.generateDialect(conn);
                }
                String countSql = dialect.getCountSql(sql);
                Statement s = conn.createStatement();
                ResultSet r = s.executeQuery(countSql);
                r.next();
                shortcutRowCount = r.getInt(1);
                r.close();
                s.close();
            } catch (Exception e) {
                shortcutRowCount = Integer.MIN_VALUE;
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRLogger.getLogger().error(e.getMessage(), e);
                    }
                }
            }
        }
        return shortcutRowCount;
    }

    /**
     * 检查是否可以直接销毁.
     */
    public final void tryDestroy() throws SQLException {
        synchronized (this) {
            // Releases only when no shared model is registered; otherwise the connection stays
            // open for the models still using it.
            if (registedDBTableData.isEmpty()) {
                release();
            }
        }
    }

    public void release() throws SQLException {
        synchronized (this) {
            releaseConnection();
            // Resetting the flag lets the next lookup open the query and scan it again.
            setCheckRowOverState(false);
        }
    }

    protected void releaseConnection() throws SQLException {
        synchronized (this) {
            // Closes the result set, then the statement, then the connection; does nothing when no
            // connection is open.
            if(connection != null) {
                if(resultSet != null) {
                    resultSet.close();
                }
                if(statement != null) {
                    statement.close();
                }
                connection.close();

                //置为null,下次访问时由initConnectionAndResultAndCheckInColumns重新创建
                connection = null;
                statement  = null;
                resultSet  = null;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        // If the model is garbage-collected while still open, its connection is closed here.
        synchronized(this) {
            super.finalize();
            release();
        }
    }

    /**
     * True from the end or failure of a scan until release.
     */
    public boolean isCheckRowOver() {
        return isCheckRowOver;
    }

    protected void setCheckRowOverState(boolean isCheckRowOver) {
        this.isCheckRowOver = isCheckRowOver;
    }
}
