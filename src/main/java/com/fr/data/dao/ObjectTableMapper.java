/*
 * Describes how one object class maps to a database table: the target Table, the field-to-column
 * mappers, groups of column names that must be unique, an optional data init job and table-check
 * settings. Constructors chain into the five-argument form, and when no Table is given one is
 * named PREFIX_NAME followed by DAOUtils.getClassNameWithOutPath(clazz). Lookup methods scan the
 * mapper array linearly and return the first match, so the primary key and the field-to-column
 * translation depend on array order. getUniqueKeys turns the unique column name groups into
 * UniqueKey objects by finding the mapper for each name.
 */
package com.fr.data.dao;

import com.fr.data.core.db.dml.Table;
import com.fr.general.ComparatorUtils;
import com.fr.general.FRLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个对象到数据库的表的映射关系
 * 
 *
 */
public class ObjectTableMapper implements Cloneable{
	
    /**
     * Table-name prefix, also stripped when ObjectMappingTable builds default foreign key names.
     */
    public static final String PREFIX_NAME = "FR_T_";
	
	protected Table table;
	
	protected FieldColumnMapper[] fieldMappers;
	
	protected Class clazz;
	
	/**
	 * Each inner array lists the column names of one unique constraint.
	 */
	protected String[][] uniqueColumns;
	
	protected DataInitJob job = null;
	
	/**
	 * Read through shouleCheckTable; only applyNoCheckTableObjectCase turns it off, on a copy.
	 */
	protected boolean checkTable = true;
	

    /**
     * Copied into ObjectMappingTable when the table is built; the two constructors taking an int
     * level override this default.
     */
    protected int checkTableExistLevel = 1;
	
	/**
	 * constructor
	 */
	public ObjectTableMapper(){
		super();
	}
	
	/**
	 * Builds a mapper without an object class, for a caller-supplied table.
	 */
	public ObjectTableMapper(Table table, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns){
		this(null, table, fieldMappers, uniqueColumns, null);
	}
	
	public ObjectTableMapper(Class clazz, FieldColumnMapper[] fieldMappers){
		this(clazz, fieldMappers, null);
	}
	
	public ObjectTableMapper(Class clazz, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns){
		this(clazz, fieldMappers, uniqueColumns, null);
	}
	
	public ObjectTableMapper(Class clazz, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns, DataInitJob job){
		// Derives the table name from the class, so two classes whose names match after
		// getClassNameWithOutPath would share a table name.
		this(clazz, new Table(PREFIX_NAME+DAOUtils.getClassNameWithOutPath(clazz)), fieldMappers, uniqueColumns, job);
	}
	
	public ObjectTableMapper(Table table, Class clazz, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns, DataInitJob job ){
		this(clazz, table, fieldMappers, uniqueColumns, job);
	}
	

	public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper[] fieldMappers){
		this(clazz, table, fieldMappers, null, null);
	}
	
	public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns, DataInitJob job){
		setObjectClass(clazz);
		setTable(table);
		setFieldColumnMappers(fieldMappers);
		this.uniqueColumns = uniqueColumns;
		this.job = job;
	}

    public ObjectTableMapper(Class clazz, Table table, FieldColumnMapper[] fieldMappers, int checkTableExistLevel){
        this(clazz, table, fieldMappers, null, null);
        this.checkTableExistLevel = checkTableExistLevel;
    }

    public ObjectTableMapper(Class clazz, FieldColumnMapper[] fieldMappers, String[][] uniqueColumns, int checkTableExistLevel){
        this(clazz, fieldMappers, uniqueColumns);
        this.checkTableExistLevel = checkTableExistLevel;
    }
	
	public void setTable(Table table){
		this.table = table;
	}
	
	public Table getTable(){
		return this.table;
	}
	
	public void setFieldColumnMappers(FieldColumnMapper[] fieldMappers){
		this.fieldMappers = fieldMappers;
	}
	
	public FieldColumnMapper[] getFieldColumnMappers(){
		return this.fieldMappers;
	}
	
	public void setObjectClass(Class clazz){
		this.clazz = clazz;
	}
	
	public Class getObjectClass(){
		return this.clazz;
	}
	
	/**
	 * Requires the field mappers to have been set.
	 */
	public int getFieldColumnMapperCount(){
		return this.fieldMappers.length;
	}
	
	public DataInitJob getDataInitJob(){
		return this.job;
	}
	
	/**
	 * Returns the first mapper that reports itself as primary key, or null when none does.
	 */
	public FieldColumnMapper getPrimaryKey(){
		for(int i = 0; i < fieldMappers.length; i++){
			if(fieldMappers[i].isPrimaryKey()){
				return fieldMappers[i];
			}
		}
		return null;
	}
	
	
	
	/**
	 * Returns null when no unique groups are configured; null groups are skipped, so {{"a","b"},
	 * null, {"c"}} yields two keys. Every listed name must match the column name of a field
	 * mapper.
	 */
	public UniqueKey[] getUniqueKeys(){
		if(uniqueColumns == null){
			return null;
		}
		List uniqueKeyList = new ArrayList();
		for(int i = 0; i < uniqueColumns.length; i++){
			String[] uniqueCs = uniqueColumns[i];
			if(uniqueCs == null){
				continue;
			}
			UniqueKey key = new UniqueKey();
			for(int j = 0; j < uniqueCs.length; j++){
				FieldColumnMapper mapper = findFCMapperByColumnName(uniqueCs[j]);
				key.addColumn(mapper.createTableColumn());
			}
			uniqueKeyList.add(key);
		}
		return (UniqueKey[])uniqueKeyList.toArray(new UniqueKey[uniqueKeyList.size()]);
	}
	
	/**
	 * Column names are compared exactly with ComparatorUtils.equals; the first matching mapper
	 * wins and null input returns null.
	 */
	public FieldColumnMapper findFCMapperByColumnName(String columnName){
		if(columnName == null){
			return null;
		}
		for(int i = 0; i < fieldMappers.length; i++){
			if(ComparatorUtils.equals(columnName, fieldMappers[i].getColumnName())){
				return fieldMappers[i];
			}
		}
		return null;
	}
	
	public FieldColumnMapper findFCMapperByFieldName(String fieldName){
		if(fieldName == null){
			return null;
		}
		for(int i = 0; i < fieldMappers.length; i++){
			if(ComparatorUtils.equals(fieldName, fieldMappers[i].getFieldName())){
				return fieldMappers[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns null both when the field is unknown and when the name is null, which is how SortInfo
	 * skips unmapped fields.
	 */
	public String findColumnNameByFieldName(String fieldName){
		FieldColumnMapper mapper = findFCMapperByFieldName(fieldName);
		return mapper == null ? null : mapper.getColumnName();
	}
	
	public boolean shouleCheckTable(){
		return this.checkTable;
	}
	
	/**
	 * Object.clone is shallow, so the copy shares the table, mapper array and unique columns with
	 * this mapper and differs only in checkTable.
	 */
	public ObjectTableMapper applyNoCheckTableObjectCase() {
		try {
			ObjectTableMapper otm = (ObjectTableMapper)this.clone();
			otm.checkTable = false;
			return otm;
		} catch (CloneNotSupportedException e) {
			FRLogger.getLogger().error(e.getMessage(), e);
			return null;
		}
	}
	
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
