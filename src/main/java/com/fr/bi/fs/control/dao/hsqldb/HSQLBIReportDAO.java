/*
 * Implements the report-node contract through sessions from the inherited session factory, and
 * getInstance hands out one shared instance. Reads and saves go straight through a fresh session.
 * deleteByID wraps the delete in a transaction that commits on success, or rolls back and rethrows
 * on failure. delete only takes the node's ID and passes it to deleteByID.
 */
package com.fr.bi.fs.control.dao.hsqldb;

import com.fr.bi.fs.BIReportNode;
import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.data.dao.DAOSession;
import com.fr.fs.dao.FSDAO;

import java.util.List;

public class HSQLBIReportDAO extends FSDAO implements BIReportDAO {

    private static HSQLBIReportDAO SC = null;

    private HSQLBIReportDAO() {

    }

    public static HSQLBIReportDAO getInstance() {
        if (SC == null) {
            SC = new HSQLBIReportDAO();
        }
        return SC;
    }

    public void saveOrUpdate(BIReportNode node) throws Exception {
        createSession().saveOrUpdate(node);
    }

    /**
     * A negative user ID returns null rather than an empty list, so callers must check for null.
     */
    public List findByUserID(long userid) throws Exception {
        if (userid < 0) {
            return null;
        }
        return createSession().listByFieldValue(BIReportNode.class, "userId", new Long(userid));
    }

    public BIReportNode findByID(long id) throws Exception {
        DAOSession session = null;
        try {
            session = createSession();
            return (BIReportNode)session.load(BIReportNode.class, id);
        } finally {
            closeSession(session);
        }
    }

    public boolean delete(BIReportNode node) throws Exception {
        if (node == null) {
            return false;
        }
        return deleteByID(node.getId());
    }

    /**
     * A negative ID returns false without opening a session; once a session is open it is closed
     * in every case, after either the commit or the rollback.
     */
    public boolean deleteByID(long id) throws Exception {
        if (id < 0) {
            return false;
        }
        DAOSession session = null;
        try {
            session = createSession();
            session.beginTransaction();
            boolean success = session.deleteByPrimaryKey(BIReportNode.class, id);
            session.commit();
            return success;
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);

        }
    }

    public BIReportNode findByName(String name) throws Exception {
        if (name == null) {
            return null;
        }
        // Zero matches and more than one match both give null, so a name shared by two nodes can
        // never be found this way.
        List list = createSession().listByFieldValue(BIReportNode.class, "reportname", name);
        if (list.size() != 1) {
            return null;
        }
        return (BIReportNode)list.get(0);
    }

    public List listAll() throws Exception {
        return createSession().list(BIReportNode.class);
    }
}
