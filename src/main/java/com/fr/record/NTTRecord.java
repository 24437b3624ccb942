/*
 * Extends the shared record insert with an integer time column holding an elapsed time.
 */
package com.fr.record;

import com.fr.data.core.db.dml.Insert;

import java.sql.Types;
import java.util.Date;

/**
 * 通用Record，提供了公用字段操作.
 *
 */
public abstract class NTTRecord extends NTRecord {
	//执行时间
    public static final String TIME_COLUMNNAME = "time";
    public static final int TIME_COLUMNTYPE = Types.INTEGER;

    /**
     * Time is added only when the base built an insert; a blank template or null log time still
     * returns null.
     */
    public Insert createInsert(String templateName, short type, String param, long time, Date logTime, String sqlInfo) {
    	Insert insert = super.createInsert(templateName, type, param, logTime, sqlInfo);
		if (insert != null) {
			insert.addColumn(TIME_COLUMNNAME, TIME_COLUMNTYPE, new Long(time));
		}
		return insert;
    }
}
