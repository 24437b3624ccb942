/*
 * Writes error, schedule, execute, access, export and print log rows into an embedded database
 * through a JdbcTemplate built on first use. Each record method is synchronized, returns at once
 * while state is off or error, runs init on its first real call, then holds state at off while its
 * insert runs and restores on in a finally block. init creates the module tables and indexes,
 * builds the template and starts a weekly timer whose task clears the trace column of older error
 * rows. The shared static connection is dropped on environment change and on shutdown, and getDB
 * rebuilds it on demand.
 */
package com.fr.record;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.HSQLDialect;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.general.DeclareRecordType;
import com.fr.general.FRLogger;
import com.fr.general.GeneralContext;
import com.fr.general.RecordManager;
import com.fr.stable.EnvChangedListener;

import java.sql.Connection;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DBRecordManager implements RecordManager {

    /**
     * Static, so it is shared by every instance; each successful pass through init replaces it
     * with a new Timer.
     */
    public static Timer DB_RECORD_MANAGER_TIMER = null;
    // 每次修改环境之后,把databaseConnection置为null.
    static {
        // Clearing the cached connection makes the next getDB call build a new embedded database
        // for the changed environment.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                databaseConnection = null;
            }
        });
    }
    private static JDBCDatabaseConnection databaseConnection;// 内置db.
    private JdbcTemplate jdbcTemplate;
    /**
     * Record methods skip work when state <= STATE_OFF, so both -1 and -2 suppress logging; only
     * -2 makes isOK return false.
     */
    private static final int STATE_ERROR = -2;
    private static final int STATE_OFF = -1;
    private static final int STATE_ON = 1;
    private int state = STATE_OFF;

    /**
     * Set at the start of init, not the end, so a failed init is not retried: state stays at
     * STATE_ERROR and every later record call returns early.
     */
    private boolean inited = false;

    /**
     * Starting at STATE_ON lets the first record call pass the guard and reach init.
     */
    public DBRecordManager() {
        this.state = STATE_ON;
    }


    /**
     * State is off while tables are built; an exception sets STATE_ERROR and is rethrown, and only
     * a full success sets STATE_ON. The setup connection is closed either way.
     */
    private void init() throws Exception {
        this.inited = true;
        this.state = STATE_OFF;
        Connection conn = null;

        try {
            conn = getDB().createConnection();

            RecordTables tablesCreator = new RecordTables();
            tablesCreator.generatorModuleTables(conn);
            tablesCreator.generateIndexs(conn);

            this.jdbcTemplate = new JdbcTemplate(getDB());

            initDelTraceTimer();

        } catch (Exception e) {
            this.state = STATE_ERROR;
            throw e;
        } finally {
            DBUtils.closeConnection(conn);
        }

        state = STATE_ON;
    }


    /**
     * 数据库是否好的
     *
     * @return true数据库正常
     */
    public synchronized boolean isOK() {
        return state != STATE_ERROR;
    }

    /**
     * Creates the embedded database on first use or after the field was cleared, then registers a
     * JVM shutdown hook that, under the class lock, sends "shutdown" and clears the field,
     * ignoring any error.
     */
    public static synchronized JDBCDatabaseConnection getDB() {
        if (databaseConnection == null) {
            databaseConnection = DBUtils.getEmbeddedDB("logdb", 5);
        }

        /** 添加关闭数据库事件. */
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    synchronized (DBRecordManager.class) {
                        if (databaseConnection != null) {
                            try {
                                databaseConnection.createConnection().createStatement().execute("shutdown");
                            } finally {
                                databaseConnection = null;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });

        return databaseConnection;
    }


    /**
     * The field is cleared in finally, so even if "shutdown" fails the next getDB call creates a
     * fresh connection.
     */
    public static synchronized void shutdownDB() throws Exception {
        if (databaseConnection != null) {
            try {
                databaseConnection.createConnection().createStatement().execute("shutdown");
            } finally {
                databaseConnection = null;
            }
        }
    }

    public synchronized void recordErrorInfo(String templateName, short errorType, String sinfo, String msg, String trace, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }
		// Because synchronized is reentrant, a nested record call on the same thread during this
		// insert sees STATE_OFF and returns instead of recursing.
		this.state = STATE_OFF;
        try {
            Insert insert = ErrorRecord.getInstance().createInsert(templateName, errorType, sinfo, msg, trace, new Date(), sqlInfo);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }

    public synchronized void recordScheduleInfo(String templateName, short errorType, String sinfo, String msg, String trace, String detailMsg, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }
		this.state = STATE_OFF;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss");

            Insert insert = ScheduleRecord.getInstance().createInsert(templateName, errorType, sinfo, msg, trace, sdf.parse(sdf.format(new Date())), detailMsg);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }

    public synchronized void recordExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString, long executeTime, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }
		this.state = STATE_OFF;
        try {
            Insert insert = ExecuteRecord.getInstance().createInsert(templateName, type.getTypeMark(), parameterMapString, executeTime, new Date(), sqlInfo);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }

    public synchronized void recordAccessNoExecuteInfo(String templateName, DeclareRecordType type, String parameterMapString, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }
		this.state = STATE_OFF;
        try {
            Insert insert = ExecuteRecord.getInstance().createInsert(templateName, type.getTypeMark(), parameterMapString, new Date(), sqlInfo);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }

    public synchronized void recordExportInfo(String templateName, String parameterMapString, DeclareRecordType exportType, long exportTime, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }

		this.state = STATE_OFF;
        try {
            Insert insert = ExportRecord.getInstance().createInsert(templateName, exportType.getTypeMark(), parameterMapString, exportTime, new Date(), sqlInfo);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }

    public synchronized void recordPrintInfo(String templateName, String parameterMapString, DeclareRecordType printType, String sqlInfo) throws Exception {
        if (state <= STATE_OFF) {
            return;
        }
        if (!this.inited) {
            init();
        }
		this.state = STATE_OFF;
        try {
            Insert insert = PrintRecord.getInstance().createInsert(templateName, printType.getTypeMark(), parameterMapString, new Date(), sqlInfo);
            executeInsert(insert);
        } finally {
            state = STATE_ON;
        }
    }


    /**
     * A null insert, such as ErrorRecord returns for a null log time, is silently skipped.
     */
    private void executeInsert(Insert insert) throws Exception {
        if (insert != null) {
            this.jdbcTemplate.execute(insert);
        }
    }

    private int dayofweek = 7;
    private int dayofmouth = 30;
    private int hourofday = 24;
    private int secondofhour = 60 * 60;
    private int thousand = 1000;


    private void initDelTraceTimer() {
        DB_RECORD_MANAGER_TIMER = new Timer();
        long cur = System.currentTimeMillis();
        // 7 * 24 * 3600 * 1000 = 604,800,000 ms, one week.
        long seven_day_time = (long) dayofweek * hourofday * secondofhour * thousand;
        // Rounds up to the next whole multiple of a week since the epoch; e.g. cur = 1,000,000,000
        // gives 1,000,000,000 / 604,800,000 = 1, so first = 2 * 604,800,000 = 1,209,600,000.
        long first = (cur / (seven_day_time) + 1) * (seven_day_time);

        DB_RECORD_MANAGER_TIMER.schedule(new DelTimerTask(), new Date(first), seven_day_time);
    }

    /**
     * Builds cutoffs 7 and 30 days before now and nulls the trace column of fr_errrecord rows
     * selected by logtime against those cutoffs and by trace; failures are logged, not thrown,
     * because an exception escaping a TimerTask would stop the Timer.
     */
    private class DelTimerTask extends TimerTask {
        public void run() {
            Where where = new Where();
            Date date1 = new Date(System.currentTimeMillis() - (long) dayofweek * hourofday * secondofhour * thousand);
            // The long cast matters here: 30 * 24 * 3600 * 1000 = 2,592,000,000, which would
            // overflow int.
            Date date2 = new Date(System.currentTimeMillis() - (long) dayofmouth * hourofday * secondofhour * thousand);
            where.addColumn("logtime", Types.TIMESTAMP, 4, date1);
            where.addColumn("logtime", Types.TIMESTAMP, 2, date2);
            where.addColumn("trace", Types.LONGVARCHAR, 1, "");
            // The HSQL dialect is given directly, matching the embedded database this manager
            // uses.
            Update update = new Update(new Table("fr_errrecord"), where, new HSQLDialect());
            update.addColumn("trace", Types.LONGVARCHAR, null);
            try {
                jdbcTemplate.execute(update);
            } catch (Exception e) {
                FRLogger.getLogger().error("Log_DelTimerTask action failed! : " + e.getMessage(), e);
            }
        }
    }

}
