/*
 * Provides one process-wide logger named "com.fr" with SEVERE helpers, a way to publish errors
 * past the logger's own level, a lazily built record manager, and formatting of parameter maps for
 * log text. getLogger creates and registers the instance on its first call. getRecordManager
 * builds its manager on its first call and keeps it.
 */
package com.fr.general;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The server's logger, a java.util.logging logger named "com.fr". It also gives the record
 * manager that writes access/execute/export/print records.
 */
public class FRLogger extends Logger {

    public static final String LOGGER_NAME = "com.fr";

    private static final String DB_RECORD_MANAGER = "com.fr.record.DBRecordManager";

    private static FRLogger logger;

    private RecordManager recordManager;

    protected FRLogger() {
        // No resource bundle is given, so messages are logged as passed in.
        super(LOGGER_NAME, null);
    }

    /**
     * @return the server's logger
     */
    public static synchronized FRLogger getLogger() {
        if (logger == null) {
            FRLogger created = new FRLogger();
            // registering gives the logger the root logger as parent, so its handlers print
            if (!LogManager.getLogManager().addLogger(created)) {
                // a logger of that name exists already: hang this one under the root logger
                created.setParent(Logger.getLogger(""));
            }
            logger = created;
        }
        return logger;
    }

    /**
     * Logs msg at level SEVERE.
     */
    public void error(String msg) {
        log(Level.SEVERE, msg);
    }

    /**
     * Logs msg and the stack trace of e at level SEVERE.
     */
    public void error(String msg, Throwable e) {
        log(Level.SEVERE, msg, e);
    }

    /**
     * Logs msg and e at level SEVERE even when the logger's level is set to drop errors: the
     * record goes to the handlers of this logger and of its parents.
     */
    public void errorWithServerLevel(String msg, Throwable e) {
        // When SEVERE passes the logger's level, the normal path applies, including any filter set
        // on the logger.
        if (isLoggable(Level.SEVERE)) {
            log(Level.SEVERE, msg, e);
            return;
        }
        // Otherwise the record is built by hand and handed straight to the handlers, bypassing the
        // logger's level and filter.
        LogRecord record = new LogRecord(Level.SEVERE, msg);
        record.setThrown(e);
        record.setLoggerName(getName());
        Logger current = this;
        // Walks up the parents as Logger.log does, stopping after the first logger that does not
        // use parent handlers.
        while (current != null) {
            Handler[] handlers = current.getHandlers();
            for (int i = 0; i < handlers.length; i++) {
                handlers[i].publish(record);
            }
            if (!current.getUseParentHandlers()) {
                break;
            }
            current = current.getParent();
        }
    }

    /**
     * The manager writing access/execute/export/print records: the database recorder when it
     * can be created, otherwise one that records nothing.
     */
    public synchronized RecordManager getRecordManager() {
        // The first result is kept, so a failed lookup leaves a NoRecordManager for the life of
        // this logger rather than being retried.
        if (recordManager == null) {
            recordManager = createRecordManager();
        }
        return recordManager;
    }

    private RecordManager createRecordManager() {
        try {
            // Loaded by name and built with its no-argument constructor; any Throwable, including
            // a missing class, is caught and logged as a warning.
            RecordManager manager = (RecordManager) GeneralUtils.classForName(DB_RECORD_MANAGER).newInstance();
            // A manager that reports it is not OK is dropped without a log entry.
            if (manager.isOK()) {
                return manager;
            }
        } catch (Throwable e) {
            log(Level.WARNING, "No record manager: " + e.getMessage());
        }
        return new NoRecordManager();
    }

    /**
     * The parameters as text "name1=value1,name2=value2", in the order of the map. Array
     * values are written as "[a,b]". A null or empty map gives "".
     */
    public static String createParamString(Map paramMap) {
        if (paramMap == null || paramMap.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator it = paramMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // The comma goes before every entry but the first, so a map {a=1, b=String[] {x, y}}
            // gives "a=1,b=[x,y]".
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(entry.getKey()).append('=');
            appendValue(sb, entry.getValue());
        }
        return sb.toString();
    }

    private static void appendValue(StringBuilder sb, Object value) {
        // Nested arrays, primitive ones included, recurse: an int[][] {{1,2},{3}} gives
        // "[[1,2],[3]]", and a null value prints as "null".
        if (value != null && value.getClass().isArray()) {
            sb.append('[');
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                appendValue(sb, Array.get(value, i));
            }
            sb.append(']');
        } else {
            sb.append(value);
        }
    }
}
