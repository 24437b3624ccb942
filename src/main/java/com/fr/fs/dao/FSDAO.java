/*
 * Holds one lazily built DAO manager for the platform database, shared by every subclass, and
 * hands each caller a new session from it. The manager registers the mappers for users, directory
 * entries and BI analyses and checks their tables when it is built. Any environment change drops
 * it, so the next call rebuilds it against the new config. Subclasses open a session, run their
 * work in a transaction, roll back on failure and close the session in finally.
 */
package com.fr.fs.dao;

import com.fr.base.ConfigManager;
import com.fr.base.FRContext;
import com.fr.bi.fs.BIReportNode;
import com.fr.data.core.db.DBUtils;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOProperties;
import com.fr.data.dao.DAOSession;
import com.fr.data.dao.ObjectTableMapper;
import com.fr.data.impl.Connection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.fs.base.entity.User;
import com.fr.fs.schedule.entry.FolderEntry;
import com.fr.fs.schedule.entry.ReportletEntry;
import com.fr.fs.web.platform.entry.URLEntry;
import com.fr.general.GeneralContext;
import com.fr.stable.EnvChangedListener;

/**
 * Base of the DAOs on the platform database: the platform connection of the server config, or
 * the embedded database "finedb" when none is set. The tables are checked on first use.
 */
public abstract class FSDAO {

    public static final String EMBEDDED_DB_NAME = "finedb";

    /**
     * Null until first use and again after each environment change; it is read and written only
     * under the class lock.
     */
    private static DAOManager manager = null;

    static {
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                resetManager();
            }
        });
    }

    private static synchronized void resetManager() {
        manager = null;
    }

    private static synchronized DAOManager getDAOManager() {
        if (manager == null) {
            manager = DAOManagerFactory.createJDBCDAOManager(new DAOProperties() {
                public JDBCDatabaseConnection getDatabaseConnection() {
                    return getPlatformDB();
                }

                public ObjectTableMapper[] getObjectTableMappers() {
                    return new ObjectTableMapper[]{
                            User.OBJECT_MAPPER, FolderEntry.OBJECT_MAPPER, ReportletEntry.OBJECT_MAPPER,
                            URLEntry.OBJECT_MAPPER, BIReportNode.OBJECT_MAPPER
                    };
                }
            });
            // A failed table check is only logged; the manager is still kept and returned, so
            // later calls do not run the check again.
            try {
                manager.checkTables();
            } catch (Exception e) {
                FRContext.getLogger().error(e.getMessage(), e);
            }
        }
        return manager;
    }

    private static JDBCDatabaseConnection getPlatformDB() {
        Connection platform = ConfigManager.getInstance().getPlatformConnection();
        // A platform connection of any other kind, or none at all, falls back to the embedded
        // database.
        if (platform instanceof JDBCDatabaseConnection) {
            return (JDBCDatabaseConnection) platform;
        }
        return DBUtils.getEmbeddedDB(EMBEDDED_DB_NAME, 2);
    }

    /**
     * @return a new session on the platform database
     */
    protected DAOSession createSession() {
        return getDAOManager().startSession();
    }

    /**
     * Rolls the session back; errors are logged.
     */
    protected void rollbackSession(DAOSession session) {
        if (session == null) {
            return;
        }
        try {
            session.rollback();
        } catch (Exception e) {
            FRContext.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Ends the session's transaction.
     */
    protected void closeSession(DAOSession session) {
        if (session != null) {
            // Sessions end through closeTransaction; subclasses call this in finally, after the
            // commit or the rollback.
            session.closeTransaction();
        }
    }
}
