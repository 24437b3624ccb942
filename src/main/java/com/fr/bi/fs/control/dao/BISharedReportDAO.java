package com.fr.bi.fs.control.dao;

import com.fr.fs.base.entity.User;

/**
 * Which users a BI analysis is shared with.
 */
public interface BISharedReportDAO {

    /**
     * Shares the analysis with exactly the given users.
     */
    public void resetSharedByReportIdAndUsers(long reportId, long[] userids) throws Exception;

    /**
     * @return the users the analysis is shared with
     */
    public User[] findUsersByReportId(long id);

    /**
     * @return the ids of the analyses shared with the user
     */
    public long[] findTemplateIdsByUserId(long userId);
}
