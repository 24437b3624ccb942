package com.fr.data.dao;

/**
 * Fills a mapped table with its first rows after the tables are checked.
 */
public interface DataInitJob {

    /**
     * @param session  the session to write with
     * @param newTable whether the table was just created
     */
    public void initData(DAOSession session, boolean newTable) throws Exception;

    /**
     * Text logged when initData fails.
     */
    public String errorInfo();
}
