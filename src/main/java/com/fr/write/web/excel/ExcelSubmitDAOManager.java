/*
 * Lazily builds one shared JDBC DAO manager from the Excel-submit JDBC properties and hands out
 * sessions from it, so createSession runs that setup on first use.
 */
package com.fr.write.web.excel;

import com.fr.base.FRContext;
import com.fr.data.dao.DAOManager;
import com.fr.data.dao.DAOManagerFactory;
import com.fr.data.dao.DAOSession;

public class ExcelSubmitDAOManager {
	private static DAOManager manager = null;
	
	public static DAOSession createSession() {
		return getJDBCDAOManager().startSession();
	}
	
	public static synchronized DAOManager getJDBCDAOManager() {
		if (manager == null) {
			ExcelSubmitJDBCProperties daoP = new ExcelSubmitJDBCProperties();
			manager = DAOManagerFactory.createJDBCDAOManager(daoP);
			try {
				// A failing table check is only logged; the manager is already cached, so the
				// check is not retried on later calls.
				manager.checkTables();
			} catch (Exception e) {
			    FRContext.getLogger().error(e.getMessage(), e);
			}
		}
		return manager;
	}
}
