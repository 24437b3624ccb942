package com.fr.bi.fs;

import com.fr.fs.cache.tabledata.TableDataDAOBean;

public class TableDataBISharedReportNode extends TableDataDAOBean{

    public TableDataBISharedReportNode(long id) {
        super();
        // The id is fixed at construction. templateId and userId stay 0 until set.
        this.setId(id);
    }
    
    private long templateId;
    private long userId;
    
    /**
     * @param templateId the templateId to set
     */
    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }
    /**
     * @return the templateId
     */
    public long getTemplateId() {
        return templateId;
    }
    /**
     * @param userId the userId to set
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
    /**
     * @return the userId
     */
    public long getUserId() {
        return userId;
    }
    
}
