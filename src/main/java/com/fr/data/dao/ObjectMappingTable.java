/*
 * Builds a database table definition from an ObjectTableMapper and then adds foreign keys, unique
 * keys and data initialization jobs to it. createObjectMappingTable is the entry point: the
 * private constructor turns each field mapper into a column, and the factory resolves each
 * foreign-key field against the other mappers in the supplied map. createForeignKey and initData
 * both read the inherited newTable flag, so they give their intended results only after whatever
 * sets that flag has run, normally createTable. Foreign keys and init jobs are held in lists until
 * those two methods run.
 */
package com.fr.data.dao;

import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.tableObject.AbstractTableObject;
import com.fr.data.core.db.tableObject.Column;
import com.fr.general.FRLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObjectMappingTable extends AbstractTableObject{
	
    private ObjectTableMapper mapper;
    /**
     * Holds ForeignKey entries in insertion order; null keys are never added.
     */
    protected List foreignKeyList = new ArrayList();
    /**
     * Stays null until the first non-null job is added, so initData does nothing for mappers
     * without a job.
     */
    protected List initJobList = null;
    

    /**
     * Private so that tables are built through createObjectMappingTable, which also adds keys and
     * jobs.
     */
    private ObjectMappingTable(ObjectTableMapper mapper){
    	this.mapper = mapper;
    	FieldColumnMapper[] fieldmappers = mapper.getFieldColumnMappers();
    	if(fieldmappers != null){
    		for(int i = 0; i < fieldmappers.length; i++){
    			// 如果是关联字段，其mapper.createTableColumn()会返回null
    			Column column = fieldmappers[i].createTableColumn();
    			// Relation fields hand a null column to addColumn here.
    			addColumn(column);
    		}
    	}
    	// Copies the mapper's table-existence check level into the inherited field.
    	this.checkTableExistLevel = mapper.checkTableExistLevel;
    }
    

	/**
	 * 返回映射对应的表
	 * @return
	 */
	public Table getTable(){
		return mapper.getTable();
	}
	
	/**
	 * 根据映射关系构造表，并添加外键、唯一键和数据初始化任务
	 * @param mapper
	 * @param mapping String(class name) => ObjectTableMapper
	 * @return
	 */
	public static ObjectMappingTable createObjectMappingTable(ObjectTableMapper mapper, Map mapping){
		ObjectMappingTable table = new ObjectMappingTable(mapper);
		FieldColumnMapper[] fieldmappers = mapper.getFieldColumnMappers();
		if(fieldmappers != null){
			for(int i = 0; i < fieldmappers.length; i++){
				// Only foreign-key mappers need handling; all others already became columns in the
				// constructor.
				if(!fieldmappers[i].isForeignKey()){
					
				}else{
					ForeignKeyInfo info = fieldmappers[i].getForeignKeyInfo();
					Class relatedClass = info.getRelatedClass();
					// A foreign key is silently skipped when it has no related class or when that
					// class has no mapper in the map, which is keyed by fully qualified class
					// name.
					if(relatedClass == null){
						continue;
					}
					ObjectTableMapper relatedMapper = (ObjectTableMapper)mapping.get(relatedClass.getName());
					if(relatedMapper == null){
						continue;
					}
					String relatedColumnName;
					if(info.isReferencesPrimaryKey()){
						// 设置为引用主键 关联表的关联字段为关联表的主键名字
						relatedColumnName = relatedMapper.getPrimaryKey().getColumnName();
					}else{
						relatedColumnName = info.getRelatedColumnName();
					}
					String fkName = info.getForeignKeyName();
					// The default name strips the table prefix when present, so table "FR_T_User"
					// with column "roleid" gives "fr_fk_User__roleid", and table "ORDERS" gives
					// "fr_fk_ORDERS__roleid".
					if(fkName == null){
						StringBuffer sb = new StringBuffer("fr_fk_");
						if(mapper.getTable().getName().startsWith(ObjectTableMapper.PREFIX_NAME)){
							sb.append(mapper.getTable().getName().substring(ObjectTableMapper.PREFIX_NAME.length()));
						}else{
							sb.append(mapper.getTable().getName());
						}
						sb.append("__").append(info.getColumnName());
						fkName = sb.toString();
					}
					ForeignKey key = new ForeignKey(fkName, new String[]{info.getColumnName()},
							relatedMapper.getTable().getName(), new String[]{relatedColumnName},
							info.isReferencesPrimaryKey(), info.isDelCascade());
					
					table.addForeignKey(key);
				}
			}
			
			// Unique keys and the init job are only added when the mapper has field mappers.
			UniqueKey[] keys = mapper.getUniqueKeys();
			if(keys != null){
				for(int i = 0; i < keys.length; i++){
					table.addUniqueKey(keys[i]);
				}
			}
			
			table.addDataInitJob(mapper.getDataInitJob());
		}
		return table;
	}
	
	
	/**
	 * Left empty because the constructor already filled the columns from the field mappers.
	 */
	@Override
	protected void initColumns() {
	}
	
	public void createTable(Connection cn){
		super.createTable(cn);
	}
	
	public void addForeignKey(ForeignKey key){
		if(key != null){
			this.foreignKeyList.add(key);
		}
	}
	
	/**
	 * 清空外键
	 */
	public void removeAllForeignKey(){
		this.foreignKeyList.clear();
	}
	
	public void addDataInitJob(DataInitJob job){
		if(job == null){
			return;
		}
		if(initJobList == null){
			initJobList = new ArrayList();
		}
		initJobList.add(job);
	}
	
	/**
	 * Creates every foreign key only for a table flagged as new, so keys are not re-added to an
	 * existing table.
	 */
	public void createForeignKey(Connection cn){
		if(!newTable){
			return;
		}
		Statement stmt = null;
		try{
			String sql = null;
			Dialect dialect = null;
			int len = foreignKeyList.size();
			for(int i = 0; i < len; i++){
				ForeignKey key = (ForeignKey)foreignKeyList.get(i);
				// The dialect and statement are created on the first key only, so an empty key
				// list never touches the connection; if creating them fails, no key is created.
				if(i == 0){
					try{
						dialect = DialectFactory.generateDialect(cn);
						stmt = cn.createStatement();
					}catch(SQLException e){
						FRLogger.getLogger().error("Create Dialect/Statement Error : " + e.getMessage(), e);
						return;
					}
				}
				try{
					sql = key.createAddForeignKeySql(getTable(), dialect);
					FRLogger.getLogger().info("Create ForeignKey SQL :" + sql);
					stmt.executeUpdate(sql);
				}catch(SQLException e){
					FRLogger.getLogger().error("Create ForeignKey Error: " + e.getMessage()+"\n + SQL: " + sql, e);
					// A failed key is logged with its SQL and skipped so the remaining keys are
					// still attempted.
					continue;
				}
			}
		}finally{
			// The shared statement is closed whether the loop finishes, returns early or throws.
			if(stmt != null){
				DBUtils.closeStatement(stmt);
				stmt = null;
			}
		}
	}
	
	public void initData(DAOSession session){
		if(initJobList != null){
			int len = initJobList.size();
			for(int i = 0; i < len; i++){
				DataInitJob job = (DataInitJob)initJobList.get(i);
				try{
					// Each job learns whether the table is new; an exception is logged and the
					// remaining jobs still run.
					job.initData(session, newTable);
				}catch(Exception e){
					FRLogger.getLogger().error(job.errorInfo()+" : "+e.getMessage(),e);
				}
			}
		}
	}
}
