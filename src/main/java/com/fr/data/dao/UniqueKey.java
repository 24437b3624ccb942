/*
 * Builds the SQL text of one unique constraint from its columns, quoting each name through the
 * dialect. Columns that allow null are rejected.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.tableObject.Column;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UniqueKey {
	
	private List columnList;
	
	public UniqueKey(){
		
	}

	public void addColumn(Column column){
		if(columnList == null){
			columnList = new ArrayList(4);
		}
		columnList.add(column);
	}
	
	/**
	 * Returns null when no column was added, otherwise text such as unique (a, b) with names
	 * quoted by the dialect; any nullable column throws a RuntimeException.
	 */
	public String sqlConstraintString(Dialect dialect){
		if(columnList == null){
			return null;
		}
		StringBuffer buf =new StringBuffer(  "unique (" );
		for(Iterator iter = columnList.iterator(); iter.hasNext();){
			Column column = (Column)iter.next();
			if(column.isAllowNull()){
				throw new RuntimeException("Unique Column allow null!");
			}
			buf.append(dialect.column2SQL(column.getName()));
			if ( iter.hasNext() )  {
				buf.append(", ");
			}
		}
		return buf.append(')').toString();
	}
}
