/*
 * Returns the BI DAOs from their own getInstance methods: the HSQL report DAO for analyses and the
 * table-data DAO for sharing records.
 */
package com.fr.fs.control;

import com.fr.bi.fs.control.dao.BIReportDAO;
import com.fr.bi.fs.control.dao.BISharedReportDAO;
import com.fr.bi.fs.control.dao.hsqldb.HSQLBIReportDAO;
import com.fr.bi.fs.control.dao.tabledata.TableDataBISharedReportDAO;

/**
 * The DAOs the platform config hands out: BI analyses are kept in the platform database, their
 * sharing in the platform config.
 */
public class FSControl {

    public BIReportDAO getBIReportDAO() {
        return HSQLBIReportDAO.getInstance();
    }

    public BISharedReportDAO getBISharedReportDAO() {
        return TableDataBISharedReportDAO.getInstance();
    }
}
