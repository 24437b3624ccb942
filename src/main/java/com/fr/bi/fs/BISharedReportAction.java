/*
 * Static helper that obtains the BI shared-report DAO from the FSConfig singleton's control.
 */
package com.fr.bi.fs;

import com.fr.fs.FSConfig;

public class BISharedReportAction {
    
    public static void saveBISharedReport(long reportId, long[] userids){
        FSConfig.getInstance().getControl().getBISharedReportDAO();
    }
            
}
