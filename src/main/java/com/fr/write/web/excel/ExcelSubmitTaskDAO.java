/*
 * A singleton data-access object for ExcelSubmitTask records. Each call opens a new session from
 * ExcelSubmitDAOManager and performs a single save, load, list, delete or field update.
 */
package com.fr.write.web.excel;

import com.fr.data.dao.DAOSession;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ExcelSubmitTaskDAO {
	
	private static final String FIELD_NAME = "name";
	private static final String FIELD_SUBMITTIME = "submitTime";

	private DAOSession createSession() {
		return ExcelSubmitDAOManager.createSession();
	}
	
	//单例模式.
	private static final ExcelSubmitTaskDAO SC = new ExcelSubmitTaskDAO(); 

	
	public static ExcelSubmitTaskDAO getInstance(){
		return SC;
	}
	
	private ExcelSubmitTaskDAO() {}
	
	public long save(ExcelSubmitTask task) throws Exception{
		return createSession().save(task);
	}
	
	public boolean delete(ExcelSubmitTask task) throws Exception{
		// A null task gives false without opening a session.
		if( task == null) return false;
		return deleteByID( task.getId());
	}
	
	public boolean deleteByID(long id) throws Exception{
		// A negative id is rejected with false before any session is opened; both update methods
		// use the same guard.
		if( id < 0) return false;
		return createSession().deleteByPrimaryKey(ExcelSubmitTask.class, id);
	}
	
	public ExcelSubmitTask findByID(long id) throws Exception{
		return (ExcelSubmitTask)createSession().load(ExcelSubmitTask.class, id);
	}
	
	public List findAll() throws Exception{
		return createSession().list(ExcelSubmitTask.class);
	}
	
	public boolean updateName(long id, String name) throws Exception{
		if( id < 0) return false;

		HashMap fvMap = new HashMap();
		// Only the name field is placed in the field-value map passed to update.
		fvMap.put(FIELD_NAME, (Object)name);
		
		return createSession().update(ExcelSubmitTask.class, id, fvMap);
	}

	public boolean updateSubmitTime(long id, Date date) throws Exception{
		if( id < 0) return false;

		HashMap fvMap = new HashMap();
		fvMap.put(FIELD_SUBMITTIME, (Object)date);
		
		return createSession().update(ExcelSubmitTask.class, id, fvMap);
	}
}
