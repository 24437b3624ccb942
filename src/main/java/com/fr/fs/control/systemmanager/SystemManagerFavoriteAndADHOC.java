/*
 * Gives the super manager access to BI analyses stored in the same table as everyone else's,
 * picked out by an owner id equal to the super manager id. Lookups and deletes check that owner
 * first, so the id of another user's analysis behaves as if it did not exist, and saves force the
 * owner.
 */
package com.fr.fs.control.systemmanager;

import com.fr.bi.fs.BIReportNode;
import com.fr.data.dao.DAOSession;
import com.fr.fs.control.UserControl;
import com.fr.fs.dao.FSDAO;

/**
 * The BI analyses of the super manager, who is not a user of the platform database: they are
 * kept with the other analyses under the super manager's id.
 */
public class SystemManagerFavoriteAndADHOC extends FSDAO {

    private static SystemManagerFavoriteAndADHOC SC = null;

    private SystemManagerFavoriteAndADHOC() {
    }

    public static synchronized SystemManagerFavoriteAndADHOC getInstance() {
        if (SC == null) {
            SC = new SystemManagerFavoriteAndADHOC();
        }
        return SC;
    }

    private static long superManagerID() {
        return UserControl.getInstance().getSuperManagerID();
    }

    /**
     * @return the super manager's analysis with the id, or null when there is none
     */
    public BIReportNode findSysBIReportNodeById(long id) throws Exception {
        // Negative ids are refused before any session is opened.
        if (id < 0) {
            return null;
        }
        BIReportNode node = (BIReportNode) createSession().load(BIReportNode.class, id);
        return node != null && node.getUserId() == superManagerID() ? node : null;
    }

    /**
     * Saves the analysis as one of the super manager's.
     */
    public void saveOrUpdateBINode(BIReportNode node) throws Exception {
        // The owner is overwritten before saving, so a node passed with another user's id becomes
        // the super manager's.
        node.setUserId(superManagerID());
        DAOSession session = createSession();
        try {
            session.beginTransaction();
            session.saveOrUpdate(node);
            session.commit();
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }

    /**
     * @return whether the super manager's analysis with the id was deleted
     */
    public boolean deleteBIReportById(long id) throws Exception {
        // The ownership check runs in its own session before the delete's transaction starts;
        // false means the super manager has no such analysis.
        if (findSysBIReportNodeById(id) == null) {
            return false;
        }
        DAOSession session = createSession();
        try {
            session.beginTransaction();
            boolean deleted = session.deleteByPrimaryKey(BIReportNode.class, id);
            session.commit();
            return deleted;
        } catch (Exception e) {
            rollbackSession(session);
            throw e;
        } finally {
            closeSession(session);
        }
    }
}
