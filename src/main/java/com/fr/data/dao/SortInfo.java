/*
 * Collects field names and sort directions in order, then turns them into ORDER BY clauses on a
 * Select. Field names are translated to column names through an ObjectTableMapper. Fields without
 * a mapped column are ignored.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dml.Select;
import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序，用于sorter参数，传递排序字段的相关信息。
 * 
 *
 */
public class SortInfo {
	
	private List fsList = new ArrayList(4);
	
	public SortInfo(){
		
	}
	
	public void addSortInfo(String fieldName, boolean asc){
		// Null or blank field names are dropped silently.
		if(StringUtils.isNotBlank(fieldName)){
			fsList.add(new FS(fieldName, asc));
		}
	}
	
	/**
	 * Adds the order-by entries in the order they were added; null select or mapper makes this do
	 * nothing.
	 */
	public void createOrderBy(Select select, ObjectTableMapper mapper){
		if(select == null || mapper == null){
			return;
		}else{
			int len = fsList.size();
			for(int i = 0; i < len; i++){
				FS fs = (FS)fsList.get(i);
				// 必须在ObjectTableMapper中能找到对应字段的列名，否则不能进行排序
				String columnName = mapper.findColumnNameByFieldName(fs.fieldName);
				if(columnName != null){
					select.addOrderBy(columnName, fs.asc);
				}
			}
		}
	}
	
	/**
	 * Pairs one field name with its sort direction; asc true means ascending.
	 */
	private static class FS{
		
		private String fieldName;
		private boolean asc;
		
		public FS(String fieldName, boolean asc){
			this.fieldName = fieldName;
			this.asc = asc;
		}
		
	}
	
}
