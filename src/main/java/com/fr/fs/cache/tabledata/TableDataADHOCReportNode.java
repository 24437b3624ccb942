/*
 * Copies an analysis's name, path and description into a record kept in the platform config, whose
 * owner is a user name rather than a numeric id. The id-only constructor makes an empty record
 * with the given id; the copying constructor leaves the id at the base default of -1.
 */
package com.fr.fs.cache.tabledata;

import com.fr.fs.adhoc.ADHOCReportNode;

/**
 * A saved analysis kept in the platform config, where its owner is given by user name.
 */
public class TableDataADHOCReportNode extends TableDataDAOBean {

    private String belong;
    private String reportName;
    private String path;
    private String description;

    public TableDataADHOCReportNode(long id) {
        super();
        this.setId(id);
    }

    /**
     * @param belong the user name of the owner
     * @param node   the analysis whose name, path and description are taken
     */
    public TableDataADHOCReportNode(String belong, ADHOCReportNode node) {
        super();
        this.belong = belong;
        // A null node leaves name, path and description null, giving a record with only its owner
        // set.
        if (node != null) {
            this.reportName = node.getReportName();
            this.path = node.getPath();
            this.description = node.getDescription();
        }
    }

    public String getBelong() {
        return belong;
    }

    public void setBelong(String belong) {
        this.belong = belong;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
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
}
