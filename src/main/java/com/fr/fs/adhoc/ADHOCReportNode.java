/*
 * Holds one user's saved analysis record as a DAO bean. The full constructor stamps the creation
 * time and uses the same instant as the last change, and updateLastModifyTime moves only the
 * last-change time. Hashing rests on owner id and path; equality also compares name and
 * description, but never the two times.
 */
package com.fr.fs.adhoc;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

import java.util.Date;

/**
 * A saved analysis of a user: its owner, name, the path of its file (relative to the owner's
 * folder), a description and the times it was created and last changed.
 */
public abstract class ADHOCReportNode extends DAOBean {

    private static final long serialVersionUID = -4125290335386361042L;

    /**
     * Stays -1 until an owner is set; the no-argument constructor leaves it at -1 and leaves both
     * times null.
     */
    protected long userId = -1;
    protected String reportname;
    protected String path;
    protected String description;
    protected Date createTime;
    protected Date lastModifyTime;

    public ADHOCReportNode() {
    }

    public ADHOCReportNode(long userId, String reportname, String path) {
        this.userId = userId;
        this.reportname = reportname;
        this.path = path;
        this.createTime = new Date();
        // Reuses the creation Date object instead of making a second new Date, so both times are
        // exactly equal at creation.
        this.lastModifyTime = this.createTime;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getReportName() {
        return reportname;
    }

    public void setReportName(String reportname) {
        this.reportname = reportname;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(Date lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Sets the last modify time to now.
     */
    public void updateLastModifyTime() {
        this.lastModifyTime = new Date();
    }

    protected int hashCode4Properties() {
        // Folds the 64-bit id into an int by xoring its high and low halves, then mixes in the
        // path hash. Nodes that are equal under equals4Properties have the same owner and path, so
        // they always get the same hash.
        return (int) (userId ^ (userId >>> 32)) * 31 + (path == null ? 0 : path.hashCode());
    }

    public boolean equals4Properties(Object obj) {
        // Uses an exact class match, not instanceof, so nodes of two different subclasses are
        // never equal even when their fields match.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ADHOCReportNode other = (ADHOCReportNode) obj;
        return userId == other.userId && ComparatorUtils.equals(reportname, other.reportname)
                && ComparatorUtils.equals(path, other.path) && ComparatorUtils.equals(description, other.description);
    }
}
