/*
 * Tracks, per thread, a stack of open job declarations and an optional session. Start methods push
 * a declaration, and end methods pop back to the last one of their kind. SQL reports are added to
 * every open declaration, and createLogPackedException reads the top one to prefix the logged
 * message. Starts and ends must pair up on the same thread, since closing the last declaration
 * clears both the stack and the session.
 */
package com.fr.general;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps, for the current thread, the jobs being run (execute, export, web write) as a stack of
 * declarations. SQL run meanwhile is added to the open declarations, so the records of a job can
 * list the statements it ran; an exception thrown by a job is wrapped with the declaration text.
 */
public class FRLogManager {

    /**
     * Each thread starts with its own empty list; after DECLARES.remove, a later get builds a new
     * one.
     */
    private static final ThreadLocal<List<LogDeclare>> DECLARES = new ThreadLocal<List<LogDeclare>>() {
        protected List<LogDeclare> initialValue() {
            return new ArrayList<LogDeclare>();
        }
    };

    private static final ThreadLocal<LogDuaration> SESSION = new ThreadLocal<LogDuaration>();

    private FRLogManager() {
    }

    /**
     * Opens the execution of a template.
     */
    public static void declareExecuteStart(String templateName, String parameterMapString, DeclareRecordType type) {
        push(new ExecuteDeclare(templateName, parameterMapString, type));
    }

    /**
     * Closes the execution opened last.
     */
    public static void declareExecuteEnd() {
        pop(ExecuteDeclare.class);
    }

    /**
     * Opens the export of a template.
     */
    public static void declareExportStart(String templateName, String parameterMapString, DeclareRecordType type) {
        push(new ExportDeclare(templateName, parameterMapString, type));
    }

    public static void declareExportEnd() {
        pop(ExportDeclare.class);
    }

    /**
     * Opens a web write (form submission) of a template; it is declared as an execution.
     */
    public static void declareWebWriteStart(String templateName, Map parameterMap, DeclareRecordType type) {
        // The parameter map is turned into text here with FRLogger.createParamString, so the
        // declaration holds text just as the other starts receive it.
        push(new ExecuteDeclare(templateName, FRLogger.createParamString(parameterMap), type));
    }

    public static void declareWebWriteEnd() {
        // Pops the last ExecuteDeclare, whether it was opened by an execute start or by a web
        // write start.
        pop(ExecuteDeclare.class);
    }

    /**
     * A statement has run: its text is added to every open declaration of the thread.
     */
    public static void declareSQLEnd(String sqlInfo) {
        List<LogDeclare> declares = DECLARES.get();
        // Nested jobs share statements: with an execution holding an export, SQL run during the
        // export is recorded in both.
        for (int i = 0; i < declares.size(); i++) {
            declares.get(i).appendSqlInfo(sqlInfo);
        }
    }

    /**
     * @return the SQL collected by the declaration opened last, "" when none is open
     */
    public static String getDeclareSQLContent() {
        LogDeclare declare = current();
        return declare == null ? "" : declare.getSqlInfo();
    }

    /**
     * @return the text of the declaration opened last, or null
     */
    private static String getDeclareContent() {
        LogDeclare declare = current();
        return declare == null ? null : declare.getDeclareContent();
    }

    /**
     * Sets the session (user, ip, timings) of the current thread's job; null clears it.
     */
    public static void setSession(LogDuaration session) {
        if (session == null) {
            SESSION.remove();
        } else {
            SESSION.set(session);
        }
    }

    public static LogDuaration getSession() {
        return SESSION.get();
    }

    /**
     * Logs e with the declaration of the job opened last, and returns an unchecked exception
     * carrying e, for the caller to throw. An exception already made here is returned as it is.
     */
    public static RuntimeException createLogPackedException(Exception e) {
        if (e instanceof LogPackedException) {
            return (LogPackedException) e;
        }
        String declare = getDeclareContent();
        // A null exception message appears as "null"; with a declaration open, the text is the
        // declaration, a space, then the message.
        String message = declare == null ? String.valueOf(e.getMessage()) : declare + " " + e.getMessage();
        FRLogger.getLogger().error(message, e);
        return new LogPackedException(message, e);
    }

    private static LogDeclare current() {
        List<LogDeclare> declares = DECLARES.get();
        return declares.isEmpty() ? null : declares.get(declares.size() - 1);
    }

    private static void push(LogDeclare declare) {
        DECLARES.get().add(declare);
    }

    /**
     * Removes the last declaration of the given kind (and any left open above it).
     */
    private static void pop(Class<? extends LogDeclare> kind) {
        List<LogDeclare> declares = DECLARES.get();
        // Searches from the top down. With [execute A, export B, execute C], declareExportEnd
        // removes C and B and leaves [A]; when no declaration of the kind is open, nothing is
        // removed.
        for (int i = declares.size() - 1; i >= 0; i--) {
            if (kind.isInstance(declares.get(i))) {
                while (declares.size() > i) {
                    declares.remove(declares.size() - 1);
                }
                break;
            }
        }
        // Removing both thread locals when nothing is open keeps a reused thread from carrying a
        // finished job's state into the next one; it also clears the session when an end is called
        // with nothing open.
        if (declares.isEmpty()) {
            DECLARES.remove();
            SESSION.remove();
        }
    }

    /**
     * An exception of a logged job, already written to the log.
     */
    public static class LogPackedException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public LogPackedException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
