/*
 * Base for log tables that share tname, type, param, sql, ip, username, userrole and logtime
 * columns; subclasses supply the table name. createInsert returns null for a blank template name
 * or a null log time, otherwise it builds the insert and adds the user columns from the current
 * log session when that session provides them.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.Table;
import com.fr.general.FRLogManager;
import com.fr.general.LogDuaration;
import com.fr.general.Record;
import com.fr.stable.StringUtils;

import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通用无time字段Record，提供了公用字段操作.
 *
 */
public abstract class NTRecord implements Record {
	//模块名,varchar
    public static final String TNAME_COLUMNNAME = "tname";
    public static final int TNAME_COLUMNTYPE = Types.VARCHAR;
    //记录类型
    public static final String TYPE_COLUMNNAME = "type";
    public static final int TYPE_COLUMNTYPE = Types.TINYINT;
    //模块执行参数
    public static final String PARAM_COLUMNNAME = "param";
    public static final int PARAM_COLUMNTYPE = Types.VARCHAR;
    //记录时间
    public static final String LOGTIME_COLUMNNAME = "logtime";
    public static final int LOGTIME_COLUMNTYPE = Types.TIMESTAMP;
    
    public static final String IP_COLUMNNAME = "ip";
    public static final int IP_COLUMNTYPE = Types.VARCHAR;
    public static final String USERNAME_COLUMNNAME = "username";
    public static final int USERNAME_COLUMNTYPE = Types.VARCHAR;
    public static final String USERROLE_COLUMNNAME = "userrole";
    public static final int USERROLE_COLUMNTYPE = Types.VARCHAR;
    
	/**
	 * Example: templateName "   " gives null because isBlank is true; "a" with a non-null logTime
	 * yields an insert whose table name comes from getTableName.
	 */
	public Insert createInsert(String templateName, short type, String param,
			Date logTime, String sqlInfo) {
		if (StringUtils.isBlank(templateName) || logTime == null) {
			return null;
		}
		// With no current session the map stays empty, so none of the ip, username or userrole
		// columns are added.
		LogDuaration logDuaration = FRLogManager.getSession();
		Map durationParameters = new HashMap();
		if(logDuaration != null){
			durationParameters = logDuaration.duarationParameters();
		}
		Insert insert = new Insert(new Table(getTableName()));
		insert.addColumn(TNAME_COLUMNNAME, TNAME_COLUMNTYPE, templateName);
		insert.addColumn(TYPE_COLUMNNAME, TYPE_COLUMNTYPE, new Short(type));
		insert.addColumn("sql", Types.VARCHAR, sqlInfo);
		if (param != null) {
			insert.addColumn(PARAM_COLUMNNAME, PARAM_COLUMNTYPE, param);
		}
		// Each user column is added only if its key is present in the session map, so a partial
		// map yields a partial set of columns.
		if(durationParameters.containsKey(IP_COLUMNNAME)){
			insert.addColumn(IP_COLUMNNAME, IP_COLUMNTYPE, durationParameters.get(IP_COLUMNNAME));
		}
		if(durationParameters.containsKey(USERNAME_COLUMNNAME)){
			insert.addColumn(USERNAME_COLUMNNAME, USERNAME_COLUMNTYPE, durationParameters.get(USERNAME_COLUMNNAME));
		}
		if(durationParameters.containsKey(USERROLE_COLUMNNAME)){
			insert.addColumn(USERROLE_COLUMNNAME, USERROLE_COLUMNTYPE, durationParameters.get(USERROLE_COLUMNNAME));
		}
		insert.addColumn(LOGTIME_COLUMNNAME, LOGTIME_COLUMNTYPE, logTime);
		return insert;
	}
}
