/*
 * Contract for storing, looking up and deleting BI report nodes by ID, by name or by owning user;
 * every method may throw, so callers handle failures.
 */
package com.fr.bi.fs.control.dao;

import com.fr.bi.fs.BIReportNode;

import java.util.List;

public interface BIReportDAO {

    public void saveOrUpdate(BIReportNode report) throws Exception;

    public List findByUserID(long userId) throws Exception;

    public BIReportNode findByID(long id) throws Exception;

    public BIReportNode findByName(String name) throws Exception;

    public boolean delete(BIReportNode report) throws Exception;

    public boolean deleteByID(long id) throws Exception;

    public List listAll() throws Exception;
}
