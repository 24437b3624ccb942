/*
 * Serves report-sharing queries and updates from the shared synchronization store. Resetting a
 * report's share list also writes the platform configuration back as a resource, while the two
 * lookups only read.
 */
package com.fr.bi.fs.control.dao.tabledata;

import com.fr.base.FRContext;
import com.fr.bi.fs.control.dao.BISharedReportDAO;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.User;
import com.fr.fs.cache.tabledata.TableDataSyncDB;

public class TableDataBISharedReportDAO implements BISharedReportDAO {

    private static TableDataBISharedReportDAO SC = null;

    public static TableDataBISharedReportDAO getInstance() {
        if (SC == null) {
            SC = new TableDataBISharedReportDAO();
        }
        return SC;
    }

    public void resetSharedByReportIdAndUsers(long reportId, long[] userids) throws Exception {
        TableDataSyncDB.getInstance().resetSharedByReportIdAndUsers(reportId, userids);
        // The configuration is written only after the reset returns; an exception from the reset
        // skips the write.
        FRContext.getCurrentEnv().writeResource(FSConfig.getInstance());
    }

    public User[] findUsersByReportId(long id) {
        return TableDataSyncDB.getInstance().findUsersAccessibleOfTemplateId(id);
    }

    public long[] findTemplateIdsByUserId(long userId) {
        return TableDataSyncDB.getInstance().findTemplateIdsAccessible4UserId(userId);
    }
}
