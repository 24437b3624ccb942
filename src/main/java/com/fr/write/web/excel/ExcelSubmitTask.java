/*
 * A DAOBean whose name and submitTime are stored through the mapping in ExcelSubmitJDBCProperties,
 * with id inherited from DAOBean. Equality of properties covers name and submit time but not id,
 * and the property hash uses the name alone.
 */
package com.fr.write.web.excel;

import com.fr.data.dao.DAOBean;
import com.fr.general.ComparatorUtils;

import java.util.Date;

/**
 * A task of Excel data submit, kept by ExcelSubmitTaskDAO: its name and the time of its last
 * submit. Submit processes refer to it by id.
 */
public class ExcelSubmitTask extends DAOBean {

    private String name;
    private Date submitTime;

    public ExcelSubmitTask() {
    }

    public ExcelSubmitTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(Date submitTime) {
        this.submitTime = submitTime;
    }

    /**
     * Hashes the name only; equal property sets always have equal names, so this agrees with
     * equals4Properties.
     */
    protected int hashCode4Properties() {
        return name == null ? 0 : name.hashCode();
    }

    public boolean equals4Properties(Object obj) {
        if (!(obj instanceof ExcelSubmitTask)) {
            return false;
        }
        ExcelSubmitTask other = (ExcelSubmitTask) obj;
        // Names are compared with ComparatorUtils.equals, and times by their getTime milliseconds,
        // so the result does not depend on which Date subclass each side holds. Two null times are
        // equal.
        return ComparatorUtils.equals(name, other.name)
                && (submitTime == null ? other.submitTime == null
                : other.submitTime != null && submitTime.getTime() == other.submitTime.getTime());
    }

    public String toString() {
        return "ExcelSubmitTask[" + id + "," + name + "," + submitTime + "]";
    }
}
